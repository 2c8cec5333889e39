package com.lorvidex.micoach.client.ui.common.listitems;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * A list item that is used to show the post work-out stats like Time, Calories,
 * Distance, and Pace.
 */
public class WorkoutSummaryStatsListItem extends ListItem {

    /** The is sf workout. */
    private boolean isSfWorkout;

    /** The paceEnabled. */
    public boolean paceEnabled;

    /** The distanceEnabled. */
    public boolean distanceEnabled;

    /** The caloriesEnabled. */
    public boolean caloriesEnabled;

    /** The timeEnabled. */
    public boolean timeEnabled;

    /** The timeText. */
    public String timeText;

    /** The caloriesText. */
    public String caloriesText;

    /** The distanceText. */
    public String distanceText;

    /** The paceText. */
    public String paceText;

    /** The m_ type face. */
    private Typeface m_TypeFace;

    /**
     * Instantiates a new workout summary stats list item.
     * 
     * @param typeface the typeface
     * @param isSfWorkout the is sf workout
     * @param bEnabled the b enabled
     */
    public WorkoutSummaryStatsListItem(Typeface typeface, boolean isSfWorkout, boolean bEnabled) {
        super(bEnabled);

        this.isSfWorkout = isSfWorkout;
        // The SF layout has no distance or pace views, so those are skipped in getView for that
        // case.
        m_ViewResourceID = (this.isSfWorkout) ? R.layout.old_history_sfworkout_summary_values
                : R.layout.old_history_workout_summary_values;

        // All stats start disabled with empty text; callers set the public fields before the view
        // is built, as they are read only in getView.
        paceEnabled = false;
        distanceEnabled = false;
        caloriesEnabled = false;
        timeEnabled = false;
        timeText = "";
        caloriesText = "";
        distanceText = "";
        paceText = "";

        m_TypeFace = typeface;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#getView
     * (android.view.ViewGroup)
     */
    @Override
    public View getView(ViewGroup parent) {
        int imgResID;
        View v = super.getView(parent);

        // Setup all the text views
        TextView tv = (TextView) v.findViewById(R.id.TextViewTime);
        tv.setText(timeText);
        tv.setTypeface(m_TypeFace);

        tv = (TextView) v.findViewById(R.id.TextViewCalories);
        tv.setText(caloriesText);
        tv.setTypeface(m_TypeFace);

        if (!isSfWorkout) {
            tv = (TextView) v.findViewById(R.id.TextViewDistance);
            tv.setText(distanceText);
            tv.setTypeface(m_TypeFace);

            // If this is not the SF Workout flyout then show the PACE, otherwise
            // don't
            tv = (TextView) v.findViewById(R.id.TextViewPace);
            tv.setText(paceText);
            tv.setTypeface(m_TypeFace);
        }

        // Setup all the image views
        ImageView iv = (ImageView) v.findViewById(R.id.ImageViewTimeIcon);
        // Enabled stats show a blue icon, disabled ones grey, independent of whether text is set.
        imgResID = timeEnabled ? R.drawable.icon_blue_42x42_time : R.drawable.icon_grey_42x42_time;
        iv.setImageResource(imgResID);

        iv = (ImageView) v.findViewById(R.id.ImageViewCalories);
        imgResID = caloriesEnabled ? R.drawable.icon_blue_42x42_calories : R.drawable.icon_grey_42x42_calories;
        iv.setImageResource(imgResID);

        if (!isSfWorkout) {
            iv = (ImageView) v.findViewById(R.id.ImageViewDistanceIcon);
            imgResID = distanceEnabled ? R.drawable.icon_blue_42x42_distance : R.drawable.icon_grey_42x42_distance;
            iv.setImageResource(imgResID);

            iv = (ImageView) v.findViewById(R.id.ImageViewPace);
            imgResID = paceEnabled ? R.drawable.icon_blue_42x42_pace : R.drawable.icon_grey_42x42_pace;
            iv.setImageResource(imgResID);

        }
        return v;
    }
}
