/*
 * Fills two fields from the channel passed to newInstance and, on OK, writes the trimmed texts
 * back into that same object, marks it custom and hands it to RadioList.createOrUpdate. The title
 * depends on the id: 0 gives the add title, any other id the edit title. After saving, the
 * target's adapter is refreshed only when the target is a StationsListFragment.
 */
package com.garrorel.animeradio.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.ui.fragments.StationsListFragment;

/**
 * Adds a user station (a channel with id 0) or edits one: its name and stream URL.
 */
public class EditStationDialog extends DialogFragment {

	/**
	 * Set only by newInstance and held in a field, not in the arguments; the dialog edits this
	 * object in place.
	 */
	private RadioChannel channel;
	private Fragment target;

	public static EditStationDialog newInstance(RadioChannel channel, Fragment target) {
		EditStationDialog dialog = new EditStationDialog();
		dialog.channel = channel;
		dialog.target = target;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_edit_station_dialog, null);
		EditText etStationName = view.findViewById(R.id.etStationName);
		EditText etStreamUrl = view.findViewById(R.id.etStreamUrl);
		etStationName.setText(channel.name);
		etStreamUrl.setText(channel.stream);
		return new AlertDialog.Builder(requireContext())
				.setTitle(channel.id == 0 ? R.string.add_station : R.string.edit_station)
				.setView(view)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					channel.name = etStationName.getText().toString().trim();
					channel.stream = etStreamUrl.getText().toString().trim();
					// Set on edit too, so every station saved through this dialog counts as
					// custom.
					channel.isCustom = true;
					RadioList.getInstance().createOrUpdate(channel);
					if (target instanceof StationsListFragment)
						((StationsListFragment) target).refreshAdapter();
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
