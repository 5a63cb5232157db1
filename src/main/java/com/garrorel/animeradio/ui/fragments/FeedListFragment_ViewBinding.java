/*
 * Gives a FeedListFragment its list and progress views and forwards each list item click, with
 * parent, row, position and id, to the fragment's onFeedClick. unbind undoes both and may run only
 * once.
 */
package com.garrorel.animeradio.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

/**
 * Binds the fragment's list and hands item clicks to onFeedClick.
 */
public class FeedListFragment_ViewBinding implements Unbinder {
  private FeedListFragment target;

  public FeedListFragment_ViewBinding(final FeedListFragment target, View source) {
    this.target = target;

    // One lookup serves both the field and the click handler, hence the combined description in a
    // failure.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView' and method 'onFeedClick'", ListView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.onFeedClick(parent, view, position, id);
      }
    });
  }

  @Override
  public void unbind() {
    FeedListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listener is detached before the field is dropped, since the listener holds the fragment.
    target.listView.setOnItemClickListener(null);
    target.listView = null;
    target.progress = null;
  }
}
