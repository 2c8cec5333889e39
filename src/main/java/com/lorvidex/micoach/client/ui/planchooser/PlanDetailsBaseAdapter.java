/*
 * Base list adapter for the plan details screen. Row positions map to four row kinds: header,
 * schedule, two description rows, then workout rows. getView inflates the layout for the row's
 * kind and hands the row to a ViewHolder made by the subclass. Subclasses supply the holder and
 * the real row count and items, since the base returns zero rows and null items. A holder gets the
 * details info and workout list once, when its view is first inflated, and is reused for recycled
 * rows.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;

public abstract class PlanDetailsBaseAdapter extends BaseAdapter
{   
    public enum ViewType {
        HEADER_VIEW(0), 
        SCHEDULE_VIEW(1),
        DESCRIBE_VIEW(2), 
        WORKOUT_VIEW(3);
        
        private int type;
        private ViewType(int type) {
            this.type = type;
        }
        
        public int getType() {
            return this.type;
        }
        
        /**
         * Maps a stored integer back to its kind; an unknown value falls back to HEADER_VIEW.
         */
        public static ViewType valueOf(int type) {
            for (ViewType whichType : values()) {
                if (whichType.type == type) {
                    return whichType;
                }
            }
            return HEADER_VIEW;
        }
    }
    
    /**
     * Must match the number of ViewType values, because Android requires getItemViewType to return
     * values from 0 to this count minus 1.
     */
    protected static final int VIEWS_COUNT = 4;
    /**
     * 24 * 60 * 60 * 1000 milliseconds in a day; the week value is seven times that, 604800000.
     */
    protected static final long MILLIS_TO_DAYS = 86400000;
    protected static final long MILLIS_TO_WEEKS = MILLIS_TO_DAYS * 7;

    protected List<? extends BaseWorkout> workoutList;
    
    protected CardioDetailsInfo detailsInfo;
    
    protected int layoutId;

    public PlanDetailsBaseAdapter(CardioDetailsInfo detailInfo)
    {
        this.detailsInfo = detailInfo;
    }

    /**
     * Base default of no rows; subclasses have to override it for anything to show.
     */
    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Android only passes back a convertView of the same view type, so a recycled view already
        // has the right layout and holder.
        View view = convertView;
        
        ViewType viewType = ViewType.valueOf(getItemViewType(position));
        
        switch (viewType) {
        case HEADER_VIEW:
            layoutId = R.layout.planchooser_details_headerview;
            break;
        case SCHEDULE_VIEW:
            layoutId = R.layout.planchooser_details_scheduleview;
            break;
        case DESCRIBE_VIEW:
            layoutId = R.layout.planchooser_details_describeview;
            break;
        default:
            layoutId = R.layout.planchooser_details_workout_listview;
            break;
        }
        
        ViewHolder viewHolder;
        if (view == null)
        {         
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,false);
            // The subclass holder gets the details info and workout list only here, on first
            // inflation. A recycled row keeps what its holder was given then.
            viewHolder = getViewHolder();
            viewHolder.setDetailsInfo(detailsInfo, workoutList);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)view.getTag();
        }
       
        viewHolder.setView(position, view, parent, viewType, detailsInfo);
        
        return view;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        int type;
        // Fixed layout: position 0 is the header, 1 the schedule, 2 and 3 share the description
        // layout, and 4 onwards are workouts. For example, position 5 is the second workout row.
        switch (position) 
        {
        case 0:
            type = ViewType.HEADER_VIEW.getType();
            break;
        case 1:
            type = ViewType.SCHEDULE_VIEW.getType();
            break;
        case 2:
        case 3:
            type = ViewType.DESCRIBE_VIEW.getType();
            break;
        default:
            type = ViewType.WORKOUT_VIEW.getType();
            break;
        }
        return type;
    }
    
    @Override
    public int getViewTypeCount(){
        return VIEWS_COUNT;
    }

    protected abstract ViewHolder getViewHolder();
    
    protected abstract static class ViewHolder
    {
        /**
         * Sends each row to the subclass method for its kind. Description and workout rows get the
         * raw list position, so subclasses must take away the offset of the rows above them.
         */
        public void setView(int position,View view, ViewGroup parent, ViewType viewType, CardioDetailsInfo detailsInfo)
        {          
            switch (viewType) {
            case HEADER_VIEW:
                setHeaderView(view);
                break;
            case SCHEDULE_VIEW:
                setScheduleView(view);
                break;
            case DESCRIBE_VIEW:
                setDescribeView(view, position);
                break;           
            default:
                setWorkoutListView(view, position);
                break;
            }
        }

        /**
         * Fills the two schedule text views of a row with a label and an integer written in
         * decimal with %d.
         */
        protected void setScheduleItemText(View view, String itemTxt, int value)
        {
            AdidasTextView sheduleItemTxt = (AdidasTextView)view.findViewById(R.id.planChooser_scheduleItemTxt);
            sheduleItemTxt.setText(itemTxt);        
            
            AdidasTextView scheduleItemValue = (AdidasTextView)view.findViewById(R.id.planChooser_scheduleValueTxt);
            scheduleItemValue.setText(String.format("%d",value));
        }
        
        public abstract void setDetailsInfo(CardioDetailsInfo detailsInfo, List<? extends BaseWorkout> list);
        
        public abstract void setHeaderView(View view);
        
        public abstract void setScheduleView(View view);
        
        public abstract void setDescribeView(View view, int position);
        
        public abstract void setWorkoutListView(View view, int position);
    }
}
