package com.garrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in software: a horizontal and a vertical box blur over a copy, so the source stays
 * as it is.
 */
public class BlurImageProcessor {

    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        // Returns null here rather than the source itself.
        if (source == null || radius < 1)
            return null;
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows first, then columns of the result. Together they average a square of side
        // 2·radius+1.
        pixels = boxBlur(boxBlur(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one axis: step is the
     * distance between neighbours and lineStep the distance between lines.
     */
    private static int[] boxBlur(int[] src, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[src.length];
        int lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels inside it. With
                // radius 2, pixel 0 averages pixels 0 to 2, so n is 3 and the edges do not darken.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = src[base + k * step];
                    // The unsigned shift keeps an alpha of 0xff positive.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division rounds each channel down.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
