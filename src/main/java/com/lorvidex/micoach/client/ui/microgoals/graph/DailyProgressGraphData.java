package com.lorvidex.micoach.client.ui.microgoals.graph;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Data of the goal chart for one goal week: the days of the week along the x axis, the percentage
 * of the goal done along the y axis, a "Projection" line rising evenly to 100 on the last day and
 * a line of the progress done by the end of each day so far.
 */
public class DailyProgressGraphData {

    private static final String PROJECTION = "Projection";

    private static final String PROGRESS = "Progress";

    private static final int DAYS = 7;

    private static final int MAX_PROGRESS = 100;

    private static final int PROGRESS_LABEL_STEP = 25;

    private final Calendar startDate;

    private final GoalProgressInfo progressInfo;

    private final GraphAxis xAxis;

    private final GraphAxis yAxis;

    private final List<GraphSerie> data = new ArrayList<GraphSerie>();

    /**
     * @param startDate the first day of the goal week
     * @param progressInfo the goal's progress, null for a chart without progress
     */
    public DailyProgressGraphData(Calendar startDate, GoalProgressInfo progressInfo) {
        this.startDate = startDate;
        this.progressInfo = progressInfo;
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        List<GraphAxis.GraphAxisLabel> dayLabels = new ArrayList<GraphAxis.GraphAxisLabel>();
        Calendar day = (Calendar) startDate.clone();
        for (int i = 0; i < DAYS; i++) {
            dayLabels.add(new GraphAxis.GraphAxisLabel(dayFormat.format(day.getTime()), i));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        xAxis = new GraphAxis("", DAYS - 1, dayLabels);
        List<GraphAxis.GraphAxisLabel> progressLabels = new ArrayList<GraphAxis.GraphAxisLabel>();
        for (int value = PROGRESS_LABEL_STEP; value <= MAX_PROGRESS; value += PROGRESS_LABEL_STEP) {
            progressLabels.add(new GraphAxis.GraphAxisLabel(value + "%", value));
        }
        yAxis = new GraphAxis("0%", MAX_PROGRESS, progressLabels);
    }

    /**
     * Fills the chart with the projection and no progress for the days so far.
     * 
     * @param context gives the colours
     */
    public void setEmptyProgressData(Context context) {
        setSeries(context, new float[daysSoFar()]);
    }

    /**
     * Fills the chart with the projection and the progress done by the end of each day so far.
     * 
     * @param context gives the colours
     */
    public void setProgressData(Context context) {
        float[] progress = new float[daysSoFar()];
        Calendar end = (Calendar) startDate.clone();
        for (int i = 0; i < progress.length; i++) {
            end.add(Calendar.DAY_OF_MONTH, 1);
            Calendar doneOn = Calendar.getInstance();
            if (end.before(doneOn)) {
                doneOn.setTimeInMillis(end.getTimeInMillis() - 1);
            }
            progress[i] = progressInfo.getProgressDoneOn(doneOn);
        }
        setSeries(context, progress);
    }

    private void setSeries(Context context, float[] progress) {
        float[] projection = new float[DAYS];
        for (int i = 0; i < DAYS; i++) {
            projection[i] = (float) MAX_PROGRESS * (i + 1) / DAYS;
        }
        data.clear();
        data.add(new GraphSerie(PROJECTION, context.getResources().getColor(R.color.color_FFDBDBDB), 0, projection));
        data.add(new GraphSerie(PROGRESS, context.getResources().getColor(R.color.kMiCoachZoneGreen), 1, progress));
    }

    /**
     * @return the days of the week from its first day up to today, 1 to 7
     */
    private int daysSoFar() {
        Calendar day = (Calendar) startDate.clone();
        long now = System.currentTimeMillis();
        int days = 1;
        day.add(Calendar.DAY_OF_MONTH, 1);
        while (days < DAYS && day.getTimeInMillis() <= now) {
            days++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * @return the number of series
     */
    public int size() {
        return data.size();
    }

    /**
     * @return the axis of the days
     */
    public GraphAxis getXAxis() {
        return xAxis;
    }

    /**
     * @return the axis of the percentage done
     */
    public GraphAxis getYAxis() {
        return yAxis;
    }

    /**
     * @return the series in the order added
     */
    public List<GraphSerie> getData() {
        return data;
    }

    /**
     * @return the series in drawing order, the top one last
     */
    public List<GraphSerie> sortSeriesByZIndex() {
        List<GraphSerie> sorted = new ArrayList<GraphSerie>(data);
        Collections.sort(sorted, new Comparator<GraphSerie>() {
            @Override
            public int compare(GraphSerie a, GraphSerie b) {
                return a.zIndex - b.zIndex;
            }
        });
        return sorted;
    }

    /**
     * @param other newer data
     * @return whether the other data has other series or values than this
     */
    public boolean hasDataChanged(DailyProgressGraphData other) {
        if (other.data.size() != data.size()) {
            return true;
        }
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).sameValues(other.data.get(i))) {
                return true;
            }
        }
        return false;
    }
}
