/*
 * Fills the cardio plan details list. The constructor turns each training entry of the plan into
 * an interval workout, and getCount reports four fixed rows plus one row per workout.
 * CardioViewHolder reads the plan info and workout list given to it through setDetailsInfo and
 * writes them into the header, schedule, description and workout rows. Description rows are picked
 * by positions 1 to 3, and workout rows start at position 4, so a workout's index is its position
 * minus 4. Each workout row shows a one-based number, the zone bars and the total duration split
 * into hours, minutes and seconds.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsResultTrainingEntry;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsResultTrainingInterval;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutZonesView;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailsCardioAdapter extends PlanDetailsBaseAdapter
{
    /**
     * Positions of the description rows handled in setDescribeView; each picks which plan text
     * fills the row.
     */
    private static final int BENEFITS_POS = 3;
    private static final int DETAILS_POS = 1;

    private static final int WHAT_TO_EXPECT_POS = 2;

    /**
     * ctor
     * 
     * @param input the plan details
     */
    public PlanDetailsCardioAdapter(CardioDetailsInfo input)
    {
        super(input);
        // Assigned after super so it holds the converted workouts; generateWorkouts never returns
        // null, so a plan without trainings gives an empty list and only the four fixed rows.
        workoutList = generateWorkouts(input);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        int workoutsCount = 0;
        if (workoutList != null && !workoutList.isEmpty()) {
            workoutsCount = workoutList.size();
        }

        // four fixed rows precede the workout rows
        return workoutsCount + 4;
    }

    @Override
    protected ViewHolder getViewHolder()
    {
        return new CardioViewHolder();
    }

    /**
     * Builds one Interval per entry interval, in the same order. Each duration is the interval's
     * time in zone, multiplied by the entry's middle-repeat count when it is a middle interval.
     * For example, a middle interval of 60 with 3 repeats becomes a single interval of 180, so
     * repeats are folded into one bar instead of being listed one by one.
     */
    private BaseIntervalWorkout createWorkout(ContentTrainingsResultTrainingEntry workout)
    {
        BaseIntervalWorkout baseIntervalWorkout = new BaseIntervalWorkout();
        ArrayList<Interval> intervalList = new ArrayList<Interval>();
        int numberOfMiddleIntervalsRepeat = workout.getNumMiddleIntervalRepeats();
        int currentTime = 0;
        for (ContentTrainingsResultTrainingInterval i : workout.getIntervals()) {
            // Reassigned on every pass, so no time carries over from the previous interval.
            currentTime = i.getTotalTimeInZone();
            if (i.isMiddleInterval()) {
                currentTime *= numberOfMiddleIntervalsRepeat;
            }
            Interval interval = new Interval();
            interval.setDuration(currentTime);
            // The zone is mapped to a colour resource through PlanChooserGraphView, so the bars
            // use the graph's colours.
            int colorId = PlanChooserGraphView.getColorId(i.getMiCoachZone());
            interval.setZoneColorId(colorId);
            intervalList.add(interval);
        }
        IntervalDefinition intervalDefinition = new IntervalDefinition();
        intervalDefinition.setIntervals(intervalList);
        baseIntervalWorkout.setIntervalWorkout(intervalDefinition);
        return baseIntervalWorkout;
    }

    /**
     * Returns a new list with one workout per training, in training order; a null or empty
     * training list gives an empty list, never null.
     */
    private ArrayList<BaseIntervalWorkout> generateWorkouts(CardioDetailsInfo detailsInfo)
    {
        ArrayList<BaseIntervalWorkout> workoutList = new ArrayList<BaseIntervalWorkout>();
        if (detailsInfo.getTrainings() != null && detailsInfo.getTrainings().size() > 0) {
            for (ContentTrainingsResultTrainingEntry workout : detailsInfo.getTrainings()) {
                workoutList.add(createWorkout(workout));
            }
        }
        return workoutList;
    }

    /**
     * Holds no views of its own: each setter looks up its views on the row passed in and reads
     * detailsInfo. setDetailsInfo must therefore run before any of them, or they fail on a null
     * detailsInfo.
     */
    private static class CardioViewHolder extends ViewHolder
    {

        private CardioDetailsInfo detailsInfo;
        private List<? extends BaseWorkout> workoutList;

        public CardioViewHolder()
        {
            super();
        }

        @Override
        public void setHeaderView(View view)
        {
            ImageView headerImage = (ImageView) view.findViewById(R.id.planChooser_detailsHeaderIcon);
            headerImage.setImageResource(R.drawable.icon_cardio_big);
            AdidasTextView headerTxt = (AdidasTextView) view.findViewById(R.id.planChooser_detailsHeaderTxt);
            headerTxt.setText(detailsInfo.getTitle());

            PlanChooserGraphView graphView = (PlanChooserGraphView) view.findViewById(R.id.planChooserGraphView);
            // The graph is built from the whole plan info, not from the converted workouts.
            graphView.initializeColumns(detailsInfo);

        }

        @Override
        public void setScheduleView(View view)
        {
            AdidasTextView leftTextDescription = (AdidasTextView) view.findViewById(R.id.planChooser_planSheduleHeaderTxt);
            leftTextDescription.setText(detailsInfo.getScheduleDescription());
            ViewGroup workoutsLayout = (ViewGroup) view.findViewById(R.id.planChooser_detailsWorkoutsLayout);
            // Each of the three schedule cells gets a label string and the matching count from the
            // plan info.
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
            AdidasTextView describeDetailsTxt = (AdidasTextView) view.findViewById(R.id.planChooser_describeDetailsTxt);

            switch (position) {

                // Position 1 sets only the body text; the title keeps whatever the row already
                // holds. Positions outside 1 to 3 leave both texts untouched.
                case DETAILS_POS:
                    describeDetailsTxt.setText(detailsInfo.getDescription());
                    break;

                case WHAT_TO_EXPECT_POS:
                    describeTxt.setText(view.getResources().getString(R.string.planchooser_what_to_expect));
                    describeDetailsTxt.setText(detailsInfo.getWhatToExpect());
                    break;

                case BENEFITS_POS:
                    describeTxt.setText(view.getResources().getString(R.string.planchooser_benefits));
                    describeDetailsTxt.setText(detailsInfo.getBenefits());
                    break;
            }
        }

        @Override
        public void setWorkoutListView(View view, int position)
        {
            // Workout rows follow the four fixed rows, so position 4 maps to index 0.
            int workoutIndex = position - 4;
            View headerView = view.findViewById(R.id.planChooser_workoutHeaderLayout);
            // The list title shows only above the first workout. Both branches set the visibility,
            // so every row gets a definite state.
            if (workoutIndex == 0) {
                AdidasTextView headerTxt = (AdidasTextView) headerView.findViewById(R.id.planChoser_objectiveListHeaderTxt);
                headerTxt.setText(view.getResources().getString(R.string.planchooser_workout_list));
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
            AdidasTextView textView = (AdidasTextView) view.findViewById(R.id.planChooser_workoutCountTxt);
            // Assumes the list passed to setDetailsInfo holds BaseIntervalWorkout items, as
            // generateWorkouts builds; an index past its end throws.
            BaseIntervalWorkout workout = (BaseIntervalWorkout) workoutList.get(workoutIndex);
            WorkoutZonesView workoutZonesView = (WorkoutZonesView) view.findViewById(R.id.workout_zones_view);
            workoutZonesView.initWorkout(workout);

            // The duration is treated as seconds and split into parts. For example, 3725 gives
            // hours 1, leaving 125, then minutes 2, leaving 5 seconds.
            int timeInSeconds = workout.getIntervalDefinition().getWorkoutDuration();
            int hours = timeInSeconds / (60 * 60);
            timeInSeconds -= hours * 60 * 60;
            int minutes = timeInSeconds / 60;
            timeInSeconds -= minutes * 60;
            String timeTxt = UIHelper.getTimeFormat(hours, minutes, timeInSeconds);

            // The shown workout number is one-based.
            textView.setText(String.format("%d", workoutIndex + 1));

            AdidasTextView workoutsTimeTxt = (AdidasTextView) view.findViewById(R.id.planChooser_workoutsTimeTxt);
            workoutsTimeTxt.setText(timeTxt);
        }

        @Override
        public void setDetailsInfo(CardioDetailsInfo detailsInfo, List<? extends BaseWorkout> workoutList)
        {
            this.detailsInfo = detailsInfo;
            this.workoutList = workoutList;
        }
    }
}
