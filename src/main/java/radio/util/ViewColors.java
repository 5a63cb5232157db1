package radio.util;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Colours the bottom navigation's items: the chosen one in the given colour, the others dimmed.
 */
public class ViewColors {

    public static void tint(View view, int color) {
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, ColorUtils.setAlphaComponent(color, 0x99)});
        // The view must be a BottomNavigationView, or this cast throws.
        BottomNavigationView navigation = (BottomNavigationView) view;
        navigation.setItemIconTintList(colors);
        navigation.setItemTextColor(colors);
    }
}
