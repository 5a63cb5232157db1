/*
 * Binds the edit-station dialog layout, giving callers two EditText fields and two TextViews under
 * a RelativeLayout root. inflate builds the tree and hands the root to bind. bind checks all four
 * ids in field order and either builds the binding or throws naming the first id it could not
 * find.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;

import x2.a_2;

public final class FragmentEditStationDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etStationName;

  @NonNull
  public final EditText etStreamUrl;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvStreamUrl;

  /**
   * Both EditTexts and both TextViews share a type. Swapping etStationName and etStreamUrl in a
   * call would compile and bind each field to the other view.
   */
  private FragmentEditStationDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etStationName, @NonNull EditText etStreamUrl, @NonNull TextView tvDisplayName,
      @NonNull TextView tvStreamUrl) {
    this.rootView = rootView;
    this.etStationName = etStationName;
    this.etStreamUrl = etStreamUrl;
    this.tvDisplayName = tvDisplayName;
    this.tvStreamUrl = tvStreamUrl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditStationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditStationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then adding the root by hand, keeps the returned view equal to
    // the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_edit_station_dialog, parent, false);
    // A true flag with a null parent fails at parent.addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditStationDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // If only tvStreamUrl is absent, the first three lookups pass, id is R.id.tvStreamUrl at the
    // break, and the exception reports that name.
    missingId: {
      id = R.id.etStationName;
      EditText etStationName = a_2.a(rootView, id);
      if (etStationName == null) {
        break missingId;
      }

      id = R.id.etStreamUrl;
      EditText etStreamUrl = a_2.a(rootView, id);
      if (etStreamUrl == null) {
        break missingId;
      }

      id = R.id.tvDisplayName;
      TextView tvDisplayName = a_2.a(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tvStreamUrl;
      TextView tvStreamUrl = a_2.a(rootView, id);
      if (tvStreamUrl == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws a ClassCastException at this cast.
      return new FragmentEditStationDialogBinding((RelativeLayout) rootView, etStationName,
          etStreamUrl, tvDisplayName, tvStreamUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
