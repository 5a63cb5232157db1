/*
 * Shows two station screens inside a freshly built RadioActivity. The grid must lay out five
 * stations, each with a logo drawable. The single-station view must show the title of the station
 * whose id its arguments give.
 */
package com.garrorel.animeradio.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    /**
     * The station list is reset before the activity starts; idling the main looper runs the
     * fragment transaction so the screen's views exist.
     */
    private static RadioActivity show(Fragment screen) throws Exception {
        RadioListTest.fresh();
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        activity.replaceFragment(screen, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gridShowsALogoForEachStation() throws Exception {
        RadioActivity activity = show(new StationsGridFragment());

        RecyclerView grid = activity.findViewById(R.id.rvStations);
        // All five stations of the fresh list must be laid out as grid children.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++)
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.ivImage)).getDrawable());
    }

    @Test
    public void stationViewShowsTheStationItIsGiven() throws Exception {
        StationViewFragment screen = new StationViewFragment();
        Bundle args = new Bundle();
        // The station id is passed under this argument key; id 2 is expected to be J-Pop Channel
        // in the fresh list.
        args.putInt("outstate:stationId", 2);
        screen.setArguments(args);
        RadioActivity activity = show(screen);
        // The search is limited to the content container, since other parts of the activity can
        // hold a view with the same tvStationTitle id.
        TextView title = activity.findViewById(R.id.contentContainer).findViewById(R.id.tvStationTitle);
        assertEquals("J-Pop Channel", title.getText().toString());
    }
}
