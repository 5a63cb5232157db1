/*
 * Events a radio player's client receives: connection start, buffering progress and status,
 * playback start and stop, stream metadata, completion, errors, init completion and release.
 */
package com.garrorel.radio.media;

import radio.player.StreamInfo;

public interface RadioPlayerEventListener {

    public void onBuffering(int progress);
    public void onStartPlayback(StreamInfo streamInfo);
    public void onStartConnecting();
    public void onStopPlayback();
    public void onMetaInfo(String artist, String track);

    public void onComplete();
    public void onError(int errorCode);
    public void onReleased();
    public void onInitCompleted(int handle);
    public void onBufferStatus(int status);
}
