package radio.util;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Keeps the bottom bars clear of the system bars: both get the side insets, the bottom navigation
 * also the bottom one.
 */
public class EdgeInsets {
    public static final EdgeInsets instance = new EdgeInsets();

    public void applyInsets(Activity activity, View bottomNavigation, View adContainer) {
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigation, (v, insets) -> {
            // The top padding stays 0. The insets are returned unconsumed, so other views still
            // receive them.
            v.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
        ViewCompat.setOnApplyWindowInsetsListener(adContainer, (v, insets) -> {
            // Only the sides: the bottom navigation takes the bottom inset.
            v.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), 0);
            return insets;
        });
    }
}
