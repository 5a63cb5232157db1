/*
 * Builds a multi-choice dialog listing each channel group with its channel count, each row
 * pre-checked from that group's visibility flag. Pressing OK copies every row's checked state back
 * onto the matching group and then calls the caller's listener. Cancel changes nothing. Build it,
 * then call show.
 */
package com.garrorel.animeradio.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.garrorel.animeradio.data.GroupItem;

import java.util.List;

import com.garrorel.animeradio.base.R;

public class StationFilterDialog {

	AlertDialog dialog;
	boolean[] checkedList;

	public StationFilterDialog(Context context, final List<GroupItem> groups, final DialogInterface.OnClickListener listener) {

		// Row i stands for groups.get(i), so a group named Classics with 12 channels reads
		// "Classics - 12".
		String[] choiceList = new String[groups.size()];
		checkedList = new boolean[groups.size()];
		for (int i=0;i<choiceList.length;i++) {
			choiceList[i] = groups.get(i).name + " - " + groups.get(i).channels.size();
			checkedList[i] = groups.get(i).isVisible;
		}

		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.filter_dialog_title)
				.setMultiChoiceItems(choiceList, checkedList, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Mirrors each tap into the list view so the OK handler can read it with
						// isItemChecked.
						StationFilterDialog.this.dialog.getListView().setItemChecked(which, isChecked);
					}
				})
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						ListView list = StationFilterDialog.this.dialog.getListView();
						// The adapter has one row per group, so i indexes groups directly.
						for (int i=0;i< list.getAdapter().getCount();i++)
						{
							groups.get(i).isVisible = list.isItemChecked(i);
						}
						// Runs only after every group is updated, so the listener sees the new
						// visibility.
						listener.onClick(dialog, whichButton);
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.setNeutralButton(R.string.filter_uncheck_all, null)
				.create();

		// getButton is used inside the show callback, because the neutral button is looked up only
		// once the dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The neutral button clears every selection without closing the dialog
				StationFilterDialog.this.dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								uncheckAll();
							}
						});
			}
		});

	}

	private void uncheckAll() {
		ListView list = dialog.getListView();
		for(int i=0; i<list.getAdapter().getCount(); i++){
			list.setItemChecked(i, false);
			// The dialog checks its rows again from this array when it lays them out.
			checkedList[i] = false;
		}
	}

	public void show() {
		dialog.show();
	}

}
