/*
 * Applies a preamp gain as a BASS_FX volume effect on one stream. initPreamp removes any effect
 * from the previous stream, stores the new handle and re-applies the stored gain. Turning the
 * preamp off removes the effect but keeps the gain for later.
 */
package com.garrorel.basslib.player.config;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public class PreampConfig {

    private static final String TAG = "PreampConfig";

    private boolean usePreamp;
    private float gain;

    private int streamHandle;
    private int volumeHandle;

    public PreampConfig() {
        usePreamp = true;
        gain = 0.0f;
    }

    public void initPreamp(int streamHandle) {
        log("initPreamp");
        release();
        this.streamHandle = streamHandle;
        updatePreAmp(gain);
    }

    public void log(String msg) {
    }

    public void release() {
        if (volumeHandle != 0 && streamHandle != 0) {
            if (!BASS.BASS_ChannelRemoveFX(streamHandle, volumeHandle)) {
                log("preamp release BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            volumeHandle = 0;
        }
    }

    public void setUsePreamp(boolean usePr) {
        log("setUsePreamp " + usePr);
        this.usePreamp = usePr;
        updatePreAmp(gain);
    }

    public void updatePreAmp(float value) {
        log("updatePreAmp " + value);
        gain = value;
        if (usePreamp) {
            if (volumeHandle == 0) {
                // Attached once at priority 2 and reused for later gain changes until release
                // zeroes the handle.
                volumeHandle = BASS.BASS_ChannelSetFX(streamHandle, BASS_FX.BASS_FX_BFX_VOLUME, 2);
            }
            BASS_FX.BASS_BFX_VOLUME volumeParam = new BASS_FX.BASS_BFX_VOLUME();
            volumeParam.lChannel = 0;
            // Linear mapping: 0 leaves the level at 1.0, 1 gives 2.5 and -0.5 gives 0.25.
            volumeParam.fVolume = 1 + (value * 1.5f);
            if (!BASS.BASS_FXSetParameters(volumeHandle, volumeParam)) {
                log("updatePreAmp BASS_FXSetParameters failed " + BASS.BASS_ErrorGetCode());
            }
        } else {
            release();
        }
    }
}
