/*
 * Wraps a BASSMediaPlayer that play() creates lazily from the stored context, config and adapter
 * listener. release() frees that player and clears the reference. The adapter passes each BASS
 * event on to the RadioPlayerEventListener given at construction. While no player exists, the
 * getters return fresh defaults (a new EQConfig, handle 0, a new PreampConfig), and the setters
 * and both stop methods do nothing. Repeated play() calls reuse the same player. A play() after
 * release() builds a new player.
 */
package com.garrorel.radio.media;

import android.content.Context;

import com.garrorel.basslib.player.BASSEventListener;
import com.garrorel.basslib.player.BASSMediaPlayer;
import com.garrorel.basslib.player.config.BASSConfig;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.basslib.player.config.PreampConfig;

public class RadioPlayer {

    private RadioPlayerEventListener eventsListener;
    private BASSConfig bassConfig;
    private BASSMediaPlayer advancedPlayer;
    private Context context;

    public RadioPlayer(Context context, RadioPlayerEventListener listener, BASSConfig config){
        eventsListener = listener;
        bassConfig = config;
        this.context = context;
    }

    /**
     * Adapter given to each BASSMediaPlayer. Events arrive only from a player built in play().
     */
    private BASSEventListener bassEventListener = new BASSEventListener() {

        @Override
        public void onBuffering(int progress) {
            eventsListener.onBuffering(progress);
        }

        @Override
        public void onStartPlayback(int handle) {
            eventsListener.onStartPlayback(handle);
        }

        @Override
        public void onStartConnecting() {
            eventsListener.onStartConnecting();
        }

        @Override
        public void onStopPlayback() {
            eventsListener.onStopPlayback();
        }

        @Override
        public void onMetaInfo(String meta, String xml_meta) {
            eventsListener.onMetaInfo(meta, xml_meta);
        }

        @Override
        public void onComplete() {
            eventsListener.onComplete();
        }

        @Override
        public void onError(final int errorCode) {
            eventsListener.onError(errorCode);
        }

        @Override
        public void onReleased() {
            eventsListener.onReleased();
        }

        @Override
        public void onInitCompleted() {
            eventsListener.onInitCompleted();
        }

        @Override
        public void onBufferStatus(int status) {
            eventsListener.onBufferStatus(status);
        }
    };

    public EQConfig getEqConfig() {

        // Before play() or after release(), this returns a new default EQConfig that is attached
        // to no player, so changing it affects no playback.
        if (advancedPlayer != null)
            return advancedPlayer.getEqConfig();

        return new EQConfig();
    }

    public int getHandle() {
        // Returns 0 when no player exists, for example before the first play() or after release().
        if (advancedPlayer != null)
            return advancedPlayer.getStreamHandle();

        return 0;
    }

    public PreampConfig getPreamp() {

        if (advancedPlayer != null)
            return advancedPlayer.getPreamp();

        return new PreampConfig();
    }

    public void play(String url, String name) {
        // The player is built only once and reused by later calls, so the context and config given
        // to the constructor stay fixed for its life.
        if (advancedPlayer == null)
            advancedPlayer = new BASSMediaPlayer(context, bassEventListener, bassConfig);

        advancedPlayer.play(url, name);
    }

    /**
     * Clearing the reference lets the next play() build a fresh player. Calling release() again
     * does nothing.
     */
    public void release() {
        if (advancedPlayer != null) {
            advancedPlayer.release();
            advancedPlayer = null;
        }
    }

    public void setEQParam(int i, float setingsValues) {
        if (advancedPlayer != null)
            advancedPlayer.setEQParam(i, setingsValues);
    }

    public void setVolume(float volume) {
        if (advancedPlayer != null)
            advancedPlayer.setVolume(volume);
    }

    /**
     * Precondition: play() has created a player and release() has not been called since.
     */
    public void startFadeOut(int time){
        advancedPlayer.startFadeOut(time);
    }

    /**
     * Passes the boolean flag straight to the player's stop; the int overload below passes a delay
     * value instead.
     */
    public void stop(boolean sheduleDelay) {
        if (advancedPlayer != null)
            advancedPlayer.stop(sheduleDelay);
    }

    public void stop(int delay) {
        if (advancedPlayer != null)
            advancedPlayer.stop(delay);
    }

}
