/*
 * Holds playback settings in public mutable fields. The constructor sets every field from its
 * arguments except playBuffer and fadeDuration, which get fixed defaults.
 */
package com.garrorel.basslib.player.config;

public class BASSConfig {

    public String netAgent;
    public int devBuffer;
    public int netBuffer;
    public int freq;
    public boolean floatPoint;
    public int playBuffer;
    public int stuckBufferTimeout;
    public int fadeDuration = 1000;

    public BASSConfig(String netAgent, int devBuffer, int netBuffer, int freq, int stuckBufferTimeout, boolean floatPoint) {

        this.netAgent = netAgent;
        this.devBuffer = devBuffer;
        this.netBuffer = netBuffer;
        this.freq = freq;
        this.floatPoint = floatPoint;
        // Always 500 whatever the arguments; a caller changes it by assigning the field.
        this.playBuffer = 500;
        this.stuckBufferTimeout = stuckBufferTimeout;
    }
}
