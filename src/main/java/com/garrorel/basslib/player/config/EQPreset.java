/*
 * Named set of equalizer band values that can travel through an Android Parcel. Only title and
 * preset are written and read, in that order, so a copy rebuilt from a Parcel always has
 * userPreset false.
 */
package com.garrorel.basslib.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class EQPreset implements Parcelable {

    public String title;
    public static final Creator<EQPreset> CREATOR = new Creator<EQPreset>() {
        @Override
        public EQPreset createFromParcel(Parcel in) {
            return new EQPreset(in);
        }

        @Override
        public EQPreset[] newArray(int size) {
            return new EQPreset[size];
        }
    };
    public float[] preset = new float[EQConfig.EQ_LINES];
    public boolean userPreset = false;

    /**
     * Keeps a reference to the caller's array, so later changes to that array show in this preset.
     */
    public EQPreset(String title, float[] preset) {
        this.title = title;
        this.preset = preset;
    }

    public EQPreset(String title, float[] preset, boolean userPreset) {
        this.title = title;
        this.preset = preset;
        this.userPreset = userPreset;
    }

    /**
     * Must read fields in the same order that writeToParcel writes them.
     */
    public EQPreset(Parcel in) {
        title = in.readString();
        preset = in.createFloatArray();
    }

    public EQPreset() {

    }

    /**
     * Copies the array so edits don't reach the source; userPreset is not copied and stays false.
     */
    public EQPreset(EQPreset eqPreset) {
        this.title = eqPreset.title;
        this.preset = Arrays.copyOf(eqPreset.preset, eqPreset.preset.length);
    }

    public EQPreset(EQPreset eqPreset, boolean userPreset) {
        this.title = eqPreset.title;
        this.userPreset = userPreset;
        this.preset = Arrays.copyOf(eqPreset.preset, eqPreset.preset.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeFloatArray(preset);
    }
}
