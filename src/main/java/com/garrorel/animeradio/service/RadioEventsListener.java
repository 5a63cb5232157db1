/*
 * Callback interface for playback events: connecting, start and stop, song metadata, buffering
 * progress and a combined status snapshot.
 */
package com.garrorel.animeradio.service;

public interface RadioEventsListener {
    void onStartConnecting(int channelId, String stationName);

    void onStartPlayback(int channelId, int streamHandle, String stationName);

    void onStopPlayback(int channelId, String stationName, boolean error);

    void onSongInfo(int channelId, String stationName, String infoTitle, String infoArtist);

    /**
     * Reports in one call whether playback is active, together with channel, stream handle,
     * station and song fields.
     */
    void onLastStatus(boolean playback, int channelId, int streamHandle, String stationName, String infoTitle, String infoArtist);

    void onBuffering(int progress);

    void onBufferStatus(int bufferStatus);
}
