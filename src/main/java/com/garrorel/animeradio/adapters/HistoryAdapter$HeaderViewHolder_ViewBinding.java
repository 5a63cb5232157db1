/*
 * Connects a history header holder to its layout: the constructor finds the required title view in
 * the source view and stores it in the holder, and unbind clears both the view field and the
 * holder reference.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.garrorel.animeradio.base.R;

public class HistoryAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HeaderViewHolder target;

  public HistoryAdapter$HeaderViewHolder_ViewBinding(HistoryAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.HeaderViewHolder target = this.target;
    // Unbind works once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
  }
}
