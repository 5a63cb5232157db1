/*
 * Callbacks for when recording a stream url to a file starts and when it stops, with the byte
 * count and a failure flag.
 */
package com.garrorel.animeradio.service;

public interface RecordingListener {

    public void onRecordingStart(String url, String fileName);
    public void onRecordingStop(String url, String fileName, int bytesRecorded, boolean failed);

}
