/*
 * Robolectric tests of the main screen's expandable station list. Each test reloads RadioList,
 * builds the activity and reads the list's rows as texts after laying it out at 480 by 2000
 * pixels. tap clicks a row by its flat position, the way a finger would. One test checks the
 * collapsed and expanded groups; the other checks that tapping a station starts RadioService to
 * play it.
 */
package com.garrorel.animeradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioListTest;
import com.garrorel.animeradio.service.RadioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    private RadioActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        RadioListTest.fresh();
        activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        list = activity.findViewById(R.id.lvChannels);
    }

    private List<String> shownTexts() {
        // Runs pending work first, so adapter changes made by an earlier tap are in the list
        // before it is laid out.
        Launcher.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return Launcher.texts(list);
    }

    /** Taps the row at the list's flat position, as a finger on the screen would. */
    private void tap(int position) {
        shownTexts();
        // getChildAt indexes visible rows only, so the first visible position is subtracted. With
        // the whole list on screen that position is 0, and the row index equals the flat position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    @Test
    public void listsTheBundledGroupsAndTheirStations() {
        // Collapsed, each group shows its name followed by its station count.
        assertEquals(List.of("Anime", "2", "Soundtracks", "2", "Other stations", "1"), shownTexts());
        assertTrue(activity.getTitle().toString().endsWith("Anime Hits"));

        // Flat position 0 is the "Anime" header; tapping it expands the group.
        tap(0);
        List<String> texts = shownTexts();
        assertEquals(List.of("Anime", "2", "Anime Hits", "http://anime-hits.radio.example",
                "J-Pop Channel", "http://jpop.radio.example", "Soundtracks", "2"), texts.subList(0, 8));
    }

    @Test
    public void tappingAStationStartsTheServiceWithItsId() {
        tap(0);
        // With Anime expanded, position 0 is the header, 1 is "Anime Hits" and 2 is "J-Pop
        // Channel". The intent below must therefore carry id 2.
        tap(2);
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!RadioService.actionPlayStream.equals(intent.getAction()));
        assertEquals(RadioService.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("channelId", -1));
        assertTrue(intent.getBooleanExtra("fromBackground", false));
    }
}
