/*
 * Connects a group header holder's view fields to the child views of an inflated header layout,
 * and later clears them again. The constructor looks up four required views by id and stores each
 * on the holder, and the lookup throws if a view is missing or has the wrong type. unbind nulls
 * the same fields.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsListAdapter$HeaderViewHolder_ViewBinding implements Unbinder
{
  private StationsListAdapter.HeaderViewHolder target;

  public StationsListAdapter$HeaderViewHolder_ViewBinding(StationsListAdapter.HeaderViewHolder headerViewHolder, View view)
  {
    this.target = headerViewHolder;
    headerViewHolder.tvHeaderTitle = Utils.findRequiredViewAsType( view, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class );
    headerViewHolder.ivExpand = Utils.findRequiredViewAsType( view, R.id.ivExpand, "field 'ivExpand'", ImageView.class );
    headerViewHolder.ivPlay = Utils.findRequiredViewAsType( view, R.id.ivPlay, "field 'ivPlay'", ImageView.class );
    headerViewHolder.tvCount = Utils.findRequiredViewAsType( view, R.id.tvCount, "field 'tvCount'", TextView.class );
  }

  @Override
  public void unbind()
  {
    StationsListAdapter.HeaderViewHolder headerViewHolder = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (headerViewHolder == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    headerViewHolder.tvHeaderTitle = null;
    headerViewHolder.ivExpand = null;
    headerViewHolder.ivPlay = null;
    headerViewHolder.tvCount = null;
  }
}
