package radio.consent;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Where the user must be asked before ads may be personalised: the European Economic Area, the
 * United Kingdom and Switzerland, by the country of the device's locale.
 */
public class ConsentRules {
    public static final ConsentRules instance = new ConsentRules();

    /**
     * ISO country codes in upper case: the 27 EU members, Iceland, Liechtenstein, Norway, the
     * United Kingdom and Switzerland.
     */
    private static final List<String> COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    public boolean isConsentRequired(Context context) {
        // Only the locale's country counts, not the SIM or the network. A locale with no country
        // never matches.
        return COUNTRIES.contains(context.getResources().getConfiguration().locale.getCountry().toUpperCase());
    }
}
