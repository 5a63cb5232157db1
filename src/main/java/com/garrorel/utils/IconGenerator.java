/*
 * Renders a square icon bitmap in three layers: a solid background, then one of nine translucent
 * white patterns chosen by pattern modulo 9, then the text in bold, wrapped and centered. The
 * public generateIcon methods clamp the size and set up the canvas. Each private helper tiles its
 * shapes at sizes derived from the canvas width, and most draw past the edges so that the pattern
 * reaches every border. All pattern shapes share one paint, white at alpha 50.
 */
package com.garrorel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.graphics.ColorUtils;

public class IconGenerator {
    public static final int DEFAULT_ICON_SIZE = 300;
    public static final int MAX_ICON_SIZE = 500;

    /**
     * Stripes are half a cell wide (size/4 on each side of a grid line) and repeat every fifth of
     * the width, first vertical and then horizontal. They run to twice the canvas size, so they
     * still cover it after the rotation about the center. On 300 px, cells are 60 px and stripes
     * 30 px.
     */
    private static void drawChess(Canvas canvas, Paint paint, int angle) {
        int size = canvas.getWidth() / 5;

        canvas.save();
        canvas.rotate(angle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        for (int x = -2; x < 8; x++) {
            canvas.drawRect(x * size - size / 4, -canvas.getWidth(), x * size + size / 4, canvas.getHeight() * 2, paint);
        }
        for (int y = -2; y < 8; y++) {
            canvas.drawRect(-canvas.getWidth(), y * size - size / 4, canvas.getWidth() * 2, y * size + size / 4, paint);
        }
        canvas.restore();
    }

    /**
     * Rows sit half a cell apart, and odd rows shift right by half a cell, which staggers the
     * layout. Circles are baseSize/2 across: on 300 px, cells are 75, baseSize is 60 and the
     * circles 30 wide.
     */
    private static void drawCircles(Canvas canvas, Paint paint) {
        int size = canvas.getWidth() / 4;
        int baseSize = (int) (size * 0.80f);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 9; y++) {
                int offset = y % 2 == 0 ? 0 : size / 2;
                int cx = x * size;
                int cy = y * size / 2;
                RectF rect = new RectF(cx - baseSize / 4 + offset, cy - baseSize / 4, cx + baseSize / 4 + offset, cy + baseSize / 4);
                canvas.drawOval(rect, paint);
            }
        }
    }

    /**
     * Draws two faces of an isometric cube that meet at (x, y): a rhombus above whose top vertex
     * is size higher, and a right-hand face reaching size lower. The half-width is √3·size/2.
     */
    private static void drawHexagon(float x, float y, float size, Canvas canvas, Paint paint) {
        float hexagonHeight = size / 2;
        float hexagonWidth = (float) (Math.sqrt(3) * hexagonHeight);

        Path path = new Path();
        path.moveTo(x - hexagonWidth, y - hexagonHeight);
        path.lineTo(x, y - size);
        path.lineTo(x + hexagonWidth, y - hexagonHeight);
        path.lineTo(x, y);
        path.lineTo(x - hexagonWidth, y - hexagonHeight);
        path.close();
        canvas.drawPath(path, paint);
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(x + hexagonWidth, y - hexagonHeight);
        path.lineTo(x + hexagonWidth, y + hexagonHeight);
        path.lineTo(x, y + size);
        path.lineTo(x, y);
        path.lineTo(x + hexagonWidth, y - hexagonHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    private static void drawHexagons(Canvas canvas, Paint paint) {
        float baseSize = canvas.getWidth() / 4;
        float size = 0.5f * baseSize;
        // The cast binds before "* 2", so dx is twice the truncated half-width and columns sit
        // side by side. On 300 px: baseSize 75, size 37.5, half-width 32.47, so dx = 32·2 = 64 and
        // dy = (int)(75 − 18.75) = 56.
        int dx = (int) (float) ((Math.sqrt(3) * size) / 2) * 2;
        int dy = (int) (baseSize - size / 2);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 9; y++) {
                float offset = y % 2 == 0 ? 0 : dx / 2f;
                drawHexagon(x * dx + offset, y * dy, size, canvas, paint);
            }
        }
    }

    private static void drawRhombus(int x, int y, int size, Canvas canvas, Paint paint) {
        int hs = size / 2;
        Path path = new Path();
        path.moveTo(x, y - hs);
        path.lineTo(x + hs, y);
        path.lineTo(x, y + hs);
        path.lineTo(x - hs, y);
        path.lineTo(x, y - hs);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * A 7×7 grid at a sixth of the width, so the last row and column lie on the far edges. Each
     * rhombus is size across, so neighbors touch at their corners: on 300 px, 50 px steps and
     * rhombuses 50 wide.
     */
    private static void drawRhombuses(Canvas canvas, Paint paint) {
        int size = canvas.getWidth() / 6;
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 7; y++) {
                drawRhombus(x * size, y * size, size, canvas, paint);
            }
        }
    }

    /**
     * Twenty-five wedges cut from a circle centered on the canvas and three times its size. Each
     * wedge is half a step wide (7.2° of 14.4°) and centered on its step angle, so rays and gaps
     * have equal widths.
     */
    private static void drawShine(Canvas canvas, Paint paint) {
        float steps = 360f / 25;

        canvas.save();
        canvas.rotate(0, canvas.getWidth() / 2, canvas.getHeight() / 2);
        for (int i = 0; i < 25; i++) {
            float start = i * steps - steps / 4;
            RectF rect = new RectF(-canvas.getWidth(), -canvas.getHeight(), canvas.getWidth() * 2, canvas.getHeight() * 2);
            canvas.drawArc(rect, start, steps / 2, true, paint);
        }
        canvas.restore();
    }

    /**
     * Same staggered layout as drawCircles, but on fifth-width cells with squares half a cell
     * wide: on 300 px, 60 px cells hold 30 px squares.
     */
    private static void drawSquares(Canvas canvas, Paint paint) {
        int size = canvas.getWidth() / 5;
        int baseSize = 1 * size;
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 11; y++) {
                int offset = y % 2 == 0 ? 0 : size / 2;
                int cx = x * size;
                int cy = y * size / 2;
                RectF rect = new RectF(cx - baseSize / 4 + offset, cy - baseSize / 4, cx + baseSize / 4 + offset, cy + baseSize / 4);
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * The vertices lie between 0.5 and 1.5 edge from an origin one edge above and left of (x, y),
     * so the star is about edge wide and centered on (x, y). The points are visited in star order
     * and the whole star is turned 45° about that point. Setting FILL here changes the shared
     * paint passed in.
     */
    private static void drawStar(int x, int y, int size, Canvas canvas, Paint paint) {
        Path p = new Path();
        float edge = size;
        float originX = x - edge;
        float originY = y - edge;

        p.reset();
        paint.setStyle(Paint.Style.FILL);  // 实心

        // 使用path画五角星
        p.moveTo(originX + 0.50f * edge, originY + 0.84f * edge);
        p.lineTo(originX + 1.50f * edge, originY + 0.84f * edge);
        p.lineTo(originX + 0.68f * edge, originY + 1.45f * edge);
        p.lineTo(originX + 1.00f * edge, originY + 0.50f * edge);
        p.lineTo(originX + 1.32f * edge, originY + 1.45f * edge);
        p.lineTo(originX + 0.50f * edge, originY + 0.84f * edge);
        p.close();

        canvas.save();
        canvas.rotate(45, x, y);
        canvas.drawPath(p, paint);
        canvas.restore();
    }

    private static void drawStars(Canvas canvas, Paint paint) {
        int size = canvas.getWidth() / 4;
        int baseSize = (int) (size * 0.60f);

        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 9; y++) {
                int offset = y % 2 == 0 ? 0 : size / 2;
                int cx = x * size;
                int cy = y * size / 2;
                drawStar(cx + offset, cy, baseSize, canvas, paint);
            }
        }
    }

    /**
     * An upward triangle, size wide at its base, with its apex hs above (x, y) and its base hs
     * below, rotated by angle about that point.
     */
    private static void drawTriangle(int x, int y, int size, int angle, Canvas canvas, Paint paint) {
        int hs = size / 2;
        Path path = new Path();
        path.moveTo(x, y - hs);
        path.lineTo(x - hs, y + hs);
        path.lineTo(x + hs, y + hs);
        path.lineTo(x, y - hs);
        path.close();

        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Rotating the canvas 90° about the center turns the upward triangles sideways. Odd rows shift
     * by half a cell, which staggers the rows of the 6×6 grid.
     */
    private static void drawTriangles(Canvas canvas, Paint paint) {
        int cellSize = canvas.getWidth() / 5;
        int size = (int) (cellSize * 1.0f);

        canvas.save();
        canvas.rotate(90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // draw triangles
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                int offset = y % 2 == 0 ? 0 : cellSize / 2;
                int cx = x * cellSize;
                int cy = y * cellSize;
                drawTriangle(cx + offset, cy, size, 0, canvas, paint);
            }
        }
        canvas.restore();
    }

    public static Bitmap generateIcon(String text, int rgbText, int rgbBackground, int pattern) {
        return generateIcon(text, rgbText, rgbBackground, DEFAULT_ICON_SIZE, pattern);
    }

    /**
     * True only for very dark colors, with relative luminance below 0.1: black gives 0, while mid
     * grey (128, 128, 128) gives about 0.22 and counts as light.
     */
    public static boolean isColorDark(int color) {
        return ColorUtils.calculateLuminance(color) < 0.1;
    }

    public static Bitmap generateIcon(String text, int rgbText, int rgbBackground, int size, int pattern) {
        // Zero picks the default 300 and anything above 500 is capped at 500; negative sizes are
        // not changed here.
        if (size == 0) {
            size = DEFAULT_ICON_SIZE;
        }

        if (size > MAX_ICON_SIZE) {
            size = MAX_ICON_SIZE;
        }

        // A backslash in the text marks a line break in the icon.
        text = text.replace('\\', '\n');
        Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // draw background
        Paint paint = new Paint();
        paint.setColor(rgbBackground);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(canvas.getClipBounds(), paint);

        paint = new Paint();
        paint.setColor(Color.argb(50, 255, 255, 255));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);  // 实心

        // draw primitives
        switch (pattern % 9) {
            case 0:
                drawCircles(canvas, paint);
                break;
            case 1:
                drawStars(canvas, paint);
                break;
            case 2:
                drawChess(canvas, paint, 0);
                break;
            case 3:
                drawSquares(canvas, paint);
                break;
            case 4:
                drawTriangles(canvas, paint);
                break;
            case 5:
                drawRhombuses(canvas, paint);
                break;
            case 6:
                drawChess(canvas, paint, 45);
                break;
            case 7:
                drawShine(canvas, paint);
                break;
            case 8:
                drawHexagons(canvas, paint);
                break;
            default:
                break;
        }

        // draw foreground
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new RadialGradient(size / 2, size / 2, size / 1.44f, 0, Color.argb(230, 0, 0, 0), android.graphics.Shader.TileMode.CLAMP));

        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(rgbText);
        textPaint.setAlpha(240);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The text size is a fifth of the icon size, 60 px at the default 300, and the layout
        // wraps at the full icon width.
        int textSize = (int) (size / 5.0f);
        textPaint.setTextSize(textSize);

        StaticLayout sl = new StaticLayout(text, textPaint, size,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);

        int textHeight = sl.getHeight();
        // The layout is as wide as the icon, so textX is 0 and ALIGN_CENTER centers each line.
        // textY centers the whole block vertically: a layout 140 px high in a 300 px icon starts
        // at y 80.
        float textX = (size - sl.getWidth()) / 2;
        float textY = (size - textHeight) / 2;

        canvas.save();
        canvas.translate(textX, textY);
        sl.draw(canvas);
        canvas.restore();
        return bitmap;
    }
}
