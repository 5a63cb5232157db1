/*
 * Radio station model marked for LoganSquare JSON, holding stream details, display colours and
 * flags. Equality compares id alone, so two channels with the same id but different names are
 * equal.
 */
package com.garrorel.animeradio.data;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class RadioChannel {

    public int id = 0;
    public String name = "";
    public String stream = "";
    public String site = "";
    public String type = "";
    public String bitrate = "";
    public boolean isFavorite;
    public GroupItem group;
    public boolean isCustom;//custom stations created by user
    public String iconText = "";
    public String textColor = "#ffffff";
    public String bgColor = "#000000";
    public boolean isNew;
    public boolean enabled;
    public boolean notWorked;

    public RadioChannel(){

    }

    /**
     * Builds a user-created station: site and bitrate are blank, a null type falls back to "mp3",
     * and isCustom is set.
     */
    public RadioChannel(int id, String name, String stream, String type, GroupItem group){
        this.id = id;
        this.name = name;
        this.stream = stream;
        this.site = "";
        this.type = type != null ? type : "mp3";
        this.bitrate = "";
        this.group = group;
        this.isCustom = true;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof RadioChannel) {
            RadioChannel ch = (RadioChannel)obj;
            return ch.id == this.id;
        }
        return false;
    }
}
