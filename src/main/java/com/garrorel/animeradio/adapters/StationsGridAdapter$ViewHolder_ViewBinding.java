/*
 * Connects a grid station holder to its layout: the constructor finds the required image view in
 * the source view and stores it in the holder's ivImage field, and unbind clears the field and the
 * holder reference.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StationsGridAdapter.ViewHolder target;

  public StationsGridAdapter$ViewHolder_ViewBinding(StationsGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    StationsGridAdapter.ViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
