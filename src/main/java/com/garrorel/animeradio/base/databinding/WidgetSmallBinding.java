/*
 * Binds the widget_small layout, a RelativeLayout root with twelve required children: previous,
 * play, pause and next buttons, their LinearLayout, a blurred background image, a logo image, a
 * controls RelativeLayout, a shade FrameLayout, a text container, and title and info TextViews.
 * inflate builds the tree and hands it to bind. bind looks children up by id one at a time and
 * throws a NullPointerException naming the first id not found. The root serves as both rootView
 * and rlWidget.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class WidgetSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPause;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView ivBlurredBg;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RelativeLayout rlControls;

  /**
   * Same object as rootView; bind does no id lookup for it.
   */
  @NonNull
  public final RelativeLayout rlWidget;

  @NonNull
  public final FrameLayout shade;

  @NonNull
  public final LinearLayout texts;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow field order. The constructor is private, so only bind can create an
   * instance.
   */
  private WidgetSmallBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnNext,
      @NonNull ImageButton btnPause, @NonNull ImageButton btnPlay, @NonNull ImageButton btnPrev,
      @NonNull LinearLayout buttons, @NonNull ImageView ivBlurredBg, @NonNull ImageView ivLogo,
      @NonNull RelativeLayout rlControls, @NonNull RelativeLayout rlWidget,
      @NonNull FrameLayout shade, @NonNull LinearLayout texts, @NonNull TextView tvInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPause = btnPause;
    this.btnPlay = btnPlay;
    this.btnPrev = btnPrev;
    this.buttons = buttons;
    this.ivBlurredBg = ivBlurredBg;
    this.ivLogo = ivLogo;
    this.rlControls = rlControls;
    this.rlWidget = rlWidget;
    this.shade = shade;
    this.texts = texts;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater create layout params from it. The actual attach is the
    // addView below, done only on request.
    View root = inflater.inflate(R.layout.widget_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSmallBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical field order, and the first null skips the rest, so only one
      // missing id is ever reported per call.
      id = R.id.btnNext;
      ImageButton btnNext = (ImageButton) a_2.a(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPause;
      ImageButton btnPause = (ImageButton) a_2.a(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageButton btnPlay = (ImageButton) a_2.a(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      ImageButton btnPrev = (ImageButton) a_2.a(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = (LinearLayout) a_2.a(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.ivBlurredBg;
      ImageView ivBlurredBg = (ImageView) a_2.a(rootView, id);
      if (ivBlurredBg == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = (ImageView) a_2.a(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.rlControls;
      RelativeLayout rlControls = (RelativeLayout) a_2.a(rootView, id);
      if (rlControls == null) {
        break missingId;
      }

      // rlWidget is the root, cast in place with no lookup, so id is not updated here. The next
      // break can only come after id is set to R.id.shade.
      RelativeLayout rlWidget = (RelativeLayout) rootView;

      id = R.id.shade;
      FrameLayout shade = (FrameLayout) a_2.a(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.texts;
      LinearLayout texts = (LinearLayout) a_2.a(rootView, id);
      if (texts == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = (TextView) a_2.a(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // tvTitle is the twelfth and last lookup. If it alone is missing, eleven views were found
      // before the exception.
      id = R.id.tvTitle;
      TextView tvTitle = (TextView) a_2.a(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new WidgetSmallBinding((RelativeLayout) rootView, btnNext, btnPause, btnPlay, btnPrev,
          buttons, ivBlurredBg, ivLogo, rlControls, rlWidget, shade, texts, tvInfo, tvTitle);
    }
    // Example: with every view present except ivLogo, the seventh lookup returns null and id holds
    // R.id.ivLogo. getResourceName expands that id into the full resource name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
