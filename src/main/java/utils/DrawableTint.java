package utils;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables without touching the shared instance other views draw from.
 */
public class DrawableTint {

    public static Drawable tint(Drawable drawable, int color) {
        // mutate comes first, so the tint does not reach other drawables loaded from the same
        // resource.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
