package com.garrorel.animeradio.data;

/**
 * Format tag held in RadioStream.type.
 */
public enum StreamType {
    MP3,
    AAC,
    UNKNOW,
}
