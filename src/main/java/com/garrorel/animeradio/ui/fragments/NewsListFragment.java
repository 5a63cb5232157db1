/*
 * Top-level news screen that lists the configured feeds and opens the chosen feed's entry list.
 * The feeds come from the shared FeedList, whose first use reads and parses the asset on the
 * calling thread. The adapter gets that instance's public list directly, so the screen shows
 * whatever it loaded.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrorel.animeradio.adapters.FeedAdapter;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.FeedItem;
import com.garrorel.animeradio.data.FeedList;
import com.garrorel.base.ui.fragments.BaseFragment;

public class NewsListFragment extends BaseFragment {

	@BindView(R.id.listview) ListView listView;
	FeedAdapter feedAdapter;
	FeedList feedList;

	public static Fragment getInstance() {
		return new NewsListFragment();
	}

	@Override
	protected void initFragment(Bundle savedInstanceState) {
		showControls();
		showToolbar();
		showTabs();

		setTitle(R.string.app_name);

		feedList = FeedList.getInstance();

		feedAdapter = new FeedAdapter(getActivity(), feedList.feedList);
		listView.setAdapter(feedAdapter);

		FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getActivity());
		fba.setCurrentScreen(getActivity(), "News", null);
	}

	@OnItemClick(R.id.listview)
	public void onFeedClick(AdapterView<?> adapter, View view, int position, long id) {
		// The tapped feed's URL and name go into a new FeedListFragment's arguments.
		showFeed(feedAdapter.getItem(position));
	}

	private void showFeed(FeedItem fi) {
		showFragment(FeedListFragment.getInstance(fi), true);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_news;
	}

	@Override
	protected void releaseFragment() {

	}


	@Override
	protected void saveState(Bundle outState) {

	}

	@Override
	protected void restoreState(Bundle savedState) {

	}
}
