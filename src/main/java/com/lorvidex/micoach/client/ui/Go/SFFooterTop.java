/*
 * Draws a footer strip with an elapsed-time clock on the right, an optional heart-rate reading and
 * a movement number at a fixed left offset. The elapsed time is timeProvider.now() minus
 * startTime, which onWorkoutStarted sets and pause(false) moves forward by the paused span. The
 * view is its own Runnable: run invalidates just the clock strip and reposts itself each second
 * while chronometerRunning is true. onLayout, pause and runChronometer restart that tick.
 * setTimeProvider must be called before the first draw or pause, because both read the provider.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.utils.UtilsString;

public class SFFooterTop extends RelativeLayout implements Runnable {
    /**
     * Distance from the right edge to the left end of the clock area: the right margin plus the
     * width of the widest clock text plus 1 px.
     */
    private int timerTextOffsetXMax;
    private float textOffsetX;
    private float movementNumberTextOffsetX;
    /**
     * Width of the movement number as last drawn, used to centre the heart rate; it stays 0 until
     * a movement number is drawn.
     */
    private float movementNumberTextWidth;
    private TextPaint m_TextPaint = null;
    private float timerTextOffsetY;
    private Rect drawRect = new Rect();
    private Rect clipBoundsRect = new Rect();
    /**
     * Last whole-second value formatted into lastTimerText; -1 forces the next running draw to
     * reformat.
     */
    long lastElapsedRounded;
    String lastTimerText;
    private boolean chronometerRunning;
    long startTime;
    String movementNumberText = null;
    long pausedTimestamp;
    private TimeProvider timeProvider;
    private boolean showHrmValue;
    private String lastHrmValue;

    /**
     * Constructor for xml inflation
     * 
     * @param context
     *            the application context
     * @param attrs
     *            the set of attributes XML layout specified
     */
    public SFFooterTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        movementNumberTextWidth = 0;
    }

    public void setMovementNumberText(String movementNumber) {
        movementNumberText = movementNumber;
        invalidate();
    }

    /**
     * Pausing freezes the shown text, and resuming moves startTime so paused time is not counted.
     * Example: start 10000, pause at 25000, resume at 40000 gives startTime 25000, so the clock
     * again reads 15 s.
     */
    public void pause(boolean enable) {
        long now = timeProvider.now();
        if(enable) {
            chronometerRunning = false;
            pausedTimestamp = now;
        } else {
            chronometerRunning = true;
            //calculate how much time we ran until we paused
            long totalRunningTime = pausedTimestamp - startTime;
            //fix initial start time
            startTime = now - totalRunningTime;
            lastElapsedRounded = -1;
            post(this);
        }
        
    }
    
    /**
     * Only sets the start time and the running flag; ticking begins with the next onLayout,
     * runChronometer or resume.
     */
    public void onWorkoutStarted(CoachingContext coachingContext) {
        startTime = coachingContext.getCurrentWorkoutManager().getWorkoutStartTime();
        chronometerRunning = true;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        float density = res.getDisplayMetrics().density;
        float textSize = 17 * density;

        // widths for stuff
        movementNumberTextOffsetX = 74 * density;

        m_TextPaint = new TextPaint();
        m_TextPaint.setAntiAlias(true);
        m_TextPaint.setTextSize(textSize);
        Client client = Client.getInstance();
        if(null != client) {
            m_TextPaint.setTypeface(client.getFontLoaderService().getHdbFont());
        }
        m_TextPaint.setColor(0xFFFFFFFF);
        m_TextPaint.setTextAlign(Paint.Align.RIGHT);

        textOffsetX = Math.round(19 * density);
        timerTextOffsetXMax = (int) (textOffsetX + m_TextPaint.measureText("88:88:88"));
        timerTextOffsetXMax++;
        // ascent is negative, so negating half of it puts the baseline half the ascent below the
        // centre line, centring the digits vertically.
        Paint.FontMetrics fm = m_TextPaint.getFontMetrics();
        // make the text align centered
        timerTextOffsetY = -(fm.ascent * 0.5f);

        lastElapsedRounded = -1;
        lastTimerText = UtilsString.durationToString(0, false);
        chronometerRunning = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout restarts the one-second tick; removing first keeps a single pending
        // callback.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        chronometerRunning = false;
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        long thisElapsedRounded = (timeProvider.now() - startTime)/1000;
        
        if(chronometerRunning && lastElapsedRounded != thisElapsedRounded) {
            lastElapsedRounded = thisElapsedRounded;
            lastTimerText = UtilsString.durationToString(thisElapsedRounded, false);
        }

        this.getDrawingRect(drawRect);
        // With right alignment, x is where the clock text ends, textOffsetX in from the right
        // edge.
        float x = drawRect.right - textOffsetX;
        // make the text align centered
        float y = drawRect.exactCenterY() + timerTextOffsetY;

        m_TextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(lastTimerText, x, y, m_TextPaint);
        if (showHrmValue) {
            m_TextPaint.setTextAlign(Paint.Align.CENTER);
            String beat = getContext().getString(R.string.kBeatsPerMinuteAbbrevStr);
            String activeHeartRateString = lastHrmValue + " " + beat;
            float textWidth = m_TextPaint.measureText(lastTimerText);
            // Centres the heart rate between the end of the movement number and the start of the
            // clock: with 74 + 40 = 114 and x - textWidth = 300, it is drawn at 207.
            float hrmXOffset = (movementNumberTextOffsetX + movementNumberTextWidth + x - textWidth) / 2f;
            canvas.drawText(activeHeartRateString, hrmXOffset, y, m_TextPaint);
        }

        canvas.getClipBounds(clipBoundsRect);
        // Skips the movement number when the clip starts at or right of the clock area, as with
        // the partial invalidations from run.
        if ((clipBoundsRect.left < (drawRect.right - timerTextOffsetXMax))
                && (movementNumberText != null)) {
            movementNumberTextWidth = m_TextPaint.measureText(movementNumberText);
            x = movementNumberTextOffsetX;
            m_TextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(movementNumberText, x, y, m_TextPaint);
        }
    }

    public void run() {
        // rather than invalidate the whole thing, just invalidate the
        // parts that we need to (the clock digits)
        removeCallbacks(this);
        Rect r = new Rect();
        this.getDrawingRect(r);
        // Invalidates only the strip from the clock's left end to its right margin, so the rest of
        // the footer is not redrawn each second.
        r.left = r.right - timerTextOffsetXMax;
        r.right -= textOffsetX;
        invalidate(r);
        if (chronometerRunning) {
            postDelayed(this, 1000);
        }
    }

    public void runChronometer() {
        chronometerRunning = true;
        post(this);
    }
    
    public void setLastHrmValue(String string) {
        lastHrmValue = string;
        invalidate();
    }
    
    public void setLastHrmValue(int value) {
        this.lastHrmValue = String.valueOf(value);
        invalidate();
    }
    
    /**
     * Does not invalidate; the change shows on the next draw.
     */
    public void setShowHrmValue(boolean showHrmValue) {
        this.showHrmValue = showHrmValue;
    }
    
    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }
    
}
