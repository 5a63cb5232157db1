/*
 * Callbacks a channel view reports to its host: a tap on a channel, a tap on its menu, and a
 * favorite change.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;

import com.garrorel.animeradio.data.RadioChannel;

public interface ChannelClickListener {
    void onClick(View view, RadioChannel channel);
    void onChannelMenuClick(View view, RadioChannel channel);
    void onFavoriteChanged(RadioChannel channel, boolean isFavorite);
}
