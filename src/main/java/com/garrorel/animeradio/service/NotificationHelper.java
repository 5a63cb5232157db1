/*
 * Builds and refreshes the single foreground notification of RadioService under one fixed ID, on
 * its own silent channel. showNotification fills a custom collapsed view and then either a
 * MediaStyle layout with five actions (above API 26) or a custom expanded view (API 26 and below).
 * It posts the result with notify when a notification is already stored, or with startForeground
 * when none is. updatePlayState later swaps only the play/pause control in the stored notification
 * and posts it again. Every control button sends an explicit service intent made by
 * retrievePlaybackActions. The notification field is the shared state: killNotification clears it,
 * so the next update enters the foreground again.
 */
package com.garrorel.animeradio.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;

import radio.playback.PlaybackInfo;
import radio.playback.PlayerState;

@SuppressLint("NewApi")
public class
NotificationHelper {

    /**
     * Used by notify, startForeground and updatePlayState alike, so each post replaces the same
     * notification rather than adding another one.
     */
    public static final int RADIO_NOTIFICATION_ID = 10;
    /**
     * Codes for retrievePlaybackActions; each maps to one RadioService action string and doubles
     * as that PendingIntent's request code.
     */
    private static final int ACTION_PLAY = 1;
    private static final int ACTION_PAUSE = 2;
    private static final int ACTION_NEXT = 3;
    private static final int ACTION_PREV = 4;
    private static final int ACTION_STOP = 5;
    private static final int ACTION_ADD_TO_FAVORITE = 6;
    /**
     * Created in the constructor and passed to every builder, including the fallback notification.
     */
    private static final String PLAYBACK_CHANNEL_ID = "playback_channel_id";

    private final RadioService service;
    private final NotificationManager notificationManager;
    /**
     * Last notification built by showNotification; null means none is held, which makes update
     * call startForeground and makes updatePlayState do nothing.
     */
    private Notification notification = null;
    /**
     * Kept so updatePlayState can rewire the buttons; expandedView is only assigned on the API
     * 26-and-below branch.
     */
    private RemoteViews notificationTemplate, expandedView;

    public NotificationHelper(RadioService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating one again with the same ID on a later construction
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            CharSequence name = service.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(PLAYBACK_CHANNEL_ID, name, importance);
            mChannel.setShowBadge(true); // set false to disable badges, Oreo exclusive

            // No sound on the channel, so repeated posts for track changes stay silent.
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * stopForeground(true) also removes the notification; clearing the field makes the next update
     * use startForeground instead of notify.
     */
    public void killNotification() {
        service.stopForeground(true);
        notification = null;
    }

    /**
     * Shows the service's state: the station, the track as "artist - track" and the play or pause
     * button. The first call after killNotification() also puts the service in the foreground.
     */
    public void update(PlaybackInfo info, Bitmap image, MediaSessionCompat mediaSession, boolean showTicker) {
        // Any state other than STOPPED and PAUSED counts as playing, so the button shows pause.
        boolean playing = info.getState() != PlayerState.STOPPED && info.getState() != PlayerState.PAUSED;
        // isUpdating is true only while a built notification is stored, i.e. the service is
        // already in the foreground with it.
        showNotification(info.getChannelName(), info.getArtist(), info.getTrack(), image, mediaSession, playing, notification != null);
    }

    /**
     * Leaves the foreground state, keeping the notification, or enters it again.
     */
    public void setForeground(boolean foreground) {
        if (foreground)
            checkForeground();
        else
            service.stopForeground(false);
    }

    /**
     * isUpdating chooses notify over startForeground; a first post must pass false so the service
     * becomes foreground.
     */
    public void showNotification(String nameStation, String artist, String track, Bitmap image, MediaSessionCompat mediaSession, boolean isPlaying, boolean isUpdating) {
        notificationTemplate = new RemoteViews(service.getPackageName(),
                R.layout.notification_template_base);

        initCollapsedLayout(notificationTemplate, nameStation, artist, track, image);

        // Content text matches the collapsed view's second line: artist "A" with track "T" gives
        // "A - T", and an empty or null track gives just "A".
        NotificationCompat.Builder builderClassic = new NotificationCompat.Builder(service, PLAYBACK_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_radio)
                .setContentIntent(getPendingIntent())
                .setContentTitle(nameStation)
                .setContentText(artist + (TextUtils.isEmpty(track) ? "" : " - " + track))
                .setOnlyAlertOnce(true)
                .setCustomContentView(notificationTemplate);

        initPlaybackActions(notificationTemplate, isPlaying);

        // Above API 26 the system MediaStyle layout tied to the media session is used; otherwise a
        // custom big view is attached.
        if (Build.VERSION.SDK_INT > 26) {
            builderClassic.setPriority(NotificationCompat.PRIORITY_MAX);
            builderClassic.setCategory(NotificationCompat.CATEGORY_SERVICE);
            // The lock-screen preference defaults to on; public shows full content on the lock
            // screen, private hides it there.
            if (Prefs.getPrefs().getBoolean("pref_enable_lockscreen_controls", true)) {
                builderClassic.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            } else {
                builderClassic.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            }
            // Compact indices 1, 2, 3 pick prev, play/pause and next from the actions added below
            // in order close 0, prev 1, play/pause 2, next 3, favorite 4. Reordering the addAction
            // calls changes the compact view and updatePlayState's index 2.
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
                    new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowActionsInCompactView(1, 2, 3)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(retrievePlaybackActions(ACTION_STOP));
            builderClassic.setStyle(mediaStyle);
            builderClassic.setLargeIcon(image);
            builderClassic.addAction(R.drawable.ic_action_close, "close", retrievePlaybackActions(ACTION_STOP));
            builderClassic.addAction(R.drawable.ic_action_prev, "prev", retrievePlaybackActions(ACTION_PREV));
            if (isPlaying)
                builderClassic.addAction(R.drawable.ic_action_pause, "pause", retrievePlaybackActions(ACTION_PAUSE));
            else
                builderClassic.addAction(R.drawable.ic_action_play, "play", retrievePlaybackActions(ACTION_PLAY));
            builderClassic.addAction(R.drawable.ic_action_next, "next", retrievePlaybackActions(ACTION_NEXT));
            builderClassic.addAction(R.drawable.ic_action_favorite_outline, "add to favorite", retrievePlaybackActions(ACTION_ADD_TO_FAVORITE));

            // Stored so updatePlayState can patch its action and post it again.
            notification = builderClassic.build();
        } else {
            builderClassic.setPriority(NotificationCompat.PRIORITY_MAX);
            builderClassic.setCategory(NotificationCompat.CATEGORY_SERVICE);
            if (Prefs.getPrefs().getBoolean("pref_enable_lockscreen_controls", true)) {
                builderClassic.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            } else {
                builderClassic.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            }
            expandedView = new RemoteViews(service.getPackageName(), R.layout.notification_template_expanded_base);
            builderClassic.setCustomBigContentView(expandedView);
            notification = builderClassic.build();

            initExpandedPlaybackActions(isPlaying);
            initExpandedLayout(nameStation, artist, track, image);
        }

        // If posting throws, a minimal notification is posted on the same path, so a first post
        // still calls startForeground.
        try {
            if (isUpdating)
                notificationManager.notify(RADIO_NOTIFICATION_ID, notification);
            else
                service.startForeground(RADIO_NOTIFICATION_ID, notification);
        } catch (Throwable e) {
            if (isUpdating)
                notificationManager.notify(RADIO_NOTIFICATION_ID, getDefaultNotification());
            else
                service.startForeground(RADIO_NOTIFICATION_ID, getDefaultNotification());
        }
    }

    /**
     * Opens RadioActivity; NEW_TASK is needed because the start does not come from an activity.
     */
    private PendingIntent getPendingIntent() {
        Context context = service;
        Intent notificationIntent = new Intent(context, RadioActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Does nothing until a notification has been built. Otherwise it re-points the play control
     * for the new state and reposts under the same ID.
     */
    public void updatePlayState(boolean isPlayingState) {
        if (notification != null && notificationManager != null) {
            if (notificationTemplate != null) {
                notificationTemplate.setImageViewResource(R.id.notification_base_play,
                        isPlayingState ? R.drawable.ic_action_pause
                                : R.drawable.ic_action_play);
                initPlaybackActions(notificationTemplate, isPlayingState);
            }

            if (Build.VERSION.SDK_INT > 26) {
                // Index 2 is the play/pause action from showNotification's order; the length check
                // avoids an index error when fewer actions exist.
                if (notification.actions.length > 2) {
                    notification.actions[2] = isPlayingState ? new Notification.Action(R.drawable.ic_action_pause, "pause", retrievePlaybackActions(ACTION_PAUSE))
                            : new Notification.Action(R.drawable.ic_action_play, "play", retrievePlaybackActions(ACTION_PLAY));
                }
            } else {
                // expandedView stays null unless showNotification's API 26-and-below branch ran.
                if (expandedView != null) {
                    initExpandedPlaybackActions(isPlayingState);
                }
            }

            notificationManager.notify(RADIO_NOTIFICATION_ID, notification);
        }
    }

    private void initCollapsedLayout(RemoteViews notificationTemplate, String nameStation, String artist, String track, Bitmap icon) {
        notificationTemplate.setTextViewText(R.id.notification_base_line_one, nameStation);
        notificationTemplate.setTextViewText(R.id.notification_base_line_two, artist + (TextUtils.isEmpty(track) ? "" : " - " + track));

        // We are getting big icons here !
        Resources res = service.getResources();
        float height = res.getDimension(R.dimen.notification_big_icon_height);
        float width = res.getDimension(R.dimen.notification_big_icon_width);

        // A recycled bitmap cannot be drawn, so it falls back to default_image just like a null
        // one.
        if (icon != null && !icon.isRecycled()) {
            // Show the cover art !
            notificationTemplate.setImageViewBitmap(R.id.notification_base_image, icon);
        } else {
            notificationTemplate.setImageViewResource(R.id.notification_base_image, R.drawable.default_image);
        }
    }

    /**
     * Unlike the collapsed view, artist and track sit on separate lines, so an empty track only
     * leaves line three blank.
     */
    private void initExpandedLayout(String nameStation, String artist, String track, Bitmap icon) {
        expandedView.setTextViewText(R.id.notification_expanded_base_line_one, nameStation);
        expandedView.setTextViewText(R.id.notification_expanded_base_line_two, artist);
        expandedView.setTextViewText(R.id.notification_expanded_base_line_three, track);

        if (icon != null && !icon.isRecycled()) expandedView.setImageViewBitmap(R.id.notification_expanded_base_image, icon);
        else expandedView.setImageViewResource(R.id.notification_expanded_base_image, R.drawable.default_image);
    }

    /**
     * Both play and pause buttons always carry their intents; the playing flag only picks which
     * one is visible.
     */
    private void initExpandedPlaybackActions(boolean playing) {
        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_play, retrievePlaybackActions(ACTION_PLAY));

        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_pause, retrievePlaybackActions(ACTION_PAUSE));


        if (playing) {
            expandedView.setViewVisibility(R.id.notification_expanded_base_play, View.GONE);
            expandedView.setViewVisibility(R.id.notification_expanded_base_pause, View.VISIBLE);
        } else {
            expandedView.setViewVisibility(R.id.notification_expanded_base_play, View.VISIBLE);
            expandedView.setViewVisibility(R.id.notification_expanded_base_pause, View.GONE);
        }

        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_next, retrievePlaybackActions(ACTION_NEXT));

        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_previous, retrievePlaybackActions(ACTION_PREV));

        // The collapse button sends the stop-service action.
        expandedView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, retrievePlaybackActions(ACTION_STOP));


        expandedView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.ic_action_play);
        expandedView.setImageViewResource(R.id.notification_expanded_base_pause, R.drawable.ic_action_pause);
        expandedView.setImageViewResource(R.id.notification_expanded_base_previous, R.drawable.ic_action_prev);
        expandedView.setImageViewResource(R.id.notification_expanded_base_next, R.drawable.ic_action_next);
        expandedView.setImageViewResource(R.id.notification_expanded_base_collapse, R.drawable.ic_action_close);
    }

    /**
     * The collapsed view has a single toggle: while playing it shows pause and sends pause,
     * otherwise it shows play and sends play. The lock on this keeps concurrent calls from
     * interleaving their settings on one view.
     */
    private void initPlaybackActions(RemoteViews notificationView, boolean playing) {
        synchronized (this) {
            notificationView.setOnClickPendingIntent(R.id.notification_base_play,
                    playing ? retrievePlaybackActions(ACTION_PAUSE) : retrievePlaybackActions(ACTION_PLAY));

            notificationView.setOnClickPendingIntent(R.id.notification_base_next,
                    retrievePlaybackActions(ACTION_NEXT));

            notificationView.setOnClickPendingIntent(R.id.notification_base_previous,
                    retrievePlaybackActions(ACTION_PREV));

            notificationView.setOnClickPendingIntent(R.id.notification_base_collapse,
                    retrievePlaybackActions(ACTION_STOP));

            notificationView.setImageViewResource(
                    R.id.notification_base_play, playing ? R.drawable.ic_action_pause
                            : R.drawable.ic_action_play);
            notificationView.setImageViewResource(
                    R.id.notification_base_previous, R.drawable.ic_action_prev);
            notificationView.setImageViewResource(
                    R.id.notification_base_next, R.drawable.ic_action_next);
            notificationView.setImageViewResource(
                    R.id.notification_base_collapse, R.drawable.ic_action_close);
        }
    }

    /**
     * Minimal fallback with the app name as title and the same tap intent, so startForeground
     * always has a notification to show.
     */
    private Notification getDefaultNotification() {
        return new NotificationCompat.Builder(service, PLAYBACK_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_radio)
                .setContentIntent(getPendingIntent())
                .setContentTitle(service.getString(R.string.app_name))
                .build();
    }

    private void showSystemMessage() {
        service.startForeground(RADIO_NOTIFICATION_ID, getDefaultNotification());
    }


    /**
     * Below API 29 the two-argument startForeground is used; from API 29 the media playback type
     * is passed. A throw, or no built notification, falls back to the default notification.
     */
    void checkForeground() {
        if (notification != null) {
            try {
                if (Build.VERSION.SDK_INT < 29)
                    service.startForeground(RADIO_NOTIFICATION_ID, notification);
                else
                    service.startForeground(RADIO_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } catch (Throwable e) {
                showSystemMessage();
            }
        } else {
            showSystemMessage();
        }
    }

    /**
     * Each action gets an explicit RadioService component, its own action string and request code
     * 1 to 6; an unknown code returns null.
     */
    private final PendingIntent retrievePlaybackActions(final int which) {
        ComponentName comp = new ComponentName(service, RadioService.class);
        Intent intent;
        PendingIntent pendingIntent;
        switch (which) {
            case ACTION_PLAY:
                intent = new Intent(RadioService.actionPlayStream);
                intent.setComponent(comp);
                // Android 12 and later require a mutability flag on every PendingIntent.
                pendingIntent = PendingIntent.getService(service, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                return pendingIntent;
            case ACTION_PAUSE:
                intent = new Intent(RadioService.actionPausePlayback);
                intent.setComponent(comp);
                pendingIntent = PendingIntent.getService(service, 2, intent, PendingIntent.FLAG_IMMUTABLE);
                return pendingIntent;
            case ACTION_NEXT:
                intent = new Intent(RadioService.actionPlayNext);
                intent.setComponent(comp);
                pendingIntent = PendingIntent.getService(service, 3, intent, PendingIntent.FLAG_IMMUTABLE);
                return pendingIntent;
            case ACTION_PREV:
                intent = new Intent(RadioService.actionPlayPrev);
                intent.setComponent(comp);
                pendingIntent = PendingIntent.getService(service, 4, intent, PendingIntent.FLAG_IMMUTABLE);
                return pendingIntent;
            case ACTION_STOP:
                intent = new Intent(RadioService.actionStopService);
                intent.setComponent(comp);
                pendingIntent = PendingIntent.getService(service, 5, intent, PendingIntent.FLAG_IMMUTABLE);
                return pendingIntent;
            case ACTION_ADD_TO_FAVORITE:
                intent = new Intent(RadioService.actionAddToFavorite);
                intent.setComponent(comp);
                pendingIntent = PendingIntent.getService(service, 6, intent, PendingIntent.FLAG_IMMUTABLE);
                return pendingIntent;
            default:
                break;
        }
        return null;
    }

}
