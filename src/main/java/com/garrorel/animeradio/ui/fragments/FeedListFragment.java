/*
 * Shows the entries of one RSS feed as a list and opens a detail screen when one is tapped. The
 * feed URL and title arrive in the fragment arguments. initFragment starts a background download
 * unless the list already holds entries, and the worker thread parses the feed with ROME, then
 * hands the entries or an error back through a Handler. The entry list is kept in saved state, so
 * a recreated screen need not download again.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrorel.animeradio.adapters.NewsAdapter;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.FeedItem;
import com.garrorel.animeradio.data.RssItem;
import com.garrorel.base.ui.fragments.BaseFragment;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FeedListFragment extends BaseFragment {

	@BindView(R.id.listview) ListView listView;
	@BindView(R.id.progress) View progress;
	/**
	 * Created with the fragment, so posted work runs on the looper of the thread that built the
	 * fragment.
	 */
	Handler handler = new Handler();
	NewsAdapter newsAdapter;
	ArrayList<RssItem> feedList = new ArrayList<>();

	private static final String STATE_FEED_LINK = "outstate:feedLink";
	private static final String STATE_TITLE = "outstate:name";
	private static final String STATE_FEED_LIST = "outstate:feedList";

	public static Fragment getInstance(FeedItem fi) {
		FeedListFragment fragment = new FeedListFragment();
		Bundle args = new Bundle();
		args.putString(STATE_FEED_LINK, fi.rssUrl);
		args.putString(STATE_TITLE, fi.name);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initFragment(Bundle savedInstanceState) {
		showToolbar();
		hideTabs();
		showControls();

		setTitle(getArguments().getString(STATE_TITLE));
		newsAdapter = new NewsAdapter(getActivity(), feedList);
		listView.setAdapter(newsAdapter);

		// Empty means nothing was restored or loaded yet; a list that restoreState filled before
		// this point skips the network fetch.
		if(feedList.isEmpty()) {
			getFeed(getArguments().getString(STATE_FEED_LINK), "UTF-8");
		}
		FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getActivity());
		fba.setCurrentScreen(getActivity(), "Feed list", null);
	}

	@OnItemClick(R.id.listview)
	public void onFeedClick(AdapterView<?> adapter, View view, int position, long id) {
		showFeedDetails(newsAdapter.getItem(position));
	}

	private void showFeedDetails(RssItem rssItem) {
		showFragment(FeedViewFragment.getInstance(rssItem), true);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_rss_feed;
	}

	@Override
	protected void releaseFragment() {

	}


	@Override
	protected void saveState(Bundle outState) {
		outState.putParcelableArrayList(STATE_FEED_LIST, feedList);
	}

	@Override
	protected void restoreState(Bundle savedState) {
		// This replaces the list object, so it must run before initFragment binds the adapter, or
		// the adapter would keep showing the old list.
		feedList = savedState.getParcelableArrayList(STATE_FEED_LIST);
	}


	protected void getFeed(final String feedUrl, String encoding) {

		progress.setVisibility(View.VISIBLE);

		// Network and parsing run off the main thread; results reach the views only through
		// postUpdate or postError.
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL feedSource = new URL(feedUrl);
					SyndFeedInput input = new SyndFeedInput();
					// The reader is closed, and with it the connection, whether or not the feed parses.
					try (XmlReader reader = new XmlReader(feedSource)) {
						SyndFeed feed = input.build(reader);

						postUpdate(feed.getEntries());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					postError();
				}
			}
		});
		thr.start();
	}

	private void postError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The fragment may have been detached or hidden while the download ran, and in
				// that case its views and activity are left untouched.
				if(!isAdded() || !isVisible())
					return;
				progress.setVisibility(View.GONE);

				Toast.makeText(getActivity(), R.string.get_feed_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void postUpdate(final List<SyndEntry> entries) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(!isAdded() || !isVisible())
					return;
				// The list is refilled in place because the adapter holds this same object.
				feedList.clear();
				for(SyndEntry entry: entries) {
					feedList.add(new RssItem(entry));
				}
				newsAdapter.notifyDataSetInvalidated();
				progress.setVisibility(View.GONE);
			}
		});
	}

}
