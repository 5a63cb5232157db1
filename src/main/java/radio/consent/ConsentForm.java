/*
 * Shows a dialog that can't be cancelled, offering three ad choices, saves the picked one under a
 * preference key and hands it to the callback. getChoice reads it back and gives NOT_SHOWN until
 * the dialog has been answered.
 */
package radio.consent;

import android.app.AlertDialog;
import android.content.Context;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks how ads may be shown (personalised, not personalised, or none by buying the app) and keeps
 * the answer in the preferences.
 */
public class ConsentForm {
    private static final String PREF_CONSENT_CHOICE = "pref_consent_choice";

    public enum Choice {NOT_SHOWN, PERSONALIZED, NON_PERSONALIZED, NO_ADS}

    private final Context context;

    public ConsentForm(Context context) {
        this.context = context;
    }

    public Choice getChoice() {
        // valueOf throws on a stored name that is no constant, so renaming a constant breaks saved
        // answers.
        return Choice.valueOf(Prefs.getPrefs().getString(PREF_CONSENT_CHOICE, Choice.NOT_SHOWN.name()));
    }

    public void requestChoice(Function1<Choice, Unit> callback) {
        // The order must match R.array.consent_choices, since the tapped row's index picks from
        // this array.
        Choice[] choices = {Choice.PERSONALIZED, Choice.NON_PERSONALIZED, Choice.NO_ADS};
        new AlertDialog.Builder(context)
                .setTitle(R.string.consent_title)
                .setItems(R.array.consent_choices, (dialog, which) -> {
                    Prefs.getPrefs().edit().putString(PREF_CONSENT_CHOICE, choices[which].name()).apply();
                    callback.invoke(choices[which]);
                })
                .setCancelable(false)
                .show();
    }
}
