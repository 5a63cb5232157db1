package com.garrorel.animeradio.data;

/**
 * Plain holder whose fields are set only by the constructor.
 */
public class RadioStream {
    StreamType type;
    int bitrate;
    String streamUrl;

    public RadioStream(String streamUrl, int bitrate, StreamType type) {
        this.streamUrl = streamUrl;
        this.bitrate = bitrate;
        this.type = type;
    }
}
