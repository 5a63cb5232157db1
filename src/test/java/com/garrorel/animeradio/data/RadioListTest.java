package com.garrorel.animeradio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrorel.animeradio.MyApp;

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
    public void buildsGroupsAndStationsFromTheBundledAsset() {
        RadioList list = RadioList.getInstance();
        // The disabled station is left out, the ungrouped one lands in "other" after the bundled groups.
        assertEquals(List.of("Anime:2", "Soundtracks:2", "Other stations:1"), names(list.getGroups()));
        assertEquals(5, list.getList().size());
        assertEquals("Lo-fi Anime Beats", list.getGroups().get(2).channels.get(0).name);
        // Nothing saved yet: the first enabled station is current.
        assertEquals(1, list.getCurrentChannel().id);
    }

    @Test
    public void favoritesAndHiddenGroupsPersistForANewList() throws Exception {
        RadioList list = RadioList.getInstance();
        list.setChannelFavorite(3, true);
        list.getInternalGroups().get(0).isVisible = false;
        list.save();
        list.invalidateCache();

        RadioList reloaded = fresh();
        assertTrue(reloaded.getChannel(3).isFavorite);
        assertFalse(reloaded.getInternalGroups().get(0).isVisible);
        // The favorite moves from its group into the favorites group, the hidden group is gone.
        assertEquals(List.of("Favorites:1", "Soundtracks:1", "Other stations:1"), names(reloaded.getGroups()));

        reloaded.setChannelFavorite(3, false);
        assertFalse(fresh().getChannel(3).isFavorite);
    }

    @Test
    public void userStationPersistsInTheCachePlaylist() throws Exception {
        RadioList.getInstance().addChannel("My stream", "http://127.0.0.1:8000/live");
        assertTrue(new java.io.File(MyApp.getContext().getCacheDir() + "playlist.xml").exists());

        RadioList reloaded = fresh();
        assertEquals(1, reloaded.getCustomChannels().size());
        RadioChannel channel = reloaded.getCustomChannels().get(0);
        assertEquals("My stream", channel.name);
        assertEquals("http://127.0.0.1:8000/live", channel.stream);
        assertTrue(channel.isCustom);
        assertEquals("My stations:1", names(reloaded.getGroups()).get(0));

        reloaded.removeChannel(channel);
        assertTrue(fresh().getCustomChannels().isEmpty());
    }

    @Test
    public void historySkipsRepeatsAndClearKeepsFavorites() {
        RadioList list = RadioList.getInstance();
        list.addToHistory("Artist", "Song", 1);
        list.addToHistory("ARTIST", "song", 1);
        list.addToHistory("", "No artist", 1);
        list.addToHistory("Other", "Tune", 2);
        assertEquals(2, list.getHistory().size());

        list.setHistoryItemFavorite(list.getLastHistoryItem(), true);
        list.clearHistory();
        assertEquals(1, list.getHistory().size());
        assertEquals("Tune", list.getHistory().get(0).track);
    }

    @Test
    public void searchFiltersAndNextPrevWrapAround() {
        RadioList list = RadioList.getInstance();
        RadioChannel first = list.getList().get(0);
        RadioChannel last = list.getList().get(list.getList().size() - 1);
        assertEquals(first, list.getNextChannel(last));
        assertEquals(last, list.getPrevChannel(first));

        list.setSearchText("  VOCALOID ");
        assertEquals(List.of("Soundtracks:1"), names(list.getGroups()));
        assertNull(list.searchForChannel("nothing like it"));
    }
}
