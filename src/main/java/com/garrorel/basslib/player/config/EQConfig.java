/*
 * Keeps equalizer, compressor, shelf filter, balance and volume settings and applies them as BASS
 * effects on one stream. Each setter stores its value in a field before pushing it to BASS, so
 * initEQ can drop the effects on an old stream and rebuild them on a new one from the stored
 * values. A handle of 0 means that effect is not attached. The effects are attached at priority 0
 * for the compressor, 1 for the peaking equalizer, 2 for the low shelf and 3 for the high shelf.
 */
package com.garrorel.basslib.player.config;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public class EQConfig {

    private static final String TAG = "EQConfig";

    public static final int EQ_PARAM_PREAMP = -1;
    public static final int EQ_PARAM_BANDWIDTH = -2;
    public static final int EQ_PARAM_VOLUME = -3;
    public static final int EQ_PARAM_BALANCE = -4;
    public static final int EQ_PARAM_LOWSHELF = -5;
    public static final int EQ_PARAM_HIGHSHELF = -6;

    public static final float EQ_GAIN_MAX = 15;
    public static final float EQ_BANDWIDHT_MIN = 0.5f;
    public static final float EQ_BANDWIDHT_MAX = 1.5f;

    /**
     * Center frequencies in Hz of the ten peaking bands; an index into this array is also the band
     * number given to BASS.
     */
    public static final int[] EQ_BANDS = new int[]{32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public static final int EQ_LINES = EQ_BANDS.length;

    private boolean useCompressor;
    private boolean useEqualizer;
    private float[] eqValues;
    private float bandwidth;
    private float volume; // default = 1.0
    private float balance; // default = 0
    private float lowShelf; // default = 0
    private float highShelf; // default = 0

    private BASS_FX.BASS_BFX_COMPRESSOR2 compressor2;

    private int streamHandle;
    private int compressorHandle;
    private int equalizerHandle;
    private int lowShelfHandle;
    private int highShelfHandle;

    /**
     * Divides by max; with the 1.0 that updateBalance passes, the balance reaches the pan
     * attribute unchanged.
     */
    private float logBalance(float balance, float max) {
        return balance / max;
    }

    /**
     * Cubic curve: with max 1.0 an input of 0.5 gives 0.125, so low settings get much quieter.
     */
    private float logVolume(float value, float max) {
        return (value * value * value) / (max * max * max);
    }

    public EQConfig() {
        useCompressor = true;
        useEqualizer = true;
        eqValues = new float[EQ_LINES];
        bandwidth = 0.5f;
        volume = 1.0f;
        balance = 0.0f;
        lowShelf = 0.0f;
        highShelf = 0.0f;
    }

    /**
     * Adds the compressor when enabled and absent; removes an existing one when disabled.
     */
    private void updateCompressor() {
        if (useCompressor && compressorHandle == 0) {
            // The compressor is created with the lowest priority, at the end of the DSP chain
            compressorHandle = BASS.BASS_ChannelSetFX(streamHandle, BASS_FX.BASS_FX_BFX_COMPRESSOR2, 0);
            // Kept after creation because updateEQBand reads its threshold and ratio to offset
            // band gains.
            compressor2 = new BASS_FX.BASS_BFX_COMPRESSOR2();
            // Reading first fills the struct with the effect's current values, so fields not set
            // below keep them.
            BASS.BASS_FXGetParameters(compressorHandle, compressor2);
            compressor2.fThreshold = -0.1f;
            compressor2.fAttack = 0.01f;
            compressor2.fRelease = 10.0f;
            compressor2.fRatio = 5.0f;
            compressor2.fGain = 0.0f;
            BASS.BASS_FXSetParameters(compressorHandle, compressor2);
        } else if (!useCompressor && compressorHandle != 0) {
            BASS.BASS_ChannelRemoveFX(streamHandle, compressorHandle);
            compressorHandle = 0;
        }
    }

    /**
     * release runs before streamHandle is replaced, so its removals target the old stream; then
     * each stored setting except volume, which is a global BASS setting, is re-applied to the new
     * stream.
     */
    public void initEQ(int streamHandle) {
        log("init EQ");
        release();
        this.streamHandle = streamHandle;
        updateCompressor();
        updateEQ(eqValues);
        updateBalance(balance);
        updateLowShelf(lowShelf);
        updateHighShelf(highShelf);
    }

    /**
     * Preset values are scaled by 15, so 0.4 becomes a gain of 6; the preset array needs at least
     * ten entries. Gains are stored even while the equalizer is off.
     */
    public void loadPreset(EQPreset eqPreset) {
        for (int i = 0; i < EQ_BANDS.length; i++) {
            updateEQBand(i, eqPreset.preset[i] * 15);
        }
    }

    public void log(String msg) {
    }

    /**
     * Removes each attached effect and zeroes its handle; with streamHandle 0 nothing is removed
     * and the handles stay as they are.
     */
    public void release() {
        if (compressorHandle != 0 && streamHandle != 0) {
            BASS.BASS_FXReset(equalizerHandle);
            if (!BASS.BASS_ChannelRemoveFX(streamHandle, compressorHandle)) {
                log("updateCompressor BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            compressorHandle = 0;
        }
        if (equalizerHandle != 0 && streamHandle != 0) {
            if (!BASS.BASS_ChannelRemoveFX(streamHandle, equalizerHandle)) {
                log("updateEQ BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            equalizerHandle = 0;
        }
        if (lowShelfHandle != 0 && streamHandle != 0) {
            if (!BASS.BASS_ChannelRemoveFX(streamHandle, lowShelfHandle)) {
                log("updateEQ BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            lowShelfHandle = 0;
        }
        if (highShelfHandle != 0 && streamHandle != 0) {
            if (!BASS.BASS_ChannelRemoveFX(streamHandle, highShelfHandle)) {
                log("updateEQ BASS_ChannelRemoveFX failed " + BASS.BASS_ErrorGetCode());
            }
            highShelfHandle = 0;
        }
    }

    public void setUseCompressor(boolean useCompr) {
        log("setUseCompressor " + useCompr);
        this.useCompressor = useCompr;
        // The equalizer is refreshed afterwards because each band's gain includes an offset only
        // while the compressor is in use.
        updateCompressor();
        updateEQ(eqValues);
    }

    public void setUseEqualizer(boolean useEqualizer) {
        log("setUseEqualizer " + useEqualizer);
        this.useEqualizer = useEqualizer;
        updateEQ(eqValues);
    }

    public void updateBalance(float value) {
        balance = value;
        float logBalance = logBalance(value, 1.0f);
        log("updateBalance " + value + " log balance " + logBalance);
        BASS.BASS_ChannelSetAttribute(streamHandle, BASS.BASS_ATTRIB_PAN, logBalance);
    }

    /**
     * Creates the peaking equalizer once, giving each band its center and bandwidth, then applies
     * every gain from eqGains, which needs at least ten entries.
     */
    public void updateEQ(float[] eqGains) {

        if (useEqualizer) {
            if (equalizerHandle == 0) {
                BASS_FX.BASS_BFX_PEAKEQ eq = new BASS_FX.BASS_BFX_PEAKEQ();
                equalizerHandle = BASS.BASS_ChannelSetFX(streamHandle, BASS_FX.BASS_FX_BFX_PEAKEQ, 1);
                eq.fQ = 0;
                eq.fBandwidth = bandwidth;
                eq.lChannel = BASS_FX.BASS_BFX_CHANALL;
                for (int band = 0; band < EQ_LINES; band++) {
                    eq.lBand = band;
                    eq.fCenter = EQ_BANDS[band];
                    BASS.BASS_FXSetParameters(equalizerHandle, eq);
                }
            }

            // Runs on every call, not only after creation, so a new bandwidth reaches existing
            // bands through updateEQBand.
            for (int band = 0; band < EQ_LINES; band++) {
                updateEQBand(band, eqGains[band]);
            }
        } else {
            // Removing the effect keeps eqValues, so re-enabling rebuilds it with the same gains.
            if (equalizerHandle != 0) {
                BASS.BASS_ChannelRemoveFX(streamHandle, equalizerHandle);
                equalizerHandle = 0;
            }
        }
    }

    public void updateEQBand(int band, float gain) {
        eqValues[band] = gain;

        if (!useEqualizer) return;

        BASS_FX.BASS_BFX_PEAKEQ eq = new BASS_FX.BASS_BFX_PEAKEQ();
        eq.lBand = band;
        eq.fCenter = EQ_BANDS[band];

        // The band's current parameters are read first so fields not set here, such as the
        // channel, are kept; if the read fails, only eqValues holds the new gain.
        if (BASS.BASS_FXGetParameters(equalizerHandle, eq)) {
            eq.fBandwidth = bandwidth;

            // With the values set in updateCompressor, threshold -0.1 and ratio 5, the offset is
            // -0.1 × (0.2 - 1) = +0.08, so a gain of 6 is sent as 6.08.
            if (useCompressor) {
                // compensate the equalizer gain for the compressor threshold and ratio
                eq.fGain = gain + (compressor2.fThreshold * (1 / compressor2.fRatio - 1));
            } else {
                eq.fGain = gain;
            }

            BASS.BASS_FXSetParameters(equalizerHandle, eq);
        }
    }

    public void updateEQBandwidth(float value) {
        log("updateEQBandwidth " + value);
        bandwidth = value;
        updateEQ(eqValues);
    }

    public void updateEQVolume(float value) {
        log("updateEQVolume " + value + " log volume " + logVolume(value, 1.0f));
        volume = logVolume(value, 1.0f);
        // Sets the global stream volume on BASS's 0 to 10000 scale, so an input of 0.5 gives 0.125
        // and then 1250; it applies to all streams, not only streamHandle.
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_GVOL_STREAM, (int)(10000 * volume));
    }

    // высокие частоты
    public void updateHighShelf(float value) {
        highShelf = value;
        log("updateHighShelf " + value);
        // Attached once and only after a stream is set; until then the handle stays 0, the set
        // call below fails, and only highShelf is kept for initEQ to apply.
        if (highShelfHandle == 0 && streamHandle != 0) {
            highShelfHandle = BASS.BASS_ChannelSetFX(streamHandle, BASS_FX.BASS_FX_BFX_BQF, 3);
        }
        BASS_FX.BASS_BFX_BQF bq = new BASS_FX.BASS_BFX_BQF();
        bq.lFilter = BASS_FX.BASS_BFX_BQF_HIGHSHELF;
        bq.fCenter = 2000;
        // Scales the input by 15, so 1 gives +15 and -0.5 gives -7.5 at the 2000 Hz corner.
        bq.fGain = value * EQ_GAIN_MAX;
        bq.fS = 0.8f;
        bq.lChannel = BASS_FX.BASS_BFX_CHANALL;
        if (!BASS.BASS_FXSetParameters(highShelfHandle, bq)) {
            log("highShelfHandle BASS_FXSetParameters failed " + BASS.BASS_ErrorGetCode());
        }
    }

    //низкие частоты
    public void updateLowShelf(float value) {
        lowShelf = value;
        log("updateLowShelf " + value);
        // Same scheme as updateHighShelf, with a low shelf at 200 Hz attached at priority 2.
        if (lowShelfHandle == 0 && streamHandle != 0) {
            lowShelfHandle = BASS.BASS_ChannelSetFX(streamHandle, BASS_FX.BASS_FX_BFX_BQF, 2);
        }
        BASS_FX.BASS_BFX_BQF bq = new BASS_FX.BASS_BFX_BQF();
        bq.lFilter = BASS_FX.BASS_BFX_BQF_LOWSHELF;
        bq.fCenter = 200;
        bq.fGain = value * EQ_GAIN_MAX;
        bq.fS = 0.8f;
        bq.lChannel = BASS_FX.BASS_BFX_CHANALL;
        if (!BASS.BASS_FXSetParameters(lowShelfHandle, bq)) {
            log("updateLowShelf BASS_FXSetParameters failed " + BASS.BASS_ErrorGetCode());
        }
    }
}
