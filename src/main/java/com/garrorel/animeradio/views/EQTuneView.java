/*
 * Custom view that draws a ten-band equalizer editor over a live spectrum read from a BASS
 * channel, and reports edits to an EqChangeListener. On touch-down, bandAt picks the band.
 * applyBandLevel then writes the finger level into the shared EQPreset and calls onEqDragged, and
 * up or cancel also calls onEqUpdated. onDraw redraws every frame: spectrum, then sliders eased by
 * smoothBand, then labels, timed by lastFrameTime. The listener must be set before setEqualizer,
 * and until then touches are ignored.
 */
package com.garrorel.animeradio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.un4seen.bass.BASS;

import java.nio.ByteBuffer;
import java.util.Arrays;

import com.garrorel.animeradio.base.R;
import com.garrorel.basslib.player.config.EQPreset;

import static com.garrorel.utils.AppUtils.dpToPx;

public class EQTuneView extends View {

    /**
     * Their count sets bandCount and the slider columns; BAND_LABELS must be as long, since
     * drawLabels indexes both.
     */
    public final static int BAND_FREQUENCIES[] = new int[] { 32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public final static String BAND_LABELS[] = new String[] { "32Hz", "64", "125", "250", "500", "1KHz", "2K", "4K", "8K", "16Khz"};

	private int width, height, mainColor, textColor;
	private Rect textBounds = new Rect();

	/**
	 * Paints
	 */
	private Paint trackPaint;
	private Paint handlePaint;
	private Paint spectrumPaint;
	private Paint textPaint;
	private Paint titlePaint;


	// sizes
    private final int barCount = 90;
    private final int bandCount = BAND_FREQUENCIES.length;
    /**
     * Peak-hold state for each bar: the held height in pixels and its fall speed, which grows each
     * frame until a louder value resets it.
     */
    float[] peakHeights = new float[barCount], peakFalls = new float[barCount];
	private float peakThickness     = dpToPx(1);
    private float circleRadius      = dpToPx(7);
	private float trackWidth 		= dpToPx(1);
    private float minHandleWidth    = dpToPx(2);
    private float sideMargin        = dpToPx(25);
    private float labelPadding      = dpToPx(16);
    private float bottomMargin      = dpToPx(30);

	private float bandWidth = 0.1f;

	/**
	 * Slider travel is the height less both label margins, and the spectrum uses half of it. For
	 * example, height 400 and margins of 60 give sliders 280 and spectrum 140.
	 */
	float getSlidersHeight() {
		return (this.height - 2*bottomMargin);
	}
	float getSpectrumHeight() {
		return getSlidersHeight()/2;
	}


	// data
    private int bufferSize;
    private ByteBuffer byteBuffer;
    private float[] fftData;
    private int channelHandle;
    private Paint peakPaint;
	long lastFrameTime;

    private float[] smoothedGains = new float[barCount];
    private boolean needsRedraw = false;
    private boolean isDragging = false;
    private int selectedBand = 0;
    private EQPreset equalizer = new EQPreset();
    private EqChangeListener eqListener = null;
    
	/** Listener interface for when a Equalizer band changes. */
	public interface EqChangeListener {
		void onEqUpdated(EQPreset equalizer, boolean apply);

		void onEqDragged(EQPreset equalizer, boolean apply);
	}
	
	public void setEQChangeListener(EqChangeListener equalizerListener) {
		eqListener = equalizerListener;
	}

    //Dragging currently
    private float dragLevel = 0f;
    /**
     * level is the last drag value that moved by more than 0.01, and the dragged handle is drawn
     * there. dragLevel keeps the raw value.
     */
    private float level = 0f;




    /***************************************************** Methods ****************************************************************************/

	public EQTuneView (Context context, AttributeSet attrs) {
		super (context, attrs);

		initPaints(context);
	}

    /**
     * Stops a scrolling parent from taking the gesture, so vertical drags stay on the slider.
     */
    private void disallowParentIntercept() {
        // Disallow the touch request for parent scroll on touch of child view
        if(getParent()!=null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged (w, h, oldw, oldh);

		width = w;
		height = h;
	}

	@Override
	public boolean onTouchEvent (MotionEvent event)  {
		if (eqListener == null)
			return false;

        disallowParentIntercept();

		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();

        // Maps finger y to a level in -1..1 around the centre, scaled by half the slider travel.
        // With height 400 and sliders 280, y=130 gives (200-130)/140 = 0.5, and y=0 gives 1.43,
        // clamped to 1.
        float newLevel = Math.max(-1f, Math.min( 1f, ( height/2f - event.getY() ) / ( getSlidersHeight() / 2 ) ) );

		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				applyBandLevel(newLevel, false);
				isDragging = false;
				dragLevel = 0;
				eqListener.onEqUpdated(equalizer, true);
				break;

			case MotionEvent.ACTION_DOWN:
				isDragging = true;
				// The band is fixed on down, so moving sideways keeps editing it.
				selectedBand = bandAt(x);
				applyBandLevel(newLevel, false);
				break;

			case MotionEvent.ACTION_MOVE:
				applyBandLevel(newLevel, true);
				break;
		}

		invalidate();

		return true;
	}

    /**
     * The preset gets the raw level on every call, while level follows only changes above 0.01.
     * For example, with level 0.500 and newLevel 0.505, the preset becomes 0.505, level stays
     * 0.500, and a move does not notify.
     */
    private void applyBandLevel(float newLevel, boolean fromMove) {
        int band = this.selectedBand;
        this.dragLevel = newLevel;

		final float newLevelRounded = (Math.abs(newLevel - this.level) > 0.01f) ? newLevel : this.level;
		final boolean levelChanged = newLevelRounded != this.level;
		this.level = newLevelRounded;

		equalizer.preset[band] = newLevel;
		// Down and up always notify; a move notifies only when the level has changed by more than
		// 0.01 since the last change.
		if(!fromMove || levelChanged) {
			eqListener.onEqDragged(equalizer, true);
		}
    }

	/**
	 * width/bandCount is integer division. With width 1005, columns are 100 wide with centres
	 * 50…950. x=100 matches band 0 first, and x=1002 lies past the last column but still maps to
	 * band 9.
	 */
	private int bandAt(int x) {
		for (int i = 0; i < BAND_FREQUENCIES.length; i++) {
			float pos = (width / bandCount) * i + ( width / bandCount ) / 2f;
			if( (x >= pos - ( width / bandCount ) / 2f && x <= ( width / bandCount ) / 2f + pos) || (i == BAND_FREQUENCIES.length -1 && x > (pos + ( width / bandCount ) / 2f) )) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Truncates fftSize*frequency/sampleRate; for example, 8192, 1000 Hz and 44100 give 185.76, so
	 * bin 185.
	 */
	private int frequencyToBin(int fftSize, int frequency, int sampleRate) {
		return  (int) (( float ) (fftSize * frequency ) / sampleRate);
	}

	/**
	 * Eases by min(dt,30)/100 of the gap, so at most 30% per frame. For example, smoothed 0,
	 * preset 1 and dt 16 give 0.16. The band being dragged snaps to the preset instead.
	 */
	private float smoothBand(int band, long dt) {
        if(!isDragging|| selectedBand != band) {
            long time = Math.min(30, dt);
            smoothedGains[band] += (((float) equalizer.preset[band]) - smoothedGains[band]) * (time / 100f);
        } else {
            smoothedGains[band] = equalizer.preset[band];
        }
        return smoothedGains[band];
    }

	private void drawTrack (Canvas canvas, long dt) {
		canvas.drawRect (0, height / 2f - trackWidth / 2, labelPadding + width, height / 2f + trackWidth / 2, trackPaint);

        for(int band = 0; band < BAND_FREQUENCIES.length; ++band) {
            drawBand(canvas, band, dt);
        }
	}

    private void drawBand(Canvas canvas, int band, long dt) {
        float smoothedValue = smoothBand(band, dt);

        float pos = (width / bandCount) * band + ( width / bandCount ) / 2f;
		float left = pos - trackWidth / 2;
		float top = height / 2f - getSlidersHeight() / 2;
		float right = pos + trackWidth / 2;
		float bottom = height / 2f + getSlidersHeight() / 2;
        canvas.drawRect(left, top, right, bottom, trackPaint);

        // For example, radius 14 px with bandWidth 0.1 gives 1.4, so the minHandleWidth floor (4
        // px at density 2) wins.
        float t = Math.max(minHandleWidth, circleRadius * bandWidth);
        if (isDragging && selectedBand == band) {
            // While dragging, the selected band draws at the drag level (within 0.01 of the
            // finger), not the smoothed value.
            canvas.drawRect (pos - t , height / 2 - getSlidersHeight()  / 2 * level, pos + t, height / 2f, handlePaint);
            // A larger translucent trackPaint circle behind the handle marks the band being
            // dragged.
            canvas.drawCircle (pos, height / 2 - getSlidersHeight()  / 2 * level, circleRadius * 2, trackPaint);
            canvas.drawCircle (pos, height / 2 - getSlidersHeight()  / 2 * level, circleRadius, handlePaint);

        } else {
			canvas.drawRect (pos - t , height / 2 - getSlidersHeight() / 2 * smoothedValue, pos + t, height / 2f, handlePaint);
            canvas.drawCircle (pos, height / 2 - getSlidersHeight() / 2 * smoothedValue, circleRadius, handlePaint);

        }
    }

	
	private void drawSpectrum (Canvas canvas, long dt) {
		// Reads FFT data only while the handle is non-zero, the channel is playing and BASS
		// returns data. Otherwise the spectrum is zeroed, so the bars sink to the floor.
		if (channelHandle != 0 && BASS.BASS_ChannelIsActive(channelHandle) == BASS.BASS_ACTIVE_PLAYING && BASS.BASS_ChannelGetData(channelHandle, byteBuffer, BASS.BASS_DATA_FFT8192) != -1 ) {
			byteBuffer.asFloatBuffer().get( fftData );
		} else {
			Arrays.fill(fftData, 0f);
		}

        if (isDragging) {
            Math.round((barCount - 1) * dragLevel);
        }

		float  w = width / (barCount * 1f);
		for (int bar = 0; bar < barCount; ++bar) {

			// FFT bin of the bar's frequency for an 8192-sample FFT at 44.1 kHz
			int bucket = frequencyToBin(8192, barFrequency(bar), 44100);

			// Bars with n up to 2 use their own bin alone. Otherwise the largest bin in a window
			// of n wins: a 1000 Hz bar has bin 185 and n 15, so bins 178..192. Near 16 kHz, bin
			// 3043 plus 128 still stays below fftData's 4096 entries.
			int n = barFrequency(bar)/64;//a magic number to get the range you need

			float peak;
			if (n > 2) {
				peak = 0;
				for(int i=-n/2; i<=(n/2);++i) {
					final float level = fftData[bucket+i];
					if(peak < level) {
						peak = level;
					}
				}
			} else {
				peak = fftData[bucket];
			}

			// The square root compresses the magnitude, which is then scaled and clamped. For
			// example, 0.04 gives sqrt 0.2, times 3 is 0.6 of half the height; from about 0.44 up,
			// the bar fills the spectrum.
			peak = (float) (3*Math.sqrt(peak) * (getSpectrumHeight()/2));

			if(peak > getSpectrumHeight())
				peak = getSpectrumHeight();

			float peakXPos = w * bar;

			if( peak < getSpectrumHeight() - peakThickness) {
				canvas.drawRect( peakXPos, height - peak - bottomMargin, peakXPos + w * 0.8f, height - bottomMargin, spectrumPaint);
			}
			else {
				canvas.drawRect( peakXPos, height - peak - bottomMargin, peakXPos + w * 0.8f, height - bottomMargin, spectrumPaint);
			}

			// A louder value lifts the held peak and resets its fall. Otherwise a thin cap is
			// drawn at the held height, opaque through peakPaint once it reaches the top.
			if( peak > peakHeights[bar]) {
				peakHeights[bar] = peak;
				peakFalls[bar] = 0;
			}
			else {
				if( peakHeights[bar] < getSpectrumHeight() - peakThickness) {
					canvas.drawRect( peakXPos, height - peakHeights[bar] - bottomMargin, peakXPos + w * 0.8f, height - peakHeights[bar] - bottomMargin + peakThickness, spectrumPaint);
				}
				else {
					canvas.drawRect( peakXPos, height - peakHeights[bar] - bottomMargin, peakXPos + w * 0.8f, height - peakHeights[bar] - bottomMargin + peakThickness, peakPaint);
				}
			}
				

			// Fall speed grows by dt/100 each frame, so caps accelerate. The height keeps a floor
			// of 1% of the spectrum and is truncated to whole pixels. On the first frame, dt
			// counts from time 0, which drops every cap straight to that floor.
			peakFalls[bar] += dt / 100.0f;
			
			peakHeights[bar] -= peakFalls[bar];

			peakHeights[bar] = Math.max(peakHeights[bar], 0.01f * getSpectrumHeight());

			peakHeights[bar] = (int)peakHeights[bar];
		}
	}
	
	/**
	 * Exponential spacing: bar 0 is 2^5 = 32 Hz, and each step multiplies by 2^0.101123594,
	 * reaching roughly 16 kHz at bar 89.
	 */
	private int barFrequency( int bar ) {
		return (int) Math.pow( 2, 5 + 0.101123594f * bar );
	}

    public void initPaints(Context context) {
		mainColor = getResources().getColor(R.color.lime);
		textColor = getResources().getColor(R.color.white);

		// 4096 floats, 4 bytes each in the direct buffer, to hold the BASS_DATA_FFT8192 result.
		bufferSize = 4096;

		byteBuffer = ByteBuffer.allocateDirect (bufferSize * 4);
		byteBuffer.order ( null);
		fftData = new float[bufferSize];

		spectrumPaint = new Paint();
		spectrumPaint.setColor(mainColor);
		spectrumPaint.setAlpha(100);
		peakPaint = new Paint();		
		peakPaint.setColor(mainColor);
		
		trackPaint = new Paint();
		trackPaint.setColor(Color.WHITE);
		trackPaint.setAlpha(80);
		trackPaint.setTextSize(dpToPx(12));
		trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		trackPaint = new Paint();
		trackPaint.setColor(0x44FFFFFF);
		trackPaint.setTextSize(dpToPx(12));
		trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		handlePaint = new Paint();
		handlePaint.setColor (mainColor);
		handlePaint.setTextSize (dpToPx (12));
		handlePaint.setFlags (Paint.ANTI_ALIAS_FLAG);

		textPaint = new Paint();
		textPaint.setColor (mainColor);
		textPaint.setTextSize(dpToPx(10));
		textPaint.setFlags (Paint.ANTI_ALIAS_FLAG);

		
		titlePaint = new Paint();
		titlePaint.setColor (textColor);
		titlePaint.setTextSize(dpToPx(15));
		titlePaint.setFlags (Paint.ANTI_ALIAS_FLAG);
		
		needsRedraw = false;
		postInvalidate();
    }

    public void setBandWidth(float bandWidth) {
        this.bandWidth = bandWidth;
        postInvalidate();
    }

    
    /**
     * Handle 0 means no channel and leaves the spectrum at zero; a repeated handle is ignored.
     */
    public void setHandle(int handle) {
		if (channelHandle != handle) {
			channelHandle = handle;
			needsRedraw = false;
			postInvalidate ();
		}
	}

    
	/**
	 * The top row centres band names in the top margin. The bottom row shows each gain as
	 * 15×preset dB, so 0.5 gives "+7.5", with the unit on band 0 only.
	 */
	private void drawLabels(Canvas canvas) {

		for (int i = 0; i < BAND_FREQUENCIES.length; i++) {
			String text = BAND_LABELS[i];
			float pos = (width / bandCount) * i + ( width / bandCount ) / 2f;
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			canvas.drawText(text, pos - textPaint.measureText(text) / 2, bottomMargin/2 + textBounds.height() / 2f, textPaint);
		}

		for (int i = 0; i < BAND_FREQUENCIES.length; i++) {
			String text = String.format("%+.1f", 15f*equalizer.preset[i]) + (i == 0 ? "dB" : "");
			float pos = (width / bandCount) * i + ( width / bandCount ) / 2f;
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			canvas.drawText(text, pos - textPaint.measureText(text) / 2, height - bottomMargin/2 + textBounds.height() / 2f, textPaint);
		}

	}


	/**
	 * Reports the new preset with apply false, so eqListener must already be set or this call
	 * throws.
	 */
	public void setEqualizer(EQPreset newEq) {
		equalizer = newEq;
        eqListener.onEqUpdated(newEq, false);
        this.postInvalidate();
    }
    
	
	@Override
	protected void onDraw (Canvas canvas) {
		// The spectrum is drawn first so the sliders and labels lie over it.
		long now = System.currentTimeMillis();
		long dt = now - lastFrameTime;
		drawSpectrum (canvas, dt);

		drawTrack (canvas, dt);

		drawLabels(canvas);

		drawOverlay(canvas);

		lastFrameTime = System.currentTimeMillis();

		// needsRedraw is only ever set to false, so each frame posts the next and the view
		// animates continuously.
		if (!needsRedraw)
			postInvalidate();
	}

	private void drawOverlay(Canvas canvas) {

	}
}
