/*
 * Draws a horizontal slider with an animated fill and a value bubble that follows the end of the
 * fill, and turns drags into integers from 0 to max for an OnSeekListener. Touch input snaps the
 * progress straight to the finger through applyProgress. setValueAndMax and setPosition only set a
 * target, which onDraw eases toward frame by frame until settled. Bubble text and the content
 * description both go through the optional TextValueChanger.
 */
package com.garrorel.animeradio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrorel.animeradio.base.R;
import com.garrorel.utils.AppUtils;

public class ValueSeekView extends View {
    public interface OnSeekListener {
        void onSeekChanged(int value);
        void onSeekFinished(int value);
    }

    public interface TextValueChanger {
        String formatValue(int value);
    }

    long lastFrameTime;
    private Paint backPaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Paint labelPaint;
    private int accentColor;
    private int textColor;
    private OnSeekListener listener = null;
    private TextValueChanger textChanger = null;
    private float trackWidth;
    /**
     * shownProgress is the last fraction applied by touch and filters out changes of 0.01 or less;
     * targetProgress is where the fill is heading; displayProgress is the fraction currently
     * drawn.
     */
    private float shownProgress = 0.f;
    private float targetProgress = 0.f;
    private float displayProgress = 0.f;
    private float cornerRadius = AppUtils.dpToPx(7);
    private float trackHeight = AppUtils.dpToPx(2);
    private float knobSize = AppUtils.dpToPx(25);
    private float height;
    private float padding = AppUtils.dpToPx(16);
    private boolean pressed = false;
    /**
     * Set by interpolate once the fill reaches its target, which ends the redraw loop in onDraw.
     */
    private boolean settled = false;
    private int value;
    private int max = 100;
    private Rect textBounds = new Rect();
    private RectF textBoundsF = new RectF();
    /**
     * Layout description, captured before updateContentDescription overwrites it.
     */
    private String baseDescription;

    public ValueSeekView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initPaints(ctx);
    }

    private void disallowParentIntercept() {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void applyProgress(float k) {
        // Needs a listener; only onTouchEvent calls this, after checking for one. With max 100, a
        // fraction of 0.456 reports and stores 45.
        if (Math.abs(shownProgress - k) > 0.01f) {
            listener.onSeekChanged((int) (max * k));
            shownProgress = k;
            // Touch snaps all three progress values, so the fill follows the finger without
            // easing.
            targetProgress = displayProgress = k;
            this.value = (int) (max * k);
        }
    }

    private void drawSlider(Canvas canvas) {
        canvas.drawRect(padding, height / 2 - trackHeight / 2, padding + trackWidth, height / 2 + trackHeight / 2, backPaint);
        canvas.drawRect(padding, height / 2 - trackHeight / 2, padding + trackWidth * displayProgress, height / 2 + trackHeight / 2, fillPaint);
        float tx, ty;
        String text;
        if (textChanger != null)
            text = textChanger.formatValue(value);
        else
            text = String.valueOf(value);
        // Sizing on the masked text ties the bubble width to character count only, so it doesn't
        // jitter as digits change.
        textPaint.getTextBounds(maskDigits(text), 0, maskDigits(text).length(), textBounds);
        textBoundsF.set(textBounds);
        // getTextBounds gives a negative top above the baseline, so scaling right and top by 1.5
        // both widens the bubble and raises it.
        textBoundsF.right *= 1.5f;
        textBoundsF.top *= 1.5f;
        // Centres the bubble on the fill end and clamps it to the view, from 0 up to the full
        // width trackWidth + 2*padding minus the bubble width.
        textBoundsF.offsetTo(Math.max(0, Math.min(trackWidth + padding * 2 - textBoundsF.width(), trackWidth * displayProgress + padding - textBoundsF.width() / 2)), height / 2 - textBoundsF.height() / 2);
        tx = textBoundsF.centerX() - textPaint.measureText(text) / 2;
        ty = height / 2 + textBounds.height() / 2.f;

        canvas.drawRoundRect(textBoundsF, cornerRadius, cornerRadius, fillPaint);
        canvas.drawText(text, tx, ty, textPaint);
    }

    private float interpolate(long dt) {
        // The 30 ms cap also covers the first frame, when lastFrameTime is still 0.
        dt = Math.min(30, dt);
        float diff = targetProgress - displayProgress;
        settled = Math.abs(diff) < 0.001f;
        // Closes dt/100 of the remaining gap, an exponential ease: from 0 toward 1 with 16 ms
        // frames the fill draws 0.16, then 0.2944.
        return displayProgress + diff * (dt / 100.f);
    }

    private String maskDigits(String v) {
        // The regex dot matches any character, so "42%" becomes "000"; a single character is
        // widened to two.
        v = v.replaceAll(".", "0");
        if (v.length() == 1) return "00";
        return v;
    }

    private void updateContentDescription() {
        // With no layout description the value is wrapped in the valueDescription string;
        // otherwise it is appended to the layout text.
        if (baseDescription.isEmpty())
            setContentDescription(
                    getContext().getString(R.string.valueDescription,
                            (textChanger != null) ? textChanger.formatValue(value) : String.valueOf(value)));
        else
            setContentDescription(baseDescription + " " +
                    ((textChanger != null) ? textChanger.formatValue(value) : String.valueOf(value)));
    }

    public void nudge(int step) {
        // setValueAndMax clamps the result; with max 100, nudging 98 by 5 gives 100.
        this.setPosition(value + step);
    }

    public void initPaints(Context ctx) {
        // Must run before any updateContentDescription call, which reads baseDescription.
        baseDescription = getContentDescription() != null ? getContentDescription().toString() : "";
        accentColor = getResources().getColor(R.color.accent);
        textColor = getResources().getColor(R.color.text);

        backPaint = new Paint();
        backPaint.setColor(0x44FFFFFF);
        backPaint.setTextSize(AppUtils.dpToPx(12));
        backPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        fillPaint = new Paint();
        fillPaint.setColor(accentColor);
        fillPaint.setTextSize(AppUtils.dpToPx(12));
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(AppUtils.dpToPx(15));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new Paint();
        labelPaint.setColor(textColor);
        labelPaint.setTextSize(AppUtils.dpToPx(15));
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public int getPosition() {
        return value;
    }

    public void setValueAndMax(int value, int max) {
        // Only targetProgress moves, not displayProgress, so onDraw animates the fill to the new
        // value.
        int newVal = Math.max(0, Math.min(value, max));
        targetProgress = (float) newVal / max;
        this.value = newVal;
        this.max = max;
        this.postInvalidate();
        // Programmatic changes notify the listener too, as a change followed by a finish.
        if (listener != null) {
            this.listener.onSeekChanged(newVal);
            this.listener.onSeekFinished(newVal);
        }
        updateContentDescription();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lastFrameTime briefly holds the ms elapsed since the previous frame, and is reset to the
        // current time after drawing.
        lastFrameTime = System.currentTimeMillis() - lastFrameTime;
        displayProgress = interpolate(lastFrameTime);
        drawSlider(canvas);
        lastFrameTime = System.currentTimeMillis();

        if (!settled) postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Track excludes padding on both sides; touch fractions and the bubble clamp depend on
        // this width.
        trackWidth = w - padding * 2;
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return false;
        float x = event.getX();
        float y = event.getY();
        // Measured along the track between the paddings. The lower clamp of 0.01 means a touch
        // never reports exactly 0.
        float amount = Math.min(1.f, Math.max(0.01f, (x - padding) / trackWidth));
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                applyProgress(amount);
                // Reports the release position even when applyProgress skipped it as too small a
                // change.
                listener.onSeekFinished((int) (max * amount));
                pressed = false;
                // Reset so the next gesture's first change is measured from 0, not from this
                // release.
                shownProgress = 0.f;
                updateContentDescription();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the drag.
                disallowParentIntercept();
                applyProgress(amount);
                postInvalidate();
                return true;
        }

        postInvalidate();

        return true;
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnSeekListener(OnSeekListener value) {
        listener = value;
    }

    public void setPosition(int pos) {
        setValueAndMax(pos, max);
    }

    public void setTextValueChanger(TextValueChanger changer) {
        textChanger = changer;
        updateContentDescription();
    }
}
