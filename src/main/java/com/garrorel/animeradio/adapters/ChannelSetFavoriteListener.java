/*
 * Callback interface that receives a channel and its new favorite state.
 */
package com.garrorel.animeradio.adapters;

import com.garrorel.animeradio.data.RadioChannel;

public interface ChannelSetFavoriteListener {
    void setFavorite(RadioChannel channel, boolean favorite);
}
