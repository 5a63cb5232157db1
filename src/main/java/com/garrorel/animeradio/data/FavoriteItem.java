/*
 * Row of the favorites table keyed by channel id, so each channel is stored as a favorite at most
 * once.
 */
package com.garrorel.animeradio.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "favorites")
public class FavoriteItem {

    @DatabaseField(id=true)
    public int channelId;

    public FavoriteItem(){
    }

    public FavoriteItem(int channelId) {
        this.channelId = channelId;
    }

}
