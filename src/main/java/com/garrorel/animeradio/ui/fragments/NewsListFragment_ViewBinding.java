/*
 * Finds the fragment's required list, forwards item clicks with parent, row, position and id to
 * onFeedClick, and on unbind detaches the listener and clears the field. A second unbind throws.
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
public class NewsListFragment_ViewBinding implements Unbinder {
  private NewsListFragment target;

  public NewsListFragment_ViewBinding(final NewsListFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView' and method 'onFeedClick'", ListView.class);
    // This listener keeps the fragment reachable until unbind removes it.
    target.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.onFeedClick(parent, view, position, id);
      }
    });
  }

  @Override
  public void unbind() {
    NewsListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView.setOnItemClickListener(null);
    target.listView = null;
  }
}
