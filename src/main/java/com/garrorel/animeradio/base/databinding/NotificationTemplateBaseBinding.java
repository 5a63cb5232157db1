/*
 * Binds the notification_template_base layout into typed final fields: a LinearLayout root holding
 * seven child views, which are collapse, previous, play and next buttons, an image and two text
 * lines. inflate builds the tree and passes it to bind. bind looks up each child by id in a fixed
 * order and stops at the first one not found, throwing a NullPointerException that names that id.
 * The root fills both rootView and notificationBase, so a binding exists only when every child was
 * found.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;

import x2.a_2;

public final class NotificationTemplateBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, exposed as a public field alongside getRoot.
   */
  @NonNull
  public final LinearLayout notificationBase;

  @NonNull
  public final ImageButton notificationBaseCollapse;

  @NonNull
  public final ImageView notificationBaseImage;

  @NonNull
  public final TextView notificationBaseLineOne;

  @NonNull
  public final TextView notificationBaseLineTwo;

  @NonNull
  public final ImageButton notificationBaseNext;

  @NonNull
  public final ImageButton notificationBasePlay;

  @NonNull
  public final ImageButton notificationBasePrevious;

  /**
   * Private, so instances come only from bind, which checks every argument first.
   */
  private NotificationTemplateBaseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notificationBase, @NonNull ImageButton notificationBaseCollapse,
      @NonNull ImageView notificationBaseImage, @NonNull TextView notificationBaseLineOne,
      @NonNull TextView notificationBaseLineTwo, @NonNull ImageButton notificationBaseNext,
      @NonNull ImageButton notificationBasePlay, @NonNull ImageButton notificationBasePrevious) {
    this.rootView = rootView;
    this.notificationBase = notificationBase;
    this.notificationBaseCollapse = notificationBaseCollapse;
    this.notificationBaseImage = notificationBaseImage;
    this.notificationBaseLineOne = notificationBaseLineOne;
    this.notificationBaseLineTwo = notificationBaseLineTwo;
    this.notificationBaseNext = notificationBaseNext;
    this.notificationBasePlay = notificationBasePlay;
    this.notificationBasePrevious = notificationBasePrevious;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationTemplateBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationTemplateBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params from the parent. addView
    // then runs only when asked, and bind receives the root either way.
    View root = inflater.inflate(R.layout.notification_template_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationTemplateBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root needs no lookup. It is cast directly and must be a LinearLayout, otherwise
      // ClassCastException is thrown before any id is checked.
      LinearLayout notificationBase = (LinearLayout) rootView;

      id = R.id.notification_base_collapse;
      // A null result from a_2.a ends the block with id still set to this lookup, which the
      // message after the block relies on.
      ImageButton notificationBaseCollapse = (ImageButton) a_2.a(rootView, id);
      if (notificationBaseCollapse == null) {
        break missingId;
      }

      id = R.id.notification_base_image;
      ImageView notificationBaseImage = (ImageView) a_2.a(rootView, id);
      if (notificationBaseImage == null) {
        break missingId;
      }

      id = R.id.notification_base_line_one;
      TextView notificationBaseLineOne = (TextView) a_2.a(rootView, id);
      if (notificationBaseLineOne == null) {
        break missingId;
      }

      id = R.id.notification_base_line_two;
      TextView notificationBaseLineTwo = (TextView) a_2.a(rootView, id);
      if (notificationBaseLineTwo == null) {
        break missingId;
      }

      id = R.id.notification_base_next;
      ImageButton notificationBaseNext = (ImageButton) a_2.a(rootView, id);
      if (notificationBaseNext == null) {
        break missingId;
      }

      id = R.id.notification_base_play;
      ImageButton notificationBasePlay = (ImageButton) a_2.a(rootView, id);
      if (notificationBasePlay == null) {
        break missingId;
      }

      id = R.id.notification_base_previous;
      ImageButton notificationBasePrevious = (ImageButton) a_2.a(rootView, id);
      if (notificationBasePrevious == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new NotificationTemplateBaseBinding((LinearLayout) rootView, notificationBase,
          notificationBaseCollapse, notificationBaseImage, notificationBaseLineOne,
          notificationBaseLineTwo, notificationBaseNext, notificationBasePlay,
          notificationBasePrevious);
    }
    // Example: if the play button is absent, the five earlier lookups pass and id is
    // R.id.notification_base_play. The message then carries that id's full resource name from
    // Resources.getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
