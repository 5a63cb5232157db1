package com.garrorel.animeradio.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import res.MenuIds;

/**
 * Binds and clears the view fields of StationViewFragment.
 */
public class StationViewFragment_ViewBinding implements Unbinder {
    private StationViewFragment target;

    public StationViewFragment_ViewBinding(StationViewFragment target, View source) {
        this.target = target;

        // A missing view id or the wrong view type fails here, with the field name in the message.
        target.tvTrackTitle = Utils.e(source, MenuIds.tvTrackTitle, "field 'tvTrackTitle'", TextView.class);
        target.tvStationTitle = Utils.e(source, MenuIds.tvStationTitle, "field 'tvStationTitle'", TextView.class);
        target.ivImage = Utils.e(source, MenuIds.ivImage, "field 'ivImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        StationViewFragment target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, so this binder no longer holds the fragment.
        this.target = null;

        target.tvTrackTitle = null;
        target.tvStationTitle = null;
        target.ivImage = null;
    }
}
