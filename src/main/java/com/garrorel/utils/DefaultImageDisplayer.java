/*
 * Shows bitmaps from Universal Image Loader in image views, optionally fading them in over 500 ms.
 * It also supplies a drawable that paints the centered square crop of a bitmap stretched over its
 * bounds. The displayer is called either through the library's BitmapDisplayer method or directly
 * with an ImageView. SquareDrawable fixes its crop at construction and rebuilds the shader mapping
 * each time its bounds change.
 */
package com.garrorel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Image displayer which can show the loaded bitmap with a fade-in animation.
 */
public class DefaultImageDisplayer implements BitmapDisplayer {
    /**
     * Set once in the constructor and read only by the library overload; the direct ImageView
     * overload decides with its own fromNetwork flag.
     */
    private final boolean animate;

    /**
     * @param animate
     *            {@code true} - if images should appear with "fade-in" animation
     */
    public DefaultImageDisplayer(boolean animate) {
        this.animate = animate;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The fade needs the wrapped view, so any other ImageAware is rejected before the bitmap
        // is set.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        imageAware.setImageBitmap(bitmap);

        if (animate) {
            FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 500);
        }
    }

    /**
     * Fades in only for bitmaps the caller marks as coming from the network, so other images
     * appear at once.
     */
    public void display(Bitmap bitmap, ImageView imageView, boolean fromNetwork) {
        imageView.setImageBitmap(bitmap);

        if (fromNetwork) {
            FadeInBitmapDisplayer.animate(imageView, 500);
        }
    }

    public static class SquareDrawable extends Drawable {
        int baseSize;
        float cornerRadius;
        protected final RectF mRect = new RectF();
        /**
         * Centered square region of the bitmap, in bitmap pixels, that the shader maps onto mRect.
         */
        protected final RectF mBitmapRect;
        protected final BitmapShader bitmapShader;
        protected final Paint bitmapPaint;
        float strokeWidth;

        public SquareDrawable(Bitmap bitmap) {
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The shorter side gives the square's edge. For a 200x120 bitmap, baseSize is 120 and
            // the crop runs from (40, 0) to (160, 120).
            baseSize = width > height ? height : width;
            cornerRadius = baseSize / 2;
            mBitmapRect = new RectF((width - baseSize) / 2, (height - baseSize) / 2,
                    (width - baseSize) / 2 + baseSize, (height - baseSize) / 2 + baseSize);

            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
            bitmapPaint.setShader(bitmapShader);
        }

        @Override
        public void draw(Canvas canvas) {
            // Fills the whole bounds rectangle; the shader's local matrix decides which bitmap
            // pixels land where.
            canvas.drawRect(mRect, bitmapPaint);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            bitmapPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            bitmapPaint.setColorFilter(cf);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            cornerRadius = bounds.width() / 2f;
            mRect.set(0, 0, bounds.width(), bounds.height());

            // FILL maps the square crop onto the bounds as they are, so bounds that are not square
            // stretch the image rather than keep its aspect ratio.
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }
    }
}
