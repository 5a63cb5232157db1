package com.garrorel.animeradio.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationsGridTest {

    @Test
    public void gridShowsALogoForEachStation() throws Exception {
        RadioListTest.fresh();
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        activity.replaceFragment(new StationsGridFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.rvStations);
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++)
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.ivImage)).getDrawable());
    }
}
