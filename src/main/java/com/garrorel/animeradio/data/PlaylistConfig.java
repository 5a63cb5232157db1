/*
 * Playlist settings; stationsBeforeGroups defaults to false.
 */
package com.garrorel.animeradio.data;

public class PlaylistConfig {
    public boolean stationsBeforeGroups = false;
}
