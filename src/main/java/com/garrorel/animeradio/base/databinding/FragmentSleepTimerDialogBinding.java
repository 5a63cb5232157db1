/*
 * Wraps the view tree of the fragment_sleep_timer_dialog layout so callers reach its eight
 * Buttons, one SeekBar and two TextViews through typed final fields instead of repeated id
 * lookups. Either inflate overload builds the tree from the layout and hands it to bind. bind can
 * also wrap a tree that was inflated elsewhere. bind resolves every required id before
 * constructing the object, so an instance exists only when all eleven child views were found;
 * otherwise it throws, naming the first absent id.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorel.animeradio.base.R;

public final class FragmentSleepTimerDialogBinding implements ViewBinding {
  /**
   * Holds the root passed to bind; getRoot returns it typed as LinearLayout, so callers need no
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSet;

  @NonNull
  public final Button btnTime10;

  @NonNull
  public final Button btnTime15;

  @NonNull
  public final Button btnTime20;

  @NonNull
  public final Button btnTime30;

  @NonNull
  public final Button btnTime45;

  @NonNull
  public final Button btnTime60;

  @NonNull
  public final SeekBar sbTime;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, which keeps every field non-null by
   * construction.
   */
  private FragmentSleepTimerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnSet, @NonNull Button btnTime10,
      @NonNull Button btnTime15, @NonNull Button btnTime20, @NonNull Button btnTime30,
      @NonNull Button btnTime45, @NonNull Button btnTime60, @NonNull SeekBar sbTime,
      @NonNull TextView tvTimeValue, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSet = btnSet;
    this.btnTime10 = btnTime10;
    this.btnTime15 = btnTime15;
    this.btnTime20 = btnTime20;
    this.btnTime30 = btnTime30;
    this.btnTime45 = btnTime45;
    this.btnTime60 = btnTime60;
    this.sbTime = sbTime;
    this.tvTimeValue = tvTimeValue;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepTimerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSleepTimerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // the root from parent, but leaves attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_sleep_timer_dialog, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; with a null parent this
      // call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSleepTimerDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break it still names the view that was not found, and
    // the code after the block turns it into the message.
    int id;
    // Lookups run in a fixed order and the first null breaks out. For example, if btnSet is
    // absent, id equals R.id.btnSet at the break and the later views are never searched.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSet;
      Button btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.btnTime10;
      Button btnTime10 = ViewBindings.findChildViewById(rootView, id);
      if (btnTime10 == null) {
        break missingId;
      }

      id = R.id.btnTime15;
      Button btnTime15 = ViewBindings.findChildViewById(rootView, id);
      if (btnTime15 == null) {
        break missingId;
      }

      id = R.id.btnTime20;
      Button btnTime20 = ViewBindings.findChildViewById(rootView, id);
      if (btnTime20 == null) {
        break missingId;
      }

      id = R.id.btnTime30;
      Button btnTime30 = ViewBindings.findChildViewById(rootView, id);
      if (btnTime30 == null) {
        break missingId;
      }

      id = R.id.btnTime45;
      Button btnTime45 = ViewBindings.findChildViewById(rootView, id);
      if (btnTime45 == null) {
        break missingId;
      }

      id = R.id.btnTime60;
      Button btnTime60 = ViewBindings.findChildViewById(rootView, id);
      if (btnTime60 == null) {
        break missingId;
      }

      id = R.id.sbTime;
      SeekBar sbTime = ViewBindings.findChildViewById(rootView, id);
      if (sbTime == null) {
        break missingId;
      }

      id = R.id.tvTimeValue;
      TextView tvTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeValue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all lookups succeed, so a root of another type
      // passes the checks and then fails here with a ClassCastException.
      return new FragmentSleepTimerDialogBinding((LinearLayout) rootView, btnCancel, btnSet,
          btnTime10, btnTime15, btnTime20, btnTime30, btnTime45, btnTime60, sbTime, tvTimeValue,
          tvTitle);
    }
    // getResourceName gives the full package:type/entry form of the id, so the exception names the
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
