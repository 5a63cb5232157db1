/*
 * Drives a home-screen playback widget from the latest playback status that the radio service
 * broadcasts. onReceive takes broadcasts whose action starts with the service's widget-update
 * action, stores the parcelled status in the static lastStatus, and redraws every placed widget.
 * The system's update and resize callbacks redraw from that same stored status. updateWidgets
 * builds a fresh RemoteViews and wires its buttons to PendingIntents that start RadioService in
 * the foreground. It then fills text and artwork or channel logo by player state, tints the
 * controls from a palette of the shown image, and sizes text and images for each widget from its
 * reported dimensions.
 */
package com.garrorel.animeradio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.animeradio.service.WidgetUpdater;

import java.lang.ref.WeakReference;

import androidx.palette.graphics.Palette;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import radio.playback.TrackImageLoader;
import radio.playback.PlayerState;
import radio.playback.PlaybackInfo;
import kotlin.text.StringsKt;
import kotlin.NoWhenBranchMatchedException;
import com.garrorel.utils.ImageViewUtils;
import com.garrorel.utils.AppUtils;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.utils.RemoteViewsUtils;

public final class PlayWidgetProvider extends AppWidgetProvider {
    public static final Companion Companion = new Companion(null);

    /**
     * Holds the last status received, and starts as an empty PlaybackInfo until the first update
     * broadcast arrives. It is static because the system may create a new provider instance for
     * each broadcast, so an instance field would not survive between onReceive and a later
     * onUpdate.
     */
    private static PlaybackInfo lastStatus = new PlaybackInfo();
    /**
     * Application context from MyApp, used for every PendingIntent so they do not depend on the
     * short-lived context passed to callbacks.
     */
    private final Context appContext;

    private static WeakReference instanceRef = new WeakReference<>(null);

    public PlayWidgetProvider() {
        // The application object must already be set up when the system constructs this provider;
        // a null result fails the check below at once.
        MyApp app = MyApp.getContext();
        Intrinsics.checkNotNullExpressionValue(app, "getContext(...)");
        this.appContext = app;

        LogHelper.i("PlayWidgetProvider", "init");
    }

    /**
     * Gives other code the status last drawn on the widgets, or the empty default if no update
     * broadcast has arrived yet.
     */
    public static final PlaybackInfo getStatus() {
        return lastStatus;
    }


    // 201326592 = FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
    private final PendingIntent createNextIntent() {
        // Each button intent carries the fromBackground extra, so RadioService can tell that a
        // widget tap started it.
        Intent intent = new Intent(this.appContext, (Class<?>) RadioService.class);
        intent.setAction(RadioService.actionPlayNext);
        intent.putExtra("fromBackground", true);
        // The request code is the same as the previous-track intent's, but the two stay distinct
        // PendingIntents because Intent matching compares the action.
        PendingIntent serviceL = PendingIntent.getForegroundService(this.appContext, 32135, intent, 201326592);
        Intrinsics.checkNotNull(serviceL);
        return serviceL;
    }


    /**
     * Pause, play and next/prev each get their own action on the same service, and
     * FLAG_UPDATE_CURRENT refreshes the stored intent's extras when it is created again.
     */
    private final PendingIntent createPauseIntent() {
        Intent intent = new Intent(this.appContext, (Class<?>) RadioService.class);
        intent.setAction(RadioService.actionPausePlayback);
        intent.putExtra("fromBackground", true);
        PendingIntent servicePSdk26 = PendingIntent.getForegroundService(this.appContext, 32134, intent, 201326592);
        Intrinsics.checkNotNull(servicePSdk26);
        return servicePSdk26;
    }

    private final PendingIntent createPlayIntent() {
        Intent intent = new Intent(this.appContext, (Class<?>) RadioService.class);
        intent.setAction(RadioService.actionPlayStream);
        intent.putExtra("fromBackground", true);
        PendingIntent serviceJNew = PendingIntent.getForegroundService(this.appContext, 32133, intent, 201326592);
        Intrinsics.checkNotNull(serviceJNew);
        return serviceJNew;
    }

    private final PendingIntent createPrevIntent() {
        Intent intent = new Intent(this.appContext, (Class<?>) RadioService.class);
        intent.setAction(RadioService.actionPlayPrev);
        intent.putExtra("fromBackground", true);
        // Shares request code 32135 with next; only the action keeps the two apart.
        PendingIntent serviceMNew = PendingIntent.getForegroundService(this.appContext, 32135, intent, 201326592);
        Intrinsics.checkNotNull(serviceMNew);
        return serviceMNew;
    }

    /**
     * Tapping the open-app area launches RadioActivity; unlike the service intents, this one
     * carries no extras.
     */
    private final PendingIntent createActivityIntent() {
        PendingIntent activity = PendingIntent.getActivity(this.appContext, 32132, new Intent(this.appContext, (Class<?>) RadioActivity.class), 201326592);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        return activity;
    }

    /**
     * A new RemoteViews is built on every update, so colors, visibility and sizes from an earlier
     * update never carry over; anything not set below falls back to the layout's defaults.
     */
    private final RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.openAppArea, createActivityIntent());
        remoteViews.setOnClickPendingIntent(R.id.playButton, createPlayIntent());
        remoteViews.setOnClickPendingIntent(R.id.pauseButton, createPauseIntent());
        remoteViews.setOnClickPendingIntent(R.id.nextButton, createNextIntent());
        remoteViews.setOnClickPendingIntent(R.id.prevButton, createPrevIntent());
        remoteViews.setImageViewResource(R.id.playButton, R.drawable.w_play);
        remoteViews.setImageViewResource(R.id.pauseButton, R.drawable.w_pause);
        remoteViews.setImageViewResource(R.id.nextButton, R.drawable.w_next);
        remoteViews.setImageViewResource(R.id.prevButton, R.drawable.w_prev);

        return remoteViews;
    }


    /**
     * Reads only lastStatus, so callers must store a new status before calling. The same
     * RemoteViews is reused for every ID, and the size-based settings in the loop overwrite the
     * previous widget's values before each updateAppWidget.
     */
    private final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIDs, boolean showAnimation) {
        LogHelper.i("PlayWidgetProvider", "updateWidgets:", lastStatus, "IDs:", appWidgetIDs.length);
        // The joined artist/title text decides both which text layout is used and whether artwork
        // is looked up.
        String composeArtistTitle = RadioService.Companion.formatArtistTitle(lastStatus.getArtist(), lastStatus.getTrack());
        RemoteViews remoteViews = buildRemoteViews(context);
        // Stopped and paused show only the channel name with the play button. Connecting and
        // buffering show a buffering subtitle with pause. Playing or ducked shows artist/title
        // over the channel name, or the channel name with a playing subtitle when no track text
        // exists.
        switch (lastStatus.getState()) {
            case STOPPED:
            case PAUSED:
                remoteViews.setTextViewText(R.id.titleText, lastStatus.getChannelName());
                remoteViews.setViewVisibility(R.id.subtitleText, View.GONE);
                remoteViews.setViewVisibility(R.id.playButton, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.pauseButton, View.GONE);
                break;
            case CONNECTING:
            case BUFFERING:
                remoteViews.setTextViewText(R.id.titleText, lastStatus.getChannelName());
                remoteViews.setViewVisibility(R.id.subtitleText, View.VISIBLE);
                remoteViews.setTextViewText(R.id.subtitleText, context.getString(R.string._buffering));
                remoteViews.setViewVisibility(R.id.playButton, View.GONE);
                remoteViews.setViewVisibility(R.id.pauseButton, View.VISIBLE);
                break;
            case PLAY:
            case DUCKED:
                remoteViews.setViewVisibility(R.id.subtitleText, View.VISIBLE);
                if (TextUtils.isEmpty(composeArtistTitle)) {
                    remoteViews.setTextViewText(R.id.titleText, lastStatus.getChannelName());
                    remoteViews.setTextViewText(R.id.subtitleText, context.getString(R.string._playing));
                } else {
                    remoteViews.setTextViewText(R.id.titleText, composeArtistTitle);
                    remoteViews.setTextViewText(R.id.subtitleText, lastStatus.getChannelName());
                }
                remoteViews.setViewVisibility(R.id.playButton, View.GONE);
                remoteViews.setViewVisibility(R.id.pauseButton, View.VISIBLE);
                break;
            // Any state not listed throws, so a new PlayerState value needs its own case here
            // before the widget can draw it.
            default:
                throw new NoWhenBranchMatchedException();
        }


        // Resolves the channel by the id in the status; a null channel fails this check, since its
        // logo and id are needed below.
        RadioChannel channel = RadioList.getInstance().getChannel(lastStatus.getChannelId());
        Intrinsics.checkNotNullExpressionValue(channel, "getChannel(...)");

        final Bitmap artworkBitmap;
        // Artwork is tried only in PLAY, not DUCKED, only when the track text is longer than one
        // character, and only when the preference allows, which it does by default. In every other
        // case the logo path is used.
        if (composeArtistTitle.length() > 1 && lastStatus.getState() == PlayerState.PLAY && Prefs.getPrefs().getBoolean(Prefs.PREF_LOOK_FOR_TRACK_IMAGE, true)) {
            // Only the cache is consulted, keyed by the status title. On a miss this returns null
            // and the widget shows the logo; no download is started here.
            artworkBitmap = TrackImageLoader.INSTANCE.getCachedCover(lastStatus.getTitle());
            remoteViews.setImageViewBitmap(R.id.artworkImage, artworkBitmap);
            remoteViews.setImageViewBitmap(R.id.artworkBgImage, ImageViewUtils.getBlurredImage(context, artworkBitmap, composeArtistTitle));
        } else {
            artworkBitmap = null;
        }
        // The logo bitmap is fetched even when artwork is found, because it is the palette
        // fallback below.
        final Bitmap logoBitmap = AppUtils.getChannelBitmap(channel, 0);
        // Logo views are filled only when there is no artwork, so a widget showing artwork sends
        // no logo bitmaps.
        if (artworkBitmap == null) {
            LogHelper.w("PlayWidgetProvider", "ArtworkLoader image is NULL");

            remoteViews.setImageViewBitmap(R.id.logoImage, logoBitmap);
            remoteViews.setImageViewBitmap(R.id.logoBgImage, ImageViewUtils.getBlurredImage(context, logoBitmap, String.valueOf(channel.id)));
        }

        // Child 1 of both flippers shows artwork and child 0 shows the logo. Each update sends its
        // child, as its views replace the widget's views whole.
        if (artworkBitmap != null) {
            LogHelper.i("PlayWidgetProvider", "Flip to artwork");
            remoteViews.setDisplayedChild(R.id.artworkFlipper, 1);
            remoteViews.setDisplayedChild(R.id.logoFlipper, 1);
        } else {
            LogHelper.i("PlayWidgetProvider", "Flip to logo");
            remoteViews.setDisplayedChild(R.id.artworkFlipper, 0);
            remoteViews.setDisplayedChild(R.id.logoFlipper, 0);
        }


        // Adjust colors to the shown image

        Bitmap imgForColors = artworkBitmap != null ? artworkBitmap : logoBitmap;
        // Colors come from whichever image the flippers show. If neither bitmap exists, or no text
        // swatch is found, text and icons keep the layout's colors.
        if (imgForColors != null) {
            Palette colorPalette = Palette.from(imgForColors).generate();
            Intrinsics.checkNotNullExpressionValue(colorPalette, "generate(...)");

            // Every text view and control icon gets the swatch's body text color, so all of them
            // match the image behind.
            final Palette.Swatch swatch = AppUtils.getTextSwatch(colorPalette);
            if (swatch != null) {
                remoteViews.setTextColor(R.id.titleText, swatch.getBodyTextColor());
                remoteViews.setTextColor(R.id.subtitleText, swatch.getBodyTextColor());

                RemoteViewsUtils.setImageTint(remoteViews, R.id.playButton, swatch.getBodyTextColor());
                RemoteViewsUtils.setImageTint(remoteViews, R.id.pauseButton, swatch.getBodyTextColor());

                RemoteViewsUtils.setImageTint(remoteViews, R.id.nextButton, swatch.getBodyTextColor());
                RemoteViewsUtils.setImageTint(remoteViews, R.id.prevButton, swatch.getBodyTextColor());
            }
        }


        // Each widget ID is sized from its own options, because placed widgets can differ in size.
        for (int appWidgetId : appWidgetIDs) {
            final BaseBundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);

            int widgetWidth;
            int widgetHeight;
            // The options carry a min/max range in dp. In portrait the widget's real width is the
            // min width and its height is the max height, and landscape is the reverse. For
            // example, a portrait widget reporting min width 250 and max height 180 is treated as
            // 250 by 180.
            Configuration configuration = context.getResources().getConfiguration();
            boolean portrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
            if (portrait) {
                widgetWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                widgetHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            } else {
                widgetWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                widgetHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            }
            LogHelper.i("PlayWidgetProvider", "Widget size", widgetWidth, widgetHeight);

            // Taller than 150 dp gets 24/20 sp title/subtitle, otherwise 20/16 sp. The 180 dp
            // example gets the larger sizes.
            if (widgetHeight > 150) {
                remoteViews.setTextViewTextSize(R.id.titleText, TypedValue.COMPLEX_UNIT_SP, 24.0f);
                remoteViews.setTextViewTextSize(R.id.subtitleText, TypedValue.COMPLEX_UNIT_SP, 20.0f);
            } else {
                remoteViews.setTextViewTextSize(R.id.titleText, TypedValue.COMPLEX_UNIT_SP, 20.0f);
                remoteViews.setTextViewTextSize(R.id.subtitleText, TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }

            // When height exceeds half the width, image height is capped at half the width. For
            // 250 by 180, 180 > 125, so the cap is dpToPx(125) pixels. Otherwise both limits are
            // lifted, since each call reuses the same RemoteViews.
            if (widgetHeight > widgetWidth / 2.0f) {
                LogHelper.i("PlayWidgetProvider", "Resize image");
                RemoteViewsUtils.setImageViewMaxWidth(remoteViews, R.id.logoImage, Integer.MAX_VALUE);
                RemoteViewsUtils.setImageViewMaxHeight(remoteViews, R.id.logoImage, (int) AppUtils.dpToPx(widgetWidth / 2.0f));
                RemoteViewsUtils.setImageViewMaxWidth(remoteViews, R.id.artworkImage, Integer.MAX_VALUE);
                RemoteViewsUtils.setImageViewMaxHeight(remoteViews, R.id.artworkImage, (int) AppUtils.dpToPx(widgetWidth / 2.0f));
            } else {
                RemoteViewsUtils.setImageViewMaxWidth(remoteViews, R.id.logoImage, Integer.MAX_VALUE);
                RemoteViewsUtils.setImageViewMaxHeight(remoteViews, R.id.logoImage, Integer.MAX_VALUE);
                RemoteViewsUtils.setImageViewMaxWidth(remoteViews, R.id.artworkImage, Integer.MAX_VALUE);
                RemoteViewsUtils.setImageViewMaxHeight(remoteViews, R.id.artworkImage, Integer.MAX_VALUE);
            }

            // Only widgets taller than 200 dp let the title and subtitle wrap; the 180 dp example
            // stays single-line.
            if (widgetHeight > 200) {
                RemoteViewsUtils.setSingleLine(remoteViews, R.id.titleText, false);
                RemoteViewsUtils.setSingleLine(remoteViews, R.id.subtitleText, false);
            } else {
                RemoteViewsUtils.setSingleLine(remoteViews, R.id.titleText, true);
                RemoteViewsUtils.setSingleLine(remoteViews, R.id.subtitleText, true);
            }

            // Under 100 dp of height the subtitle is hidden whatever the state set above; taller
            // widgets show it again as the state set it.
            if (widgetHeight < 100) {
                remoteViews.setViewVisibility(R.id.subtitleText, View.GONE);
            } else if (lastStatus.getState() != PlayerState.STOPPED && lastStatus.getState() != PlayerState.PAUSED) {
                remoteViews.setViewVisibility(R.id.subtitleText, View.VISIBLE);
            }

            LogHelper.d("PlayWidgetProvider", "updateAppWidget: ", appWidgetId);

            if (showAnimation) {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } else {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(newOptions, "newOptions");
        // A resize redraws just the changed widget, from the stored status and its new size.
        updateWidgets(context, appWidgetManager, new int[]{appWidgetId}, true);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LogHelper.d("PlayWidgetProvider", "onEnabled");
        // Runs when the first widget of this provider is placed, and delegates to WidgetUpdater,
        // so the new widget need not wait for the next playback change.
        WidgetUpdater.update(context);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        LogHelper.d("PlayWidgetProvider", "onReceive", intent.getAction());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        // The action is matched as a case-insensitive prefix. A null action, or a null
        // AppWidgetManager, falls through to the base dispatch.
        if (action != null && StringsKt.startsWith(action, RadioService.actionWidgetUpdate, true) && appWidgetManager != null) {
            PlaybackInfo playerStatus = intent.getParcelableExtra("status");
            // A broadcast without a status extra resets the stored status to an empty one instead
            // of keeping the previous one.
            lastStatus = playerStatus == null ? new PlaybackInfo() : playerStatus;

            // Every placed instance of this provider is redrawn. With none placed, the status is
            // still stored for a later onUpdate.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlayWidgetProvider.class));
            Intrinsics.checkNotNull(appWidgetIds);
            boolean hasWidgets = false;
            if (appWidgetIds.length != 0) {
                hasWidgets = true;
            }
            if (hasWidgets) {
                LogHelper.d("PlayWidgetProvider", "Update widgets", lastStatus);
                updateWidgets(context, appWidgetManager, appWidgetIds, false);
                return;
            }
            return;
        }
        // Only broadcasts other than widget updates reach the base class, which dispatches them to
        // onUpdate, onEnabled, onAppWidgetOptionsChanged and the other callbacks.
        super.onReceive(context, intent);
    }


    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // The base implementation is called first; the widgets are then drawn from the stored
        // status, which may still be the empty default after a restart.
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        LogHelper.i("PlayWidgetProvider", "onUpdate");
        updateWidgets(context, appWidgetManager, appWidgetIds, true);
    }

    /**
     * Exposes the stored status through the static Companion instance, forwarding to the static
     * getter, so callers can read it without a provider instance.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final PlaybackInfo getStatus() {
            return PlayWidgetProvider.getStatus();
        }
    }


}
