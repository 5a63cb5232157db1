/*
 * Top-level playlist shape: a station array, a group list and a config.
 */
package com.garrorel.animeradio.data;

import java.util.ArrayList;

public class PlaylistFileFormat {

    public RadioChannel [] stations;
    public ArrayList<GroupItem> groups = new ArrayList<>();
    public PlaylistConfig config;
}
