/*
 * Builds the equaliser screen from stored preferences and sends each change to the player through
 * RadioHelper. For the checkboxes and seek bars the stored value is set before the listener is
 * attached, so restoring them is not sent back. Presets live in one list whose indices match the
 * spinner's items and the index stored under PREF_SELECTED_EQ, with built-in presets first and
 * saved ones after. Band, shelf, bandwidth, balance and volume changes funnel into onChangeEQ,
 * which takes band indices and EQConfig parameter ids alike.
 */
package com.garrorel.animeradio.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import base.BaseFragment;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.adapters.EQUpdateListener;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.service.EqualizerController;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.animeradio.views.EQTuneView;
import com.garrorel.animeradio.views.ValueSeekView;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.basslib.player.config.EQPreset;

import java.util.ArrayList;
import java.util.List;

/**
 * The equaliser: ten bands drawn over the spectrum of the playing stream, built-in and saved
 * presets, preamp, low and high shelf, bandwidth, compressor, balance and volume. Each change goes
 * to the player and into the preferences RadioService applies to every new stream.
 */
public class EQSettingsFragment extends BaseFragment implements EQUpdateListener {

    /** Saved presets: their names as a string array, each one's bands as a float array. */
    private static final String PREF_USER_PRESETS = "pref_eq_user_presets";

    private final SharedPreferences prefs = Prefs.getPrefs();
    /**
     * Holds the same entries as presetsAdapter, index for index; a spinner position is used
     * directly as an index into this list.
     */
    private final List<EQPreset> presets = new ArrayList<>();
    private ArrayAdapter<String> presetsAdapter;
    private Spinner spEQPresets;
    private EQTuneView eqTuneView;
    private EqualizerController controller;

    public static Fragment newInstance() {
        return new EQSettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eq_settings;
    }

    @Override
    protected void onViewCreatedInternal(Bundle savedInstanceState) {
        View view = requireView();
        eqTuneView = view.findViewById(R.id.eqTuneView);
        eqTuneView.setEQChangeListener(new EQTuneView.EqChangeListener() {
            @Override
            public void onEqUpdated(EQPreset equalizer, boolean apply) {
                // Only updates flagged to apply reach the player, and they take the same path as a
                // drag.
                if (apply)
                    onEqDragged(equalizer, true);
            }

            @Override
            public void onEqDragged(EQPreset equalizer, boolean apply) {
                // Sends every band of the curve, one changeEQ call per band, whatever the apply
                // flag says, so each event costs EQ_LINES calls.
                for (int band = 0; band < EQConfig.EQ_LINES; band++)
                    onChangeEQ(band, equalizer.preset[band]);
            }
        });
        // Starts the curve from the stored band values, or zero for every band when none are
        // stored.
        eqTuneView.setEqualizer(new EQPreset("", Prefs.getFloatArray(prefs, Prefs.PREF_EQ_PRESET, EQConfig.EQ_LINES, 0f)));
        // The spectrum follows the stream that plays.
        controller = new EqualizerController(requireContext(), state ->
                eqTuneView.setHandle(state.getStreamInfo() == null ? 0 : state.getStreamInfo().handle));
        // Paired with disconnect in onViewDestroyedInternal, so the state callback stops once the
        // view and its tune view are gone.
        controller.connect(true);

        spEQPresets = view.findViewById(R.id.spEQPresets);
        presetsAdapter = new ArrayAdapter<>(requireContext(), R.layout.list_item_preset, R.id.tvTitle);
        spEQPresets.setAdapter(presetsAdapter);
        // Must run after the adapter is attached and before the stored selection is restored,
        // since that index refers to entries this call adds.
        loadPresets();
        // Passing false skips the change animation; the stored index is applied before the
        // listener exists.
        spEQPresets.setSelection(prefs.getInt(Prefs.PREF_SELECTED_EQ, 0), false);
        spEQPresets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The first layout reports the stored choice: only another one is applied.
                if (position != prefs.getInt(Prefs.PREF_SELECTED_EQ, 0))
                    choosePreset(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Steps back with wrap-around; adding the size first keeps the sum non-negative, e.g. with
        // 6 presets position 0 gives (0 + 6 - 1) % 6 = 5. The spinner's listener then applies the
        // new preset.
        view.findViewById(R.id.btnPrevPreset).setOnClickListener(v -> spEQPresets.setSelection((spEQPresets.getSelectedItemPosition() + presets.size() - 1) % presets.size()));
        // Steps forward with wrap-around: with 6 presets position 5 gives (5 + 1) % 6 = 0.
        view.findViewById(R.id.btnNextPreset).setOnClickListener(v -> spEQPresets.setSelection((spEQPresets.getSelectedItemPosition() + 1) % presets.size()));
        view.findViewById(R.id.btnSavePreset).setOnClickListener(v -> askPresetName());
        view.findViewById(R.id.btnResetEQ).setOnClickListener(v -> choosePreset(0));

        CompoundButton cbEqualizer = view.findViewById(R.id.cbEqualizer);
        // When nothing is stored the equaliser defaults to on, and the compressor below defaults
        // to off.
        cbEqualizer.setChecked(prefs.getBoolean(Prefs.PREF_EQ_ENABLED, true));
        cbEqualizer.setOnCheckedChangeListener((b, checked) -> onEQEnabled(checked));
        CompoundButton cbCompressor = view.findViewById(R.id.cbCompressor);
        cbCompressor.setChecked(prefs.getBoolean(Prefs.PREF_COMPRESSOR_ENABLED, false));
        cbCompressor.setOnCheckedChangeListener((b, checked) -> RadioHelper.setEnableCompressor(requireContext(), checked));

        // Seek bars run 0..100: preamp 0..1, shelves -1..1, bandwidth over EQConfig's range.
        setupSeekBar(view, R.id.sbPreamp, EQConfig.EQ_PARAM_PREAMP, Prefs.PREF_EQ_PREAMP, 0f, 1f);
        setupSeekBar(view, R.id.sbLowShelf, EQConfig.EQ_PARAM_LOWSHELF, Prefs.PREF_EQ_LOW_SHELF, -1f, 1f);
        setupSeekBar(view, R.id.sbHighShelf, EQConfig.EQ_PARAM_HIGHSHELF, Prefs.PREF_EQ_HIGH_SHELF, -1f, 1f);
        setupSeekBar(view, R.id.sbBandwidth, EQConfig.EQ_PARAM_BANDWIDTH, Prefs.PREF_EQ_BANDWIDTH, EQConfig.EQ_BANDWIDHT_MIN, EQConfig.EQ_BANDWIDHT_MAX);

        // Balance -1..1 as 0..200 (100 in the middle), volume 0..1 as 0..100.
        ValueSeekView balance = view.findViewById(R.id.seekBalanceView);
        // Shows the centre as 0: position 130 reads as 30.
        balance.setTextValueChanger(value -> String.valueOf(value - 100));
        // A stored balance of 0.3 gives round(30) + 100 = 130.
        balance.setValueAndMax(Math.round(prefs.getFloat(Prefs.PREF_EQ_BALANCE, 0f) * 100) + 100, 200);
        // Maps back the same way: 130 gives (130 - 100) / 100 = 0.3, while 0 and 200 give -1 and
        // 1.
        balance.setOnSeekListener(seekListener(EQConfig.EQ_PARAM_BALANCE, value -> (value - 100) / 100f));
        // Each step is 10 positions, or 0.1 of balance.
        view.findViewById(R.id.btnBalanceLeft).setOnClickListener(v -> balance.nudge(-10));
        view.findViewById(R.id.btnBalanceRight).setOnClickListener(v -> balance.nudge(10));
        view.findViewById(R.id.btnResetBalance).setOnClickListener(v -> balance.setPosition(100));
        ValueSeekView volume = view.findViewById(R.id.seekVolumeView);
        // An unset volume defaults to full (1), shown as 100.
        volume.setValueAndMax(Math.round(prefs.getFloat(Prefs.PREF_EQ_VOLUME, 1f) * 100), 100);
        volume.setOnSeekListener(seekListener(EQConfig.EQ_PARAM_VOLUME, value -> value / 100f));
        // Each step is 5 positions, or 0.05 of volume.
        view.findViewById(R.id.btnVolDown).setOnClickListener(v -> volume.nudge(-5));
        view.findViewById(R.id.btnVolUp).setOnClickListener(v -> volume.nudge(5));
    }

    @Override
    protected void onViewDestroyedInternal() {
        controller.disconnect();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    public void onChangeEQ(int index, float value) {
        // Band indices 0 to EQ_LINES - 1 and EQConfig parameter ids such as EQ_PARAM_VOLUME all go
        // through this one call.
        RadioHelper.changeEQ(requireContext(), index, value);
    }

    @Override
    public void onChangeEQPreamp(float value) {
        RadioHelper.changeEQ(requireContext(), EQConfig.EQ_PARAM_PREAMP, value);
    }

    @Override
    public void onEQEnabled(boolean enabled) {
        RadioHelper.setEnableEQ(requireContext(), enabled);
    }

    /**
     * Turns a ValueSeekView position into the player's value for one parameter.
     */
    private interface Scale {
        float toValue(int value);
    }

    /**
     * The scaled value is sent both while dragging and on release, so the player follows the thumb
     * and ends on its final position.
     */
    private ValueSeekView.OnSeekListener seekListener(int param, Scale scale) {
        return new ValueSeekView.OnSeekListener() {
            @Override
            public void onSeekChanged(int value) {
                onChangeEQ(param, scale.toValue(value));
            }

            @Override
            public void onSeekFinished(int value) {
                onChangeEQ(param, scale.toValue(value));
            }
        };
    }

    private void setupSeekBar(View view, int id, int param, String key, float min, float max) {
        SeekBar seekBar = view.findViewById(id);
        seekBar.setMax(100);
        // Maps the stored value into 0..100; a stored low shelf of 0.5 gives (0.5 + 1) / 2 * 100 =
        // 75. An unset key reads 0, which places the preamp at 0 and the shelves at 50, the
        // middle.
        seekBar.setProgress(Math.round((prefs.getFloat(key, 0f) - min) / (max - min) * 100));
        // Attached after setProgress, so the restored position is not sent to the player.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Inverse of the mapping above: 75 on the low shelf gives -1 + 2 * 75 / 100 = 0.5.
                // fromUser is not checked, so progress set from code is sent as well.
                float value = min + (max - min) * progress / 100f;
                // The preamp goes through onChangeEQPreamp, which ends in the same changeEQ call
                // with EQ_PARAM_PREAMP.
                if (param == EQConfig.EQ_PARAM_PREAMP)
                    onChangeEQPreamp(value);
                else
                    onChangeEQ(param, value);
                // The tune view is given the new bandwidth as well.
                if (param == EQConfig.EQ_PARAM_BANDWIDTH)
                    eqTuneView.setBandWidth(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** The built-in presets (res/values/arrays_eq.xml), then the saved ones. */
    private void loadPresets() {
        // Clears first, so calling again after a save rebuilds the list instead of appending
        // duplicates.
        presets.clear();
        String[] names = getResources().getStringArray(R.array.eq_preset_names);
        String[] values = getResources().getStringArray(R.array.eq_preset_values);
        // The two resource arrays are paired by index. Each value entry must hold at least
        // EQ_LINES comma-separated numbers, parsed in band order.
        for (int i = 0; i < names.length; i++) {
            String[] bands = values[i].split(",");
            float[] preset = new float[EQConfig.EQ_LINES];
            for (int band = 0; band < preset.length; band++)
                preset[band] = Float.parseFloat(bands[band]);
            presets.add(new EQPreset(names[i], preset));
        }
        // Saved presets follow the built-ins, so a saved preset's list position is the built-in
        // count plus its index in this name list.
        List<String> saved = Prefs.getStringArray(prefs, PREF_USER_PRESETS);
        for (int i = 0; i < saved.size(); i++)
            presets.add(new EQPreset(saved.get(i), Prefs.getFloatArray(prefs, PREF_USER_PRESETS + "_" + i + "_", EQConfig.EQ_LINES, 0f), true));
        // Refilled in the same order, keeping spinner positions and list indices equal.
        presetsAdapter.clear();
        for (EQPreset preset : presets)
            presetsAdapter.add(preset.title);
    }

    private void choosePreset(int position) {
        // Stored before the setSelection below, so when the spinner reports this position its
        // listener finds it equal to the stored one and does not call back into this method.
        prefs.edit().putInt(Prefs.PREF_SELECTED_EQ, position).apply();
        EQPreset preset = new EQPreset(presets.get(position));
        RadioHelper.setEQPreset(requireContext(), preset);
        eqTuneView.setEqualizer(preset);
        spEQPresets.setSelection(position);
    }

    /** Saves the bands as they are under a name; a saved preset's name replaces its bands. */
    private void askPresetName() {
        View dialogView = getLayoutInflater().inflate(R.layout.input_preset_name_dialog, null);
        AutoCompleteTextView input = dialogView.findViewById(R.id.input);
        // These names double as the dropdown's suggestions and the list a new name is added to, so
        // their order defines each saved preset's index.
        List<String> saved = Prefs.getStringArray(prefs, PREF_USER_PRESETS);
        input.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, saved));
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.eq_save_preset)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A blank name saves nothing; surrounding spaces are trimmed before this check
                    // and before the name is stored.
                    if (name.isEmpty())
                        return;
                    // A name already saved keeps its index, so its bands are overwritten in place;
                    // a new name takes the next index.
                    int index = saved.indexOf(name);
                    if (index < 0) {
                        index = saved.size();
                        saved.add(name);
                    }
                    Prefs.putStringArray(prefs, PREF_USER_PRESETS, saved);
                    // The bands saved are those stored under PREF_EQ_PRESET (zero for every band
                    // if none are stored), not values read from the tune view.
                    Prefs.putFloatArray(prefs, PREF_USER_PRESETS + "_" + index + "_",
                            Prefs.getFloatArray(prefs, Prefs.PREF_EQ_PRESET, EQConfig.EQ_LINES, 0f));
                    loadPresets();
                    // The built-ins number presets.size() - saved.size(); with 5 built-ins and a
                    // third saved preset at index 2, that gives 8 - 3 + 2 = 7.
                    int position = presets.size() - saved.size() + index;
                    // Stored before setSelection, so the spinner listener sees an unchanged choice
                    // and does not re-send bands that are already the current ones.
                    prefs.edit().putInt(Prefs.PREF_SELECTED_EQ, position).apply();
                    spEQPresets.setSelection(position);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
