/*
 * Binds the notification_template_expanded_base layout, a RelativeLayout root with ten required
 * children: collapse, previous, play, pause and next buttons, an image, three text lines and a
 * LinearLayout of buttons. inflate produces the tree and hands it to bind. bind looks each child
 * up in alphabetical id order, and the first one missing aborts with a NullPointerException naming
 * its resource. Unlike NotificationTemplateBaseBinding, the root is kept only as rootView, not
 * exposed as a named field.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;

import x2.a_2;

public final class NotificationTemplateExpandedBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton notificationExpandedBaseCollapse;

  @NonNull
  public final ImageView notificationExpandedBaseImage;

  @NonNull
  public final TextView notificationExpandedBaseLineOne;

  /**
   * Fields follow alphabetical order, so lineThree sits between lineOne and lineTwo. The
   * constructor and bind use the same order, so positional arguments must be matched carefully
   * when editing.
   */
  @NonNull
  public final TextView notificationExpandedBaseLineThree;

  @NonNull
  public final TextView notificationExpandedBaseLineTwo;

  @NonNull
  public final ImageButton notificationExpandedBaseNext;

  /**
   * Separate pause and play buttons both exist, and bind requires each, so a layout with only one
   * of them fails to bind.
   */
  @NonNull
  public final ImageButton notificationExpandedBasePause;

  @NonNull
  public final ImageButton notificationExpandedBasePlay;

  @NonNull
  public final ImageButton notificationExpandedBasePrevious;

  @NonNull
  public final LinearLayout notificationExpandedButtons;

  /**
   * Takes its arguments in field order. Only bind calls it, after every view is found.
   */
  private NotificationTemplateExpandedBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton notificationExpandedBaseCollapse,
      @NonNull ImageView notificationExpandedBaseImage,
      @NonNull TextView notificationExpandedBaseLineOne,
      @NonNull TextView notificationExpandedBaseLineThree,
      @NonNull TextView notificationExpandedBaseLineTwo,
      @NonNull ImageButton notificationExpandedBaseNext,
      @NonNull ImageButton notificationExpandedBasePause,
      @NonNull ImageButton notificationExpandedBasePlay,
      @NonNull ImageButton notificationExpandedBasePrevious,
      @NonNull LinearLayout notificationExpandedButtons) {
    this.rootView = rootView;
    this.notificationExpandedBaseCollapse = notificationExpandedBaseCollapse;
    this.notificationExpandedBaseImage = notificationExpandedBaseImage;
    this.notificationExpandedBaseLineOne = notificationExpandedBaseLineOne;
    this.notificationExpandedBaseLineThree = notificationExpandedBaseLineThree;
    this.notificationExpandedBaseLineTwo = notificationExpandedBaseLineTwo;
    this.notificationExpandedBaseNext = notificationExpandedBaseNext;
    this.notificationExpandedBasePause = notificationExpandedBasePause;
    this.notificationExpandedBasePlay = notificationExpandedBasePlay;
    this.notificationExpandedBasePrevious = notificationExpandedBasePrevious;
    this.notificationExpandedButtons = notificationExpandedButtons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationTemplateExpandedBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: nothing is attached and no parent-based layout params are made for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationTemplateExpandedBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is left to the explicit addView, so the
    // same bind call follows both paths.
    View root = inflater.inflate(R.layout.notification_template_expanded_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationTemplateExpandedBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // No root cast precedes the lookups, so a non-RelativeLayout root is detected only by the
      // cast at construction, after all ten lookups succeed.
      id = R.id.notification_expanded_base_collapse;
      ImageButton notificationExpandedBaseCollapse = (ImageButton) a_2.a(rootView, id);
      if (notificationExpandedBaseCollapse == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_image;
      ImageView notificationExpandedBaseImage = (ImageView) a_2.a(rootView, id);
      if (notificationExpandedBaseImage == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_line_one;
      TextView notificationExpandedBaseLineOne = (TextView) a_2.a(rootView, id);
      if (notificationExpandedBaseLineOne == null) {
        break missingId;
      }

      // Because lookups run in this order, if line_three and line_two were both absent, line_three
      // would be the one reported.
      id = R.id.notification_expanded_base_line_three;
      TextView notificationExpandedBaseLineThree = (TextView) a_2.a(rootView, id);
      if (notificationExpandedBaseLineThree == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_line_two;
      TextView notificationExpandedBaseLineTwo = (TextView) a_2.a(rootView, id);
      if (notificationExpandedBaseLineTwo == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_next;
      ImageButton notificationExpandedBaseNext = (ImageButton) a_2.a(rootView, id);
      if (notificationExpandedBaseNext == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_pause;
      ImageButton notificationExpandedBasePause = (ImageButton) a_2.a(rootView, id);
      if (notificationExpandedBasePause == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_play;
      ImageButton notificationExpandedBasePlay = (ImageButton) a_2.a(rootView, id);
      if (notificationExpandedBasePlay == null) {
        break missingId;
      }

      id = R.id.notification_expanded_base_previous;
      ImageButton notificationExpandedBasePrevious = (ImageButton) a_2.a(rootView, id);
      if (notificationExpandedBasePrevious == null) {
        break missingId;
      }

      // The buttons container is looked up last, after the individual buttons, and a null result
      // aborts in the same way.
      id = R.id.notification_expanded_buttons;
      LinearLayout notificationExpandedButtons = (LinearLayout) a_2.a(rootView, id);
      if (notificationExpandedButtons == null) {
        break missingId;
      }

      return new NotificationTemplateExpandedBaseBinding((RelativeLayout) rootView,
          notificationExpandedBaseCollapse, notificationExpandedBaseImage,
          notificationExpandedBaseLineOne, notificationExpandedBaseLineThree,
          notificationExpandedBaseLineTwo, notificationExpandedBaseNext,
          notificationExpandedBasePause, notificationExpandedBasePlay,
          notificationExpandedBasePrevious, notificationExpandedButtons);
    }
    // Example: with every view present except the pause button, lookups stop at the seventh and id
    // holds R.id.notification_expanded_base_pause. getResourceName turns that id into the full
    // resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
