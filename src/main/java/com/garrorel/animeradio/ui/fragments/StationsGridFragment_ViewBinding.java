/*
 * Fills StationsGridFragment's RecyclerView field from the inflated layout and clears it on
 * unbind.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsGridFragment_ViewBinding implements Unbinder {
    private StationsGridFragment target;

    public StationsGridFragment_ViewBinding(StationsGridFragment target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type makes ButterKnife throw here.
        target.rvStations = Utils.findRequiredViewAsType(source, R.id.rvStations, "field 'rvStations'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StationsGridFragment target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvStations = null;
    }
}
