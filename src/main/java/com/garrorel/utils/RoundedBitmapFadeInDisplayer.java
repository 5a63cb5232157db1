package com.garrorel.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.a_2;

import lc.f_2;

import oc.b_2;

/**
 * Draws the bitmap with rounded corners, then fades the view in over durationMillis.
 */
public class RoundedBitmapFadeInDisplayer extends a_2 {

    private final int durationMillis;

    public RoundedBitmapFadeInDisplayer(int cornerRadiusPixels, int durationMillis) {
        super(cornerRadiusPixels);
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, qc.a_2 imageAware, f_2 loadedFrom) {
        super.display(bitmap, imageAware, loadedFrom);

        // The fade runs after super.display, so it applies to the rounded bitmap already set on
        // the view.
        b_2.a(imageAware.a(), durationMillis);
    }
}
