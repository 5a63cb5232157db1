package com.garrorel.animeradio.adapters;

/**
 * Listener for update equalizer parameter
 */
public interface EQUpdateListener
{
    /**
     * index selects the equalizer band whose value changed.
     */
    void onChangeEQ(int index, float value);

    void onChangeEQPreamp(float value);

    void onEQEnabled(boolean enabled);
}
