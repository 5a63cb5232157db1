/*
 * Binds StationsListFragment's ExpandableListView field by casting the inflated source view
 * itself, and clears the field on unbind.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public final class StationsListFragment_ViewBinding implements Unbinder {
    private StationsListFragment target;

    public StationsListFragment_ViewBinding(StationsListFragment target, View source) {
        this.target = target;

        // The list is the layout root, so the source view itself is the field.
        target.lvChannels = Utils.castView(source, R.id.lvChannels, "field 'lvChannels'", ExpandableListView.class);
    }

    @Override
    public void unbind() {
        StationsListFragment target = this.target;
        // A second unbind throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvChannels = null;
    }
}
