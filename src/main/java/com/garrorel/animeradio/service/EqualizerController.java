package com.garrorel.animeradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrorel.animeradio.Prefs;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.basslib.player.BASSMediaPlayer;
import com.garrorel.basslib.player.config.EQConfig;

import playback.ChannelListener;
import radio.playback.PlaybackInfo;

/**
 * The screens' feed of playback state: between connect and disconnect every status the service
 * sends (WidgetUpdater) reaches the listener, on the main thread. setBandLevel changes the
 * equalizer of the playing stream and keeps the value for the next one.
 */
public class EqualizerController {
    static String TAG = "EqualizerController";

    private final Context context;
    private final ChannelListener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is the PlaybackInfo that WidgetUpdater puts under "status".
            listener.onStateChanged((PlaybackInfo) intent.getParcelableExtra("status"));
        }
    };

    public EqualizerController(Context context, ChannelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connect(boolean requestStatus) {
        LogHelper.i(TAG, "connect " + requestStatus);
        // Local broadcasts only, so events from other apps are never received. Calling connect
        // twice without disconnect adds the same receiver again.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(RadioService.eventStatus));

        // The status comes back like the service's own reports, from the main looper after the
        // caller has finished setting up.
        if (requestStatus) {
            // The state is read when the posted task runs, not when connect is called.
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(RadioService.Companion.getPlaybackState()));
        }
    }

    public void disconnect() {
        LogHelper.i(TAG, "disconnect");
        // One call removes every registration of this receiver, a doubled connect included. A
        // receiver that was never registered is ignored.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * band is an equalizer band index or one of EQConfig's EQ_PARAM_* codes; the value is stored
     * under the preference RadioService applies to each new stream.
     */
    public static void setBandLevel(int band, float level) {
        BASSMediaPlayer player = RadioService.player;
        // With no player, only the preference is stored, for the next stream.
        if (player != null)
            player.applyEffect(band, level);
        // apply writes in the background, so calling this on every drag step does not block.
        Prefs.getPrefs().edit().putFloat(prefKey(band), level).apply();
    }

    private static String prefKey(int band) {
        switch (band) {
            case EQConfig.EQ_PARAM_PREAMP: return Prefs.PREF_EQ_PREAMP;
            case EQConfig.EQ_PARAM_BANDWIDTH: return Prefs.PREF_EQ_BANDWIDTH;
            case EQConfig.EQ_PARAM_VOLUME: return Prefs.PREF_EQ_VOLUME;
            case EQConfig.EQ_PARAM_BALANCE: return Prefs.PREF_EQ_BALANCE;
            case EQConfig.EQ_PARAM_LOWSHELF: return Prefs.PREF_EQ_LOW_SHELF;
            case EQConfig.EQ_PARAM_HIGHSHELF: return Prefs.PREF_EQ_HIGH_SHELF;
            // Any other code counts as a band index. Example: band 3 is stored under
            // PREF_EQ_PRESET + 3.
            default: return Prefs.PREF_EQ_PRESET + band;
        }
    }
}
