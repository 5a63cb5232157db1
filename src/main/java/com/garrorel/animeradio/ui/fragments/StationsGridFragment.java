/*
 * Shows all stations in a four-column grid backed by StationsGridAdapter, with the toolbar menu
 * taken from stations_grid. Its state and teardown hooks do nothing.
 */
package com.garrorel.animeradio.ui.fragments;

import android.os.Bundle;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseMenuFragment;

import butterknife.BindView;

import com.garrorel.animeradio.adapters.StationsGridAdapter;
import com.garrorel.animeradio.base.R;

public class StationsGridFragment extends BaseMenuFragment {

    @BindView(R.id.rvStations)
    RecyclerView rvStations;

    @Override
    protected int getMenuId() {
        return R.menu.stations_grid;
    }

    @Override
    protected void setupMenu(Menu menu) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stations_grid;
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState) {
        // Fixed at four columns whatever the screen width.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 4);
        rvStations.setLayoutManager(layoutManager);
        // Each new view gets a fresh adapter, so no adapter state survives recreation of the view.
        rvStations.setAdapter(new StationsGridAdapter());
    }

    @Override
    protected void onFragmentViewDestroyed() {

    }

    @Override
    protected void restoreState(Bundle savedState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }
}
