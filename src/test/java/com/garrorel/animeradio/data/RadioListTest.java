/*
 * Tests RadioList's play history, its wrap-around navigation and its search, each on a freshly
 * loaded singleton. fresh is also called by the setUp of the other test classes to reset the
 * shared list.
 */
package com.garrorel.animeradio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioListTest {

    /** Drops the singleton so the next getInstance() loads the asset, the database and the files again. */
    public static RadioList fresh() throws Exception {
        Field field = RadioList.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Sets the private static field to null by reflection. A rename of that field makes this
        // throw NoSuchFieldException.
        field.set(null, null);
        return RadioList.getInstance();
    }

    private static List<String> names(List<GroupItem> groups) {
        List<String> res = new ArrayList<>();
        for (GroupItem group : groups)
            res.add(group.name + ":" + group.channels.size());
        return res;
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void historySkipsRepeatsAndClearKeepsFavorites() {
        RadioList list = RadioList.getInstance();
        list.addToHistory("Artist", "Song", 1);
        list.addToHistory("ARTIST", "song", 1);
        list.addToHistory("", "No artist", 1);
        list.addToHistory("Other", "Tune", 2);
        // Four adds leave two entries. The second add repeats the first on the same station,
        // differing only in letter case.
        assertEquals(2, list.getHistory().size());

        // Marks the latest entry ("Tune") as a favorite, so clearHistory keeps it and drops the
        // rest.
        list.setHistoryItemFavorite(list.getLastHistoryItem(), true);
        list.clearHistory();
        assertEquals(1, list.getHistory().size());
        assertEquals("Tune", list.getHistory().get(0).track);

        // Unmarked again, the latest track goes with the next clear.
        assertTrue(list.setLastHistoryFavorite(false));
        list.clearHistory();
        assertEquals(0, list.getHistory().size());
    }

    @Test
    public void searchFiltersAndNextPrevWrapAround() {
        RadioList list = RadioList.getInstance();
        RadioChannel first = list.getList().get(0);
        RadioChannel last = list.getList().get(list.getList().size() - 1);
        // Navigation wraps: the next of the last station is the first, and the previous of the
        // first is the last.
        assertEquals(first, list.getNextChannel(last));
        assertEquals(last, list.getPrevChannel(first));

        // Leading and trailing spaces and upper case still match, leaving only "Soundtracks" with
        // one station.
        list.setSearchText("  VOCALOID ");
        assertEquals(List.of("Soundtracks:1"), names(list.getGroups()));
        // Returns null when no station matches.
        assertNull(list.searchForChannel("nothing like it"));
    }
}
