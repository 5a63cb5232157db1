/*
 * View binding for the activity_radio layout: inflate inflates it and passes the root to bind,
 * which looks up the four child views by id and wraps them with the LinearLayout root. If a view
 * is missing, bind throws with the resource name of its id.
 */
package radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorel.animeradio.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds R.layout.activity_radio: the content container, the player panel, the ad container and the
 * bottom navigation.
 */
public final class ActivityRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final View playerPanel;

  private ActivityRadioBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull BottomNavigationView bottomNav, @NonNull FrameLayout contentContainer,
      @NonNull View playerPanel) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bottomNav = bottomNav;
    this.contentContainer = contentContainer;
    this.playerPanel = playerPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the root by hand means bind always gets the layout's own
    // root, which it casts to LinearLayout; inflating with attach true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.activity_radio, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRadioBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump past the constructor; id keeps the last id
    // tried, so the exception names the first missing view.
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.playerPanel;
      View playerPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerPanel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException.
      return new ActivityRadioBinding((LinearLayout) rootView, adContainer, bottomNav,
          contentContainer, playerPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
