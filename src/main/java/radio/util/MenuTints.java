/*
 * Colours a menu item's icon or a drawable loaded by resource id, both through DrawableTint.
 */
package radio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.appcompat.content.res.AppCompatResources;

import utils.DrawableTint;

/**
 * Menu icons and other drawables in the colours of the colour settings.
 */
public class MenuTints {

    public static void tintMenuItem(MenuItem item, int color) {
        // Items without an icon are left unchanged.
        if (item.getIcon() != null)
            item.setIcon(DrawableTint.tint(item.getIcon(), color));
    }

    public static Drawable loadTinted(Context context, int drawableRes, int colorRes) {
        // colorRes is a colour resource id, whereas tintMenuItem takes the colour value itself.
        return DrawableTint.tint(AppCompatResources.getDrawable(context, drawableRes), context.getResources().getColor(colorRes));
    }
}
