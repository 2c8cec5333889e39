/*
 * Fills the details list for a plan that has no workout rows. getCount is fixed at four, the
 * header hides its graph, and the schedule row shows the same three counts as the cardio adapter.
 * SFViewHolder keeps the plan info given through setDetailsInfo and ignores the workout list.
 * Every description row shows the plan description with its title hidden, except position 3, which
 * shows an equipment title and the equipment text instead.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;

public class PlanDetailsSfAdapter extends PlanDetailsBaseAdapter
{
    private static final int EQUIPMENT_POS = 3;

    private static CardioDetailsInfo detailsInfo;

    /**
     * ctor
     * 
     * @param detailsInfo the plan details
     */
    public PlanDetailsSfAdapter(CardioDetailsInfo detailsInfo)
    {
        super(detailsInfo);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        // Only the four fixed rows; no workout rows are added.
        return 4;
    }

    @Override
    protected ViewHolder getViewHolder()
    {
        return new SFViewHolder();
    }

    /**
     * Reads only its own detailsInfo, set by setDetailsInfo, which must run before the other
     * setters or they fail on null.
     */
    private class SFViewHolder extends ViewHolder
    {

        private CardioDetailsInfo detailsInfo;

        public SFViewHolder()
        {
            super();
        }

        @Override
        public void setHeaderView(View view)
        {
            ImageView headerImage = (ImageView) view.findViewById(R.id.planChooser_detailsHeaderIcon);
            headerImage.setImageResource(R.drawable.icon_sf_big);
            AdidasTextView headerTxt = (AdidasTextView) view.findViewById(R.id.planChooser_detailsHeaderTxt);
            headerTxt.setText(detailsInfo.getTitle());
            PlanChooserGraphView graphView = (PlanChooserGraphView) view.findViewById(R.id.planChooserGraphView);
            // No interval graph is shown for this plan kind.
            graphView.setVisibility(View.GONE);

        }

        @Override
        public void setScheduleView(View view)
        {
            AdidasTextView leftTextDescription = (AdidasTextView) view.findViewById(R.id.planChooser_planSheduleHeaderTxt);
            leftTextDescription.setText(detailsInfo.getScheduleDescription());
            ViewGroup workoutsLayout = (ViewGroup) view.findViewById(R.id.planChooser_detailsWorkoutsLayout);
            setScheduleItemText(workoutsLayout, view.getResources().getString(R.string.planchooser_workouts), detailsInfo.getWorkouts());
            ViewGroup perWeekLayout = (ViewGroup) view.findViewById(R.id.planChooser_detailsPerWeeksLayout);
            setScheduleItemText(perWeekLayout, view.getResources().getString(R.string.planchooser_per_week), detailsInfo.getNumPerWeek());
            ViewGroup weeksLayout = (ViewGroup) view.findViewById(R.id.planChooser_detailsWeeksLayout);
            setScheduleItemText(weeksLayout, view.getResources().getString(R.string.planchooser_weeks), detailsInfo.getNumWeeks());
        }

        @Override
        public void setDescribeView(View view, int position)
        {
            AdidasTextView describeTxt = (AdidasTextView) view.findViewById(R.id.planChooser_describeTitleTxt);
            // Hidden by default on every call, so only the equipment row shows a title; INVISIBLE
            // keeps the title's space in the layout.
            describeTxt.setVisibility(View.INVISIBLE);
            AdidasTextView describeDetailsTxt = (AdidasTextView) view.findViewById(R.id.planChooser_describeDetailsTxt);
            describeDetailsTxt.setText(detailsInfo.getDescription());

            // At the equipment position the title is shown and the description text set above is
            // replaced by the equipment text.
            if (position == EQUIPMENT_POS) {
                describeTxt.setVisibility(View.VISIBLE);
                describeTxt.setText(view.getResources().getString(R.string.planchooser_equipment));
                describeDetailsTxt.setText(detailsInfo.getEquipment());
            }

        }

        @Override
        public void setWorkoutListView(View view, int position)
        {
            // not applicable

        }

        @Override
        public void setDetailsInfo(CardioDetailsInfo detailsInfo, List<? extends BaseWorkout> workoutList)
        {
            // The workout list is ignored because this adapter has no workout rows.
            this.detailsInfo = detailsInfo;
        }
    }
}
