/*
 * Custom view that draws a goal progress line chart from DailyProgressGraphData: value-axis labels
 * with horizontal grid lines, label-axis captions, an optional legend, and each series as line
 * segments with hollow circular markers. setEmptyData and setProgressInfo replace the data.
 * setProgressInfo also animates the ratio field from 0 to 1 through the "ratio" property, and each
 * frame calls invalidate. draw multiplies every point value by ratio, so the series grow up from
 * the bottom of the grid. A series named "Projection" is drawn as a gray line with no markers and
 * is left out of the legend. draw renders nothing of the chart while no data is set.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.ui.microgoals.graph.DailyProgressGraphData;
import com.lorvidex.micoach.client.ui.microgoals.graph.GraphAxis;
import com.lorvidex.micoach.client.ui.microgoals.graph.GraphSerie;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws a chart of a micro goal
 */
public class GoalChart extends View {
    
    private static final String LOG_TAG = "GoalChart";
    
    /**
     * Marker radius in dp; draw multiplies it by screen density to get pixels.
     */
    private static final int CIRCLE_RADIUS = 4;
    private static final int CIRCLE_BORDER = CIRCLE_RADIUS / 2;
    
    private Paint paint = new Paint();
    private Paint valueAxisPaint = new Paint();
    private Paint labelAxisPaint = new Paint();
    private Paint recommendedProgressPaint = new Paint();
    private DailyProgressGraphData data;
    /**
     * Scale applied to every series value while drawing, animated from 0 to 1; it starts at 1 so
     * data that is never animated is drawn at full height.
     */
    private float ratio;
    /**
     * Kept as a field so the next setProgressInfo call can end an animation that is still running.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    
    public GoalChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;
        
        // Both text paints take their typeface from the Client singleton's font loader.
        Client client = Client.getInstance();
        labelAxisPaint.setTypeface(client.getFontLoaderService().getHdbRegularFont());
        valueAxisPaint.setTypeface(client.getFontLoaderService().getHdbRegularFont());
        
        // Paint for lines and circles of the series
        paint.setColor(Color.BLACK);
        // Paints for labels - black for label text
        labelAxisPaint.setColor(Color.BLACK);
        // 9 dp text size converted to pixels using the display density.
        labelAxisPaint.setTextSize(9 * density);
        // Paints for axis
        valueAxisPaint.setColor(res.getColor(R.color.color_FFD2D2D2));
        valueAxisPaint.setTextSize(9 * density);
        recommendedProgressPaint.setColor(res.getColor(R.color.color_FFDBDBDB));
        // Thin gray paint used for the value grid lines and for the projection series.
        recommendedProgressPaint.setStrokeWidth(1);
        ratio = 1;
    }
    
    @Override
    public void draw(Canvas p) {
        super.draw(p);
        if (data == null) {
            return;
        }

        Resources res = getResources();
        float density = res.getDisplayMetrics().density;

        // Margins
        int valueAxisMarginLeft = (int) Math.ceil(24 * density);
        int labelAxisMarginBottom = (int) Math.ceil(22 * density);
        // The legend is drawn only for more than two series; with two or fewer, no bottom space is
        // reserved for it.
        final boolean graphSeriesCountLargeEnoughToDrawLegend = data.size() > 2;
        // Extra bottom space for the legend row, taken off the grid height.
        float legendMarginBottom = graphSeriesCountLargeEnoughToDrawLegend ? 30 * density : 0;
        int gridMarginTop = (int) Math.ceil(10 * density);
        float legendIconWidth = 19 * density;
        float legendMarginText = 5 * density;
        float legendMarginSeries = 14 * density;
        int gridMarginRight = (int) Math.ceil(10 * density);

        // Paddings
        int valueAxisPaddingLeft = (int) Math.ceil(16 * density);
        // Equal padding on both sides insets the first and last points from the grid edges.
        int valueAxisPaddingRight = valueAxisPaddingLeft;

        // Width and height
        int width = getWidth();
        int height = getHeight();

        // The paint to draw lines on the chart
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);

        // Paint for axis
        valueAxisPaint.setStrokeWidth(1 * density);

        // The rectangle - space taken by the charts. Without axis
        Rect grid = new Rect(
                valueAxisMarginLeft,
                gridMarginTop,
                width,
                (int) (height - labelAxisMarginBottom - legendMarginBottom));

        // The value axis
        GraphAxis valueAxis = data.getYAxis();
        // The label axis
        GraphAxis labelAxis = data.getXAxis();

        // Coefficient for the y-coordinate
        float valueAxisCoef = grid.height() / valueAxis.getMaxValue();
        // Coefficient for the x-coordinate
        float labelAxisCoef = (grid.width() - valueAxisPaddingLeft - valueAxisPaddingRight) / labelAxis.getMaxValue();
        // Temporary variable to be used in calculations
        Rect temp = new Rect();

        // Draw the name of value axis
        String name = valueAxis.getName();
        // The axis name is measured so it can be right-aligned against the grid, gridMarginRight
        // to the left of grid.left.
        valueAxisPaint.getTextBounds(name, 0, name.length(), temp);
        float labelX = grid.left - gridMarginRight - temp.right;
        // The name sits below the grid bottom by 10 value units scaled to pixels, shifted down by
        // half its text height.
        float labelY = grid.bottom + 10 * valueAxisCoef + temp.height() / 2;
        p.drawText(valueAxis.getName(), labelX, labelY, valueAxisPaint);

        // Draw the labels of value axis
        for (GraphAxis.GraphAxisLabel label : valueAxis.getLabels()) {
            // The y position comes from pixels per value unit (grid height divided by the axis
            // maximum): a 400px grid with maximum 100 gives 4px per unit, so a label value of 25
            // sits 100px above grid.bottom.
            float y = grid.bottom - label.getValue() * valueAxisCoef;

            Rect tempRect = new Rect();
            valueAxisPaint.getTextBounds(label.getName(), 0, label.getName().length(), tempRect);
            // Each value label gets a light gray horizontal line across the full chart width.
            p.drawLine(grid.left, y, width, y, recommendedProgressPaint);
            // The label is right-aligned next to the grid and moved down by half its height so it
            // is centred on its grid line.
            p.drawText(label.getName(), grid.left - gridMarginRight - tempRect.right, y + tempRect.height() / 2, valueAxisPaint);
        }

        // Draw the value axis
        p.drawLine(grid.left, grid.top, grid.left, grid.bottom, valueAxisPaint);
        // Draw the label axis

        int x0 = grid.left + valueAxisPaddingLeft;
        for (GraphAxis.GraphAxisLabel label : labelAxis.getLabels()) {
            // Each caption is centred on its point: with x0 = 80, 20px per unit and value 3 the
            // point is at 140, and a 30px-wide caption starts at 125.
            float x = x0 + label.getValue() * labelAxisCoef - labelAxisPaint.measureText(label.getName()) / 2.0f;
            // Caption baseline sits labelAxisMarginBottom below the grid.
            float y = grid.bottom + labelAxisMarginBottom;
            p.drawText(label.getName(), x, y, labelAxisPaint);
        }

        // Draw the legend
        float legendX = grid.left;
        // The legend baseline is legendMarginText above the bottom of the view, inside the space
        // reserved for the legend.
        float legendTempY = height - legendMarginText;

        // The radius of the circles on the chart
        float CIRCLE_RADIUS_F = CIRCLE_RADIUS * density;

        if (graphSeriesCountLargeEnoughToDrawLegend) {
            for (GraphSerie serie : data.getData()) {

                // The projection series has no legend entry.
                if (serie.getName().equals("Projection")) {
                    continue;
                }


                paint.setColor(serie.getColor());
                Rect legendTextRect = new Rect();
                labelAxisPaint.getTextBounds(serie.getName(), 0, serie.getName().length(), legendTextRect);

                // The sample line is centred vertically on the legend text.
                float legendLineCenterY = legendTempY - legendTextRect.height() / 2;
                float circleCenterX = legendX + legendIconWidth / 2.0f;
                // draw line with circle
                p.drawLine(legendX, legendLineCenterY, legendX + legendIconWidth, legendLineCenterY, paint);

                // A white filled circle followed by a stroked circle in the series colour draws a
                // hollow marker that covers the line underneath.
                paint.setColor(0xffffffff);
                paint.setStyle(Paint.Style.FILL);
                p.drawCircle(circleCenterX, legendLineCenterY, CIRCLE_RADIUS_F, paint);

                paint.setColor(serie.getColor());
                paint.setStyle(Paint.Style.STROKE);
                p.drawCircle(circleCenterX, legendLineCenterY, CIRCLE_RADIUS_F, paint);

                // draw text
                legendX = legendX + legendIconWidth + legendMarginText;
                // Text starts after the icon width plus the text margin.
                p.drawText(serie.getName(), legendX, legendTempY, labelAxisPaint);

                // The next legend entry starts after this text plus legendMarginSeries.
                legendX = legendX + legendTextRect.width() + legendMarginSeries;

            }
        }

        // Draw the series
        for (GraphSerie serie : data.sortSeriesByZIndex()) {
            for (int i = 0; i < serie.getSize(); i++) {
                // Value of the first point in the interval
                float serieTempValue10 = (serie.getValue(i) * ratio);

                float serieTempValue20;
                // The last point has no next point; -1 marks it so no segment is drawn from it.
                if (i < serie.getSize() - 1 && i >= 0) {
                    // Value of the second point in the interval
                    serieTempValue20 = (serie.getValue(i + 1) * ratio);
                } else {
                    // This is a point and not an interval
                    serieTempValue20 = -1;
                }

                // The coordinates of the first point
                float x10 = x0 + i * labelAxisCoef;
                // Scaled by ratio, so during the animation every point rises from grid.bottom
                // toward its real height.
                float y10 = grid.bottom - valueAxisCoef * serieTempValue10;

                // Here custom paint set for projection.
                Paint projectionPaint = paint;
                // A segment is drawn from point i to point i+1 only when a next point exists.
                if (serieTempValue20 > -1) {
                    // Draw the line between two points
                    if (serie.getName().equals("Projection")) {
                        // Paint is recommended one - gray color
                        projectionPaint = recommendedProgressPaint;
                    }
                    // The series colour is set on the shared paint before the segment is drawn;
                    // the projection's gray paint is not recoloured.
                    paint.setColor(serie.getColor());
                    p.drawLine(x10,
                            y10,
                            x0 + (i + 1) * labelAxisCoef,
                            grid.bottom - valueAxisCoef * serieTempValue20, projectionPaint);
                }
                // We don't draw projection point
                if (!serie.getName().equals("Projection")) {
                    // Draw the circle for the point
                    paint.setColor(0xffffffff);
                    // Markers for point i are drawn after its outgoing segment, and the next
                    // iteration draws the marker for i+1 after that segment as well, so markers
                    // always cover the line ends.
                    paint.setStyle(Paint.Style.FILL);
                    p.drawCircle(x10, y10, CIRCLE_RADIUS_F, paint);

                    paint.setColor(serie.getColor());
                    paint.setStyle(Paint.Style.STROKE);
                    p.drawCircle(x10, y10, CIRCLE_RADIUS_F, paint);
                }
            }
        }
    }


    /**
     * Replaces the data with a placeholder built from the start date and no progress info; no
     * animation is started here.
     */
    public void setEmptyData(Context context, Calendar goalStartDate) {
        Log.d(LOG_TAG, "setEmptyData");
        data = new DailyProgressGraphData(goalStartDate, null);
        data.setEmptyProgressData(context);
    }

    /**
     * Expects data to be set already (for example by setEmptyData), because hasDataChanged is
     * called on it.
     */
    public void setProgressInfo(GoalProgressInfo progressInfo) {
        Log.d(LOG_TAG, "setData");
        // Ending the running animation jumps ratio to its final value before the new data is
        // compared.
        animatorSet.end(); // Stop previous animation if running
        DailyProgressGraphData newData = new DailyProgressGraphData(progressInfo.getGoal().getCurrentStartDate(), progressInfo);
        newData.setProgressData(getContext());
        // Unchanged data is thrown away, so the chart is neither replaced nor re-animated.
        if (data.hasDataChanged(newData)) {
            data = newData;
            List<Animator> animators = new ArrayList<Animator>();
            // The "ratio" property is resolved by reflection to getRatio/setRatio, so renaming
            // those methods breaks the animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "ratio", 0, 1);
            animator.setInterpolator(new DecelerateInterpolator());
            // The chart grows over 800 ms and slows down toward the end.
            animator.setDuration(800);
            // updater for ratio animation. forces view to redraw
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // setRatio only stores the value, so each frame must request a redraw here.
                    invalidate();
                }
            });
            animators.add(animator);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }
    
    public float getRatio() {
        return ratio;
    }
    
    /**
     * Used by the animator; it stores the value without redrawing.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
