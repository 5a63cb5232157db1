/*
 * Binds the EQ settings layout, whose root is a ScrollView, exposing its twenty child views as
 * public final fields. The inflate overloads build the tree from R.layout.fragment_eq_settings and
 * pass the root to bind. bind looks up every id in field order and constructs the binding only
 * when all are present. Unlike the dock-mode binding, no field here is nullable. A missing id of
 * any kind ends in the same NullPointerException naming that id.
 */
package com.garrorel.animeradio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.views.EQTuneView;
import com.garrorel.animeradio.views.ValueSeekView;

import x2.a_2;

/**
 * Created only through bind. getRoot returns the ScrollView that holds the whole settings panel.
 */
public final class FragmentEqSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton btnBalanceLeft;

  @NonNull
  public final ImageButton btnBalanceRight;

  @NonNull
  public final ImageButton btnNextPreset;

  @NonNull
  public final ImageButton btnPrevPreset;

  @NonNull
  public final ImageButton btnResetBalance;

  /**
   * Declared as Button, not ImageButton like the other buttons in this class, so it exposes
   * TextView methods such as setText.
   */
  @NonNull
  public final Button btnResetEQ;

  @NonNull
  public final ImageButton btnSavePreset;

  @NonNull
  public final ImageButton btnVolDown;

  @NonNull
  public final ImageButton btnVolUp;

  @NonNull
  public final SwitchCompat cbCompressor;

  @NonNull
  public final SwitchCompat cbEqualizer;

  @NonNull
  public final LinearLayout eqPanel;

  @NonNull
  public final EQTuneView eqTuneView;

  @NonNull
  public final SeekBar sbBandwidth;

  @NonNull
  public final SeekBar sbHighShelf;

  @NonNull
  public final SeekBar sbLowShelf;

  @NonNull
  public final SeekBar sbPreamp;

  @NonNull
  public final ValueSeekView seekBalanceView;

  @NonNull
  public final ValueSeekView seekVolumeView;

  @NonNull
  public final Spinner spEQPresets;

  /**
   * Nine ImageButtons, four SeekBars, two SwitchCompats and two ValueSeekViews share types.
   * Reordering arguments among them still compiles but wires fields to the wrong widgets.
   */
  private FragmentEqSettingsBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton btnBalanceLeft, @NonNull ImageButton btnBalanceRight,
      @NonNull ImageButton btnNextPreset, @NonNull ImageButton btnPrevPreset,
      @NonNull ImageButton btnResetBalance, @NonNull Button btnResetEQ,
      @NonNull ImageButton btnSavePreset, @NonNull ImageButton btnVolDown,
      @NonNull ImageButton btnVolUp, @NonNull SwitchCompat cbCompressor,
      @NonNull SwitchCompat cbEqualizer, @NonNull LinearLayout eqPanel,
      @NonNull EQTuneView eqTuneView, @NonNull SeekBar sbBandwidth, @NonNull SeekBar sbHighShelf,
      @NonNull SeekBar sbLowShelf, @NonNull SeekBar sbPreamp, @NonNull ValueSeekView seekBalanceView,
      @NonNull ValueSeekView seekVolumeView, @NonNull Spinner spEQPresets) {
    this.rootView = rootView;
    this.btnBalanceLeft = btnBalanceLeft;
    this.btnBalanceRight = btnBalanceRight;
    this.btnNextPreset = btnNextPreset;
    this.btnPrevPreset = btnPrevPreset;
    this.btnResetBalance = btnResetBalance;
    this.btnResetEQ = btnResetEQ;
    this.btnSavePreset = btnSavePreset;
    this.btnVolDown = btnVolDown;
    this.btnVolUp = btnVolUp;
    this.cbCompressor = cbCompressor;
    this.cbEqualizer = cbEqualizer;
    this.eqPanel = eqPanel;
    this.eqTuneView = eqTuneView;
    this.sbBandwidth = sbBandwidth;
    this.sbHighShelf = sbHighShelf;
    this.sbLowShelf = sbLowShelf;
    this.sbPreamp = sbPreamp;
    this.seekBalanceView = seekBalanceView;
    this.seekVolumeView = seekVolumeView;
    this.spEQPresets = spEQPresets;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same view that bind received, cast to ScrollView.
    return rootView;
  }

  @NonNull
  public static FragmentEqSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEqSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so the inflater returns the layout root, not the parent;
    // the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_eq_settings, parent, false);
    // Passing true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEqSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Lookups run in the same order as the fields, so the first absent id in that order is the one
    // reported. For example, if sbBandwidth and spEQPresets are both missing, the break at
    // sbBandwidth happens first and spEQPresets is never checked.
    missingId: {
      id = R.id.btnBalanceLeft;
      ImageButton btnBalanceLeft = a_2.a(rootView, id);
      if (btnBalanceLeft == null) {
        break missingId;
      }

      id = R.id.btnBalanceRight;
      ImageButton btnBalanceRight = a_2.a(rootView, id);
      if (btnBalanceRight == null) {
        break missingId;
      }

      id = R.id.btnNextPreset;
      ImageButton btnNextPreset = a_2.a(rootView, id);
      if (btnNextPreset == null) {
        break missingId;
      }

      id = R.id.btnPrevPreset;
      ImageButton btnPrevPreset = a_2.a(rootView, id);
      if (btnPrevPreset == null) {
        break missingId;
      }

      id = R.id.btnResetBalance;
      ImageButton btnResetBalance = a_2.a(rootView, id);
      if (btnResetBalance == null) {
        break missingId;
      }

      id = R.id.btnResetEQ;
      Button btnResetEQ = a_2.a(rootView, id);
      if (btnResetEQ == null) {
        break missingId;
      }

      id = R.id.btnSavePreset;
      ImageButton btnSavePreset = a_2.a(rootView, id);
      if (btnSavePreset == null) {
        break missingId;
      }

      id = R.id.btnVolDown;
      ImageButton btnVolDown = a_2.a(rootView, id);
      if (btnVolDown == null) {
        break missingId;
      }

      id = R.id.btnVolUp;
      ImageButton btnVolUp = a_2.a(rootView, id);
      if (btnVolUp == null) {
        break missingId;
      }

      id = R.id.cbCompressor;
      SwitchCompat cbCompressor = a_2.a(rootView, id);
      if (cbCompressor == null) {
        break missingId;
      }

      id = R.id.cbEqualizer;
      SwitchCompat cbEqualizer = a_2.a(rootView, id);
      if (cbEqualizer == null) {
        break missingId;
      }

      id = R.id.eqPanel;
      LinearLayout eqPanel = a_2.a(rootView, id);
      if (eqPanel == null) {
        break missingId;
      }

      id = R.id.eqTuneView;
      EQTuneView eqTuneView = a_2.a(rootView, id);
      if (eqTuneView == null) {
        break missingId;
      }

      id = R.id.sbBandwidth;
      SeekBar sbBandwidth = a_2.a(rootView, id);
      if (sbBandwidth == null) {
        break missingId;
      }

      id = R.id.sbHighShelf;
      SeekBar sbHighShelf = a_2.a(rootView, id);
      if (sbHighShelf == null) {
        break missingId;
      }

      id = R.id.sbLowShelf;
      SeekBar sbLowShelf = a_2.a(rootView, id);
      if (sbLowShelf == null) {
        break missingId;
      }

      id = R.id.sbPreamp;
      SeekBar sbPreamp = a_2.a(rootView, id);
      if (sbPreamp == null) {
        break missingId;
      }

      id = R.id.seekBalanceView;
      ValueSeekView seekBalanceView = a_2.a(rootView, id);
      if (seekBalanceView == null) {
        break missingId;
      }

      id = R.id.seekVolumeView;
      ValueSeekView seekVolumeView = a_2.a(rootView, id);
      if (seekVolumeView == null) {
        break missingId;
      }

      id = R.id.spEQPresets;
      Spinner spEQPresets = a_2.a(rootView, id);
      if (spEQPresets == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other class throws a
      // ClassCastException here.
      return new FragmentEqSettingsBinding((ScrollView) rootView, btnBalanceLeft, btnBalanceRight,
          btnNextPreset, btnPrevPreset, btnResetBalance, btnResetEQ, btnSavePreset, btnVolDown,
          btnVolUp, cbCompressor, cbEqualizer, eqPanel, eqTuneView, sbBandwidth, sbHighShelf,
          sbLowShelf, sbPreamp, seekBalanceView, seekVolumeView, spEQPresets);
    }
    // Runs only after a break. It converts the failing numeric id into its package:type/entry
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract of bind, so no caller sees a binding with null
    // required fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
