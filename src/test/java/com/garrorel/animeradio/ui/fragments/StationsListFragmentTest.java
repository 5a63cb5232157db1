/*
 * Drives the station list screen of RadioActivity through the texts it shows. The helpers lay out
 * every window, find a view by its text and climb to its list row. They then click or long-press
 * that row through the list's own listeners, so each test reads like a user's taps. Dialogs are
 * reached as the latest dialog from ShadowDialog, and menu items are clicked through the shadow
 * activity. Persistence is checked by building a fresh RadioList and reading the stored state
 * back.
 */
package com.garrorel.animeradio.ui.fragments;

import static com.garrorel.animeradio.Launcher.idle;
import static com.garrorel.animeradio.Launcher.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garrorel.animeradio.Launcher;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.data.RadioListTest;
import com.garrorel.animeradio.playlist.PlaylistParser;
import com.garrorel.animeradio.service.SleepTimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The station list's menus and rows, used as a finger would in the running RadioActivity. */
@RunWith(RobolectricTestRunner.class)
public class StationsListFragmentTest {

    private RadioActivity activity;

    @Before
    public void setUp() throws Exception {
        RadioListTest.fresh();
        activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Running the looper lets dialogs posted during start-up appear, so any one showing can be
        // dismissed before the test begins.
        idle();
        // What's new, shown at the first start.
        if (dialog() != null)
            dialog().dismiss();
    }

    /** The texts shown in all windows, after a layout as the screen would give. */
    private List<String> shown() {
        idle();
        List<String> out = new ArrayList<>();
        for (View root : windows(activity)) {
            // The width is exactly 480 and the height is at most 3000, so lists can lay out many
            // rows at once and rows below a normal screen still give their texts.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            out.addAll(Launcher.texts(root));
        }
        return out;
    }

    private View find(String text) {
        // The windows are laid out first so the search sees the current rows; on failure the error
        // message lists every text shown.
        shown();
        for (View root : windows(activity)) {
            View found = Launcher.find(root, text);
            if (found != null)
                return found;
        }
        throw new AssertionError("Nothing shows " + text + ": " + shown());
    }

    /** The list row that shows the text. */
    private View row(String text) {
        View row = find(text);
        // Climbs until the parent is an AdapterView, so the text must sit inside a list row.
        while (!(row.getParent() instanceof AdapterView))
            row = (View) row.getParent();
        return row;
    }

    private void tap(String text) {
        View row = row(text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the row view and the id from the adapter, the same values a real
        // click passes.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private void longPress(String text) {
        View row = row(text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // Calls the list's long-click listener directly, so the list must have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; the dialog hands the press on through the main looper. */
    private void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The texts of the view with the id (a list), as the screen shows them now. */
    private List<String> texts(int id) {
        shown();
        return Launcher.texts(activity.findViewById(id));
    }

    private List<String> history() {
        List<String> texts = texts(R.id.listView);
        // Drops every text containing a time such as 12:34, so the expected lists don't depend on
        // the clock.
        texts.removeIf(text -> text.matches(".*\\d:\\d\\d.*"));
        return texts;
    }

    private Intent chosen() {
        // getNextStartedActivity takes the next started intent off the queue; that intent carries
        // the shared one under EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void searchNarrowsTheListAndCountsWhatItFound() {
        activity.findViewById(R.id.search).performClick();
        idle();
        ((EditText) activity.findViewById(androidx.appcompat.R.id.search_src_text)).setText("vocaloid");
        // Only one group header and its count remain, showing the filter kept one station, in
        // Soundtracks.
        assertEquals(List.of("Soundtracks", "1"), texts(R.id.lvChannels));
        assertEquals("Stations found: 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenGroupsStayHiddenInANewList() throws Exception {
        menu(R.id.stationFilter);
        // The filter dialog's neutral button, a tap on the Soundtracks row and the positive button
        // must leave only one group listed. That state must also still be there when the list is
        // rebuilt from storage.
        press(AlertDialog.BUTTON_NEUTRAL);
        tap("Soundtracks - 2");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Soundtracks", "2"), texts(R.id.lvChannels));
        RadioList reloaded = RadioListTest.fresh();
        assertFalse(reloaded.getInternalGroups().get(0).isVisible);
        assertEquals(1, reloaded.getGroups().size());
    }

    @Test
    public void theStarAddsAFavoriteThatStaysAndALongPressOnItRemovesIt() throws Exception {
        // The station is added to the singleton outside the fragment, so the adapter is refreshed
        // to show it.
        RadioList.getInstance().addChannel("My stream", "http://127.0.0.1:8000/live");
        ((StationsListFragment) activity.findFragment(StationsListFragment.class)).refreshAdapter();
        tap("My stations");
        tap("Anime");
        row("Anime Hits").findViewById(R.id.btnToggleFavorite).performClick();
        // The favorites group comes in after the user stations; the open groups stay open.
        assertEquals(List.of("My stations", "1", "My stream", "http://127.0.0.1:8000/live", "Favorites", "1",
                "Anime", "1", "J-Pop Channel", "http://jpop.radio.example"), texts(R.id.lvChannels).subList(0, 10));
        tap("Favorites");
        // Index 6 follows My stations with its count and its two row texts, then the Favorites
        // header and its count.
        assertEquals("Anime Hits", texts(R.id.lvChannels).get(6));
        // Reloading the list shows the favorite was stored; channel 1 is Anime Hits.
        assertTrue(RadioListTest.fresh().getChannel(1).isFavorite);

        // A long press on the star removes the favorite. The Favorites group then goes away and
        // Anime's count goes back to 2.
        row("Anime Hits").findViewById(R.id.btnToggleFavorite).performLongClick();
        assertEquals(List.of("My stations", "1", "My stream", "http://127.0.0.1:8000/live", "Anime", "2", "Anime Hits"),
                texts(R.id.lvChannels).subList(0, 7));
        assertFalse(RadioListTest.fresh().getChannel(1).isFavorite);
    }

    @Test
    public void aBundledStationIsSharedFromItsMenu() {
        tap("Anime");
        longPress("Anime Hits");
        tap("Share");
        // Only the prefix is checked; the text must carry the station name and go on with a link.
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).startsWith("Listening to Anime Hits in AnimeRadio: http"));
    }

    @Test
    public void aUserStationIsAddedEditedAndDeletedThroughTheDialog() throws Exception {
        menu(R.id.addStation);
        ((EditText) dialog().findViewById(R.id.etStationName)).setText("My stream");
        ((EditText) dialog().findViewById(R.id.etStreamUrl)).setText("http://127.0.0.1:8000/live");
        press(AlertDialog.BUTTON_POSITIVE);
        // After the dialog is confirmed, the user group appears with a count of 1.
        assertEquals(List.of("My stations", "1"), texts(R.id.lvChannels).subList(0, 2));

        tap("My stations");
        longPress("My stream");
        tap("Edit");
        ((EditText) dialog().findViewById(R.id.etStationName)).setText("Renamed");
        press(AlertDialog.BUTTON_POSITIVE);
        // A freshly built list shows the rename was stored.
        assertEquals("Renamed", RadioListTest.fresh().getCustomChannels().get(0).name);
        assertTrue(texts(R.id.lvChannels).contains("Renamed"));

        longPress("Renamed");
        tap("Delete");
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the only user station also removes the My stations group.
        assertFalse(texts(R.id.lvChannels).contains("My stations"));
        assertTrue(RadioListTest.fresh().getCustomChannels().isEmpty());
    }

    @Test
    public void exportSharesAPlsOfTheUserStations() throws Exception {
        menu(R.id.exportStations);
        // With no user stations, export only shows a toast.
        assertEquals("You have no stations of your own to export", ShadowToast.getTextOfLatestToast());

        RadioList.getInstance().addChannel("My stream", "http://127.0.0.1:8000/live");
        menu(R.id.exportStations);
        // The shared stream URI is read through the content resolver and parsed back, so the check
        // covers the whole PLS round trip.
        Uri pls = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
        String text;
        try (InputStream in = activity.getContentResolver().openInputStream(pls)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<RadioChannel> read = PlaylistParser.getRadioChannels(text);
        assertEquals(1, read.size());
        assertEquals("My stream", read.get(0).name);
        assertEquals("http://127.0.0.1:8000/live", read.get(0).stream);
    }

    /** The stop itself, 30 s after the shortest timer, is RadioServiceTest's. */
    @Test
    public void theSleepTimerDialogStartsAndCancelsTheTimer() {
        menu(R.id.sleepTimer);
        dialog().findViewById(R.id.btnTime10).performClick();
        dialog().findViewById(R.id.btnSet).performClick();
        idle();
        assertTrue(SleepTimerService.INSTANCE.isActive());
        // The 10-minute button gives 600 s, allowing 2 s of slack for time passing.
        assertEquals(600, SleepTimerService.INSTANCE.getRemainedTime() / 1000, 2);
        // An active timer switches the menu icon to the active drawable, checked by its resource
        // id.
        assertEquals(R.drawable.sleepTimerActive, shadowOf(shadowOf(activity).getOptionsMenu()
                .findItem(R.id.sleepTimer).getIcon()).getCreatedFromResId());

        menu(R.id.sleepTimer);
        // Opened again, the dialog reports the time left, which is under 10 minutes by now.
        assertTrue(shown().stream().anyMatch(text -> text.startsWith("Sleep timer: stops in  9:")));
        dialog().findViewById(R.id.btnCancel).performClick();
        assertFalse(SleepTimerService.INSTANCE.isActive());
    }

    @Test
    public void historyListsTracksInSectionsKeepsFavoritesAndClears() {
        RadioList.getInstance().addToHistory("Artist", "Song", 1);
        RadioList.getInstance().addToHistory("Other", "Tune", 2);
        menu(R.id.history);
        // A row's texts, then the title of the section it opens; times left out.
        assertEquals(List.of("Other - Tune", "J-Pop Channel", "Last hour", "Artist - Song", "Anime Hits"), history());

        // Making a track a favorite moves it into a Favorite tracks section, listed before Last
        // hour.
        row("Artist - Song").findViewById(R.id.btnToggleFavorite).performClick();
        assertEquals(List.of("Artist - Song", "Anime Hits", "Favorite tracks", "Other - Tune", "J-Pop Channel", "Last hour"),
                history());

        tap("Other - Tune");
        // Tapping a history row opens a menu whose Copy entry puts the track's text on the
        // clipboard.
        tap("Copy");
        assertEquals("Other - Tune", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        menu(R.id.action_clear);
        press(AlertDialog.BUTTON_POSITIVE);
        // Clearing the history keeps favorite tracks.
        assertEquals(List.of("Artist - Song", "Anime Hits", "Favorite tracks"), history());

        activity.onBackPressed();
        idle();
        // Going back leaves the history screen; the title then ends with Anime Hits.
        assertTrue(activity.getTitle().toString().endsWith("Anime Hits"));
    }

    @Test
    public void settingsOpenAndKeepASwitch() {
        menu(R.id.settings);
        View row = find("Show the bitrate");
        // The settings list is a RecyclerView, not an AdapterView, so row() can't be used and the
        // loop climbs to its row instead.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
            row = (View) row.getParent();
        row.performClick();
        // The preference is read from the named preferences file, with false as the fallback, so
        // only a stored true passes.
        assertTrue(activity.getSharedPreferences(Prefs.PREFS_NAME, 0).getBoolean(Prefs.PREF_SHOW_BITRATE, false));
    }
}
