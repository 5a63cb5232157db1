/*
 * Drives the main activity's news tab from start to finish against a local RSS server. It lists
 * the bundled feeds plus one injected local feed, then opens that feed and waits for its two items
 * to load. It opens an item into a web view, goes back, and switches to the stations and player
 * tabs. The FeedList singleton is cleared by reflection before the local feed is added, so the
 * feed list is built anew for this run. The server is started before the activity and stopped in
 * the finally block even when an assertion fails.
 */
package com.garrorel.animeradio.ui.fragments;

import static com.garrorel.animeradio.Launcher.idle;
import static com.garrorel.animeradio.service.RadioServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.FeedItem;
import com.garrorel.animeradio.data.FeedList;
import com.garrorel.animeradio.data.RadioListTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    /**
     * Feed served for every request: two items, the first with a pubDate and an HTML-escaped
     * description, the second with neither a date nor markup.
     */
    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local</title>"
            + "<link>http://127.0.0.1/</link><description>d</description>"
            + "<item><title>First item</title><link>http://127.0.0.1/1</link>"
            + "<pubDate>Mon, 16 Jun 2025 10:00:00 GMT</pubDate><description>&lt;p&gt;Hello&lt;/p&gt;</description></item>"
            + "<item><title>Second item</title><link>http://127.0.0.1/2</link><description>Bye</description></item>"
            + "</channel></rss>";

    /**
     * getChildAt counts only rows that are currently laid out, so row must be on screen for the
     * cast and lookup to find the view.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void newsListShowsTheBundledFeedsAndALocalFeedListsItsItems() throws Exception {
        // Port 0 lets the system pick a free port, which getListeningPort reads back for the feed
        // URL.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "application/rss+xml", RSS);
            }
        };
        server.start();
        try {
            // Setting the static field to null makes getInstance build the list again, so the
            // local feed is added to fresh contents.
            Field instance = FeedList.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // With the three bundled feeds this gives the four rows asserted below; the local feed
            // is the fourth row, position 3.
            FeedList.getInstance().feedList.add(new FeedItem(99, "Local feed",
                    "http://127.0.0.1:" + server.getListeningPort() + "/rss.xml", null, null, null, "UTF-8"));

            // Resets the station list before the activity is built.
            RadioListTest.fresh();
            Activity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
            BottomNavigationView tabs = activity.findViewById(R.id.bottomNav);
            tabs.setSelectedItemId(R.id.navNews);
            idle();
            ViewGroup container = activity.findViewById(R.id.contentContainer);
            // The station list being absent shows the news screen replaced the stations screen in
            // the container.
            assertNull(container.findViewById(R.id.lvChannels));

            ListView news = (ListView) container.findViewById(R.id.listview);
            assertEquals(4, news.getChildCount());
            assertEquals("Anime News", rowText(news, 0, R.id.tvListFeedTitle));
            assertEquals("Anime Nyuusu", rowText(news, 1, R.id.tvListFeedTitle));
            assertEquals("Radio Notes", rowText(news, 2, R.id.tvListFeedTitle));
            assertEquals(View.INVISIBLE, news.getChildAt(2).findViewById(R.id.ivListImage).getVisibility());

            // Clicking the local feed's row opens its items screen, and the activity title becomes
            // the feed's name.
            news.performItemClick(news.getChildAt(3), 3, 3);
            idle();
            assertEquals("Local feed", activity.getTitle().toString());
            View progress = container.findViewById(R.id.progress);
            ListView items = (ListView) container.findViewById(R.id.listview);
            // The items arrive from the server asynchronously, so this polls for up to 10 s until
            // the progress view is hidden and both rows are drawn.
            waitFor(() -> progress.getVisibility() != View.VISIBLE && items.getChildCount() == 2, 10000);
            assertEquals("First item", rowText(items, 0, R.id.tvListItemTitle));
            // The subtitle comes from the pubDate; only month and year are checked, so the
            // assertion does not depend on the exact date format.
            assertTrue(rowText(items, 0, R.id.tvListItemSubTitle).contains("Jun 2025"));
            assertEquals("Second item", rowText(items, 1, R.id.tvListItemTitle));

            items.performItemClick(items.getChildAt(0), 0, 0);
            idle();
            assertEquals("First item", activity.getTitle().toString());
            WebView web = (WebView) container.findViewById(R.id.webview);
            // The escaped description must reach the web view decoded as HTML.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Hello</p>"));

            // Back returns to the item list, whose second row is still shown.
            activity.onBackPressed();
            idle();
            assertEquals("Second item", rowText((ListView) container.findViewById(R.id.listview), 1, R.id.tvListItemTitle));
            // Each tab replaces the container's content: stations brings back lvChannels, and
            // player shows the dock fragment instead.
            tabs.setSelectedItemId(R.id.navStations);
            idle();
            assertNull(container.findViewById(R.id.listview));
            assertNotNull(container.findViewById(R.id.lvChannels));
            tabs.setSelectedItemId(R.id.navPlayer);
            idle();
            assertNotNull(((RadioActivity) activity).findFragment(DockModeFragment.class));
            assertNull(container.findViewById(R.id.lvChannels));
        } finally {
            server.stop();
        }
    }
}
