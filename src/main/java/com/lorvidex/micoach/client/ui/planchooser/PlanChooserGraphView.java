/*
 * Draws the plan details bar chart from a CardioDetailsInfo: initializeColumns turns each
 * training's intervals into coloured parts through getColorId and stores them in columns, then
 * invalidate makes the view run onDraw. onDraw finds the tallest column total, scales every part
 * against it and stacks the parts upward from the bottom edge, each column taking an equal share
 * of the width. Until initializeColumns has run, onDraw draws nothing.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsResultTrainingEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsResultTrainingInterval;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserGraphColumnPart.GraphColumnPartType;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar graph of a cardio plan: one column per training, stacked from the bottom with one coloured
 * part per zone interval, as high as the time spent in it. The longest training fills the height.
 */
public class PlanChooserGraphView extends View {

    /**
     * Zone names as the content trainings name them, in the order of their colour ids 1 to 4.
     */
    private static final String[] ZONE_NAMES = { "blue", "green", "yellow", "red" };

    /**
     * Filled only by initializeColumns and read by every onDraw.
     */
    private final List<PlanChooserGraphColumn> columns = new ArrayList<PlanChooserGraphColumn>();

    /**
     * One Paint is shared by all rectangles; only its colour is changed before each part is drawn.
     */
    private final Paint paint = new Paint();

    /**
     * Constructor used when inflating from a layout.
     * 
     * @param context the context
     * @param attrs the layout attributes
     */
    public PlanChooserGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a zone name of the content trainings to its zone colour id.
     * 
     * @param miCoachZone the zone name, e.g. "green"; case is ignored
     * @return 1 blue, 2 green, 3 yellow, 4 red, or 0 for any other name
     */
    public static int getColorId(String miCoachZone) {
        // Index i maps to id i + 1, so "yellow" at index 2 gives 3; a null name matches nothing,
        // since equalsIgnoreCase(null) is false, and gives 0.
        for (int i = 0; i < ZONE_NAMES.length; i++) {
            if (ZONE_NAMES[i].equalsIgnoreCase(miCoachZone)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Builds one column per training of the plan; a middle interval counts as often as it is
     * repeated, and intervals outside the four zones are left out.
     * 
     * @param detailsInfo the plan details holding the trainings
     */
    public void initializeColumns(CardioDetailsInfo detailsInfo) {
        // Cleared first so a second call replaces the columns instead of appending to them.
        columns.clear();
        // With no trainings the list stays empty and onDraw draws nothing.
        if (detailsInfo.getTrainings() != null) {
            for (ContentTrainingsResultTrainingEntry training : detailsInfo.getTrainings()) {
                ArrayList<PlanChooserGraphColumnPart> parts = new ArrayList<PlanChooserGraphColumnPart>();
                for (ContentTrainingsResultTrainingInterval interval : training.getIntervals()) {
                    int colorId = getColorId(interval.getMiCoachZone());
                    // Id 0 means the zone name is not one of the four, so that interval adds
                    // nothing to the column.
                    if (colorId > 0) {
                        // Middle intervals count once per repeat: 120 in zone repeated 4 times
                        // gives 480; other intervals count once.
                        int time = interval.getTotalTimeInZone()
                                * (interval.isMiddleInterval() ? training.getNumMiddleIntervalRepeats() : 1);
                        // values()[colorId - 1] needs the first four constants of
                        // GraphColumnPartType declared in the same order as ZONE_NAMES, or parts
                        // get another colour.
                        parts.add(new PlanChooserGraphColumnPart(getContext(), GraphColumnPartType.values()[colorId - 1],
                                time));
                    }
                }
                // A training whose intervals all fall outside the zones still gets an empty
                // column, so its slot along the width is kept.
                columns.add(new PlanChooserGraphColumn(parts));
            }
        }
        // Schedules a redraw; the new columns show on the next onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each column's total is the sum of its parts' getHeight values; the largest total becomes
        // the scale.
        int max = 0;
        for (PlanChooserGraphColumn column : columns) {
            int total = 0;
            for (PlanChooserGraphColumnPart part : column.getParts()) {
                total += part.getHeight();
            }
            max = Math.max(max, total);
        }
        // Zero means no columns or only empty ones; returning here also keeps the divisions below
        // away from a zero divisor.
        if (max == 0) {
            return;
        }
        // Every column gets an equal share of the width, whatever its height.
        float columnWidth = (float) getWidth() / columns.size();
        // An eighth of the column is left empty on each side: width 800 with 4 columns gives 200
        // per column, so the first bar runs from 25 to 175.
        float gap = columnWidth / 8;
        for (int i = 0; i < columns.size(); i++) {
            float bottom = getHeight();
            for (PlanChooserGraphColumnPart part : columns.get(i).getParts()) {
                // Parts scale so the tallest column fills the view: with max 600 and a view height
                // of 300, a part of 120 is 60 pixels tall.
                float top = bottom - (float) part.getHeight() * getHeight() / max;
                paint.setColor(part.getColor());
                canvas.drawRect(i * columnWidth + gap, top, (i + 1) * columnWidth - gap, bottom, paint);
                // The next part starts where this one ended, stacking upward in the order the
                // intervals came.
                bottom = top;
            }
        }
    }
}
