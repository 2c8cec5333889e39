/*
 * Lists the planned workouts of the current plan and starts the next screen for the workout
 * tapped. The PLAN_TYPE int extra picks an SF plan; anything else means cardio. onCreate reads the
 * extra and the distance unit preference, fillList copies the plan's workouts into mListItems, and
 * the inner adapter renders that same list object. A tap stores the workout's name, id and a class
 * code through the local settings service, then starts PreflightSFActivity for SF or
 * RecordingScreen for cardio. The options menu starts a sync for result or exits, and a successful
 * sync refills the list in place.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.client.util.LegacyMiCoachAppUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlannedWorkoutsListScreen extends BaseListActivity
{
    public static final String PLAN_TYPE = "PLAN_TYPE";
    public static final String PLAN_CLASS = "planClass";
    public static final String WORKOUT_OR_PLAN_ID = "woOrPlanId";
    
    /**
     * Only PLAN_TYPE_SF changes behaviour; onCreate treats PLAN_TYPE_NOT_SET_VAL, PLAN_TYPE_CARDIO
     * or any other value as a cardio plan.
     */
    public static final int PLAN_TYPE_NOT_SET_VAL = 0;
    public static final int PLAN_TYPE_SF = 1;
    public static final int PLAN_TYPE_CARDIO = 2;
    
    /** Adds a hidden trailing list item to prevent excess scrolling. */
    private static final boolean bCrazyHack = true;
    
    /** Used for logging. */
    private Logger logger = LoggerFactory.getLogger(getClass());
    
    /** Plan service. */
    @Inject
    private PlanService planService;
    
    /** Info Service. */
    @Inject
    private WorkoutInfoService infoService;
    
    /** Intent factory. */
    @Inject
    private IntentFactory baseIntentFactory;
    
    /**
     * Builds the sync intent in onOptionsItemSelected; baseIntentFactory builds the exit intent.
     */
    @Inject
    private LoadingScreenIntentFactory intentFactory;
    
    /** The local settings service. */
    @Inject
    private LocalSettingsService localSettingsService;
    
    /**
     * Supplies the language code passed to every bubble in getView.
     */
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    /** List of planned workouts. */
    private List<PlannedWorkoutWrapper> mListItems = null;
    
    /** Reference to list adapter. */
    AdidasListAdapter mAdapter = null;
    
    /** If we use English Distance units or not. */
    private boolean fUseEnglishDistUnits = false;
    
    /** Active plan is of what type, cardio or SF? */
    boolean isSFPlan = false;
    
    /**
     * Request code that ties onActivityResult to a sync started from the menu.
     */
    private static final int PLANNED_WORKOUT_SCREEN_SYNC_REQ_CODE = 251;
    
    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_planned_workout_list_screen);
        
        int val = PLAN_TYPE_NOT_SET_VAL;
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            val = b.getInt(PLAN_TYPE, PLAN_TYPE_NOT_SET_VAL);
        }
        
        if (val == PLAN_TYPE_SF)
            this.isSFPlan = true;
        
        RelativeLayout adidasHeader = (RelativeLayout)this.findViewById(R.id.includeAdidasHeader);
        
        // hook up buttons and text label
        AdidasHeaderBar.Init(adidasHeader, R.string.kPlannedWorkoutsTitleStr);
        
        // Read once here, so a preference change made elsewhere shows only after the activity is
        // recreated.
        fUseEnglishDistUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        
        // Created once. fillList clears and refills this same object, and the adapter keeps a
        // reference to it.
        mListItems = new ArrayList<PlannedWorkoutWrapper>();
        
        try
        {
            // If fillList throws, the adapter is never set and the failure is only logged.
            fillList();
            mAdapter = new AdidasListAdapter(PlannedWorkoutsListScreen.this, R.layout.old_workout_bubble_row, mListItems);
            setListAdapter(mAdapter);
            
            if (bCrazyHack)
            {
                // Paired with the extra hidden row that the adapter appends while bCrazyHack is
                // true.
                Utilities.preventExcessScrollHack(this.getListView());
            }
        }
        catch (DataAccessException e)
        {
            logger.warn("Can not fill list.", e);
        }
    }
    
    /**
     * Fill list.
     * 
     * @throws DataAccessException
     *             the data access exception
     */
    private void fillList() throws DataAccessException
    {
        // Clearing first keeps a refill after a sync from duplicating rows.
        mListItems.clear();
        
        if (this.isSFPlan)
        {
            SfPlan currSFPlan = this.infoService.getSFPlan();
            // A missing or empty plan finishes the activity, but finish does not return, so
            // onCreate still goes on to set an adapter over the empty list.
            if (currSFPlan != null && currSFPlan.getPlannedWorkouts().size() > 0)
            {
                Collection<BaseSfWorkout> plannedWorkouts = currSFPlan.getPlannedWorkouts();
                for (BaseSfWorkout workout : plannedWorkouts)
                {
                    // Wrapping lets SF and cardio workouts share one row type and one click path.
                    mListItems.add(new PlannedWorkoutWrapper(workout));
                }
            }
            else
            {
                this.finish();
            }
        }
        else
        {
            CardioPlan currPlan = this.planService.getCardioPlan();
            if (currPlan != null && currPlan.getPlannedWorkouts().size() > 0)
            {
                Collection<BaseIntervalWorkout> plannedWorkouts = currPlan.getPlannedWorkouts();
                for (BaseIntervalWorkout workout : plannedWorkouts)
                {
                    mListItems.add(new PlannedWorkoutWrapper(workout));
                }
            }
            else
            {
                this.finish();
            }
        }
    }
    
    /**
     * The Class AdidasListAdapter.
     */
    private class AdidasListAdapter extends BaseAdapter
    {
        
        /** The items. */
        private List<PlannedWorkoutWrapper> items;
        
        /**
         * Instantiates a new adidas list adapter.
         * 
         * @param context
         *            the context
         * @param textViewResourceId
         *            the text view resource id
         * @param items
         *            the items
         */
        public AdidasListAdapter(Context context, int textViewResourceId, List<PlannedWorkoutWrapper> items)
        {
            // Holds the activity's own mListItems object, so a refill by fillList changes what
            // this adapter reads.
            this.items = items;
        }
        
        // TODO What about view type stable, multiple kinds & view recycling?
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // Position size() is the extra row counted by getCount. It is inflated anew and set to
            // GONE; for example, with 3 workouts the count is 4 and position 3 is the hidden row.
            if (position == this.items.size())
            {
                if (bCrazyHack)
                {
                    v = getLayoutInflater().inflate(R.layout.old_hack_empty_list_item, parent, false);
                    v.setVisibility(View.GONE);
                }
            }
            else
            {
                // A null view, or a recycled one without a bubble such as the hidden row, is
                // replaced by a freshly inflated workout row.
                if ((v == null) || (v.findViewById(R.id.thebubble) == null))
                {
                    v = getLayoutInflater().inflate(R.layout.old_workout_bubble_row, null);
                }
                
                PlannedWorkoutWrapper w = this.items.get(position);
                if (null != w)
                {
                    WorkoutBubble bubble = (WorkoutBubble)v.findViewById(R.id.thebubble);
                    bubble.configureForPlannedWorkout(w, PlannedWorkoutsListScreen.this.fUseEnglishDistUnits, true, PlannedWorkoutsListScreen.this.languageCodeProvider.getLanguageCode());
                }
            }
            
            return v;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount()
        {
            // One more than the workout count while bCrazyHack is true; for example, 5 workouts
            // give 6.
            return this.items.size() + (bCrazyHack ? 1 : 0);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position)
        {
            // Items are just their positions; workout data comes from mListItems by index.
            return Integer.valueOf(position);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        
        // Only positions inside mListItems are read here. The hidden trailing row, at
        // position size(), is ignored.
        if (position >= mListItems.size())
        {
            return;
        }
        PlannedWorkoutWrapper pwo = mListItems.get(position);
        int workoutID = pwo.getWorkoutId();
        String workoutName = pwo.getWorkoutName();
        int workoutClass;
        if(this.isSFPlan) {
            workoutClass = 4;
        } else {
            workoutClass = 3;
        }
        
        // store the selected workout's name, id and class
        this.localSettingsService.setRawUserInfoString(-5924527997200908707L, workoutName);
        this.localSettingsService.setRawUserInfoInt(-698485586262033368L, workoutID);
        this.localSettingsService.setRawUserInfoInt(144L, workoutClass);
        
        Intent intent;
        // The intent carries no extras, so the chosen workout reaches the next screen only through
        // the values stored above.
        if (this.isSFPlan)
        {
            intent = new Intent(PlannedWorkoutsListScreen.this, PreflightSFActivity.class);
        }
        else
        {
            intent = new Intent(PlannedWorkoutsListScreen.this, RecordingScreen.class);
        }
        
        startActivity(intent);
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        LegacyMiCoachAppUtils.CreateSyncExitOptionsMenu(menu);
        // Returning true lets the menu be shown.
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // item id 1 is the sync entry
        if (1 == item.getItemId())
        {
            Intent intent = this.intentFactory.createCompleteSyncIntent(getApplicationContext());
            // Started for result so onActivityResult can refill the list when the sync reports
            // success.
            startActivityForResult(intent, PLANNED_WORKOUT_SCREEN_SYNC_REQ_CODE);
        }
        else
        {
            // Any item id other than 1 is treated as exit.
            Intent intent = this.baseIntentFactory.createExitIntent();
            startActivity(intent);
        }
        
        return true;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A sync that ends without RESULT_OK, or any other request code, leaves the list
        // untouched.
        if ((requestCode == PLANNED_WORKOUT_SCREEN_SYNC_REQ_CODE) && (resultCode == RESULT_OK))
        {
            try
            {
                // fillList can finish the activity here if the plan has become empty or missing
                // after the sync.
                fillList();
            }
            catch (DataAccessException e)
            {
                this.logger.warn("Can not fill list.", e);
            }
            
            // Runs even when the refill threw and was only logged.
            this.onContentChanged();
        }
    }
}
