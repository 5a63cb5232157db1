package settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;

/**
 * The settings screen; its values go to the app's preferences file that the rest of the app reads.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before setPreferencesFromResource, or the preferences bind to the default
        // preferences file.
        getPreferenceManager().setSharedPreferencesName(Prefs.PREFS_NAME);
        setPreferencesFromResource(R.xml.settings, rootKey);
        requireActivity().setTitle(R.string.settings);
    }
}
