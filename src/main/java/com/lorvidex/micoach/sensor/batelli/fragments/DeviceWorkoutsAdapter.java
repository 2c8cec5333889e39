/*
 * List adapter that draws one row per interval workout: a title, an interval chart, a date or
 * duration line, and a checkbox that marks the workout for the device. Each bind reads the
 * checkbox state from the controller. User toggles pass through this adapter's listener to the
 * controller's workout change listener, which saves the selection and fires a dataset change that
 * refreshes the hosting list. The adapter-wide isPlanned flag decides whether the second line
 * shows a scheduled date or a duration.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.sensor.batelli.ui.IntervalView;
import com.lorvidex.ui.widget.AdidasCheckBox;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter responsible for displaying device workouts and plan workouts.
 */
public class DeviceWorkoutsAdapter extends BaseAdapter {

    /**
     * Listener for workout checkbox checked changes.
     */
    public interface OnWorkoutCheckedChangeListener {
        /**
         * Called when user checks or unchecks workout checkbox.
         * 
         * @param workout
         *            changed workout.
         * @param checked
         *            true if workout is checked.
         */
        void onWorkoutCheckedChange(BaseWorkout workout, boolean checked);
    }

    private final LayoutInflater layoutInflater;
    /**
     * Kept by reference rather than copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private final List<BaseIntervalWorkout> workoutsList;
    private BatelliWorkoutsController batelliWorkoutsController;
    private final Context context;
    /**
     * Formatter built from a resource pattern and used only for scheduled dates in planned mode.
     */
    private final SimpleDateFormat sdf;
    /**
     * Applies to the whole adapter, unlike workout.isPlanned(), which is checked per row to build
     * the title.
     */
    private boolean isPlanned;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // The checkbox tag holds the workout the row currently shows, set in getView, so a
            // recycled row reports the right workout. Tags of any other type are ignored.
            Object tag = view.getTag();
            if (tag != null && tag instanceof BaseWorkout) {
                BaseWorkout workout = (BaseWorkout) tag;
                batelliWorkoutsController.getWorkoutChangeListener().onWorkoutCheckedChange(workout, isChecked);
            }
        }
    };

    /**
     * Constructor.
     * 
     * @param context
     * @param workoutsList
     *            list of workouts.
     * @param batelliWorkoutsController
     *            controller for workouts data.
     * @param isPlanned
     *            if workouts contains planned workouts.
     */
    public DeviceWorkoutsAdapter(Context context, List<BaseIntervalWorkout> workoutsList,
            BatelliWorkoutsController batelliWorkoutsController, boolean isPlanned) {
        super();
        this.context = context;
        this.batelliWorkoutsController = batelliWorkoutsController;
        layoutInflater = LayoutInflater.from(context);
        this.workoutsList = workoutsList;
        this.isPlanned = isPlanned;
        sdf = new SimpleDateFormat(context.getResources().getString(R.string.workout_date_format));
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return workoutsList != null ? workoutsList.size() : 0;
    }

    @Override
    public BaseIntervalWorkout getItem(int position) {
        return workoutsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        ViewHolder holder;

        // New rows are inflated and their child views are cached in a ViewHolder stored as the
        // row's tag. Recycled rows reuse that holder instead of looking the views up again.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_workout_planned, parent, false);
            holder = new ViewHolder();
            holder.title = (AdidasTextView) view.findViewById(R.id.title);
            holder.chartView = (IntervalView) view.findViewById(R.id.chart_view);
            holder.date = (AdidasTextView) view.findViewById(R.id.date);
            holder.completedCheckBox = (AdidasCheckBox) view.findViewById(R.id.check_box_action);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BaseIntervalWorkout workout = workoutsList.get(position);

        if (workout.isPlanned()) {
            // Planned workouts have their order number in front of the title; for example, order 3
            // and name Tempo give "3 Tempo".
            holder.title.setText(workout.getWorkoutOrderNumber() + " " + workout.getWorkoutName());
        } else {
            holder.title.setText(workout.getWorkoutName());
        }
        holder.chartView.updateIntervals(workout.getIntervalDefinition());

        // In planned mode, a completed workout shows the completed text with its duration and the
        // done icon, while an open one shows its scheduled date. Otherwise the line always shows
        // the duration, and only the icon depends on completion.
        if (isPlanned) {
            if (workout.getIsCompleted()) {
                holder.date.setText(context.getString(R.string.workouts_completed, getWorkoutDuration(workout, false)));
                updateItemCompleted(holder);
            } else {
                // The icon must be cleared because a recycled row may still carry the done icon
                // from a completed workout.
                resetItemDefault(holder);
                holder.date.setText(parseDate(workout.getScheduledDate()));
            }
        } else {
            if (workout.getIsCompleted()) {
                updateItemCompleted(holder);
            } else {
                resetItemDefault(holder);
            }
            holder.date.setText(getWorkoutDuration(workout, false));
        }

        // The listener is removed before setChecked so that binding a recycled row does not report
        // a change for the shown workout and trigger a save and refresh.
        holder.completedCheckBox.setOnCheckedChangeListener(null);
        holder.completedCheckBox.setTag(workout);
        // Reading the state on every bind also unchecks a box the controller refused, such as a
        // sixteenth selection, once the refresh it fires redraws the list.
        boolean workoutSelected = batelliWorkoutsController.isWorkoutSelected(workout);

        holder.completedCheckBox.setChecked(workoutSelected);
        holder.completedCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

        return view;
    }

    /**
     * Return the workout duration.
     * 
     * @param omitHours
     *            omit hours.
     * @return Return the workout duration.
     */
    private String getWorkoutDuration(BaseIntervalWorkout workout, boolean omitHours) {
        // Returns an empty string when the workout or its interval definition is null. Hours are
        // never omitted by the callers in this adapter.
        String result = "";
        if (workout != null && workout.getIntervalDefinition() != null) {
            result = UtilsString.durationToString(workout.getIntervalDefinition().getWorkoutDuration(),
                    omitHours);
        }

        return result;
    }

    /**
     * Resets item view to it's default state.
     * 
     * @param holder
     *            view holder
     */
    private void resetItemDefault(ViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Updates item view to it's completed state.
     * 
     * @param holder
     *            view holder.
     */
    private void updateItemCompleted(ViewHolder holder) {
        // The done icon is drawn on the left of the date text.
        holder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_done, 0, 0, 0);
    }

    /**
     * Parse workout scheduled date to format in resources.
     * 
     * @param date
     *            Scheduled workout date.
     * @return Scheduled workout date formatted.
     */
    private String parseDate(Date date) {
        // A null scheduled date gives an empty line instead of a formatting call.
        String result = "";
        if (date != null) {
            result = sdf.format(date);
        }

        return result;
    }

    /**
     * View holder class for workouts.
     */
    private static class ViewHolder {

        /**
         * checkbox representing the workout.
         */
        AdidasCheckBox completedCheckBox;

        /**
         * Chart view.
         */
        IntervalView chartView;

        /**
         * Workout date.
         */
        AdidasTextView date;

        /**
         * Workout title.
         */
        AdidasTextView title;
    }
}
