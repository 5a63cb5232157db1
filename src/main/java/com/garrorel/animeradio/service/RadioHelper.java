package com.garrorel.animeradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.basslib.player.config.EQPreset;

/**
 * Static helpers that send command intents to RadioService. An instance also relays service
 * broadcasts to one RadioEventsListener between register and unregister.
 */
public class RadioHelper {
    static String TAG = "RadioHelper";

    private final Context context;
    private final RadioEventsListener radioEventsListener;
    /**
     * Bound to the looper of the constructing thread, so this class must be created on a thread
     * that has one.
     */
    private final Handler handler = new Handler();
    private final EventReceiver receiver;

    public RadioHelper(Context context, RadioEventsListener radioEventsListener) {
        this.context = context;
        this.radioEventsListener = radioEventsListener;
        this.receiver = new EventReceiver();
    }

    public static void autoStart(Context context) {
        LogHelper.i(TAG, "autoStart");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_AUTOSTART);
        startServiceCompat(context, intent, true);
    }

    public static void changeEQ(Context context, int line, float value) {
        LogHelper.i(TAG, "changeEQ");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_CHANGE_EQ_PARAM);
        intent.putExtra("eqLine", line);
        intent.putExtra("eqGain", value);
        startServiceCompat(context, intent);
    }

    public static void playNextStation(Context context) {
        LogHelper.i(TAG, "playNextStation");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_PLAY_NEXT_STREAM);
        startServiceCompat(context, intent, true);
    }

    public static void playPrevStation(Context context) {
        LogHelper.i(TAG, "playPrevStation");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_PLAY_PREV_STREAM);
        startServiceCompat(context, intent, true);
    }

    public static void playStream(Context context) {
        LogHelper.i(TAG, "playStream");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_PLAY_STREAM);
        startServiceCompat(context, intent, true);
    }

    public static void playStream(Context context, int channelId, String stationName) {
        LogHelper.i(TAG, "playStream");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_PLAY_STREAM);
        intent.putExtra("channelId", channelId);
        intent.putExtra("radioTitle", stationName);
        startServiceCompat(context, intent, true);
    }

    public static void requestStatus(Context context, boolean sendViaWorkers) {
        LogHelper.i(TAG, "requestStatus");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_SEND_STATUS);

        // Status goes through a WorkManager job (StatusWorker) when a direct service start may be
        // disallowed. The intent built above is then unused.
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
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_SET_EQ_PRESET);
        intent.putExtra("eqPreset", preset);
        startServiceCompat(context, intent);
    }

    public static void setEnableCompressor(Context context, boolean enabled) {
        LogHelper.i(TAG, "setEnableCompressor");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_CHANGE_COMPRESSOR_ENABLED);
        intent.putExtra("enabled", enabled);
        startServiceCompat(context, intent);
    }

    public static void setEnableEQ(Context context, boolean enabled) {
        LogHelper.i(TAG, "setEnableEQ");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_CHANGE_EQ_ENABLED);
        intent.putExtra("enabled", enabled);
        startServiceCompat(context, intent);
    }

    public static void sleepTimerFadeout(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopOnTimer");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_SLEEP_TIMER);
        startServiceCompat(context, intent, clickInBackground);
    }

    public static void stopPlayback(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopPlayback");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_STOP_PLAYBACK);
        startServiceCompat(context, intent, clickInBackground);
    }

    public static void stopService(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopService");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_STOP_SERVICE);
        startServiceCompat(context, intent, clickInBackground);
    }

    public static void stopServiceIfIdle(Context context, boolean clickInBackground) {
        LogHelper.i(TAG, "stopServiceIfIdle");
        Intent intent = new Intent(context, RadioService.class);
        intent.setAction(RadioService.ACTION_STOP_SERVICE_IF_IDLE);
        startServiceCompat(context, intent, clickInBackground);
    }

    public void register(boolean requestStatus) {
        LogHelper.i(TAG, "register " + requestStatus);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RadioService.EVENT_START_PLAYBACK);
        filter.addAction(RadioService.EVENT_STOP_PLAYBACK);
        filter.addAction(RadioService.EVENT_STATUS);
        filter.addAction(RadioService.EVENT_ERROR);
        filter.addAction(RadioService.EVENT_SONG_INFO);
        filter.addAction(RadioService.EVENT_START_CONNECTING);
        filter.addAction(RadioService.EVENT_BUFFERING);
        filter.addAction(RadioService.EVENT_BUFFER_STATUS);

        // Local broadcasts only, so events from other apps are never received. Calling register
        // twice without unregister adds the same receiver again.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        if (requestStatus) {
            // The 100 ms delay lets the registration settle before the service replies with
            // EVENT_STATUS.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestStatus(context, false);
                }
            }, 100);
        }
    }

    public void unregister() {
        LogHelper.i(TAG, "unregister");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static void startServiceCompat(Context context, Intent intent) {
        startServiceCompat(context, intent, false);
    }

    /**
     * Records whether the command came from the background. Background starts on API 26 and up use
     * startForegroundService, which obliges the service to call startForeground soon after;
     * checkForeground covers that. Otherwise startService is used, and an IllegalStateException
     * (background start not allowed) is swallowed, so the command is dropped.
     */
    private static void startServiceCompat(Context context, Intent intent, boolean clickInBackground) {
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

    class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogHelper.i(TAG, "receive " + intent.getAction());
            // The action is assumed to be non-null. EVENT_ERROR is in the filter but has no branch
            // here, so it is ignored.
            if (intent.getAction().equals(RadioService.EVENT_START_PLAYBACK)) {
                radioEventsListener.onStartPlayback(
                        intent.getIntExtra("channelId", 0),
                        intent.getIntExtra("streamHandle", 0),
                        intent.getStringExtra("radioTitle"));
            } else if (intent.getAction().equals(RadioService.EVENT_STOP_PLAYBACK)) {
                radioEventsListener.onStopPlayback(
                        intent.getIntExtra("channelId", 0),
                        intent.getStringExtra("radioTitle"), false);
            } else if (intent.getAction().equals(RadioService.EVENT_SONG_INFO)) {
                // The "songInfoArtist" extra is passed into the infoTitle parameter and
                // "songInfoTitle" into infoArtist, in that order. The status branch below does the
                // same.
                radioEventsListener.onSongInfo(
                        intent.getIntExtra("channelId", 0),
                        intent.getStringExtra("radioTitle"),
                        intent.getStringExtra("songInfoArtist"),
                        intent.getStringExtra("songInfoTitle"));
            } else if (intent.getAction().equals(RadioService.EVENT_START_CONNECTING)) {
                radioEventsListener.onStartConnecting(
                        intent.getIntExtra("channelId", 0),
                        intent.getStringExtra("radioTitle"));
            } else if (intent.getAction().equals(RadioService.EVENT_STATUS)) {
                radioEventsListener.onLastStatus(
                        intent.getBooleanExtra("playback", false),
                        intent.getIntExtra("channelId", 0),
                        intent.getIntExtra("streamHandle", 0),
                        intent.getStringExtra("radioTitle"),
                        intent.getStringExtra("songInfoArtist"),
                        intent.getStringExtra("songInfoTitle"));
            } else if (intent.getAction().equals(RadioService.EVENT_BUFFERING)) {
                radioEventsListener.onBuffering(
                        intent.getIntExtra("buffering", 0));
            } else if (intent.getAction().equals(RadioService.EVENT_BUFFER_STATUS)) {
                radioEventsListener.onBufferStatus(
                        intent.getIntExtra("buffering", 0));
            }
        }
    }
}
