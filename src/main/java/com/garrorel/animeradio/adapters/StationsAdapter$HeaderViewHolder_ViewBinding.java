/*
 * Connects a StationsAdapter.HeaderViewHolder to its header layout. The constructor finds the
 * title, expand icon and count views in the source view and stores them in the holder's fields.
 * unbind clears those fields again and may run only once.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private StationsAdapter.HeaderViewHolder target;

  public StationsAdapter$HeaderViewHolder_ViewBinding(StationsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the source or the
    // view has a different type.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    StationsAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.ivExpand = null;
    target.tvCount = null;
  }
}
