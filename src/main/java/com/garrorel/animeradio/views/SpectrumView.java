/*
 * Draws a 60-bar audio spectrum for a BASS channel and redraws itself continuously. Each onDraw
 * reads an FFT from the channel given to setHandle. It maps each bar to a logarithmically spaced
 * frequency and its window of bins, then draws the bars with falling peak caps whose state in
 * peaks and peakFall carries across frames. startHighlight replaces the live bars with a bouncing
 * sweep, which setHandle cancels. While a touch is active the bars become a ramp up to the touched
 * position, and that position is reported to a SpectrumCallback.
 */
package com.garrorel.animeradio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import com.garrorel.animeradio.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import spectrum.SpectrumCallback;

public final class SpectrumView extends View {
    public static final Companion Companion = new Companion(null);

    private final int barCount;
    /**
     * 4096 floats is the size of one BASS_DATA_FFT8192 result, which onDraw copies whole into
     * fftData.
     */
    private final int fftSize;
    private int height;
    private int width;
    private int channelHandle;

    private ByteBuffer fftBuffer;
    private float[] fftData;

    private Paint textPaint;
    private Paint barPaint;
    private Paint shadowPaint;
    private Paint peaksPaint;
    private int barsColor;
    private int peaksColor;
    private int barAlpha;
    /**
     * Per-bar peak heights in pixels, and the speed in pixels per frame at which each one
     * currently falls; both persist between frames.
     */
    private int[] peaks;
    private float[] peakFall;
    private long lastFrameTime;
    /**
     * -1 means no sweep is running; otherwise it is the index of the bar lit by the bouncing
     * highlight.
     */
    private int highlightBar;
    /**
     * Milliseconds that must build up in animTime before the highlight moves one bar.
     */
    private static final int MIN_HIGHLIGHT_TIME = 25;
    private long animTime;
    private int animDir;

    private boolean paused;
    private boolean touching;
    private SpectrumCallback seekListener;
    private float seekPosition;

    private Function1 onFFTData = it -> consumeFFT((float[]) it);

    public SpectrumView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        barCount = 60;
        fftSize = 4096;
        // Four bytes per float, little-endian to match how BASS writes the floats into the buffer.
        fftBuffer = ByteBuffer.allocateDirect(fftSize * 4).order(ByteOrder.LITTLE_ENDIAN);
        fftData = new float[fftSize];
        peaks = new int[barCount];
        peakFall = new float[barCount];
        highlightBar = -1;
        animDir = 1;

        initPaints(ctx);
    }

    // Bar frequencies are spread logarithmically from 2^5 to 2^14 Hz
    private int barFrequency(int i) {
        int loud = 5;
        // Exponent step per bar: bar 0 gives 2^5 = 32 and bar 59 gives 2^(5 + 59*9/59) = 2^14 =
        // 16384.
        float bv = (9 / (barCount - 1.f));
        return (int) Math.pow(2, loud + i * bv);
    }

    private int fftIndex(int size, int freq, int sampleRate) {
        // Bin width is sampleRate/size, so with size 8192 at 44100 Hz, 16384 Hz lands on bin 3043
        // and 32 Hz on bin 5.
        return (int) ((size * freq) / (float) sampleRate);
    }

    private static final Unit consumeFFT(float[] it) {
        return Unit.INSTANCE;
    }

    public void initPaints(Context ctx) {
        barsColor = getResources().getColor(R.color.accent);
        peaksColor = getResources().getColor(R.color.accent);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);

        barPaint = new Paint();
        barPaint.setColor(barsColor);
        // barAlpha is applied to barPaint per bar in onDraw, where the sweep scales it.
        barAlpha = 150;

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(150);

        peaksPaint = new Paint();
        peaksPaint.setColor(peaksColor);
        peaksPaint.setAlpha(200);

        paused = false;
        postInvalidate();
    }

    public void startHighlight() {
        // Starts the sweep at bar 0 unless one is already running, so repeated calls don't restart
        // it.
        if (highlightBar == -1) highlightBar = 0;
    }

    public void clearState() {}

    public int getAnimDir() {
        return animDir;
    }

    public long getAnimTime() {
        return animTime;
    }

    public Function1 getOnFFTData() {
        return onFFTData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // BASS returns -1 on error, for example with no valid handle yet, and the bars then drop
        // to zero instead of showing stale data.
        if (BASS.BASS_ChannelGetData(channelHandle, fftBuffer, BASS.BASS_DATA_FFT8192) != -1) {
            fftBuffer.asFloatBuffer().get(fftData);
        } else {
            Arrays.fill(fftData, 0.f);
        }

        // Index of the last bar left standing while dragging; seekPosition 0.5 gives round(29.5) =
        // 30.
        final int truncBar = (touching) ? (int)Math.round(seekPosition * (barCount - 1)) : 0;

        // Integer width, so any remainder of width/60 is left blank at the right edge.
        int barWidth = (int) (width / (float) barCount);
        long now = System.currentTimeMillis();
        long frameMs = now - lastFrameTime;
        if (highlightBar != -1) {
            // Moves at most one bar per frame once 25 ms have built up, and turns around at either
            // end so the sweep bounces between bar 0 and bar 59.
            if (animTime + frameMs > MIN_HIGHLIGHT_TIME) {
                animTime = 0;
                highlightBar += animDir;
                if (highlightBar >= barCount) {
                    highlightBar = barCount - 1;
                    animDir = -1;
                }
                if (highlightBar < 0) {
                    highlightBar = 0;
                    animDir = 1;
                }
            } else {
                animTime += frameMs;
            }
        }

        for (int i = 0; i < barCount; ++i) {

            int index = fftIndex(8192, barFrequency(i), 44100);
            // Window size grows with frequency: bars from 192 Hz up take the maximum over about j
            // bins around the centre, so 16384 Hz uses j = 256 and reads bins 2915 to 3171, while
            // lower bars read one bin.
            int j = barFrequency(i) / 64;
            float value = 0.f;
            if (j > 2) {
                int jmin = -j / 2;
                int jmax = -jmin;
                for (int jj = jmin; jj <= jmax; ++jj)
                    if (value < fftData[index + jj]) value = fftData[index + jj];
            } else {
                value = fftData[index];
            }
            // sqrt lifts quiet bins; since sqrt(value) * 1.5 reaches 1 at about 0.44, that
            // magnitude already fills the full height, hence the clamp below.
            int h = (int) (Math.sqrt(value) * 3 * (height / 2));

            if (h > height) h = height;

            barPaint.setAlpha(barAlpha);
            // During the sweep the live spectrum is ignored: the lit bar is drawn at half height
            // and the others replay their stored peaks, faded by peak height over view height.
            if (highlightBar != -1) {
                //highlight
                if (i == highlightBar) {
                    h = height/2;
                    barPaint.setAlpha(barAlpha);
                } else {
                    float k = peaks[i] / (float)height;
                    barPaint.setAlpha((int) (barAlpha*k));
                    h = peaks[i];
                }

            }

            // While dragging, bars up to truncBar form a linear ramp of height*i/60 and the rest
            // are hidden.
            if (touching) {
                if (i <= truncBar)
                    h = (int)(height * (i / (float)barCount));
                else
                    h = 0;
            }

            // Each bar spans 80% of its slot, leaving a gap before the next.
            canvas.drawRect(i * barWidth, height - h, (i + 0.8f) * barWidth, height, barPaint);
            if (h >= height * 0.9f) {
                canvas.drawRect(i * barWidth, height - h, (i + 0.8f) * barWidth, height*0.05f, peaksPaint);
            }
            //peaks
            if (h > peaks[i]) {
                // A taller bar pushes the peak up and restarts its fall from speed 0.
                peaks[i] = h;
                peakFall[i] = 0;
            } else {
                // The cap is 1% of the view height thick and hangs down from the peak.
                if (peaks[i] >= height * 0.95f) {
                    //peak high -- > draw accent color
                    canvas.drawRect(i * barWidth, height - peaks[i], (i + 0.8f) * barWidth, height - peaks[i] + height*0.01f, peaksPaint);
                } else {
                    //peak low --> draw bar color
                    canvas.drawRect(i * barWidth, height - peaks[i], (i + 0.8f) * barWidth, height - peaks[i] + height*0.01f, barPaint);
                }
            }
            // Fall speed grows by elapsed ms/100 each frame, so peaks accelerate: with 16 ms
            // frames the speed rises 0.16 px per frame and reaches 1.6 px per frame after ten
            // frames.
            peakFall[i] += (System.currentTimeMillis() - lastFrameTime) / 100.f;
            // Peaks never drop below 1% of the height, so a thin cap stays visible over silent
            // bars.
            peaks[i] = (int) Math.max(peaks[i] - peakFall[i], height*0.01f);
        }

        // Taken after drawing, so the next frame's elapsed time covers the whole interval.
        lastFrameTime = System.currentTimeMillis();

        if (!paused) postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the touch is not consumed, so no ramp is drawn.
        if (seekListener == null) return false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Fraction of the view width, kept between 0.01 and 1.
        seekPosition = (float) Math.min(1.0, Math.max(0.01, x / getWidth()));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                // Release or cancel reports the final level, and the cleared flag brings back the
                // normal spectrum.
                seekListener.onVolumeChanged(this, seekPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves report the in-progress level and return early, skipping the shared
                // invalidate below.
                seekListener.onVolumeChanging(this, seekPosition);
                invalidate();
                return true;
        }

        invalidate();

        return true;
    }

    public void setAnimDir(int value) {
        animDir = value;
    }

    public void setAnimTime(long value) {
        animTime = value;
    }

    public void setBarsColor(int color) {
        barsColor = color;
        barPaint.setColor(barsColor);
        // Paint.setColor resets alpha from the colour, and a custom bar colour is drawn at alpha
        // 220 rather than the default 150.
        barAlpha = 220;
    }

    public void setBuffering(int bSeek) {
    }

    public void setHandle(int handle) {
        // Only a new handle resets state: the sweep stops and the next frame reads the new
        // channel.
        if (channelHandle != handle) {
            channelHandle = handle;
            highlightBar = -1;
            postInvalidate();
        }
    }

    public void setOnFFTData(Function1 value) {
        onFFTData = value;
    }

    public void setOnSeekChangeListener(SpectrumCallback listener) {
        seekListener = listener;
    }

    public void setPeaksColor(int color) {
        peaksColor = color;
        peaksPaint.setColor(peaksColor);
        // A custom peak colour is drawn fully opaque, rather than at the 200 set in initPaints.
        peaksPaint.setAlpha(255);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
