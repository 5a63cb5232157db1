/*
 * Casts radio channels to a Google Cast receiver through a Media3 CastPlayer, and mirrors the cast
 * state into the app's local status broadcasts. A channel is loaded with castChannel, which starts
 * a LocalServer on castPort (the artwork URL points to it) and a timer that polls ICY stream
 * metadata every ten seconds. Session and player callbacks report to the Listener and broadcast
 * PLAY, STOPPED or CONNECTING for currentChannel. castContext, castPlayer, localServer and the
 * timer are shared between the callbacks, so isCasting guards the status rebroadcasts.
 */
package com.garrorel.animeradio.cast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.cast.CastPlayer;
import androidx.media3.cast.DefaultMediaItemConverter;
import androidx.media3.cast.SessionAvailabilityListener;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.dynamite.DynamiteModule;
import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.LoveRadioUIDUpdater;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.utils.AppUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import radio.playback.PlaybackInfo;
import radio.playback.PlayerState;

public class CastRadioPlayer {

    private CastContext castContext;
    CastPlayer castPlayer;
    LocalServer localServer;
    IcyStreamMeta icyStreamMeta = new IcyStreamMeta();
    private Timer streamMetaTimer = new Timer();
    private int castPort = 9000;
    private String TAG = "CastRadioPlayer";

    String appName = "";

    RadioChannel currentChannel = RadioList.getInstance().getCurrentChannel();

    /**
     * Loveradio streams need a UID; when LoveRadioUIDUpdater loads one later, this retries the
     * cast of whatever currentChannel is at that moment.
     */
    LoveRadioUIDUpdater.UIDUpdatedCallback uidUpdatedCallback = new LoveRadioUIDUpdater.UIDUpdatedCallback() {
        @Override
        public void onUIDLoaded(String uid) {
            castChannel(currentChannel);
        }

        @Override
        public void onError() {

        }
    };


    Listener listener;
    public CastRadioPlayer(Context context, Listener listener){
        this.listener = listener;
        // If any step fails, castPort stays 9000 and appName may stay empty; isCasting then
        // reports false if castContext or castPlayer was never set.
        try{
            castContext = CastContext.getSharedInstance(context);
            initCast();
            appName = context.getString(R.string.app_name);
            // Port derived from the app name so different app flavours don't collide
            castPort = appName.length() + 9000 + appName.getBytes(StandardCharsets.UTF_8)[0] + appName.getBytes(StandardCharsets.UTF_8)[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCast() {
        try {
            castContext = CastContext.getSharedInstance(MyApp.getContext());
            // The CastContext is fetched again from the application context, so the instance does
            // not depend on the Context passed to the constructor.
            castContext.addCastStateListener(new CastStateListener() {
                @Override
                public void onCastStateChanged(int i) {
                    LogHelper.d(TAG, "onCastStateChanged", i);
                }
            });
            LogHelper.w(TAG, "IP", AppUtils.getLocalIpAddress());

            castPlayer = new CastPlayer(castContext);
            castPlayer.setPlayWhenReady(false);
            // A new session starts the artwork server and the metadata polling; losing the session
            // only broadcasts STOPPED and leaves the server running.
            castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
                @Override
                public void onCastSessionAvailable() {
                    LogHelper.e(TAG, "onCastSessionAvailable");
                    listener.onStartCasting();
                    startServer();
                }

                @Override
                public void onCastSessionUnavailable() {
                    LogHelper.e(TAG, "onCastSessionUnavailable");
                    listener.onStopCasting();
                    sendStopPlay();
                }
            });
            castPlayer.addListener(new Player.Listener() {
                @Override
                public void onEvents(Player player, Player.Events events) {
                    for (int i = 0; i < events.size(); i++) {
                        LogHelper.e(TAG, "onEvent", events.get(i));
                    }
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    LogHelper.e(TAG, "onPlaybackStateChanged", state);
                }

                @Override
                public void onIsPlayingChanged(boolean playing) {
                    LogHelper.e(TAG, "onIsPlayingChanged", playing);
                    // Only the start of playback is broadcast here; stopping is reported by the
                    // session and error callbacks.
                    if (playing) sendStartPlay();
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    LogHelper.e(TAG, "onIsLoadingChanged", isLoading);
                }


                @Override
                public void onPlayerError(PlaybackException error) {
                    LogHelper.e(TAG, "onPlayerError", error);
                    // A player error is treated like the end of the session for the listener and
                    // the status broadcast.
                    listener.onStopCasting();
                    sendStopPlay();
                }
            });
        } catch (RuntimeException e) {
            // The cause chain is walked to detect the Cast module failing to load; in that case
            // castPlayer stays null and casting is effectively disabled.
            Throwable cause = e.getCause();
            while (cause != null) {
                if (cause instanceof DynamiteModule.LoadingException) {
                    LogHelper.e(TAG, "cast_context_error");
                    // Exception suppressed here
                    return;
                }
                cause = cause.getCause();
            }
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * All three status broadcasts use currentChannel, so they describe whichever channel was set
     * last, even before it starts playing.
     */
    private void sendStartConnecting() {
        Intent newIntent = new Intent();
        newIntent.setAction(RadioService.eventStatus);
        newIntent.putExtra("status", new PlaybackInfo(currentChannel.id, currentChannel.name, PlayerState.CONNECTING));
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(newIntent);
    }

    private void sendStartPlay() {
        Intent newIntent = new Intent();
        newIntent.setAction(RadioService.eventStatus);
        newIntent.putExtra("status", new PlaybackInfo(currentChannel.id, currentChannel.name, PlayerState.PLAY));
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(newIntent);
    }

    private void sendStopPlay() {
        Intent newIntent = new Intent();
        newIntent.setAction(RadioService.eventStatus);
        newIntent.putExtra("status", new PlaybackInfo(currentChannel.id, currentChannel.name, PlayerState.STOPPED));
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(newIntent);
    }

    private void startMetaReceiver(){
        // A cancelled Timer cannot be scheduled again, so the old one is cancelled and a fresh
        // Timer is built on each start.
        stopMetaReceiver();
        streamMetaTimer = new Timer();
        streamMetaTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // While a session exists, PLAY is rebroadcast on every tick, so listeners that
                    // joined late still learn the cast state.
                    if (isCasting()){
                        sendStartPlay();
                    }
                    icyStreamMeta.refreshMeta();
                    LogHelper.e(TAG, "onMeta", icyStreamMeta.getArtist(), icyStreamMeta.getTitle());
                    // A song name is sent only when the stream metadata has an artist or a title;
                    // an update with both empty is ignored.
                    if (!icyStreamMeta.getArtist().isEmpty() || !icyStreamMeta.getTitle().isEmpty()){
                        sendSongName(icyStreamMeta.getArtist(), icyStreamMeta.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 10000);
    }

    private void stopMetaReceiver(){
        if (streamMetaTimer != null){
            streamMetaTimer.cancel();
        }
    }

    public void castChannel(RadioChannel channel){
        LogHelper.w(TAG, "castChannel", channel.name);
        currentChannel = channel;
        RadioList.getInstance().setCurrentChannel(currentChannel);
        // The server and metadata timer start and CONNECTING is broadcast before the UID check, so
        // they are active even if the load is postponed.
        startServer();
        sendStartConnecting();
        String stream = channel.stream;
        if(stream.contains("loveradio.ru")){
            String uid = LoveRadioUIDUpdater.getUID(uidUpdatedCallback);
            // No UID yet means the request is pending; uidUpdatedCallback calls castChannel again
            // once the UID arrives.
            if(uid==null)return;
            stream+=uid;
        }

        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(stream)
                .setMediaId(channel.stream)
                .setMimeType("audio/mpeg")
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle(channel.name)
                        .setArtist(appName)
                        .setSubtitle(MyApp.getContext().getString(R.string.track_info_in_app))
                        .setArtworkUri(Uri.parse("http://"+AppUtils.getLocalIpAddress()+":"+castPort+"/channel?id="+channel.id))
                        .build()
                ).build();

        DefaultMediaItemConverter converter = new DefaultMediaItemConverter();
        MediaQueueItem queueItem = converter.toMediaQueueItem(mediaItem);
        MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{queueItem};
        // The item is loaded directly through the RemoteMediaClient of the current session,
        // starting at index 0 and position 0, so a cast session must already exist.
        castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().queueLoad(mediaQueueItems, 0, 0, new JSONObject());

        try {
            // The metadata poller reads the same URL that was sent to the receiver, UID included.
            icyStreamMeta.setStreamUrl(new URL(stream));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same value as getCastingChannel: the last cast channel, or null when no session
     * is available.
     */
    public RadioChannel getActiveChannel(){
        return isCasting() ? currentChannel : null;
    }
    public RadioChannel getCastingChannel(){
        return isCasting() ? currentChannel : null;
    }
    /**
     * Answers a status request by rebroadcasting PLAY, but only while casting; otherwise nothing
     * is sent.
     */
    public void getStatus(){
        if (isCasting()) sendStartPlay();
    }
    public boolean isCasting() {
        return castContext != null && castPlayer != null && castPlayer.isCastSessionAvailable();
    }

    protected void sendSongName(String artist, String title) {
        Intent intent = new Intent();
        intent.setAction(RadioService.eventStatus);

        intent.putExtra("status", new PlaybackInfo(currentChannel.id, currentChannel.name, PlayerState.PLAY,
                artist, title, RadioService.Companion.getPlaybackState().getTitle()));
        LocalBroadcastManager.getInstance(MyApp.getContext()).sendBroadcast(intent);
    }


    public interface Listener {
        void onStartCasting();
        void onStopCasting();
    }

    public void startServer() {
        LogHelper.e(TAG, "startServer");
        // The metadata timer restarts on every call, even when the server is already running.
        startMetaReceiver();
        if (localServer != null && localServer.isAlive())return;
        try {
            localServer = new LocalServer(castPort);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Only the receiver playback is stopped; the server and metadata timer keep running until
        // stopServer is called.
        if (castPlayer != null) castPlayer.stop();
    }

    public void stopServer() {
        LogHelper.e(TAG, "stopServer");
        stopMetaReceiver();
        if (localServer != null) {
            try {
                localServer.stop();
                // The field is cleared only after a successful stop, so a failed stop keeps the
                // old instance and isAlive decides the next startServer call.
                localServer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
