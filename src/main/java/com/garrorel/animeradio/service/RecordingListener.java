package com.garrorel.animeradio.service;

/**
 * Callbacks for the start and end of a stream recording.
 */
public interface RecordingListener {

    public void onRecordingStart(String url, String title);
    public void onRecordingStop(String url, String title, int result, boolean silenceDetected);

}
