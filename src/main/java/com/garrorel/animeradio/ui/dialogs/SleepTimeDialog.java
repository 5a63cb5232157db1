/*
 * Builds its own layout inside an AlertDialog without dialog buttons: a seek bar in minutes with a
 * label, six preset buttons that move the bar, and Set and Cancel buttons that dismiss the dialog.
 * The bar starts at the last saved minutes, 30 if none, and Set saves the value again before
 * starting the timer. Both actions invalidate the options menu, so the activity's menu can reflect
 * the timer.
 */
package com.garrorel.animeradio.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.service.SleepTimerService;
import com.garrorel.utils.TimerUtils;

/**
 * Sets the sleep timer in minutes (the last choice is kept), or cancels a running one.
 */
public class SleepTimeDialog extends DialogFragment {

	public static SleepTimeDialog newInstance() {
		return new SleepTimeDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_sleep_timer_dialog, null);
		TextView tvTimeValue = view.findViewById(R.id.tvTimeValue);
		SeekBar sbTime = view.findViewById(R.id.sbTime);
		sbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int minutes, boolean fromUser) {
				// The bar's progress is in minutes and timeToStr takes seconds, so 45 becomes
				// 2700.
				tvTimeValue.setText(TimerUtils.timeToStr(minutes * 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		sbTime.setProgress(Prefs.getPrefs().getInt(Prefs.PREFS_LAST_TIMER, 30));
		// Set directly too, because setProgress does not call the listener when the value is
		// unchanged, such as a saved 0 on a bar already at 0.
		tvTimeValue.setText(TimerUtils.timeToStr(sbTime.getProgress() * 60));
		int[] buttons = {R.id.btnTime10, R.id.btnTime15, R.id.btnTime20, R.id.btnTime30, R.id.btnTime45, R.id.btnTime60};
		int[] minutes = {10, 15, 20, 30, 45, 60};
		for (int i = 0; i < buttons.length; i++) {
			// Copied into a local so each lambda captures its own minute count.
			int value = minutes[i];
			view.findViewById(buttons[i]).setOnClickListener(v -> sbTime.setProgress(value));
		}
		if (SleepTimerService.INSTANCE.isActive()) {
			TextView tvTitle = view.findViewById(R.id.tvTitle);
			// getRemainedTime is in milliseconds and is divided by 1000, so 90000 is shown as 90
			// seconds.
			tvTitle.setText(getString(R.string.sleep_timer_left, TimerUtils.timeToStr((int) (SleepTimerService.INSTANCE.getRemainedTime() / 1000))));
		}
		view.findViewById(R.id.btnSet).setOnClickListener(v -> {
			Prefs.getPrefs().edit().putInt(Prefs.PREFS_LAST_TIMER, sbTime.getProgress()).apply();
			// Minutes to milliseconds, for example 30 becomes 1,800,000; the L keeps the product a
			// long. The application context outlives the dialog.
			SleepTimerService.INSTANCE.setSleepTimer(requireContext().getApplicationContext(), sbTime.getProgress() * 60 * 1000L);
			requireActivity().invalidateOptionsMenu();
			dismiss();
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(v -> {
			SleepTimerService.INSTANCE.cancel();
			requireActivity().invalidateOptionsMenu();
			dismiss();
		});
		return new AlertDialog.Builder(requireContext()).setView(view).create();
	}
}
