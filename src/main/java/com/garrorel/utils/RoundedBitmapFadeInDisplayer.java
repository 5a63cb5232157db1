/*
 * Combines rounded-corner display with a fade-in. The constructor hands the corner radius to the
 * parent and keeps the fade duration. display lets the parent draw the rounded bitmap, then starts
 * the fade on the wrapped view.
 */
package com.garrorel.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RoundedBitmapFadeInDisplayer extends RoundedBitmapDisplayer {

    private final int durationMillis;

    public RoundedBitmapFadeInDisplayer(int cornerRadiusPixels, int durationMillis) {
        super(cornerRadiusPixels);
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        super.display(bitmap, imageAware, loadedFrom);

        // The fade starts after super.display, so it animates the rounded image the parent has
        // just set.
        FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), durationMillis);
    }
}
