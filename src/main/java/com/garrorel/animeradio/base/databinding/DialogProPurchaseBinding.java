/*
 * Binds the dialog_pro_purchase layout, whose root must be a ScrollView, to its two button fields.
 * It either inflates the layout or takes an existing root, and throws if either button ID gives no
 * view from a_2.a.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrorel.animeradio.base.R;

import x2.a_2;

public final class DialogProPurchaseBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBuyGooglePlay;

  @NonNull
  public final Button btnBuyRustore;

  private DialogProPurchaseBinding(@NonNull ScrollView rootView, @NonNull Button btnBuyGooglePlay,
      @NonNull Button btnBuyRustore) {
    this.rootView = rootView;
    this.btnBuyGooglePlay = btnBuyGooglePlay;
    this.btnBuyRustore = btnBuyRustore;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pro_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Checks btnBuyGooglePlay first, so when both buttons are absent the exception names only that
    // ID.
    missingId: {
      id = R.id.btnBuyGooglePlay;
      Button btnBuyGooglePlay = (Button) a_2.a(rootView, id);
      if (btnBuyGooglePlay == null) {
        break missingId;
      }

      id = R.id.btnBuyRustore;
      Button btnBuyRustore = (Button) a_2.a(rootView, id);
      if (btnBuyRustore == null) {
        break missingId;
      }

      // Only reached after both checks pass; the cast throws ClassCastException if the root is not
      // a ScrollView.
      return new DialogProPurchaseBinding((ScrollView) rootView, btnBuyGooglePlay, btnBuyRustore);
    }
    // The thrown NullPointerException carries the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
