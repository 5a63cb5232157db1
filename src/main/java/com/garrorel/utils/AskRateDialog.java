/*
 * Shows a rate-the-app prompt after a set number of counted accesses, keeping an access counter
 * and a disabled flag in the app's private preferences file named after the package. On each
 * access, countAccess raises the counter, and once it reaches the limit it shows the dialog unless
 * it is disabled and resets the count. Button presses return to onClick, where yes or no disable
 * the prompt and later resets the counter.
 */
package com.garrorel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.garrorel.animeradio.base.R;

public class AskRateDialog implements DialogInterface.OnClickListener {
    private AlertDialog dialog;
    private String title = null;
    private String message = null;
    private final Context context;
    private SharedPreferences preferences;

    public AskRateDialog(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void buildDialog() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.btn_rate_no_thanks, this)
                .setPositiveButton(R.string.btn_rate_yes, this)
                .setNeutralButton(R.string.btn_rate_later, this)
                .create();
    }

    /**
     * Once this flag is set, showDialogIfNeeded no longer shows the dialog, and nothing in this
     * class clears it.
     */
    private void markDisabled() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("disabled1", true);
        editor.apply();
    }

    /**
     * Static, so callers can check the flag without building a dialog; a missing key reads as
     * false.
     */
    public static boolean isDisabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean("disabled1", false);
    }

    private void showDialogIfNeeded() {
        if (!isDisabled(context)) {
            buildDialog();
            dialog.show();
        }
    }

    public AskRateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public AskRateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    // Counts one more access and shows the dialog once the limit is reached, then restarts the count.
    public void countAccess(int accessLimit) {
        // The title and message are read when the dialog is built, so setTitle and setMessage
        // must be called before this.
        buildDialog();

        SharedPreferences.Editor editor = preferences.edit();
        int numOfAccess = preferences.getInt("numOfAccess1", 0);

        numOfAccess++;

        // With limit 3 and a stored count of 2, the count becomes 3, the dialog may show and 0 is
        // stored; a limit of 1 or less shows it on every call.
        if (numOfAccess >= accessLimit) {
            showDialogIfNeeded();
            editor.putInt("numOfAccess1", 0);
        } else editor.putInt("numOfAccess1", numOfAccess);

        editor.apply();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppUtils.openAppRating(context);
            markDisabled();
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            markDisabled();
        }
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("numOfAccess1", 0);
            editor.apply();
        }
        // The field holds the dialog built last, which is the one showDialogIfNeeded showed after
        // rebuilding it.
        dialog.hide();
    }
}
