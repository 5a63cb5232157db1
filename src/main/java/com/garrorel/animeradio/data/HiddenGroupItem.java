/*
 * Row of the hidden_groups table keyed by group name, so each name is stored once.
 */
package com.garrorel.animeradio.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hidden_groups")
public class HiddenGroupItem {

    @DatabaseField(id=true)
    public String name;//group name

    public HiddenGroupItem(){
    }

    public HiddenGroupItem(String name) {
        this.name = name;
    }

}
