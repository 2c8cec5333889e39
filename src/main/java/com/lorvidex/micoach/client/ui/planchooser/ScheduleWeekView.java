package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.ui.widget.AdidasCheckBox;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.ArrayList;

public class ScheduleWeekView extends FrameLayout {

    /** Max frequency allowed for Cardio plan. */
    private static final int CARDIO_MAX_FREQUENCY = 6;
    /** Min frequency allowed for Cardio plan. */
    private static final int CARDIO_MIN_FREQUENCY = 2;

    /** The grid cell height. */
    private int gridCellHeight;

    /** Array of SHORT day names to fill the grid.*/
    private String[] dayNames = new String[UIHelper.DAYS_OF_WEEK];

    /** Array of LONG day names (Monday, Tuesday, etc.).*/
    private String[] longDayNames = new String[UIHelper.DAYS_OF_WEEK];

    /** Current grid adapter. */
    private ScheduleWeekViewAdapter scheduleWeekViewAdapter;

    /** Adapter for displaying per plan requirements. */
    private SchedulePlanTitlesAdapter planTitlesAdapter;

    /** Listener which is notified whether the schedule days are set, so it can enable/disable buttons. */
    private RequiredDaysValidator validateListener;

    /** Callback that yields true if plan requirements are ok so buttons can be enabled. */
    public interface RequiredDaysValidator {
        public void onRequiredDaysValidate(boolean canNavigateToCalendar);
    }

    /**
     * Instantiates a new schedule week view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public ScheduleWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout and sets up the week grid and the plan titles grid.
     * 
     * @param numOfPlans
     *            the num of plans
     * @param planNames
     *            the plan names
     * @param plansData
     *            the schedule data of the plans
     * @param validateListener
     *            the listener notified about the required days validation
     */
    public void init(int numOfPlans, String[] planNames, ArrayList<ScheduleData> plansData,
            RequiredDaysValidator validateListener) {
        this.validateListener = validateListener;
        gridCellHeight = getResources().getDimensionPixelOffset(R.dimen.planchooser_schedule_grid_item_height);

        // The bounds must be set before the adapters are built. Both the plan-title requirement
        // text and isFrequencyOk read them.
        setAllowedFrequencyBounds(plansData);

        // The day-name arrays must be filled before the week adapter is constructed, because
        // fillGrid copies names out of them.
        UIHelper.fillDayNames(dayNames, getResources());
        UIHelper.fillLongDayNames(longDayNames, getResources());
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.planchooser_schedule_weekview, this, true);
        scheduleWeekViewAdapter = new ScheduleWeekViewAdapter(plansData);
        GridView planWeeksGrid = (GridView) findViewById(R.id.planChooser_scheduleWeekGridView);
        // One extra column holds the day names in front of the plan columns.
        planWeeksGrid.setNumColumns(numOfPlans + 1);
        planWeeksGrid.setAdapter(scheduleWeekViewAdapter);

        // Set the height of the grid so all of the elements are displayed.
        planWeeksGrid.getLayoutParams().height = UIHelper.DAYS_OF_WEEK * gridCellHeight;

        planTitlesAdapter = new SchedulePlanTitlesAdapter(planNames);
        GridView planTitlesGrid = (GridView) findViewById(R.id.planChooser_schedulePlansGridView);
        // The titles grid uses the same column count as the week grid so each title sits above its
        // plan's column. Its first cell is the blank corner above the day names.
        planTitlesGrid.setNumColumns(numOfPlans + 1);
        planTitlesGrid.setAdapter(planTitlesAdapter);
        ViewGroup.LayoutParams params = planTitlesGrid.getLayoutParams();
        // The extra padding leaves room for the requirement text under each plan name.
        params.height = gridCellHeight + getResources().getDimensionPixelOffset(R.dimen.planchooser_small_padding);
        planTitlesGrid.setLayoutParams(params);

        // Check if minimum number of days is selected
        // and notify the listener with the initial state.
        if (validateListener != null) {
            // Reports the state of the prefilled days at once, so buttons are correct before any
            // checkbox is touched.
            validateListener.onRequiredDaysValidate(isFrequencyOk());
        }

    }

    /**
     * Sets the allowed frequency bounds.
     * 
     * @param plansData
     *            the new allowed frequency bounds
     */
    private void setAllowedFrequencyBounds(ArrayList<ScheduleData> plansData) {
        for (ScheduleData scheduleData : plansData) {
            int maxFrequncy = scheduleData.getPlanEntry().getNumWorkoutsPerWeek();
            // Cardio plans accept any count from 2 to 6 days. Every other plan must use exactly
            // its number of workouts per week as both its minimum and maximum.
            if (scheduleData.getPlanType() == PlanType.CARDIO) {
                scheduleData.setMaxAndMinAllowedFrequency(CARDIO_MIN_FREQUENCY, CARDIO_MAX_FREQUENCY);
            } else {
                scheduleData.setMaxAndMinAllowedFrequency(maxFrequncy, maxFrequncy);
            }
        }
    }

    /**
     * Gets the schedule data.
     * 
     * @return the schedule data
     */
    public ArrayList<ScheduleData> getDataList() {
        return scheduleWeekViewAdapter.getData();
    }

    /**
     * Checks whether the goal alias of the plan is the Champions League alias.
     * 
     * @param planEntry
     *            the plan entry
     * @return true, if the goal alias is the Champions League alias
     */
    private boolean checkGoalAliases(DownloadContentTrainingsResultEntry planEntry) {
        // The result decides whether the plan always gets prefilled days, even when it has a
        // recommended-days mask.
        return PlansHelper.isAliasChampionLeagueAlias(planEntry.getGoalAlias(), getContext());
    }

    /**
     * Sets the race day cell.
     * 
     * @param isRaceDay
     *            the new race day boolean
     */
    public void setRaceOrStartDay(boolean isRaceDay) {
        // The flag is applied to every plan's data.
        for (ScheduleData scheduleData : getDataList()) {
            scheduleData.setRaceDay(isRaceDay);
        }

    }

    /**
     * Just check is the frequency per week is OK for all plans so buttons can be enabled (Next / Calendar view).
     * 
     * @return true, if frequency is ok
     */
    public boolean isFrequencyOk() {
        // With an empty data list the loop never runs and this returns false, so navigation stays
        // disabled. Otherwise it returns true only if every plan reports an acceptable frequency.
        boolean isOk = false;
        for (ScheduleData scheduleData : getDataList()) {
            isOk = scheduleData.isFrequencyOk();
            if (isOk == false) {
                isOk = false;
                break;
            }
        }
        return isOk;
    }

    /**
     * Adapter for repetitive ScheduleDate data which allows grid view to fill
     * itself.
     */
    private class ScheduleWeekViewAdapter extends BaseAdapter {

        /** The data. */
        private ArrayList<ScheduleData> data;

        private static final int VIEW_TYPE_DAY_NAME = 0;
        private static final int VIEW_TYPE_CHECKBOX = 1;
        private static final int VIEW_TYPES_COUNT = 2;

        private ArrayList<GridItem> items;

        /**
         * Instantiates a new schedule week view adapter.
         * 
         * @param data
         *            the data
         */
        public ScheduleWeekViewAdapter(ArrayList<ScheduleData> data) {
            // This keeps the caller's list rather than a copy, so getDataList and the titles
            // adapter read the same ScheduleData objects that the checkboxes update.
            this.data = data;

            // Schedule data must be filled before fillGrid so the checkbox cells can read each
            // plan's checked days.
            fillScheduleData();
            fillGrid();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return items.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GridItem item = (GridItem) getItem(position);
            // The layout is chosen per view type. A recycled convertView is reused as is, without
            // re-inflating.
            int viewType = R.layout.planchooser_schedule_checkbox_item;
            if (getItemViewType(position) == VIEW_TYPE_DAY_NAME) {
                viewType = R.layout.planchooser_schedule_day_item;
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (convertView == null) {
                convertView = inflater.inflate(viewType, parent, false);
            }
            if (getItemViewType(position) == VIEW_TYPE_CHECKBOX) {
                AdidasCheckBox checkBox = (AdidasCheckBox) convertView.findViewById(R.id.planChooser_scheduleCheckBoxItem);
                final boolean checked = data.get(item.getPlanIndex()).isDayChecked(item.getLongDayName());
                // Checkboxes are locked for active plans and for plans with a fixed schedule.
                final boolean enabled = data.get(item.getPlanIndex()).isPlanActive()
                        || data.get(item.getPlanIndex()).isFixedSchedule() ? false : true;
                // The listener left over from a recycled view is cleared before the state is
                // applied, so it cannot fire for the wrong cell.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(checked);
                checkBox.setEnabled(enabled);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    /*
                     * (non-Javadoc)
                     * @see android.widget.CompoundButton.OnCheckedChangeListener #onCheckedChanged(android.widget.CompoundButton, boolean)
                     */
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle adds a new date entry for that day. After that, the
                        // recommended days are recomputed, the titles are refreshed so the
                        // requirement colour follows, and the listener is revalidated.
                        ScheduleDate scheduleDate = new ScheduleDate(item.getLongDayName(), isChecked);
                        data.get(item.getPlanIndex()).addScheduleDate(scheduleDate);
                        data.get(item.getPlanIndex()).setRecommendedDays();
                        planTitlesAdapter.notifyDataSetChanged();

                        if (validateListener != null) {
                            validateListener.onRequiredDaysValidate(isFrequencyOk());
                        }
                    }
                });
            } else {
                AdidasTextView dayName = (AdidasTextView) convertView.findViewById(R.id.planChooser_scheduleDayItem);
                dayName.setText(item.getDayName());
            }
            // Every cell is forced to the same height so seven rows fit the fixed grid height set
            // in init.
            convertView.getLayoutParams().height = gridCellHeight;
            return convertView;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.BaseAdapter#getViewTypeCount()
         */
        @Override
        public int getViewTypeCount() {
            return VIEW_TYPES_COUNT;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.BaseAdapter#getItemViewType(int)
         */
        @Override
        public int getItemViewType(int position) {
            GridItem item = (GridItem) getItem(position);
            return item.isDayViewType() ? VIEW_TYPE_DAY_NAME : VIEW_TYPE_CHECKBOX;
        }

        /**
         * Gets the data.
         * 
         * @return the data
         */
        public ArrayList<ScheduleData> getData() {
            return data;
        }

        /**
         * Fill schedule data.
         */
        public void fillScheduleData() {
            String[] tempDayNames = UIHelper.getDayNames(getContext());
            for (ScheduleData scheduleData : data) {
                DownloadContentTrainingsResultEntry planEntry = scheduleData.getPlanEntry();

                // Champions League plans always get the prefilled days
                boolean goalAliasExists = checkGoalAliases(planEntry);

                // Check and set which days should be checked for this plan
                // (default initial days)
                int recommendedDaysOfWeek = planEntry.getRecommendedDaysOfWeek();
                boolean[] prefilledDays = new boolean[UIHelper.DAYS_OF_WEEK];
                // Prefilled days are computed only when there is no mask or the plan has the
                // Champions League alias. Otherwise the array stays all false, and it is read only
                // when the mask is 0 or the alias matches.
                if (recommendedDaysOfWeek == 0 || goalAliasExists) {
                    prefilledDays = UIHelper.getPrefilledDaysCheck(planEntry.getNumWorkoutsPerWeek());
                }

                boolean recommendedChecked = false;
                for (int i = 0; i < UIHelper.DAYS_OF_WEEK; i++) {
                    if (recommendedDaysOfWeek == 0 || goalAliasExists) {
                        // no pre defined days use initial ones
                        recommendedChecked = prefilledDays[i];
                    } else {
                        // map each of the bits to corresponding day
                        recommendedChecked = ((1 << i) & recommendedDaysOfWeek) != 0;
                    }

                    // no days are checked for plans without recommended days and workouts
                    if (recommendedDaysOfWeek == 0 && planEntry.getNumWorkoutsPerWeek() == 0) {
                        recommendedChecked = false;
                    }

                    ScheduleDate scheduleDate = new ScheduleDate(tempDayNames[i], recommendedChecked);
                    scheduleData.addScheduleDate(scheduleDate);
                }
                // update the recommended days of the plan
                scheduleData.setRecommendedDays();
            }
        }

        /**
         * Fill grid.
         */
        public void fillGrid() {
            items = new ArrayList<GridItem>();
            // calculate exact rows
            int itemsCount = (data.size() + 1) * UIHelper.DAYS_OF_WEEK;
            int dayCounter = 0;
            // Items are laid out row by row, one row per day and one column per plan plus a
            // leading day-name column. With two plans there are 3 columns and 21 items: positions
            // 0, 3, 6, ... are day labels, and dayCounter advances each time i is a multiple of 3.
            for (int i = 0; i < itemsCount; i++) {
                if (i != 0) {
                    if (i % (data.size() + 1) == 0) {
                        dayCounter++;
                    }
                }
                // Keeps dayCounter inside the day-name arrays. With itemsCount fixed at
                // (data.size() + 1) * DAYS_OF_WEEK, the last row sets it to DAYS_OF_WEEK - 1, so
                // this clamp does not change that value.
                if (dayCounter == UIHelper.DAYS_OF_WEEK) {
                    dayCounter = UIHelper.DAYS_OF_WEEK - 1;
                }
                GridItem item;
                if (i % (data.size() + 1) == 0) {
                    item = new GridItem(dayNames[dayCounter], true);
                } else {
                    item = new GridItem(dayNames[dayCounter], false);

                }
                item.setLongDayName(longDayNames[dayCounter]);
                // Every cell defaults to the first plan. Checkbox cells are reassigned below to
                // the plan of their column.
                item.setPlanIndex(0);

                // column c of a row (c >= 1) belongs to plan c - 1
                if (!item.isDayViewType()) {
                    item.setPlanIndex((i % (data.size() + 1)) - 1);
                }
                items.add(item);
            }
        }

        /**
         * Class which represents one data entry in the grid.
         */
        private class GridItem {

            /** The day name. */
            private String dayName;

            /** The long day name. */
            private String longDayName;

            /** The day view type. */
            private boolean dayViewType;

            /** The plan index. */
            private int planIndex;

            /**
             * Instantiates a new grid item.
             * 
             * @param dayName
             *            the day name
             * @param dayViewType
             *            the day view type
             */
            public GridItem(String dayName, boolean dayViewType) {
                this.dayName = dayName;
                this.dayViewType = dayViewType;
            }

            /**
             * Gets the day name.
             * 
             * @return the day name
             */
            public String getDayName() {
                return dayName;
            }

            /**
             * Checks if is day view type.
             * 
             * @return true, if is day view type
             */
            public boolean isDayViewType() {
                return dayViewType;
            }

            /**
             * Sets the plan index.
             * 
             * @param planIndex
             *            the new plan index
             */
            public void setPlanIndex(int planIndex) {
                this.planIndex = planIndex;
            }

            /**
             * Gets the plan index.
             * 
             * @return the plan index
             */
            public int getPlanIndex() {
                return planIndex;
            }

            /**
             * Gets the long day name.
             * 
             * @return the long day name
             */
            public String getLongDayName() {
                return longDayName;
            }

            /**
             * Sets the long day name.
             * 
             * @param longDayName
             *            the new long day name
             */
            public void setLongDayName(String longDayName) {
                this.longDayName = longDayName;
            }
        }
    }

    /**
     * Adapter for plan titles above grid which provide requirements for every plan.
     */
    private class SchedulePlanTitlesAdapter extends BaseAdapter {

        /** The plan names. */
        private String[] planNames;

        /**
         * Instantiates a new schedule plan titles adapter.
         * 
         * @param planNames
         *            the plan names
         */
        public SchedulePlanTitlesAdapter(String[] planNames) {
            this.planNames = planNames;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // The extra first position is the corner cell above the day-name column. It is shown
            // with an empty title and made invisible.
            return planNames.length + 1;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return planNames[position];
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.planchooser_schedule_plantitle_item, parent, false);
            }
            AdidasTextView planName = (AdidasTextView) convertView.findViewById(R.id.planChooser_schedulePlanNameTxt);
            planName.setText(position != 0 ? planNames[position - 1] : "");
            AdidasTextView requiredDays = (AdidasTextView) convertView.findViewById(R.id.planChooser_schedulePlanWarningTxt);
            String requirementString = "";
            if (position != 0) {
                // Title position p maps to plan p - 1, because position 0 is the corner.
                ScheduleData scheduleData = getDataList().get(position - 1);
                // Requirement text is shown only for plans whose days the user can still edit,
                // matching the enabled state of the checkboxes.
                boolean showRequiredDays = (!scheduleData.isPlanActive()) && (!scheduleData.isFixedSchedule());
                int maxFrequency = 0;
                int minFrequency = 0;
                if (showRequiredDays) {
                    maxFrequency = scheduleData.getMaxAllowedFrequency();
                    minFrequency = scheduleData.getMinAllowedFrequency();

                    if (scheduleData.getPlanType() == PlanType.CARDIO) {
                        // Cardio shows a range, for example "2" to "6". Other plans show a single
                        // count, because their minimum equals their maximum.
                        requirementString = String.format(getResources().getString(R.string.planchooser_select_between_days),
                                minFrequency, maxFrequency);
                    } else {
                        requirementString = String.format(getResources().getString(R.string.planchooser_select_days),
                                minFrequency);
                    }

                    // Red flags a plan whose current day count is outside its allowed bounds.
                    // Black means the count is within them.
                    if (!scheduleData.isFrequencyOk()) {
                        requiredDays.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        requiredDays.setTextColor(getResources().getColor(R.color.black));
                    }

                } else {
                    requiredDays.setVisibility(View.GONE);
                }
            }

            requiredDays.setText(requirementString);

            convertView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

            int height = gridCellHeight;
            // The padding is added only while the requirement text is visible, so plans without it
            // keep the plain cell height.
            height += requiredDays.getVisibility() == View.GONE ? 0 : getResources().getDimensionPixelOffset(R.dimen.planchooser_small_padding);

            convertView.getLayoutParams().height = height;

            return convertView;
        }
    }

}
