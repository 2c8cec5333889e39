/*
 * Shows a two-section workout list and starts the matching workout flow when an entry is tapped.
 * fillList rebuilds the shared listItems list in display order: a "today" section with plan and
 * custom workouts whose scheduled day matches the current day, or a message item when there are
 * none or in guest mode, then an "all workouts" section with plan bubbles, a free-workout bubble,
 * an optional Fit test item and unplanned custom workouts. A tap maps its position back into
 * listItems and builds an Intent, first offering a sync when enough workouts are pending upload. A
 * successful sync from the menu or from that offer calls refreshList, and each rebuild also
 * deletes map data files that no completed workout still references.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineAllBlueBubbleListItem;
import com.lorvidex.micoach.client.util.LegacyMiCoachAppUtils;
import com.lorvidex.micoach.client.util.TestSupport;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;
import com.google.inject.Provider;

import de.akquinet.android.androlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List activity whose injected services are read on every rebuild and every tap, so each refresh
 * reflects the current stored state.
 */
public class WorkoutListScreen extends BaseListActivity
{
    /**
     * Read for the distance unit, guest mode and the sync-reminder flag, and written through
     * WorkoutClassSettingsHelper before a workout screen is started.
     */
    @Inject
    private LocalSettingsService localSettingsService;
    /**
     * Plan and custom-workout services come through providers and are fetched with get() on each
     * fillList run rather than held.
     */
    @Inject
    private Provider<PlanService> planServiceProvider;
    @Inject
    private Provider<CustomWorkoutListService> workoutListServiceProvider;
    /**
     * Lists completed workouts for the map data cleanup and finds workouts still pending upload
     * when an entry is tapped.
     */
    @Inject
    private CompletedWorkoutService workoutService;
    /**
     * Builds the complete-sync Intent used by both the menu and the pending-upload dialog;
     * basicIntentFactory builds the exit Intent.
     */
    @Inject
    private LoadingScreenIntentFactory intentFactory;
    @Inject
    private IntentFactory basicIntentFactory;
    /**
     * Supplies the language code passed to each planned workout bubble when it is created.
     */
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private Logger logger = LoggerFactory.getLogger(getClass());

    private static final String LOGID = "WorkoutListScreen";

    /**
     * Request code shared by both sync launches; onActivityResult refreshes the list only for this
     * code with RESULT_OK.
     */
    private static final int WORKOUT_LIST_REQUEST_SYNC = 401;
    /**
     * Passed as the last TwoLineAllBlueBubbleListItem argument; the click handler branches on
     * isSf() to choose the SF or cardio plan extras.
     */
    private static final boolean SF_PLAN = true;
    private static final boolean CARDIO_PLAN = false;

    /**
     * Read by the planned and custom bubble items when they bind a view; fillList sets it from the
     * distance preference before adding any items.
     */
    private boolean imperialUnits;

    /**
     * Cached in onCreate before the first refreshList, since fillList uses these titles for the
     * free-workout and plan bubbles.
     */
    private String kFreeWorkoutString = null;
    private String cardioPlanTitle;
    private String sfPlanTitle;

    /**
     * Backing list for WorkoutListAdapter; onListItemClick indexes it with the clicked position,
     * so its order is the on-screen order.
     */
    private List<ListItem> listItems;
    // reference to today's custom strength flex workout indexes in the list
    private List<Integer> m_TodaysCustomSFWorkoutIndexes;

    /**
     * Order matters here: the strings are cached and the adapter is attached to listItems before
     * refreshList fills it.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imperialUnits = false;

        // inflate the content
        setContentView(R.layout.old_workout_list_screen);
        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
                R.string.kWorkoutsTitleStr);

        // cache strings whose values we need for populating the workout list.
        kFreeWorkoutString = getString(R.string.kFreeWorkoutDefaultNameStr);
        cardioPlanTitle = getString(R.string.kMyPlanCardioStr);
        sfPlanTitle = getString(R.string.kMyPlanStrengthFlexStr);

        listItems = new ArrayList<ListItem>();
        // fillList clears and refills this same list object, which is the one handed to the
        // adapter here.
        setListAdapter(new WorkoutListAdapter(this, listItems));

        refreshList();
    }

    /**
     * Rebuilds listItems and then calls onContentChanged; used on creation and after a successful
     * sync.
     */
    private void refreshList()
    {
        fillList();
        onContentChanged();
    }

    /**
     * We pre-pend a bubble for any workout scheduled for today (if there's an active plan)
     * 
     * @return int: number of bubbles added
     */
    private int addTodaysPlanItems(CardioPlan currPlan)
    {
        // Today's year, month and day are read in the device's default zone. Example: a plan with
        // three workouts of which one falls on today adds one bubble and returns 1, and the other
        // two get refCon 0.
        int numTodaysWorkoutsAdded = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        int nowYear = c.get(GregorianCalendar.YEAR);
        int nowMonth = c.get(GregorianCalendar.MONTH);
        int nowDay = c.get(GregorianCalendar.DAY_OF_MONTH);

        // A null plan, or one with no planned workouts, adds nothing and returns 0.
        if ((currPlan != null) && (currPlan.getPlannedWorkouts().size() > 0))
        {
            Collection<BaseIntervalWorkout> wos = currPlan.getPlannedWorkouts();
            c = Calendar.getInstance();
            // Each scheduled date is split into fields in GMT, so a workout counts as today when
            // its GMT calendar day equals the local day; compareDate returning 0 is taken as a
            // match.
            TimeZone offset = TimeZone.getTimeZone("GMT");
            for (BaseIntervalWorkout pwo : wos)
            {
                // check dates
                c.setTimeZone(offset);
                c.setTime(pwo.getScheduledDate());
                c.setTimeZone(offset);
                if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, c.get(GregorianCalendar.YEAR),
                        c.get(GregorianCalendar.MONTH), c.get(GregorianCalendar.DAY_OF_MONTH)) == 0)
                {
                    // refCon is written for every planned workout, 1 for today and 0 otherwise, so
                    // flags left by an earlier refresh are overwritten.
                    pwo.setRefCon(1);
                    listItems.add(new PlannedWorkoutBubbleListItem(new PlannedWorkoutWrapper(pwo),
                            true, languageCodeProvider.getLanguageCode()));
                    numTodaysWorkoutsAdded++;
                }
                else
                {
                    pwo.setRefCon(0);
                }
            }
        }

        return numTodaysWorkoutsAdded;
    }

    /**
     * We pre-pend a bubble for any workout scheduled for today (if there's an active SF plan)
     * 
     * @return int: number of bubbles added
     */
    private int addTodaysSFPlanItems(SfPlan currSFPlan)
    {
        // Same steps as addTodaysPlanItems for the strength plan: local today against each
        // scheduled date read in GMT, refCon set to 1 or 0, and one bubble added per match.
        int numTodaysWorkoutsAdded = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        int nowYear = c.get(GregorianCalendar.YEAR);
        int nowMonth = c.get(GregorianCalendar.MONTH);
        int nowDay = c.get(GregorianCalendar.DAY_OF_MONTH);

        if ((currSFPlan != null) && (currSFPlan.getPlannedWorkouts().size() > 0))
        {
            Collection<BaseSfWorkout> wos = currSFPlan.getPlannedWorkouts();
            Log.d(LOGID, "num planned SF workouts: " + wos.size());
            c = Calendar.getInstance();
            TimeZone offset = TimeZone.getTimeZone("GMT");
            for (BaseSfWorkout pwo : wos)
            {
                // check dates
                c.setTimeZone(offset);
                c.setTime(pwo.getScheduledDate());
                c.setTimeZone(offset);
                if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, c.get(GregorianCalendar.YEAR),
                        c.get(GregorianCalendar.MONTH), c.get(GregorianCalendar.DAY_OF_MONTH)) == 0)
                {
                    pwo.setRefCon(1);
                    PlannedWorkoutWrapper pw = new PlannedWorkoutWrapper(pwo);
                    listItems.add(new PlannedWorkoutBubbleListItem(pw, true, languageCodeProvider.getLanguageCode()));
                    numTodaysWorkoutsAdded++;
                }
                else
                {
                    pwo.setRefCon(0);
                }
            }
        }

        return numTodaysWorkoutsAdded;
    }

    /**
     * Rebuilds listItems from scratch; because items are only appended, each item's index equals
     * its position in the list view.
     */
    private void fillList()
    {
        listItems.clear();

        // Updated on every rebuild, so a unit change made elsewhere appears after the next
        // refresh.
        imperialUnits = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL);

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        int nowYear = c.get(GregorianCalendar.YEAR);
        int nowMonth = c.get(GregorianCalendar.MONTH);
        int nowDay = c.get(GregorianCalendar.DAY_OF_MONTH);
        // This calendar is reused with GMT for every scheduled date in both custom-workout loops
        // below.
        c = Calendar.getInstance();
        TimeZone offset = TimeZone.getTimeZone("GMT");

        // Section headers are built disabled and onListItemClick ignores taps on them.
        SectionHeaderListItem sh = new SectionHeaderListItem(R.string.kWorkoutListSectionHeaderTodaysWorkouts,
                false);
        sh.hideBottomMargin(false);
        listItems.add(sh);

        List<BaseWorkout> customWorkouts;
        SfPlan currSFPlan = null;
        CardioPlan currPlan = null;
        // A DataAccessException from any of the three reads replaces all of them with empty plans
        // and an empty workout list, so the screen still builds.
        try
        {
            PlanService planService = planServiceProvider.get();
            CustomWorkoutListService workoutListService = workoutListServiceProvider.get();
            currSFPlan = planService.getSfPlan();
            currPlan = planService.getCardioPlan();
            customWorkouts = workoutListService.getAllWorkouts();
        }
        catch (DataAccessException e)
        {
            logger.warn("Can not read plan. Fallback to empty plan.", e);
            currSFPlan = new SfPlan();
            currPlan = new CardioPlan();
            customWorkouts = new ArrayList<BaseWorkout>();
        }
        BaseIntervalWorkout cwo;
        BaseSfWorkout sfcwo;
        // In guest mode the today section holds only a welcome item and no date check runs; the
        // all-workouts section is built either way.
        if (localSettingsService.isGuestModeSelected() == false)
        {
            // if there's one or more plans, add bubbles for any workouts scheduled for today
            int numTodaysWorkoutsAdded = 0;
            // SF plan bubbles come first, then cardio plan bubbles, then custom workouts due
            // today; the summed count decides whether the empty-day message is added.
            numTodaysWorkoutsAdded += addTodaysSFPlanItems(currSFPlan);
            numTodaysWorkoutsAdded += addTodaysPlanItems(currPlan);
            // add any todays-scheduled custom ones, too

            for (int i = 0; i < customWorkouts.size(); i++)
            {
                // Reset for each item, so a workout that is neither an interval nor an SF workout
                // is skipped. Planned and unplanned custom workouts are both checked in this loop.
                cwo = null;
                sfcwo = null;
                BaseWorkout wo = customWorkouts.get(i);
                if (wo instanceof BaseIntervalWorkout)
                {
                    cwo = (BaseIntervalWorkout) wo;
                }
                else if (wo instanceof BaseSfWorkout)
                {
                    sfcwo = (BaseSfWorkout) wo;
                }
                if (cwo != null)
                {
                    // check dates
                    boolean schedForToday = false;
                    List<Date> schedDates = cwo.getScheduleDates();
                    // A null schedule list means the workout is not due today; the first matching
                    // date ends the search.
                    if (schedDates != null)
                    {
                        for (int j = 0; j < schedDates.size(); j++)
                        {
                            Date scheduledDate = schedDates.get(j);
                            c.setTimeZone(offset);
                            c.setTime(scheduledDate);
                            c.setTimeZone(offset);
                            if (UtilsMath.compareDate(nowYear, nowMonth, nowDay,
                                    c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH),
                                    c.get(GregorianCalendar.DAY_OF_MONTH)) == 0)
                            {
                                schedForToday = true;
                                break;
                            }
                        }
                    }
                    // Interval workouts due today are not recorded in
                    // m_TodaysCustomSFWorkoutIndexes; only SF ones are.
                    if (schedForToday)
                    {
                        cwo.setRefCon(1);
                        listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(cwo), true));
                        numTodaysWorkoutsAdded++;
                    }

                }
                else if (sfcwo != null)
                {
                    // check dates
                    boolean schedForToday = false;
                    // Same date check as for interval workouts above.
                    List<Date> schedDates = sfcwo.getScheduleDates();
                    if (schedDates != null)
                    {
                        for (int j = 0; j < schedDates.size(); j++)
                        {
                            Date scheduledDate = schedDates.get(j);
                            c.setTimeZone(offset);
                            c.setTime(scheduledDate);
                            c.setTimeZone(offset);
                            if (UtilsMath.compareDate(nowYear, nowMonth, nowDay,
                                    c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH),
                                    c.get(GregorianCalendar.DAY_OF_MONTH)) == 0)
                            {
                                schedForToday = true;
                                break;
                            }
                        }
                    }
                    if (schedForToday)
                    {
                        // The index list is created on first use and appended to on each rebuild.
                        if (m_TodaysCustomSFWorkoutIndexes == null)
                        {
                            m_TodaysCustomSFWorkoutIndexes = new ArrayList<Integer>();
                        }
                        // Records the index the bubble is about to take. Example: with the header
                        // at 0 and one SF plan bubble at 1, this workout is stored as 2, which
                        // onListItemClick later matches against the tapped position.
                        m_TodaysCustomSFWorkoutIndexes.add(listItems.size());
                        sfcwo.setRefCon(1);

                        listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(sfcwo),
                                true));
                        numTodaysWorkoutsAdded++;

                    }                        
                }
            }

            // if we came up empty for todays workouts, whether we have a plan or not,
            // make a list item letting user know this
            if (numTodaysWorkoutsAdded == 0)
            {
                // Both plans null gives the no-plan texts with a smaller top line; otherwise the
                // linked-plan texts are used. After a read failure the fallback plans are
                // non-null, so the linked texts are chosen.
                int textID1;
                int textID2;
                int textColor;
                boolean bSmallerTopText = false;
                if ((currPlan == null) && (currSFPlan == null))
                {
                    textID1 = R.string.kTodaysWorkoutNoPlanNoWorkoutToday;
                    textID2 = R.string.kTodaysWorkoutNoPlanNoWorkoutTodayInfo;
                    textColor = 0xFF000000;
                    bSmallerTopText = true;
                }
                else
                {
                    textID1 = R.string.kTodaysWorkoutLinkedNoWorkoutToday;
                    textID2 = R.string.kTodaysWorkoutLinkedNoWorkoutTodayInfo;
                    textColor = 0xFF000000;
                }
                listItems.add(new NoWorkoutsListItem(false, textID1, textID2, textColor, bSmallerTopText));
            }

        }
        else
        {
            // login is required, otherwise there's no user data to display!
            listItems.add(new NoWorkoutsListItem(false, R.string.kTodaysWorkoutGuestWelcome,
                    R.string.kTodaysWorkoutGuestWelcomeInfo, 0xFF0069B3, false));
        }

        // "All Workouts" section: all active plans + free workout + all other custom workouts
        sh = new SectionHeaderListItem(R.string.kWorkoutListSectionHeaderAllWorkouts, false);
        sh.hideBottomMargin(false);
        listItems.add(sh);

        // if there's an SF plan, add a bubble to represent it
        if ((currSFPlan != null) && (currSFPlan.getPlannedWorkouts().size() > 0))
        {
            // A plan bubble appears only when the plan has at least one planned workout, so an
            // empty fallback plan adds none.
            listItems.add(new TwoLineAllBlueBubbleListItem(sfPlanTitle, currSFPlan.getPlanName(), true, SF_PLAN));
        }

        // if there's a plan, add a bubble to represent it
        if ((currPlan != null) && (currPlan.getPlannedWorkouts().size() > 0))
        {
            listItems.add(new TwoLineAllBlueBubbleListItem(cardioPlanTitle, currPlan.getPlanName(), true,
                    CARDIO_PLAN));
        }

        // add a free workout bubble
        listItems.add(new EmptyWorkoutBubbleListItem(kFreeWorkoutString, true));
        
        // add a Fit test workout if test support is on
        if (TestSupport.isOn(this))
        {
            // Shown only when TestSupport reports on; a BaseWorkoutListItem is an
            // EmptyWorkoutBubbleListItem, so it is drawn like the free-workout bubble but also
            // carries its FitWorkout.
            listItems.add(new BaseWorkoutListItem(new FitWorkout(), true));
        }
        
        // if there are other workouts, add them to the bottom
        for (int i = 0; i < customWorkouts.size(); i++)
        {
            cwo = null;
            sfcwo = null;
            BaseWorkout wo = customWorkouts.get(i);
            // Workouts flagged as planned are left out of this section.
            if (wo instanceof BaseIntervalWorkout && !((BaseIntervalWorkout) wo).isPlanned())
            {
                cwo = (BaseIntervalWorkout) wo;
            }
            else if (wo instanceof BaseSfWorkout && !((BaseSfWorkout) wo).isPlanned())
            {
                sfcwo = (BaseSfWorkout) wo;
            }
            if (cwo != null)
            {
                // check if scheduled
                boolean schedForToday = false;
                List<Date> schedDates = cwo.getScheduleDates();
                if (schedDates != null)
                {
                    for (int j = 0; j < schedDates.size(); j++)
                    {
                        Date scheduleDate = schedDates.get(j);
                        c.setTimeZone(offset);
                        c.setTime(scheduleDate);
                        c.setTimeZone(offset);
                        if (UtilsMath.compareDate(nowYear, nowMonth, nowDay,
                                c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH),
                                c.get(GregorianCalendar.DAY_OF_MONTH)) == 0)
                        {
                            schedForToday = true;
                            break;
                        }
                    }
                }
                // Each listed unplanned custom workout has refCon rewritten here: 1 when any
                // scheduled date is today, 0 otherwise.
                cwo.setRefCon(schedForToday ? 1 : 0);

                listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(cwo), true));
            }
            else if (sfcwo != null)
            {
                // check if scheduled
                boolean schedForToday = false;
                List<Date> schedDates = sfcwo.getScheduleDates();
                if (schedDates != null)
                {
                    for (int j = 0; j < schedDates.size(); j++)
                    {
                        Date scheduleDate = schedDates.get(j);
                        c.setTimeZone(offset);
                        c.setTime(scheduleDate);
                        c.setTimeZone(offset);
                        if (UtilsMath.compareDate(nowYear, nowMonth, nowDay,
                                c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH),
                                c.get(GregorianCalendar.DAY_OF_MONTH)) == 0)
                        {
                            schedForToday = true;
                            break;
                        }
                    }
                }
                // Same refCon rule as for interval workouts above.
                sfcwo.setRefCon(schedForToday ? 1 : 0);

                listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(sfcwo), true));
            }
        }
        
        // housekeeping: if there's worked-off data in the cache that we don't need
        // anymore, remove it to free up some space
        removeExcessMapData();
    }

	/**
	 * Deletes map data files in the private mapdata directory that no completed workout points to.
	 * A file is kept only when DataFileUtil.getDataStoreFileName returns a string exactly equal to
	 * the path built here from dirPath, a slash and the file name.
	 */
	private void removeExcessMapData() 
	{
    	// Delete worked-off data files
        File dir = getDir("mapdata", MODE_PRIVATE);
        String dirPath = dir.getPath();
        // listFiles returns null when the directory cannot be listed; the candidate list then
        // stays empty and nothing is deleted.
        File[] files = dir.listFiles();
        List<String> mapDataFilesToDelete = new ArrayList<String>();
    	if (files != null)
    	{
    		for (int idx = 0; idx < files.length; ++idx)
    		{
    			if (!files[idx].isDirectory())
    			{
    				String originalFileName = files[idx].getName();
    				Log.d(LOGID, originalFileName);
    				// Only plain files with this suffix are candidates; subdirectories and other
    				// files are never touched.
    				if (originalFileName.endsWith("_datapointset.dat"))
    				{
    					// this is a map data file. If we don't find a completed wo for this workout,
    					// we can get rid of it - we're done with it!
    					mapDataFilesToDelete.add(dirPath+"/"+originalFileName);
    				}
    			}
    		}
    	}
    	// now go through completed workouts, removing filenames that are still needed
    	List<CompletedWorkout> completedWorkouts;
		try 
		{
			completedWorkouts = workoutService.listEntities();
		} 
		catch (DataAccessException e) 
		{
			// If completed workouts cannot be read, no map file is deleted on this refresh.
			completedWorkouts = new ArrayList<CompletedWorkout>(0); 
			logger.warn("Can not read completed workouts.", e);
			return;
		}
    	// List.remove drops one equal entry per completed workout; names that match no candidate
    	// change nothing.
    	for (CompletedWorkout workout: completedWorkouts)
    	{
    		String path = DataFileUtil.getDataStoreFileName(workout);
    		mapDataFilesToDelete.remove(path);
    	}
    	// and remaining files are not referenced by data anymore; can get rid of them
    	for (String pToDelete: mapDataFilesToDelete)
    	{
    		File toDelete = new File (pToDelete);
    		if (toDelete != null)
    		{
    			// The result of delete is not checked; a file that fails to delete stays and
    			// becomes a candidate again on the next rebuild.
    			toDelete.delete();
    		}
    	}
	}

    /**
     * List item types
     */
    public class EmptyWorkoutBubbleListItem extends ListItem
    {
        /**
         * Title shown in the bubble when it is configured as empty.
         */
        public String fTitle;

        public EmptyWorkoutBubbleListItem(String title, boolean bEnabled)
        {
            super(bEnabled);

            m_ViewResourceID = R.layout.old_workout_bubble_row;
            fTitle = title;
        }

        /**
         * Finds the bubble view by id in the row layout and configures it as an empty workout with
         * the stored title.
         */
        @Override
        public void updateView(View v)
        {
            // customize bubble
            WorkoutBubble bubble = (WorkoutBubble) v.findViewById(R.id.thebubble);
            bubble.configureForEmpty(fTitle);
        }

        /**
         * Gets the row from ListItem.getView and then binds it with updateView.
         */
        @Override
        public View getView(ViewGroup parent)
        {
            View view = super.getView(parent);
            updateView(view);
            return view;
        }
    }

    /**
     * Bubble for a planned workout in the today section; the click handler reads pww to choose
     * between the recording screen and the SF preflight screen.
     */
    public class PlannedWorkoutBubbleListItem extends ListItem
    {
        public PlannedWorkoutWrapper pww;
        private String languageCode;

        public PlannedWorkoutBubbleListItem(PlannedWorkoutWrapper inpww, boolean bEnabled, String languageCode)
        {
            super(bEnabled);
            this.languageCode = languageCode;
            m_ViewResourceID = R.layout.old_workout_bubble_row;
            pww = inpww;
        }

        /**
         * imperialUnits is read from the outer activity at bind time, so the unit used is the one
         * set by the latest fillList.
         */
        @Override
        public void updateView(View v)
        {
            // customize bubble
            WorkoutBubble bubble = (WorkoutBubble) v.findViewById(R.id.thebubble);
            bubble.configureForPlannedWorkout(pww, imperialUnits, false, languageCode);
        }

        @Override
        public View getView(ViewGroup parent)
        {
            View view = super.getView(parent);
            updateView(view);
            return view;
        }
    }

    /**
     * Subclass of the empty bubble that also keeps its workout; onListItemClick tests for it
     * before EmptyWorkoutBubbleListItem, since every instance also matches that check.
     */
    public class BaseWorkoutListItem extends EmptyWorkoutBubbleListItem
    {
        private BaseWorkout workout;

        public BaseWorkoutListItem(BaseWorkout workout, boolean bEnabled)
        {
            // The workout's name becomes the bubble title, so the workout passed in must be
            // non-null.
            super(workout.getWorkoutName(), bEnabled);
            this.workout = workout;
        }

        public BaseWorkout getWorkout()
        {
            return workout;
        }
    }

    /**
     * Bubble for a custom interval or SF workout, used in both sections; cww is package-visible
     * and read directly by onListItemClick.
     */
    public class CustomWorkoutBubbleListItem extends ListItem
    {
        CustomWorkoutWrapper cww;

        public CustomWorkoutBubbleListItem(CustomWorkoutWrapper _cww, boolean bEnabled)
        {
            super(bEnabled);

            m_ViewResourceID = R.layout.old_workout_bubble_row;
            cww = _cww;
        }

        @Override
        public void updateView(View v)
        {
            // customize bubble
            WorkoutBubble bubble = (WorkoutBubble) v.findViewById(R.id.thebubble);
            bubble.configureForCustomWorkout(cww, imperialUnits);
        }

        /**
         * Unlike the other bubble items, this builds the row with inflateView instead of
         * ListItem.getView before binding it.
         */
        @Override
        public View getView(ViewGroup parent)
        {
            View view = inflateView(parent);
            updateView(view);
            return view;
        }
    }

    /**
     * Message row used in the today section when nothing is due, and for the guest welcome.
     */
    public class NoWorkoutsListItem extends ListItem
    {
        private int textId1, textId2;
        private int textColor;
        private boolean smallerTopText = false;

        public NoWorkoutsListItem(boolean bEnabled, int textID1, int textID2, int textColor, boolean topTextSmaller)
        {
            super(bEnabled);

            m_ViewResourceID = R.layout.old_noworkouts_list_item;
            this.textId1 = textID1;
            this.textId2 = textID2;
            this.textColor = textColor;
            this.smallerTopText = topTextSmaller;
        }

        /**
         * Expects the layout's first two children to be TextViews: child 0 gets textId1 in bold,
         * child 1 gets textId2 in the default face, and both use textColor. Example: with
         * smallerTopText and a 40 px top line, its size is set to 20 px.
         */
        @Override
        public void updateView(View v)
        {
            // customize text
            TextView tv;
            for (int i = 0; i < 2; ++i)
            {
                tv = (TextView) ((ViewGroup) v).getChildAt(i);
                tv.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                tv.setTextColor(textColor);
                tv.setText(i == 0 ? textId1 : textId2);
                if (smallerTopText && (i == 0))
                {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 0.5f);
                }
            }
        }

        @Override
        public View getView(ViewGroup parent)
        {
            // The cast relies on the old_noworkouts_list_item root being a ViewGroup, which
            // updateView also needs.
            ViewGroup view = (ViewGroup) inflateView(parent);
            updateView(view);
            return view;
        }
    }

    /**
     * Section headers do nothing. For other items, pending uploads are counted first; with at
     * least three and no earlier reminder, the chosen Intent goes through the warning dialog
     * instead of starting directly. Example: 3 pending and not yet reminded shows the dialog,
     * while 2 pending starts the workout at once.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        ListItem li = listItems.get(position);
        if (!(li instanceof SectionHeaderListItem))
        {
            List<CompletedWorkout> pendingWorkouts;
			try {
				// A read failure counts as zero pending workouts, so the workout starts without a
				// reminder.
				pendingWorkouts = workoutService.findPendingWorkout();
			} catch (DataAccessException e) {
				logger.warn("Can not get pending workouts.", e);
				pendingWorkouts = new ArrayList<CompletedWorkout>(0);
			}
            int numUnuploadedWOs = pendingWorkouts.size();

            boolean bNagUserToUploadWorkouts = ((numUnuploadedWOs >= 3) && (localSettingsService.isUserAlreadyRemindedToSync() == false));

            Intent intent = null;
            // Each branch writes settings through WorkoutClassSettingsHelper before building its
            // Intent.
            if (li instanceof PlannedWorkoutBubbleListItem)
            {
                PlannedWorkoutBubbleListItem pwli = (PlannedWorkoutBubbleListItem) li;
                PlannedWorkoutWrapper pww = pwli.pww;
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, pww);
                // A cardio instance opens RecordingScreen; otherwise the planned workout opens
                // PreflightSFActivity.
                if (pww.getCardioWorkoutInstance() != null)
                {
                    intent = new Intent(this, RecordingScreen.class);
                }
                else
                {
                    intent = new Intent(this, PreflightSFActivity.class);
                }
                intent.putExtra("workoutId", pww.getWorkoutId());
            }
            else if (li instanceof CustomWorkoutBubbleListItem)
            {
                CustomWorkoutBubbleListItem cwli = (CustomWorkoutBubbleListItem) li;
                CustomWorkoutWrapper cww = cwli.cww;
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, cww);
                if (cww.getCustomWorkoutInstance() != null)
                {
                    intent = new Intent(this, RecordingScreen.class);
                }
                else
                {
                    intent = new Intent(this, PreflightSFActivity.class);
                }
                intent.putExtra("workoutId", cww.getWorkoutId());
                BaseSfWorkout sfcwo = cww.getSfCustomWorkoutInstance();
                if (sfcwo != null)
                {
                	// isTodaysWorkout is added only for an SF custom workout whose position was
                	// recorded in fillList, so the same workout's bubble in the all-workouts
                	// section does not get it.
                	if ((m_TodaysCustomSFWorkoutIndexes != null) && (m_TodaysCustomSFWorkoutIndexes.contains(position)))
                	{
                		intent.putExtra("isTodaysWorkout", true);
                	}
                }
            }
            else if (li instanceof TwoLineAllBlueBubbleListItem)
            {
                intent = new Intent(this, PlannedWorkoutsListScreen.class);
                TwoLineAllBlueBubbleListItem twli = (TwoLineAllBlueBubbleListItem) li;
                // Plan bubbles open PlannedWorkoutsListScreen with woOrPlanId -1. SF plans send
                // planClass 1, PLAN_TYPE 1 and workout class 4; cardio plans send planClass 3 and
                // workout class 6.
                int workoutClass = 6;
                intent.putExtra("woOrPlanId", -1);
                if (twli.isSf())
                {
                    intent.putExtra("planClass", 1);
                    intent.putExtra("PLAN_TYPE", 1);
                    workoutClass = 4;
                }
                else
                {
                    intent.putExtra("planClass", 3);
                }
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, -1, workoutClass);
            }
            else if (li instanceof BaseWorkoutListItem)
            {
                // The Fit test item records its own workout id with class 10 and opens
                // RecordingScreen for it.
                BaseWorkoutListItem item = (BaseWorkoutListItem) li;
                int workoutId = item.getWorkout().getWorkoutId();
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, workoutId, 10);
                intent = new Intent(this, RecordingScreen.class);
                intent.putExtra("workoutId", workoutId);
            }
            else if (li instanceof EmptyWorkoutBubbleListItem)
            {
            	// start a Go workout from scratch (empty workout)
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, 0, // last custom workout #
                        5);
                // The free workout uses workout id 0 and class 5.
                intent = new Intent(this, RecordingScreen.class);
                intent.putExtra("workoutId", 0);
            }

            // Any other non-header item leaves intent null, and the tap does nothing further.
            if (intent != null)
            {
                if (bNagUserToUploadWorkouts)
                {
                    warnUserTooManyUnuploadedWorkouts(numUnuploadedWOs, intent);
                }
                else
                {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Menu items come from LegacyMiCoachAppUtils; onOptionsItemSelected treats id 1 as sync and
     * every other id as exit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        LegacyMiCoachAppUtils.CreateSyncExitOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent = null;

        // item 1 is sync, anything else is exit
        if (1 == item.getItemId())
        {
            intent = intentFactory.createCompleteSyncIntent(this.getApplicationContext());
            // Started for a result so that onActivityResult can refresh the list when the sync
            // returns RESULT_OK.
            startActivityForResult(intent, WORKOUT_LIST_REQUEST_SYNC);
        }
        else
        {
            intent = basicIntentFactory.createExitIntent();
            startActivity(intent);
        }

        return true;
    }

    /**
     * Only a sync request that returns RESULT_OK rebuilds the list; cancelled or failed syncs and
     * other request codes leave it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case WORKOUT_LIST_REQUEST_SYNC:
            if (Activity.RESULT_OK == resultCode)
            {
                Log.i(LOGID, "Sync ok, refreshing");
                refreshList();
            }

            break;
        }
    }

    /**
     * The reminder flag is set before the dialog is shown, so later taps skip the dialog while
     * that setting stays true. Yes starts the sync for a result and does not start the chosen
     * workout; No starts the workout Intent passed in from onListItemClick.
     */
    private void warnUserTooManyUnuploadedWorkouts(int numWO, final Intent initialIntent)
    {
        localSettingsService.setUserAlreadyRemindedToSync(true);
        String msg = getResources().getString(R.string.kLotsOfWorkoutsToSyncWarnStr);
        // The %1 placeholder in the warning text is replaced with the pending count, for example
        // 4.
        msg = UtilsString.paramText(msg, "%1", Integer.toString(numWO));

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(WorkoutListScreen.this);
        builder.setIcon(0);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                Intent intent = intentFactory.createCompleteSyncIntent(getApplicationContext());
                startActivityForResult(intent, WORKOUT_LIST_REQUEST_SYNC);
            }
        });
        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startActivity(initialIntent);
            }
        });

        builder.create().show();
    }
}
