/*
 * Stand-in for the native BASS_FX add-on library (un4seen), written from this app's callers; it loads
 * no native code. Only the members the app uses exist, with the real constant values.
 *
 * What it really does: it gives the effect type ids and the parameter classes (public fields, in the
 * native struct order) that the app passes to BASS.BASS_ChannelSetFX / BASS_FXSetParameters /
 * BASS_FXGetParameters.
 * What it fakes: there is no DSP. The BASS stand-in only stores the parameters set on each effect so
 * that they can be read back; BASS_FX_GetVersion returns a fixed version number.
 */
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_BFX_VOLUME = 0x10003;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;
    public static final int BASS_FX_BFX_COMPRESSOR2 = 0x10011;
    public static final int BASS_FX_BFX_BQF = 0x10013;

    /** lChannel value meaning "all channels". */
    public static final int BASS_BFX_CHANALL = -1;

    /** BASS_BFX_BQF.lFilter values. */
    public static final int BASS_BFX_BQF_LOWSHELF = 7;
    public static final int BASS_BFX_BQF_HIGHSHELF = 8;

    /** Version 2.4.12.1, in BASS's 0xAABBCCDD form. */
    public static int BASS_FX_GetVersion() {
        return 0x02040C01;
    }

    public static class BASS_BFX_VOLUME {
        public int lChannel;
        public float fVolume;
    }

    public static class BASS_BFX_PEAKEQ {
        public int lBand;
        public float fBandwidth, fQ, fCenter, fGain;
        public int lChannel;
    }

    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain, fThreshold, fRatio, fAttack, fRelease;
        public int lChannel;
    }

    public static class BASS_BFX_BQF {
        public int lFilter;
        public float fCenter, fGain, fBandwidth, fQ, fS;
        public int lChannel;
    }
}
