/*
 * Pairs a title with an array of equalizer values. The constructor stores the caller's array
 * reference, replacing the default array sized EQ_LINES.
 */
package com.garrorel.animeradio.data;

import com.garrorel.basslib.player.config.EQConfig;

public class EQPreset {

    public EQPreset(String title, float[] eq){
        this.title = title;
        this.preset = eq;
    }

    public String title;
    public float[] preset = new float[EQConfig.EQ_LINES];
    
}
