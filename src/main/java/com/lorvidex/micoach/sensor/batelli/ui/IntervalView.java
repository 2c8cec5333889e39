/*
 * Draws a workout's intervals as a horizontal bar of colored rectangles, each as wide as its share
 * of the total workout duration. updateIntervals stores the duration and the interval collection,
 * and onLayout stores the view's size when it changes. Either one rebuilds the rectangle array
 * through constructColorLines, which then posts a redraw, so the bar reflects whichever of the two
 * came last. onDraw only paints the prebuilt rectangles, and skips them while the duration is 1 or
 * less. In the layout editor the constructor loads a fixed demo definition.
 */
package com.lorvidex.micoach.sensor.batelli.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class IntervalView extends View {

    /**
     * These paints are static and shared by every instance; getColor maps zone ids 1 to 4 onto
     * blue, green, yellow and red.
     */
    public static final Paint PAINT_BLUE = new Paint();
    public static final Paint PAINT_GREEN = new Paint();
    public static final Paint PAINT_YELLOW = new Paint();
    public static final Paint PAINT_RED = new Paint();
    public static final Paint PAINT_WHITE = new Paint();
    public static final Paint PAINT_STICK = new Paint();

    static {
        PAINT_BLUE.setColor(Color.parseColor("#0C84C7"));
        PAINT_WHITE.setColor(Color.parseColor("#FFFFFFFF"));
        PAINT_GREEN.setColor(Color.parseColor("#96C842"));
        PAINT_YELLOW.setColor(Color.parseColor("#FED716"));
        PAINT_RED.setColor(Color.parseColor("#EF3928"));
        PAINT_STICK.setColor(Color.WHITE);
    }

    /**
     * Built by constructColorLines and read by onDraw; null when there are no intervals.
     */
    private ColorLine[] lines;
    private Collection<Interval> intervals;
    private int workoutDuration;

    private int width;
    private int height;

    /**
     * Loop index and current line for onDraw, kept as fields so the draw loop declares no locals.
     */
    private int i;
    private ColorLine line;

    public IntervalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // isInEditMode is true only when the view is rendered by the layout editor, so real
        // screens start empty until updateIntervals is called.
        if (isInEditMode()) {
            initDemoMode();
        }
    }

    public IntervalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntervalView(Context context) {
        this(context, null);
    }

    public void initDemoMode() {
        if (isInEditMode()) {
            IntervalDefinition intervalDefinition = getDemoIntervals();
            updateIntervals(intervalDefinition);
        }
    }

    /**
     * Builds four intervals: durations 100, 200, 150 and 70, with zones 1, 3, 2 and 4, which gives
     * blue, yellow, green and red. The middle-repeat count is set to 2.
     */
    public static IntervalDefinition getDemoIntervals() {
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        Interval interval1 = new Interval();
        interval1.setZoneColorId(1);
        interval1.setDuration(100);
        Interval interval2 = new Interval();
        interval2.setZoneColorId(3);
        interval2.setDuration(200);
        Interval interval3 = new Interval();
        interval3.setZoneColorId(2);
        interval3.setDuration(150);
        Interval interval4 = new Interval();
        interval4.setZoneColorId(4);
        interval4.setDuration(70);
        intervalDefinition.setNumMiddleIntervalRepeats(2);

        Collection<Interval> intervals = Arrays.asList(interval1, interval2, interval3, interval4);
        intervalDefinition.setIntervals(intervals);
        return intervalDefinition;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int newWidth = right - left;
        int newHeight = bottom - top;

        // Rectangles depend on width and height, so they are rebuilt only when the size actually
        // changes, not on every layout pass.
        if (newHeight != height || newWidth != width) {
            width = newWidth;
            height = newHeight;

            constructColorLines();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lines != null && workoutDuration > 1) {

            for (i = 0; i < lines.length; i++) {
                line = lines[i];

                canvas.drawRect(line.rect, line.paint);
            }
        }
    }

    public void updateIntervals(IntervalDefinition intervalDefinition) {
        if (intervalDefinition != null) {
            workoutDuration = intervalDefinition.getWorkoutDuration();
            intervals = intervalDefinition.getIntervals();
        } else {
            // A null definition clears the view: the empty list makes constructColorLines set
            // lines to null.
            workoutDuration = 0;
            intervals = new ArrayList<Interval>();
        }

        constructColorLines();
    }


    /**
     * Each rectangle's right edge is its duration's fraction of workoutDuration scaled to the view
     * width, plus the running left edge. With width 300 and workoutDuration 520, a 100-long
     * interval spans 0 to 57 (57.69 truncated). The next interval, 200 long, ends at 115.38 + 57 =
     * 172.
     */
    private void constructColorLines() {
        int intervalsSize = 0;
        if (intervals != null) {
            intervalsSize = intervals.size();
        }

        if (intervalsSize > 0) {

            ColorLine[] lines = new ColorLine[intervalsSize];
            float left = 0;

            int i = 0;

            for (Interval interval : intervals) {

                ColorLine line = new ColorLine();
                line.paint = getColor(interval);


                Rect rect = new Rect();

                // right and left can be only integer
                rect.right = (int) (interval.getDuration() / (float) workoutDuration * width + left);
                rect.left = (int) left;

                rect.bottom = height;
                rect.top = 0;
                line.rect = rect;

                // left advances by the truncated width, so each rectangle starts exactly where the
                // previous one ended, leaving no gaps. Truncation losses add up, so the bar can
                // end a few pixels short of the full width.
                left += (rect.right - rect.left);

                lines[i] = line;

                i++;
            }

            this.lines = lines;
        } else {
            this.lines = null;
        }

        // postInvalidate schedules a redraw and can be called from any thread.
        postInvalidate();
    }


    /**
     * Any zone id outside 1 to 4 is painted white.
     */
    private Paint getColor(Interval interval) {
        Paint paint;

        switch (interval.getZoneColorId()) {
        case 1:
            paint = PAINT_BLUE;
            break;

        case 2:
            paint = PAINT_GREEN;
            break;

        case 3:
            paint = PAINT_YELLOW;
            break;

        case 4:
            paint = PAINT_RED;
            break;

        default:
            paint = PAINT_WHITE;
            break;
        }

        return paint;
    }


    /**
     * Pairs a precomputed rectangle with the paint for its zone.
     */
    private class ColorLine {

        Paint paint;
        Rect rect;
    }
}
