/*
 * Exercises the dock-mode player, its equaliser screen and the compressor setting inside a running
 * RadioActivity. Streams come from the local ICY server that RadioServiceTest provides. The
 * commands the app sends to RadioService are collected by Launcher.Services, and deliver() hands
 * them on. Each step that starts or changes playback must therefore call deliver() before waiting
 * on the player state. Effects are checked through BASS, using the effect handles that the
 * player's effects object keeps. setUp clears preferences and resets the station list before
 * building the activity; tearDown destroys the services and closes the server socket.
 */
package com.garrorel.animeradio.ui.fragments;

import static com.garrorel.animeradio.service.RadioServiceTest.state;
import static com.garrorel.animeradio.service.RadioServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrorel.animeradio.Launcher;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.data.RadioListTest;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.animeradio.service.RadioServiceTest;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import radio.playback.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RadioList list;
    private RadioServiceTest.IcyServer server;
    private ActivityController<RadioActivity> controller;
    /**
     * Queue of service commands the app tried to start, handed out one at a time by next().
     */
    private final Launcher.Services services = new Launcher.Services();

    @Before
    public void setUp() throws Exception {
        list = RadioListTest.fresh();
        // The preferences object outlives each test's application.
        SharedPreferences.Editor prefs = Prefs.getPrefs().edit();
        // Every stored key is removed through one editor and committed synchronously, so the
        // activity built below starts from default settings.
        for (String key : Prefs.getPrefs().getAll().keySet())
            prefs.remove(key);
        prefs.commit();
        server = RadioServiceTest.serveStations(app);
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        services.destroy();
        server.socket.close();
    }

    /** Runs the main looper and lays the screen out, as the next frame would. */
    private void idle() {
        // Pending tasks run first so the layout reflects them, and again afterwards for work that
        // the layout pass itself posts.
        shadowOf(Looper.getMainLooper()).idle();
        View root = controller.get().getWindow().getDecorView();
        // A fixed 480 by 800 screen gives views real sizes, which the carousel scroll, the
        // spectrum drag and the band touches below rely on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the commands the app sent to RadioService, as the system would; returns the last one. */
    private Intent deliver() {
        idle();
        Intent last = null;
        // The queue is drained until next() returns null; every command is delivered, only the
        // last is returned, and null means none was sent.
        for (Intent command; (command = services.next()) != null; )
            last = command;
        return last;
    }

    private DockModeFragment openDock() {
        DockModeFragment dock = (DockModeFragment) DockModeFragment.Companion.createInstance(true);
        controller.get().replaceFragment(dock, true);
        idle();
        return dock;
    }

    private EQSettingsFragment openEqualizer() {
        // The dock's EQ button opens the equaliser screen, found by class once the looper has run
        // the transaction.
        openDock().btnEQ.performClick();
        idle();
        return (EQSettingsFragment) controller.get().findFragment(EQSettingsFragment.class);
    }

    private static void drag(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart with no move in between, i.e. a tap at
        // (x, y) in the view's own coordinates.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The gain of a band of the playing stream's equaliser, null when it has none. */
    private static Float bandGain(int band) {
        // The handle is private, so it is read by reflection. BASS_FXGetParameters fails when the
        // handle holds no equaliser, and that failure is turned into null. lBand selects which
        // band's gain is read.
        int fx = ReflectionHelpers.getField(RadioService.player.getEffects(), "equalizerHandle");
        BASS_FX.BASS_BFX_PEAKEQ eq = new BASS_FX.BASS_BFX_PEAKEQ();
        eq.lBand = band;
        return BASS.BASS_FXGetParameters(fx, eq) ? eq.fGain : null;
    }

    /** Whether the playing stream has the compressor effect. */
    private static boolean compressed() {
        // True only when the handle refers to a live compressor effect on the stream.
        int fx = ReflectionHelpers.getField(RadioService.player.getEffects(), "compressorHandle");
        return BASS.BASS_FXGetParameters(fx, new BASS_FX.BASS_BFX_COMPRESSOR2());
    }

    @Test
    public void theCompressorSwitchHoldsForEachStationThatPlays() throws Exception {
        // The switch is on before the first station plays, so the loop's first pass checks that it
        // stays on for the next station.
        Prefs.getPrefs().edit().putBoolean(Prefs.PREF_COMPRESSOR_ENABLED, true).commit();
        RadioChannel first = list.getList().get(0);
        RadioHelper.playStream(app, first.id, first.name);
        deliver();
        waitFor(() -> state() == PlayerState.PLAY, 10000);
        // Each pass sets the switch and then changes station, so the check shows the current
        // setting is applied to every newly played stream, both on and off.
        for (boolean on : new boolean[] {true, false}) {
            Prefs.getPrefs().edit().putBoolean(Prefs.PREF_COMPRESSOR_ENABLED, on).commit();
            RadioHelper.playNextStation(app);
            deliver();
            waitFor(() -> state() == PlayerState.PLAY, 10000);
            assertEquals(on, compressed());
        }
    }

    @Test
    public void dockModePlaysTheChosenStationAndItsTitlesFollowTheStream() throws Exception {
        DockModeFragment dock = openDock();
        RadioChannel chosen = list.getList().get(1);
        RecyclerView carousel = dock.rvStations;
        // Only laid-out children exist; the one at adapter position 1 is clicked, matching the
        // chosen station at list index 1.
        for (int i = 0; i < carousel.getChildCount(); i++)
            if (carousel.getChildAdapterPosition(carousel.getChildAt(i)) == 1)
                carousel.getChildAt(i).performClick();
        deliver();
        // Track titles follow the stream's metadata. The wait for the second title is longer
        // because it arrives later in the stream.
        waitFor(() -> "Artist One - Song One".contentEquals(dock.tvTrackTitle.getText()), 10000);
        assertEquals(chosen.name, dock.tvStationTitle.getText().toString());
        waitFor(() -> "Artist Two - Song Two".contentEquals(dock.tvTrackTitle.getText()), 15000);
        // A tap on the titles opens the track menu.
        dock.requireView().findViewById(R.id.textsView).performClick();
        // The popup is read from the shadow application, which records the latest popup window
        // shown.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        idle();

        // Closed, it leaves the player panel, which tells the same and stops the stream.
        dock.btnClose.performClick();
        idle();
        View panel = controller.get().findViewById(R.id.playerPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(chosen.name, ((TextView) panel.findViewById(R.id.tvStationTitle)).getText().toString());
        assertEquals("Artist Two - Song Two", ((TextView) panel.findViewById(R.id.tvTrackTitle)).getText().toString());
        panel.findViewById(R.id.btnStop).performClick();
        deliver();
        assertEquals(PlayerState.STOPPED, state());
    }

    @Test
    public void dockModeButtonsChangeTheStationItsFavoriteAndTheVolume() {
        DockModeFragment dock = openDock();
        // The carousel opens on the current station; a swipe that stops past half a station snaps to
        // the next one and plays it.
        RadioChannel next = list.getNextChannel(list.getCurrentChannel());
        // Scrolls by two thirds of a station's width. The 3 s idle lets the smooth scroll and the
        // snap finish, and the resulting play command is the last one delivered.
        dock.rvStations.smoothScrollBy(dock.rvStations.getChildAt(0).getWidth() * 2 / 3, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The default of -1 makes a command without a channel id fail the assertion.
        assertEquals(next.id, deliver().getIntExtra("channelId", -1));

        RadioChannel first = list.getCurrentChannel();
        dock.btnNext.performClick();
        // Next, then previous, must return to the first station; random must then choose a
        // different one.
        assertEquals(list.getNextChannel(first).id, deliver().getIntExtra("channelId", -1));
        dock.btnPrev.performClick();
        assertEquals(first.id, deliver().getIntExtra("channelId", -1));
        dock.btnRandom.performClick();
        assertNotEquals(first.id, deliver().getIntExtra("channelId", -1));

        dock.btnAddToFavorites.performClick();
        // Each favorite toggle also swaps which of the two buttons is visible.
        assertTrue(list.getCurrentChannel().isFavorite);
        assertEquals(View.VISIBLE, dock.btnRemoveFromFavorites.getVisibility());
        idle();
        dock.btnRemoveFromFavorites.performClick();
        assertFalse(list.getCurrentChannel().isFavorite);
        assertEquals(View.VISIBLE, dock.btnAddToFavorites.getVisibility());

        // Dragging across the spectrum sets the volume.
        drag(dock.spectrumView, dock.spectrumView.getWidth() / 2f, 10);
        assertEquals(0.5f, Prefs.getPrefs().getFloat(Prefs.PREF_EQ_VOLUME, 1), 0.01f);
    }

    @Test
    public void theEqualizerSetsTheBandsOfThePlayingStreamAndCanBeTurnedOff() throws Exception {
        RadioChannel first = list.getList().get(0);
        RadioHelper.playStream(app, first.id, first.name);
        deliver();
        waitFor(() -> state() == PlayerState.PLAY, 10000);
        EQSettingsFragment eq = openEqualizer();
        View bands = eq.requireView().findViewById(R.id.eqTuneView);

        // The first band dragged from the middle to the top: +15 dB, applied while the finger moves.
        long now = SystemClock.uptimeMillis();
        // At x = 5 the touch is on the first band. Moving from the middle to the top edge is
        // expected to give +15 dB already during the move. The preset then stores this as 1, a
        // normalised value in which 1 stands for +15 dB.
        bands.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bands.getHeight() / 2f, 0));
        bands.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 5, 0, 0));
        assertEquals(15f, bandGain(0), 0.01f);
        bands.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals(15f, bandGain(0), 0.01f);
        assertEquals(1f, Prefs.getPrefs().getFloat("pref_eq_preset_0", 0), 0.01f);

        // The next preset (Bass) brings it to half.
        eq.requireView().findViewById(R.id.btnNextPreset).performClick();
        idle();
        assertEquals(7.5f, bandGain(0), 0.01f);
        assertEquals(0.5f, Prefs.getPrefs().getFloat("pref_eq_preset_0", 0), 0.01f);
        assertEquals(1, Prefs.getPrefs().getInt(Prefs.PREF_SELECTED_EQ, 0));

        // Unchecking the equaliser removes the effect from the stream, so bandGain returns null.
        // The default of true in the read shows that false was written.
        eq.requireView().findViewById(R.id.cbEqualizer).performClick();
        assertEquals(null, bandGain(0));
        assertFalse(Prefs.getPrefs().getBoolean(Prefs.PREF_EQ_ENABLED, true));
    }

    @Test
    public void aSavedPresetComesBackAfterARestart() {
        EQSettingsFragment eq = openEqualizer();
        View bands = eq.requireView().findViewById(R.id.eqTuneView);
        // A drag at the right edge to the top raises the last band. The pref_eq_preset_9 checks
        // below show this band is stored under that key.
        drag(bands, bands.getWidth() - 5, 0);
        eq.requireView().findViewById(R.id.btnSavePreset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.input)).setText("Mine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The activity is destroyed and rebuilt while preferences remain, so the saved preset must
        // come back selected.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
        Spinner presets = openEqualizer().requireView().findViewById(R.id.spEQPresets);
        assertEquals("Mine", presets.getSelectedItem());
        presets.setSelection(0);
        idle();
        // The fallbacks, 1 here and 0 below, are the opposite of the expected values, so each
        // assertion shows the key was actually written.
        assertEquals(0f, Prefs.getPrefs().getFloat("pref_eq_preset_9", 1), 0.01f);
        presets.setSelection(presets.getCount() - 1);
        idle();
        assertEquals(1f, Prefs.getPrefs().getFloat("pref_eq_preset_9", 0), 0.01f);
    }
}
