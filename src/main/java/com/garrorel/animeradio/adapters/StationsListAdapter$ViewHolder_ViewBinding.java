/*
 * Attaches a station row's views and favorite-button handlers to the row holder, and detaches them
 * again. The constructor finds each required view by id, stores it on the holder, and wires the
 * favorite button so that a tap goes to btnToggleFavoriteClick and a long press goes to
 * btnToggleFavoriteLongClick. The button is also kept in favoriteButtonView so unbind can remove
 * both listeners. unbind works once per binding and throws if called again.
 */
package com.garrorel.animeradio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.Utils;

import com.garrorel.animeradio.base.R;

public class StationsListAdapter$ViewHolder_ViewBinding implements Unbinder
{
  private StationsListAdapter.ViewHolder target;
  /**
   * Kept apart from the holder's field because unbind nulls that field before it detaches the
   * listeners from the button.
   */
  private View favoriteButtonView;
  public StationsListAdapter$ViewHolder_ViewBinding(final StationsListAdapter.ViewHolder viewHolder, View view)
  {
    this.target = viewHolder;
    viewHolder.ivListImage = Utils.findRequiredViewAsType(view, R.id.ivListImage, "field 'ivListImage'", ImageView.class);
    viewHolder.ivFavorite = Utils.findRequiredViewAsType(view, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
    viewHolder.tvStationTitle = Utils.findRequiredViewAsType(view, R.id.tvListStationTitle, "field 'tvStationTitle'", TextView.class);
    viewHolder.tvListStationUrl = Utils.findRequiredViewAsType(view, R.id.tvListStationUrl, "field 'tvListStationUrl'", TextView.class);
    viewHolder.tvBitrate = Utils.findRequiredViewAsType(view, R.id.tvBitrate, "field 'tvBitrate'", TextView.class);
    viewHolder.selected = Utils.findRequiredView(view, R.id.selected, "field 'selected'");
    View favoriteButton = Utils.findRequiredView(view, R.id.btnToggleFavorite, "field 'btnToggleFavorite', method 'btnToggleFavoriteClick', and method 'btnToggleFavoriteLongClick'");
    viewHolder.btnToggleFavorite = favoriteButton;
    this.favoriteButtonView = favoriteButton;
    // The debouncing listener drops taps that follow right after a handled one, so rapid repeated
    // taps do not each reach the holder's click handler.
    favoriteButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        viewHolder.btnToggleFavoriteClick(clickedView);
      }
    });
    favoriteButton.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View clickedView)
      {
        // The holder's result is passed back unchanged, and true marks the long press as consumed
        // so no ordinary click follows it.
        return viewHolder.btnToggleFavoriteLongClick(clickedView);
      }
    });
    viewHolder.listItem = Utils.findRequiredView(view, R.id.listItem, "field 'listItem'");
  }

  @Override
  public void unbind()
  {
    StationsListAdapter.ViewHolder viewHolder = this.target;
    if (viewHolder == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    viewHolder.ivListImage = null;
    viewHolder.ivFavorite = null;
    viewHolder.tvStationTitle = null;
    viewHolder.tvListStationUrl = null;
    viewHolder.tvBitrate = null;
    viewHolder.selected = null;
    viewHolder.btnToggleFavorite = null;
    viewHolder.listItem = null;
    this.favoriteButtonView.setOnClickListener(null);
    this.favoriteButtonView.setOnLongClickListener(null);
    this.favoriteButtonView = null;
  }
}
