/*
 * Attaches five views of RadioActivity's layout to its fields, looking each one up in the source
 * view by an id from MenuIds, and clears those fields again in unbind. The constructor must run
 * first, and unbind may run only once.
 */
package com.garrorel.animeradio;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;

import g4.b_2;

import res.MenuIds;

public class RadioActivity_ViewBinding implements Unbinder {
  private RadioActivity target;

  public RadioActivity_ViewBinding(RadioActivity target, View source) {
    this.target = target;

    target.toolbar = b_2.e(source, MenuIds.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = b_2.e(source, MenuIds.appBar, "field 'appBar'", AppBarLayout.class);
    // Unlike the other lookups, controls and background are fetched without a class argument.
    target.controls = b_2.d(source, MenuIds.controls, "field 'controls'");
    target.bannerContainer = b_2.e(source, MenuIds.bannerContainer, "field 'bannerContainer'", ViewGroup.class);
    target.background = b_2.d(source, MenuIds.background, "field 'background'");
  }

  @Override
  public void unbind() {
    RadioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its target before clearing fields, so a second unbind fails the check
    // above instead of silently repeating.
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.controls = null;
    target.bannerContainer = null;
    target.background = null;
  }
}
