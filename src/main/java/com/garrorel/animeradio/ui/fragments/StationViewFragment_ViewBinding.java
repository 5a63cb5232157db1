/*
 * Connects StationViewFragment's three view fields to views found in the inflated layout, and
 * clears them again on unbind.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationViewFragment_ViewBinding implements Unbinder {
    private StationViewFragment target;

    public StationViewFragment_ViewBinding(StationViewFragment target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; otherwise ButterKnife throws
        // and names the field in its message.
        target.tvTrackTitle = Utils.findRequiredViewAsType(source, R.id.tvTrackTitle, "field 'tvTrackTitle'", TextView.class);
        target.tvStationTitle = Utils.findRequiredViewAsType(source, R.id.tvStationTitle, "field 'tvStationTitle'", TextView.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        StationViewFragment target = this.target;
        // Unbinding twice throws; clearing target first makes the second call fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTrackTitle = null;
        target.tvStationTitle = null;
        target.ivImage = null;
    }
}
