/*
 * Adapter that draws each on-device workout as a row with a title, an interval chart, a date or
 * completion text, a remove icon, a drag handle and a position icon. It keeps the caller's list
 * reference, so changes the owner makes appear after notifyDataSetChanged. Each row tags its
 * remove icon and drag handle with its current position. A handle touch is posted to the handler
 * and forwarded to the OnDragListener. A remove click unchecks the workout through the
 * controller's change listener. Row views are recycled through a ViewHolder stored in the row's
 * tag.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.sensor.batelli.ui.IntervalView;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * Implementation of {@link BaseAdapter} for the on device workouts list
 * 
 */
public class OnDeviceWorkoutsAdapter extends BaseAdapter {
    /**
     * Id reported for positions outside the list.
     */
    private static final long INVALID_ID = -1;
    private final LayoutInflater layoutInflater;
    private final List<BaseIntervalWorkout> workoutsList;
    /**
     * Built once from the workout_date_format string resource and reused for every scheduled date.
     */
    private final SimpleDateFormat sdf;
    private Context context;
    private OnDragListener dragListener;
    /**
     * The no-argument Handler binds to the thread that creates the adapter; drag start and stop
     * are posted to it so they run after the current touch dispatch.
     */
    private Handler handler = new Handler();
    private BatelliWorkoutsController controller;
    
    /**
     * OnDragListener.
     * 
     */
    public interface OnDragListener {
        /**
         * Responsible for initializing the actual drag operation
         * 
         * @param position
         *            position of the item
         * @param event
         *            MotionEvent starting the drag
         */
        void startDrag(int position, MotionEvent event);
        
        /**
         * Stops drag operation.
         */
        void stopDrag();
    }
    
    /**
     * Constructor.
     * 
     * @param context
     *            context
     * @param workoutsList
     *            list of {@link BaseIntervalWorkout}
     * @param controller
     *            {@link BatelliWorkoutsController}
     * @param dragListener
     *            {@link OnDragListener}
     */
    public OnDeviceWorkoutsAdapter(Context context, List<BaseIntervalWorkout> workoutsList,
        BatelliWorkoutsController controller, OnDragListener dragListener) {
        this.context = context;
        this.controller = controller;
        this.dragListener = dragListener;
        layoutInflater = LayoutInflater.from(context);
        this.workoutsList = workoutsList;
        sdf = new SimpleDateFormat(context.getResources().getString(R.string.workout_date_format));
    }
    
    /** {@inheritDoc} */
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return workoutsList != null ? workoutsList.size() : 0;
    }
    
    /** {@inheritDoc} */
    @Override
    public BaseIntervalWorkout getItem(int position) {
        return workoutsList.get(position);
    }
    
    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        // Ids come from the workout itself, so they follow a workout across reorderings;
        // out-of-range positions give INVALID_ID, for example position 3 in a three-item list
        // returns -1.
        return position >= 0 && position < workoutsList.size() ? getItem(position).getWorkoutId() : INVALID_ID;
    }
    
    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Views are inflated and child views looked up only for a new row; a recycled row reuses
        // the holder stored in its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_workout_ordering_on_device, parent, false);
            
            ViewHolder holder = new ViewHolder();
            holder.title = (AdidasTextView) view.findViewById(R.id.title);
            holder.chartView = (IntervalView) view.findViewById(R.id.chart_view);
            holder.date = (AdidasTextView) view.findViewById(R.id.date);
            holder.iconAction = (ImageView) view.findViewById(R.id.icon_action);
            // One click listener serves all rows and tells them apart by the position tag set on
            // each bind.
            holder.iconAction.setOnClickListener(removeWorkoutListener);
            holder.dragView = view.findViewById(R.id.drag_view);
            holder.positionIcon = (ImageView) view.findViewById(R.id.list_position);
            
            view.setTag(holder);
        }
        
        ViewHolder holder = (ViewHolder) view.getTag();
        
        BaseIntervalWorkout workout = workoutsList.get(position);
        
        // save the item position
        holder.iconAction.setTag(position);
        
        // update the title
        holder.title.setText(getWorkoutTitle(workout));
        
        // update the date
        if (workout.getIsCompleted()) {
            // update the date
            holder.date.setText(context.getString(R.string.workouts_completed, getWorkoutDuration(workout, false)));
            updateItemCompleted(holder);
        } else {
            // The reset is needed because a recycled row may still carry the done icon from a
            // completed workout it showed earlier.
            resetItemDefault(holder);
            holder.date.setText(parseDate(workout.getScheduledDate()));
        }
        
        // update the chart view
        holder.chartView.updateIntervals(workout.getIntervalDefinition());
        
        // handle dragging of a list item
        
        holder.dragView.setOnTouchListener(startDragListener);
        // The position is set again on every bind because a recycled handle may have belonged to
        // another row; startDragListener reads it back.
        holder.dragView.setTag(position);
        
        // device ordering icon resource
        holder.positionIcon.setImageResource(BatelliPositionImageUtil.getPositionImageResource(position));
        return view;
    }
    
    /**
     * Planned workouts get their order number prefixed, for example order 2 and name "Run" give "2
     * Run"; other workouts keep the plain name.
     */
    private String getWorkoutTitle(BaseIntervalWorkout workout) {
        String title = workout.getWorkoutName();
        
        if (workout.isPlanned()) {
            title = workout.getWorkoutOrderNumber() + " " + title;
        }
        return title;
    }
    
    private String parseDate(Date date) {
        // A null scheduled date gives an empty string instead of a formatted date.
        return date != null ? this.sdf.format(date) : "";
    }
    
    /**
     * Returns an empty string when the workout or its interval definition is missing;
     * omitZeroHours is passed on to the duration formatter, and getView passes false.
     */
    private String getWorkoutDuration(BaseIntervalWorkout workout, boolean omitZeroHours) {
        String result = "";
        if (workout != null && workout.getIntervalDefinition() != null) {
            result =
                UtilsString.durationToString(workout.getIntervalDefinition().getWorkoutDuration(), omitZeroHours);
        }
        return result;
    }
    
    private void resetItemDefault(ViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    
    private void updateItemCompleted(ViewHolder holder) {
        holder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_done, 0, 0, 0);
    }
    
    /**
     * Only ACTION_DOWN and ACTION_UP are consumed; other actions return false. The down event is
     * copied with MotionEvent.obtain because the system may recycle the original before the posted
     * runnable runs.
     */
    private View.OnTouchListener startDragListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            // Views with no position tag are ignored and the touch is not consumed.
            final Integer position = (Integer) v.getTag();
            boolean result = false;
            if (position != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final MotionEvent downEvent = MotionEvent.obtain(event);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dragListener.startDrag(position, downEvent);
                        }
                    });
                    result = true;
                    break;
                case MotionEvent.ACTION_UP:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dragListener.stopDrag();
                        }
                    });
                    result = true;
                    break;
                default:
                    break;
                }
            }
            
            return result;
        }
    };
    
    /**
     * Unchecks the workout at the position tagged during getView through the controller's change
     * listener; this listener itself does not touch workoutsList.
     */
    private View.OnClickListener removeWorkoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            controller.getWorkoutChangeListener().onWorkoutCheckedChange(getItem(position), false);
        }
    };
    
    /**
     * Cached child views of one row, kept in that row view's tag.
     */
    private static class ViewHolder {
        public View dragView;
        IntervalView chartView;
        AdidasTextView title;
        AdidasTextView date;
        ImageView iconAction;
        ImageView positionIcon;
    }
}
