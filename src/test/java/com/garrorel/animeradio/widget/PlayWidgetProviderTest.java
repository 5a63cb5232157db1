/*
 * Checks through Robolectric that the home-screen widget, once it gets a playback-status
 * broadcast, shows the track and station, hides play in favour of pause while playing, starts the
 * radio service from its play button, and keeps showing a cached cover. The test creates a shadow
 * widget, sizes it, and sends broadcasts straight to the provider. Before reading any view it
 * drains the main looper, because the broadcasts are delivered there. The cover comes from
 * TrackImageLoader's static cache, filled through reflection after a preference is switched on.
 */
package com.garrorel.animeradio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioListTest;
import com.garrorel.animeradio.service.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import radio.playback.PlaybackInfo;
import radio.playback.PlayerState;
import radio.playback.TrackImageLoader;

@RunWith(RobolectricTestRunner.class)
public class PlayWidgetProviderTest {

    /**
     * Reads the shown text of the TextView with this id in the widget's current view tree; a view
     * of any other type fails with a ClassCastException.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayingStationAndTrackAndItsPlayButtonSendsThePlayAction() throws Exception {
        RadioListTest.fresh();
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // Inflates the layout for a new widget of this provider and returns its id; every later
        // lookup of views goes through this id.
        int id = widgets.createWidget(PlayWidgetProvider.class, R.layout.widget_layout);
        Bundle size = new Bundle();
        // Sets the size options (minimum width 250, maximum height 120, in dp) before any update
        // arrives, so the first update already sees them.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 120);
        manager.updateAppWidgetOptions(id, size);

        // setClass makes the broadcast explicit, so only PlayWidgetProvider receives it; the
        // status says station 2 is in the PLAY state.
        app.sendBroadcast(new Intent(RadioService.actionWidgetUpdate).setClass(app, PlayWidgetProvider.class)
                .putExtra("status", new PlaybackInfo(2, "J-Pop Channel", PlayerState.PLAY, "Artist", "Song")));
        // Without this idle the broadcast stays queued and the assertions below would read the
        // views from before the update.
        shadowOf(Looper.getMainLooper()).idle();

        View widget = widgets.getViewFor(id);
        assertEquals("Artist - Song", text(widget, R.id.titleText));
        assertEquals("J-Pop Channel", text(widget, R.id.subtitleText));
        // In the PLAY state the play button is hidden and the pause button is shown in its place.
        assertEquals(View.GONE, widget.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.pauseButton).getVisibility());

        // Clicking fires the button's pending intent, and Robolectric records the service start
        // instead of running the service.
        widget.findViewById(R.id.playButton).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.actionPlayStream, sent.getAction());
        assertEquals(RadioService.class.getName(), sent.getComponent().getClassName());

        // With the track's cover at hand it shows the cover, still after a second update once the
        // home screen builds the widget again from its views (as on rotation).
        Prefs.getPrefs().edit().putBoolean(Prefs.PREF_LOOK_FOR_TRACK_IMAGE, true).commit();
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.YELLOW);
        // The cache key "Artist - Song" equals the sixth PlaybackInfo argument sent below, so the
        // widget finds this 8 by 8 yellow bitmap without loading anything.
        ReflectionHelpers.<LruCache<String, Bitmap>>getStaticField(TrackImageLoader.class, "covers").put("Artist - Song", cover);
        for (int i = 0; i < 2; i++)
            app.sendBroadcast(new Intent(RadioService.actionWidgetUpdate).setClass(app, PlayWidgetProvider.class)
                    .putExtra("status", new PlaybackInfo(2, "J-Pop Channel", PlayerState.PLAY, "Artist", "Song", "Artist - Song")));
        shadowOf(Looper.getMainLooper()).idle();
        // Rebuilds the view from the widget's stored RemoteViews, so only state kept in those
        // RemoteViews survives.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        // Index 1 is the flipper's second child, so the flipper must still show that child after
        // the rebuild.
        assertEquals(1, ((ViewFlipper) widgets.getViewFor(id).findViewById(R.id.artworkFlipper)).getDisplayedChild());
    }
}
