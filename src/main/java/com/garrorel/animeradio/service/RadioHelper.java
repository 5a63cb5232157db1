/*
 * Each command builds an Intent aimed explicitly at RadioService with one action constant and
 * hands it to startServiceCompat. startServiceCompat marks it with a fromBackground extra and
 * chooses between startForegroundService and startService. The equalizer, compressor and fade
 * helpers touch RadioService.player directly and do nothing to it when it is null. The two enable
 * switches are also written to Prefs regardless. requestStatus can route through a WorkManager job
 * instead of a direct service start.
 */
package com.garrorel.animeradio.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrorel.animeradio.Prefs;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.basslib.player.BASSMediaPlayer;
import com.garrorel.basslib.player.config.EQPreset;

/**
 * Static helpers that send command intents to RadioService. The equalizer and the sleep timer's
 * fade act on the playing stream in this process.
 */
public class RadioHelper {
    static String TAG = "RadioHelper";

    /**
     * Like the play and next/prev commands, passes true, so on API 26 and above the service starts
     * as a foreground service.
     */
    public static void autoStart(Context context) {
        LogHelper.i(TAG, "autoStart");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionAutostart);
        startServiceCompat(context, intent, true);
    }

    /**
     * Changes only the live equalizer band; nothing is written to Prefs here, unlike the enable
     * switches.
     */
    public static void changeEQ(Context context, int line, float value) {
        LogHelper.i(TAG, "changeEQ");
        EqualizerController.setBandLevel(line, value);
    }

    public static void playNextStation(Context context) {
        LogHelper.i(TAG, "playNextStation");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionPlayNext);
        startServiceCompat(context, intent, true);
    }

    public static void playPrevStation(Context context) {
        LogHelper.i(TAG, "playPrevStation");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionPlayPrev);
        startServiceCompat(context, intent, true);
    }

    public static void playStream(Context context) {
        LogHelper.i(TAG, "playStream");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionPlayStream);
        startServiceCompat(context, intent, true);
    }

    /**
     * The channelId and radioTitle extras select which station the service plays.
     */
    public static void playStream(Context context, int channelId, String stationName) {
        LogHelper.i(TAG, "playStream");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionPlayStream);
        intent.putExtra("channelId", channelId);
        intent.putExtra("radioTitle", stationName);
        startServiceCompat(context, intent, true);
    }

    /**
     * With sendViaWorkers, a tagged one-time StatusWorker job is enqueued through WorkManager.
     * Otherwise the update intent goes through a plain startService.
     */
    public static void requestStatus(Context context, boolean sendViaWorkers) {
        LogHelper.i(TAG, "requestStatus");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.Companion.getActionUpdate());

        if (sendViaWorkers) {
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(StatusWorker.class)
                    .addTag("STATUS_WORKER_TAG")
                    .build();
            WorkManager
                    .getInstance(context)
                    .enqueue(workRequest);
        } else {
            startServiceCompat(context, intent, false);
        }
    }

    public static void setEQPreset(Context context, EQPreset preset) {
        LogHelper.i(TAG, "setEQPreset");
        // Band i gets preset[i], so a five-value preset sets bands 0 to 4 in order.
        for (int band = 0; band < preset.preset.length; band++)
            EqualizerController.setBandLevel(band, preset.preset[band]);
    }

    public static void setEnableCompressor(Context context, boolean enabled) {
        LogHelper.i(TAG, "setEnableCompressor");
        // Saved before touching the player, so the setting is stored even when no player exists.
        Prefs.getPrefs().edit().putBoolean(Prefs.PREF_COMPRESSOR_ENABLED, enabled).apply();
        BASSMediaPlayer player = RadioService.player;
        if (player != null)
            player.getEffects().setUseCompressor(enabled);
    }

    public static void setEnableEQ(Context context, boolean enabled) {
        LogHelper.i(TAG, "setEnableEQ");
        Prefs.getPrefs().edit().putBoolean(Prefs.PREF_EQ_ENABLED, enabled).apply();
        BASSMediaPlayer player = RadioService.player;
        if (player != null)
            player.getEffects().setUseEqualizer(enabled);
    }

    public static void sleepTimerFadeout(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopOnTimer");
        // The stream fades out over the 30 s the sleep timer leaves before it stops playback.
        BASSMediaPlayer player = RadioService.player;
        if (player != null)
            player.pauseWithFade(30 * 1000);
    }

    /**
     * Unlike the play commands, the caller decides whether a foreground start is used.
     */
    public static void stopPlayback(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopPlayback");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionStopPlayback);
        startServiceCompat(context, intent, clickInBackground);
    }

    public static void stopService(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopService");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.actionStopService);
        startServiceCompat(context, intent, clickInBackground);
    }

    public static void stopServiceIfIdle(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopServiceIfIdle");
        // The service stops itself on a command without an action when nothing is playing.
        Intent intent = new Intent(context, RadioService.class);
        startServiceCompat(context, intent, clickInBackground);
    }

    /**
     * Defaults to a plain startService.
     */
    private static void startServiceCompat(Context context, Intent intent) {
        startServiceCompat(context, intent, false);
    }

    /**
     * startForegroundService is used only when clickInBackground is set and the API is above 25. A
     * plain startService from the background on API 26 and above throws IllegalStateException,
     * which is caught and printed, so the command is dropped instead of crashing.
     */
    private static void startServiceCompat(Context context, Intent intent, boolean clickInBackground) {
        // Records the action and flag as a Crashlytics log line, which later crash reports
        // include.
        FirebaseCrashlytics.getInstance().log("startServiceCompat " + intent.getAction() + " " + clickInBackground);
        intent.putExtra("fromBackground", clickInBackground);
        if (clickInBackground && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
