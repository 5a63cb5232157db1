/*
 * Draws a loaded bitmap as a circle into a new square bitmap sized to its shorter side, can add an
 * accent ring, and sets the result on the image view. The image loader calls the three-argument
 * display, which uses the flags fixed at construction; the four-argument one takes them directly.
 */
package com.garrorel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.garrorel.animeradio.base.R;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows an image cut to a circle, ringed in the accent colour when selected, fading in when
 * animated.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {
    private final boolean selected;
    private final boolean animate;

    public CircleBitmapDisplayer(boolean selected, boolean animate) {
        this.selected = selected;
        this.animate = animate;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The fade is skipped for bitmaps served from the memory cache, so those appear at once.
        // The cast requires the wrapped view to be an ImageView.
        display(bitmap, (ImageView) imageAware.getWrappedView(), selected, animate && loadedFrom != LoadedFrom.MEMORY_CACHE);
    }

    public void display(Bitmap bitmap, ImageView imageView, boolean selected, boolean animate) {
        // For a 200x120 bitmap the square is 120; the shader starts at the top-left, so the circle
        // shows the left 120x120 part, not the centre.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (selected) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            // The stroke, size/12 wide, is centred on a radius inset by size/24 (half the stroke),
            // so the ring's outer edge meets the circle's edge: for 120 px, a 10 px stroke on
            // radius 55.
            ring.setStrokeWidth(size / 12f);
            ring.setColor(imageView.getResources().getColor(R.color.colorAccent));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 24f, ring);
        }
        imageView.setImageBitmap(circle);
        if (animate)
            FadeInBitmapDisplayer.animate(imageView, 500);
    }
}
