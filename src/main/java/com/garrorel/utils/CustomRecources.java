/*
 * Builds a new Resources from an existing one by copying its assets, display metrics and
 * configuration. The one-argument getColor passes a null theme to the two-argument form, which
 * looks up the entry name of id and then returns the base class's color.
 */
package com.garrorel.utils;

import android.content.res.Resources;

import androidx.annotation.Nullable;

public class CustomRecources extends Resources {
    private static final String TAG = "CustomRecources";

    public CustomRecources(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, @Nullable Theme theme) throws NotFoundException {
        switch (getResourceEntryName(id)){
            case "hi_blue":
                break;
            case "main":
                break;
            case "low_blue":
                break;
        }

        return super.getColor(id, theme);
    }
}
