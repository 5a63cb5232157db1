/*
 * Named group of stations read from JSON, whose "stations" key fills stationsIds, with visibility
 * and display flags and a list of resolved channels.
 */
package com.garrorel.animeradio.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupItem {

    public String name;
    @SerializedName(value = "stations")
    public int [] stationsIds;
    public boolean isVisible = true;
    public boolean defaultExpanded = false;
    public boolean isShowOnLogo = true;

    public ArrayList<RadioChannel> channels = new ArrayList<>();

    /**
     * Scans channels by id only, so it returns false while channels is empty, whatever stationsIds
     * holds.
     */
    public boolean contain(int channelId){
        for(RadioChannel ch : channels){
            if(ch.id == channelId){
                return true;
            }
        }
        return false;
    }

    public GroupItem(){

    }

    public GroupItem(String name, boolean defaultExpanded, boolean isShowOnLogo) {
        this.name = name;
        this.defaultExpanded = defaultExpanded;
        this.isShowOnLogo = isShowOnLogo;
    }

}
