/*
 * Small wrappers that set int-valued properties on views held in a RemoteViews. Each one passes
 * the name of the view method to call.
 */
package com.garrorel.utils;

import android.widget.RemoteViews;

// Calls view setters by name through RemoteViews
public class RemoteViewsUtils {

    public static void setImageTint(RemoteViews remoteViews, int viewId, int color) {
        remoteViews.setInt(viewId, "setColorFilter", color);
    }

    public static void setImageViewMaxHeight(RemoteViews remoteViews, int viewId, int maxHeight)
    {
        remoteViews.setInt(viewId, "setMaxHeight", maxHeight);
    }

    public static void setImageViewMaxWidth(RemoteViews remoteViews, int viewId, int maxWidth)
    {
        remoteViews.setInt(viewId, "setMaxWidth", maxWidth);
    }

    /**
     * True maps to a limit of 1 line and false to 3 lines, both through setMaxLines.
     */
    public static void setSingleLine(RemoteViews remoteViews, int viewId, boolean isSingleLine) {
        if (isSingleLine) {
            remoteViews.setInt(viewId, "setMaxLines", 1);
        } else {
            remoteViews.setInt(viewId, "setMaxLines", 3);
        }

    }
}
