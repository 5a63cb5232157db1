/*
 * Shows the label on every bottom navigation item; applyStyle casts, so any other view throws.
 */
package radio.util;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

/**
 * The bottom navigation's look: every item shows its label.
 */
public class ViewStyler {
    /**
     * Shared instance; it holds no state.
     */
    public static final ViewStyler instance = new ViewStyler();

    public void applyStyle(View view) {
        ((BottomNavigationView) view).setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }
}
