package com.garrorel.animeradio.adapters;

import com.garrorel.animeradio.data.HistoryItem;

/**
 * Listener for mark item as favorite
 */
public interface SongSetFavoriteListener
{
    /**
     * isFavorite gives the new state to apply to item.
     */
    void setFavorite(HistoryItem item, boolean isFavorite);
}
