/*
 * Builds the workout-start list and turns a tap on a row into the next screen. initView reads the
 * distance-unit preference and binds an adapter to the shared listItems list, and fillList then
 * rebuilds that list in a fixed order. First come a today header, today's strength-flex and cardio
 * plan workouts, custom workouts scheduled for today (or an info box), and an all-workouts header.
 * Then come plan entry rows, the free-workout row, an optional test row, and every unplanned
 * custom workout. onItemClick writes workout-class settings, picks an activity by item type, and
 * may route through a one-time sync reminder dialog. A successful sync result refills the list and
 * rebinds a fresh adapter.
 */
package com.lorvidex.micoach.ui.go;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.lorvidex.micoach.client.ui.Go.PlannedWorkoutsListScreen;
import com.lorvidex.micoach.client.ui.Go.PreflightSFActivity;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineAllBlueBubbleListItem;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Fragment for List of GO
 */
public class GoFragment extends RoboFragment implements AdapterView.OnItemClickListener {

    private static final boolean SF_PLAN_FLAG = true;

    private static final Logger LOGGER = LoggerFactory.getLogger(GoFragment.class);

    public static final String TAG = GoFragment.class.getSimpleName();

    /**
     * Request code for the sync screen; onActivityResult compares against it, so the list is
     * rebuilt only when that screen returns.
     */
    private static final int GO_REQUEST_SYNC = 1;

    /**
     * Injected by RoboGuice during super.onViewCreated, so it is still null inside onCreateView
     * and is first usable in initView.
     */
    @InjectView(R.id.fragment_go_lstWorkouts)
    private ListView lstWorkouts;

    /**
     * Providers are resolved inside fillList's try block on every fill, so each rebuild gets its
     * instances at that moment.
     */
    @Inject
    private Provider<PlanService> planServiceProvider;

    @Inject
    private Provider<CustomWorkoutListService> workoutListServiceProvider;
    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Read once in initView and used by the bubble items' updateView each time a row renders; a
     * sync does not re-read it.
     */
    private boolean imperialUnits;
    /**
     * Single backing list shared with every adapter this fragment creates; fillList clears and
     * refills it in place, and onItemClick indexes it with the adapter position, so row order here
     * is exactly the on-screen order.
     */
    private List<ListItem> listItems;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @InjectResource(R.string.kFreeWorkoutDefaultNameStr)
    private String freeWorkoutTitle;

    @InjectResource(R.string.kMyPlanCardioStr)
    private String cardioPlanTitle;

    @InjectResource(R.string.kMyPlanStrengthFlexStr)
    private String sfPlanTitle;

    @Inject
    private CompletedWorkoutService workoutService;

    /**
     * Positions in listItems of the strength-flex custom workouts placed in the today section;
     * null when there are none. The same workout may also appear lower down at a different
     * position that is not recorded here.
     */
    private List<Integer> todaysCustomSFWorkoutIndexes;

    @Inject
    private LoadingScreenIntentFactory intentFactory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_go, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call must run first: RoboFragment injects the @InjectView fields there, and
        // initView dereferences lstWorkouts.
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the sync menu item does not
        // appear.
        setHasOptionsMenu(true);
        // initView must precede fillList because it creates the listItems list that fillList
        // clears and appends to.
        initView();
        fillList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.go_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false after the sync item is handled; only unhandled items take the superclass
        // result.
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.go_sync:
                // The factory receives the application context rather than the activity.
                Intent intent = intentFactory.createCompleteSyncIntent(getActivity().getApplicationContext());
                startActivityForResult(intent, GO_REQUEST_SYNC);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed syncs leave the current list untouched.
        if (requestCode == GO_REQUEST_SYNC && resultCode == Activity.RESULT_OK) {
            fillList();
            // A new adapter over the same refilled list makes the ListView rebuild every row from
            // the new contents.
            lstWorkouts.setAdapter(new WorkoutListAdapter(getActivity(), listItems));
        }
    }

    private void initView() {
        // Any preference other than IMPERIAL, including null, yields metric display.
        imperialUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        listItems = new ArrayList<ListItem>();
        lstWorkouts.setAdapter(new WorkoutListAdapter(getActivity(), listItems));
        lstWorkouts.setOnItemClickListener(this);
    }

    private void fillList() {

        listItems.clear();
        // Reset so indexes from a previous fill never point at rows of the new list.
        todaysCustomSFWorkoutIndexes = null;

        // These items will be used to check if a workout is today
        int nowYear;
        int nowMonth;
        int nowDay;
        Calendar date;
        TimeZone tz;

        // Today's year, month and day come from the device's default time zone; Calendar.MONTH is
        // zero-based, consistently on both sides of the compare.
        date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getDefault());
        nowYear = date.get(Calendar.YEAR);
        nowMonth = date.get(Calendar.MONTH);
        nowDay = date.get(Calendar.DAY_OF_MONTH);

        // This second calendar is reused for every schedule date and read in GMT. For example, on
        // a device at GMT+2, an instant of 23:00 GMT on the 4th counts as the 4th, though the
        // local date is already the 5th.
        date = Calendar.getInstance();
        tz = TimeZone.getTimeZone("GMT");

        // First thing we do is to show the section header of the 'Today's Workouts' section.
        SectionHeaderListItem sh = new SectionHeaderListItem(R.string.kWorkoutListSectionHeaderTodaysWorkouts, false);
        sh.hideBottomMargin(false);
        listItems.add(sh);

        CardioPlan currPlan;
        SfPlan currSFPlan;
        List<BaseWorkout> customWorkouts;

        PlanService planService;
        CustomWorkoutListService workoutListService;
        // If any read throws, all three values are replaced, so plans already loaded before the
        // failure are discarded as well.
        try {
            planService = planServiceProvider.get();
            workoutListService = workoutListServiceProvider.get();
            currSFPlan = planService.getSfPlan();
            currPlan = planService.getCardioPlan();

            customWorkouts = workoutListService.getAllWorkouts();
        } catch (DataAccessException e) {
            LOGGER.debug("Can not read plan. Fallback to empty plan.", e);

            // The fallback objects are non-null, so after a read failure the no-plan message below
            // is not chosen.
            currSFPlan = new SfPlan();
            currPlan = new CardioPlan();
            customWorkouts = new ArrayList<BaseWorkout>();
        }

        // If we're in guest mode - show guest-style MSG.
        if (!localSettingsService.isGuestModeSelected()) {
            int numTodaysWorkoutsAdded = 0;
            // Strength-flex plan rows come first and cardio plan rows second, and both are placed
            // before any custom workout; the returned counts are summed to detect an empty today
            // section.
            numTodaysWorkoutsAdded += addTodaysSFPlanItems(currSFPlan);
            numTodaysWorkoutsAdded += addTodaysPlanItems(currPlan);

            boolean schedForToday;
            BaseIntervalWorkout cwo;
            BaseSfWorkout sfcwo;
            // Show custom workouts scheduled for today
            for (int i = 0; i < customWorkouts.size(); ++i) {
                cwo = null;
                sfcwo = null;

                Object wo = customWorkouts.get(i);
                // Workouts of any other type leave both references null and are skipped.
                if (wo instanceof BaseIntervalWorkout) {
                    cwo = (BaseIntervalWorkout) wo;
                } else if (wo instanceof BaseSfWorkout) {
                    sfcwo = (BaseSfWorkout) wo;
                }

                if (cwo != null) {
                    schedForToday = false;
                    List<Date> schedDates = cwo.getScheduleDates();
                    // A null schedule list is treated as never scheduled.
                    if (schedDates != null) {
                        for (int j = 0; j < schedDates.size(); ++j) {
                            Date schedDate = schedDates.get(j);

                            // The zone is set both before and after setTime so the fields read
                            // next are computed in GMT.
                            date.setTimeZone(tz);
                            date.setTime(schedDate);
                            date.setTimeZone(tz);
                            int schedYear = date.get(Calendar.YEAR);
                            int schedMonth = date.get(Calendar.MONTH);
                            int schedDay = date.get(Calendar.DAY_OF_MONTH);

                            // A result of 0 from compareDate is taken as the same calendar day,
                            // and the first matching date ends the scan.
                            if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, schedYear, schedMonth, schedDay) == 0) {
                                schedForToday = true;
                                break;
                            }
                        }
                    }
                    if (schedForToday == true) {
                        // refCon 1 flags the workout as scheduled today for the code that renders
                        // it; the all-workouts loop sets it again on the same object.
                        cwo.setRefCon(1);
                        listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(cwo), true));
                        ++numTodaysWorkoutsAdded;
                    }
                } else if (sfcwo != null) {
                    schedForToday = false;
                    List<Date> schedDates = sfcwo.getScheduleDates();
                    if (schedDates != null) {
                        for (int j = 0; j < schedDates.size(); ++j) {
                            Date scheduleDate = schedDates.get(j);

                            date.setTimeZone(tz);
                            date.setTime(scheduleDate);
                            date.setTimeZone(tz);
                            int schedYear = date.get(Calendar.YEAR);
                            int schedMonth = date.get(Calendar.MONTH);
                            int schedDay = date.get(Calendar.DAY_OF_MONTH);

                            if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, schedYear, schedMonth, schedDay) == 0) {
                                schedForToday = true;
                                break;
                            }
                        }
                    }
                    if (schedForToday == true) {
                        if (todaysCustomSFWorkoutIndexes == null) {
                            todaysCustomSFWorkoutIndexes = new ArrayList<Integer>();
                        }
                        // The size is taken before the add, so it equals the new row's position.
                        // Example: header at 0 and one plan row at 1 gives this workout position
                        // 2.
                        todaysCustomSFWorkoutIndexes.add(listItems.size());
                        sfcwo.setRefCon(1);
                        listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(sfcwo), true));
                        ++numTodaysWorkoutsAdded;
                    }
                }
            }

            // Finally, if NO workouts were found for today, add a "no workouts scheduled for today"-label
            if (numTodaysWorkoutsAdded == 0) {
                int textId1, textId2;
                boolean smallerTopText;
                // The no-plan wording needs both plans null, which happens only when the plan
                // service itself returns null.
                if (currPlan == null && currSFPlan == null) {
                    textId1 = R.string.kTodaysWorkoutNoPlanNoWorkoutToday;
                    textId2 = R.string.kTodaysWorkoutNoPlanNoWorkoutTodayInfo;
                    smallerTopText = true;
                } else {
                    textId1 = R.string.kTodaysWorkoutLinkedNoWorkoutToday;
                    textId2 = R.string.kTodaysWorkoutLinkedNoWorkoutTodayInfo;
                    smallerTopText = false;
                }
                // Created disabled; onItemClick has no branch for this type, so tapping it starts
                // nothing.
                listItems.add(new NoWorkoutsListItem(false, textId1, textId2, 0xff000000, smallerTopText));
            }
        } else {
            // We create an 'information' box welcoming the guest.
            listItems.add(new NoWorkoutsListItem(false, R.string.kTodaysWorkoutGuestWelcome,
                    R.string.kTodaysWorkoutGuestWelcomeInfo, 0xff0069b3, false));
        }
        // Second thing we do is to show a section header to the 'All Workouts' section.
        final boolean pendingSwitch = false;

        int sectionHeader = R.string.kWorkoutListSectionHeaderAllWorkouts;
        SectionHeaderListItem sh1 = new SectionHeaderListItem(sectionHeader, pendingSwitch);
        sh1.hideBottomMargin(false);
        listItems.add(sh1);

        // Third thing we do is to show the plans (if there are any).
        if ((currSFPlan != null) && (currSFPlan.getPlannedWorkouts().size() > 0)) {
            listItems.add(new TwoLineAllBlueBubbleListItem(sfPlanTitle, currSFPlan.getPlanName(), true, true));
        }
        if ((currPlan != null) && (currPlan.getPlannedWorkouts().size() > 0)) {
            listItems.add(new TwoLineAllBlueBubbleListItem(cardioPlanTitle, currPlan.getPlanName(), true, false));
        }

        // We are finally ready to add the "Manually Entered Workout" item...
        listItems.add(new EmptyWorkoutBubbleListItem(freeWorkoutTitle, true));

        // The test row wraps a default-constructed FitWorkout and appears only when test support
        // is on.
        if (TestSupport.isOn(getActivity())) {
            listItems.add(new BaseWorkoutListItem(new FitWorkout(), true));
        }

        boolean schedForToday;
        BaseIntervalWorkout cwo;
        BaseSfWorkout sfcwo;
        // Custom workouts always show up at all other workouts section
        for (int i = 0; i < customWorkouts.size(); ++i) {
            cwo = null;
            sfcwo = null;

            Object wo = customWorkouts.get(i);
            // Only unplanned custom workouts pass, and every one of them is listed whatever its
            // date, so one scheduled today appears both above and here.
            if ((wo instanceof BaseIntervalWorkout) && (!((BaseIntervalWorkout) wo).isPlanned())) {
                cwo = (BaseIntervalWorkout) wo;
            } else if ((wo instanceof BaseSfWorkout) && (!((BaseSfWorkout) wo).isPlanned())) {
                sfcwo = (BaseSfWorkout) wo;
            }

            if (cwo != null) {
                schedForToday = false;
                List<Date> schedDates = cwo.getScheduleDates();
                if (schedDates != null) {
                    for (int j = 0; j < schedDates.size(); ++j) {
                        Date scheduledDate = schedDates.get(j);

                        date.setTimeZone(tz);
                        date.setTime(scheduledDate);
                        date.setTimeZone(tz);
                        int scheduledYear = date.get(Calendar.YEAR);
                        int scheduledMonth = date.get(Calendar.MONTH);
                        int scheduledDay = date.get(Calendar.DAY_OF_MONTH);

                        if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, scheduledYear, scheduledMonth,
                                scheduledDay) == 0) {
                            schedForToday = true;
                            break;
                        }
                    }
                }
                // refCon is recomputed from the dates, so an unplanned workout not scheduled today
                // ends with 0 even if an earlier pass set 1.
                cwo.setRefCon(schedForToday ? 1 : 0);
                listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(cwo), true));
            } else if (sfcwo != null) {
                schedForToday = false;
                List<Date> schedDates = sfcwo.getScheduleDates();
                if (schedDates != null) {
                    for (int j = 0; j < schedDates.size(); ++j) {
                        Date scheduleDate = schedDates.get(j);

                        date.setTimeZone(tz);
                        date.setTime(scheduleDate);
                        date.setTimeZone(tz);
                        int scheduledYear = date.get(Calendar.YEAR);
                        int scheduledMonth = date.get(Calendar.MONTH);
                        int scheduledDay = date.get(Calendar.DAY_OF_MONTH);

                        if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, scheduledYear, scheduledMonth,
                                scheduledDay) == 0) {
                            schedForToday = true;
                            break;
                        }
                    }
                }
                // Same rule for strength-flex custom workouts; their positions here are not added
                // to todaysCustomSFWorkoutIndexes.
                sfcwo.setRefCon(schedForToday ? 1 : 0);
                listItems.add(new CustomWorkoutBubbleListItem(new CustomWorkoutWrapper(sfcwo), true));
            }
        }
    }

    // Adds all of today's strength flex plan items. Returns the number of items added.
    private int addTodaysSFPlanItems(SfPlan currSFPlan) {
        int numTodaysWorkoutsAdded = 0;
        int nowYear;
        int nowMonth;
        int nowDay;
        Calendar date;
        TimeZone tz;

        date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getDefault());
        nowYear = date.get(Calendar.YEAR);
        nowMonth = date.get(Calendar.MONTH);
        nowDay = date.get(Calendar.DAY_OF_MONTH);

        // A null plan or one with no planned workouts adds nothing and returns 0.
        if ((currSFPlan != null) && (0 < currSFPlan.getPlannedWorkouts().size())) {
            Collection<BaseSfWorkout> plannedWorkouts = currSFPlan.getPlannedWorkouts();
            date = Calendar.getInstance();
            tz = TimeZone.getTimeZone("GMT");
            for (BaseSfWorkout pwo : plannedWorkouts) {
                int scheduledDay;
                int scheduledMonth;
                int scheduledYear;

                date.setTimeZone(tz);
                // Each planned workout has a single scheduled date, split into fields in GMT as in
                // fillList.
                date.setTime(pwo.getScheduledDate());
                date.setTimeZone(tz);
                scheduledYear = date.get(Calendar.YEAR);
                scheduledMonth = date.get(Calendar.MONTH);
                scheduledDay = date.get(Calendar.DAY_OF_MONTH);

                boolean isToday = false;
                if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, scheduledYear, scheduledMonth, scheduledDay) == 0) {
                    isToday = true;
                }

                // The refCon marks whether the workout is scheduled for today; only today's workouts are listed here.
                if (isToday) {
                    pwo.setRefCon(1);
                } else {
                    // Every planned workout gets its refCon rewritten, so workouts from past days
                    // are reset to 0 even though they are not listed.
                    pwo.setRefCon(0);
                    continue;
                }

                // The language code is fetched for each added row and kept by the item for
                // rendering.
                listItems.add(new PlannedWorkoutBubbleListItem(new PlannedWorkoutWrapper(pwo), true,
                        languageCodeProvider.getLanguageCode()));
                ++numTodaysWorkoutsAdded;
            }
        }
        return numTodaysWorkoutsAdded;
    }

    // Adds all of today's plan items. Returns the number of items added.
    private int addTodaysPlanItems(CardioPlan currPlan) {
        int numTodaysWorkoutsAdded = 0;
        int nowYear;
        int nowMonth;
        int nowDay;
        Calendar date;
        TimeZone tz;

        date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getDefault());
        nowYear = date.get(Calendar.YEAR);
        nowMonth = date.get(Calendar.MONTH);
        nowDay = date.get(Calendar.DAY_OF_MONTH);

        // Mirrors the strength-flex method for cardio interval workouts and follows the same null,
        // empty and refCon rules.
        if ((currPlan != null) && (0 < currPlan.getPlannedWorkouts().size())) {
            Collection<BaseIntervalWorkout> plannedWorkouts = currPlan.getPlannedWorkouts();
            date = Calendar.getInstance();
            tz = TimeZone.getTimeZone("GMT");
            for (BaseIntervalWorkout pwo : plannedWorkouts) {
                int scheduledDay;
                int scheduledMonth;
                int scheduledYear;

                date.setTimeZone(tz);
                date.setTime(pwo.getScheduledDate());
                date.setTimeZone(tz);
                scheduledYear = date.get(Calendar.YEAR);
                scheduledMonth = date.get(Calendar.MONTH);
                scheduledDay = date.get(Calendar.DAY_OF_MONTH);

                boolean isToday = false;
                if (UtilsMath.compareDate(nowYear, nowMonth, nowDay, scheduledYear, scheduledMonth, scheduledDay) == 0) {
                    isToday = true;
                }

                // The refCon marks whether the workout is scheduled for today; only today's workouts are listed here.
                if (isToday) {
                    pwo.setRefCon(1);
                } else {
                    pwo.setRefCon(0);
                    continue;
                }

                listItems.add(new PlannedWorkoutBubbleListItem(new PlannedWorkoutWrapper(pwo), true,
                        languageCodeProvider.getLanguageCode()));
                ++numTodaysWorkoutsAdded;
            }
        }
        return numTodaysWorkoutsAdded;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stays null for rows no branch below matches, in which case nothing is started.
        Intent i = null;
        // The position indexes listItems directly, which holds only while the ListView has no
        // header views shifting positions.
        ListItem li = listItems.get(position);

        // No-op for any section header lists items
        if (li instanceof SectionHeaderListItem) {

        } else {
            boolean bNagUserToUploadWorkouts = false;
            List<CompletedWorkout> pendingWorkouts;
            try {
                // Pending workouts are loaded on every non-header tap, including rows that end up
                // starting nothing.
                pendingWorkouts = workoutService.findPendingWorkout();
            } catch (DataAccessException e) {
                LOGGER.warn("Can not get pending workouts.", e);
                // On a read failure the count becomes 0, so no reminder is shown.
                pendingWorkouts = new ArrayList<>(0);
            }
            int numUnuploadedWOs = pendingWorkouts.size();

            // First ensure that if we're going to start another workout here, that the user will
            // be reminded of the fact that s/he 'really should be doing a data sync instead'.
            if ((numUnuploadedWOs >= 3) && (!localSettingsService.isUserAlreadyRemindedToSync())) {
                bNagUserToUploadWorkouts = true;
            }

            if (li instanceof PlannedWorkoutBubbleListItem) {
                PlannedWorkoutBubbleListItem pwli = (PlannedWorkoutBubbleListItem) li;

                PlannedWorkoutWrapper pww = pwli.pww;

                // Settings are written before any dialog, so they are persisted even if the user
                // then chooses to sync instead.
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, pww);

                // A cardio instance goes straight to recording; otherwise the strength-flex
                // preflight screen opens.
                if (pww.getCardioWorkoutInstance() != null) {
                    i = new Intent(getActivity(), RecordingScreen.class);
                } else {
                    i = new Intent(getActivity(), PreflightSFActivity.class);
                }
                i.putExtra("workoutId", pww.getWorkoutId());
            } else if (li instanceof CustomWorkoutBubbleListItem) {

                CustomWorkoutBubbleListItem cwli = (CustomWorkoutBubbleListItem) li;
                CustomWorkoutWrapper cww = cwli.cww;

                WorkoutClassSettingsHelper.writeSettings(localSettingsService, cww);

                if (cww.getCustomWorkoutInstance() != null) {
                    i = new Intent(getActivity(), RecordingScreen.class);
                } else {
                    i = new Intent(getActivity(), PreflightSFActivity.class);
                }
                i.putExtra("workoutId", cww.getWorkoutId());

                BaseSfWorkout sfcwo = cww.getSfCustomWorkoutInstance();
                // The extra is added only for a strength-flex custom workout tapped in the today
                // section; the same workout tapped in the all-workouts section lacks it.
                if ((sfcwo != null) && (todaysCustomSFWorkoutIndexes != null)
                        && (todaysCustomSFWorkoutIndexes.contains(Integer.valueOf(position)))) {
                    i.putExtra("isTodaysWorkout", true);
                }
            } else if (li instanceof TwoLineAllBlueBubbleListItem) {
                i = new Intent(getActivity(), PlannedWorkoutsListScreen.class);

                TwoLineAllBlueBubbleListItem twli = (TwoLineAllBlueBubbleListItem) li;
                // The workout class starts as 6 and becomes 4 on the strength-flex branch, and
                // woOrPlanId is always -1 for plan rows.
                int workoutClass = 6;
                i.putExtra("woOrPlanId", -1);
                if (twli.isSf()) {
                    i.putExtra("planClass", 1);
                    i.putExtra("PLAN_TYPE", 1);
                    workoutClass = 4;
                } else {
                    i.putExtra("planClass", 3);
                }

                WorkoutClassSettingsHelper.writeSettings(localSettingsService, -1, workoutClass);
            } else if (li instanceof BaseWorkoutListItem) {
                BaseWorkoutListItem item = (BaseWorkoutListItem) li;
                int workoutId = item.getWorkout().getWorkoutId();
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, workoutId, 10);
                i = new Intent(getActivity(), RecordingScreen.class);
                i.putExtra("workoutId", workoutId);
            } else if (li instanceof EmptyWorkoutBubbleListItem) {
                // The free-workout row writes id 0 with class 5 and records with workoutId 0.
                WorkoutClassSettingsHelper.writeSettings(localSettingsService, 0, 5);
                i = new Intent(getActivity(), RecordingScreen.class);
                i.putExtra("workoutId", 0);
            }

            if (i != null) {
                // With the reminder due, the intent is handed to the dialog and only its No button
                // starts it.
                if (bNagUserToUploadWorkouts) {
                    // We'll handle starting the intent in the warning popup's code, which means we stifle default fallthrough work here.
                    warnUserTooManyUnuploadedWorkouts(numUnuploadedWOs, i);
                } else {
                    // No need to nag at this point - good to go.
                    startActivity(i);
                }
            }
        }
    }

    private void warnUserTooManyUnuploadedWorkouts(int numWO, final Intent initialIntent) {
        // Remember that the user was reminded, so the warning is not shown again
        localSettingsService.setUserAlreadyRemindedToSync(true);

        String msg;
        msg = getResources().getString(R.string.kLotsOfWorkoutsToSyncWarnStr);
        // The count replaces the "%1" placeholder; 4 pending workouts put "4" into the message.
        msg = UtilsString.paramText(msg, "%1", Integer.toString(numWO));

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
        builder.setIcon(0);
        builder.setMessage(msg);
        // Yes drops the requested workout intent; the sync result comes back through
        // onActivityResult, which refills the list when it is RESULT_OK.
        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Start the sync screen; it reports the outcome of the sync itself.
                Intent intent = intentFactory.createCompleteSyncIntent(getActivity().getApplicationContext());
                startActivityForResult(intent, GO_REQUEST_SYNC);
            }
        });
        // No continues with the workout intent built in onItemClick.
        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(initialIntent);
            }
        });

        builder.create().show();
    }

    /**
     * Info row with a bold first line and a plain second line sharing one color, used for the
     * empty today section and the guest welcome.
     */
    public class NoWorkoutsListItem extends ListItem {
        private int textId1;
        private int textId2;
        private int textColor;
        private boolean smallerTopText;

        public NoWorkoutsListItem(boolean bEnabled, int textId1, int textId2, int textColor, boolean smallerTopText) {
            super(bEnabled);
            m_ViewResourceID = R.layout.old_noworkouts_list_item;
            this.textId1 = textId1;
            this.textId2 = textId2;
            this.textColor = textColor;
            this.smallerTopText = smallerTopText;
        }

        @Override
        public void updateView(View v) {
            ViewGroup vg = (ViewGroup) v;
            // Fix the labels
            for (int lc = 0; lc < 2; ++lc) {
                TextView tv = (TextView) vg.getChildAt(lc);
                tv.setTypeface((lc == 0) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                tv.setTextColor(textColor);
                tv.setText((lc == 0) ? textId1 : textId2);

                if (smallerTopText && (lc == 0))
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * 0.5F);
            }

        }

        @Override
        public View getView(ViewGroup parent) {
            ViewGroup v = (ViewGroup) inflateView(parent);
            updateView(v);
            return v;
        }

    }

    /**
     * Row for one plan workout scheduled today; onItemClick reads the public wrapper to get the
     * workout id and choose a screen.
     */
    public class PlannedWorkoutBubbleListItem extends ListItem {
        public PlannedWorkoutWrapper pww;
        private String languageCode;

        public PlannedWorkoutBubbleListItem(PlannedWorkoutWrapper inpww, boolean bEnabled, String languageCode) {
            super(bEnabled);
            this.languageCode = languageCode;
            m_ViewResourceID = R.layout.old_workout_bubble_row;
            pww = inpww;
        }

        @Override
        public void updateView(View v) {
            WorkoutBubble bubble = (WorkoutBubble) v.findViewById(R.id.thebubble);
            // The unit flag is read from the enclosing fragment at render time, not stored in the
            // item.
            bubble.configureForPlannedWorkout(pww, imperialUnits, false, languageCode);
        }

        @Override
        public View getView(ViewGroup parent) {
            // Unlike NoWorkoutsListItem and CustomWorkoutBubbleListItem, this goes through
            // ListItem.getView before binding.
            View v = super.getView(parent);
            updateView(v);
            return v;
        }
    }

    /**
     * Bubble row showing only a title; the free-workout row and the test row both use it.
     */
    public class EmptyWorkoutBubbleListItem extends ListItem {
        public String fTitle;

        public EmptyWorkoutBubbleListItem(String title, boolean bEnabled) {
            super(bEnabled);
            m_ViewResourceID = R.layout.old_workout_bubble_row;
            fTitle = title;
        }

        @Override
        public void updateView(View v) {
            WorkoutBubble bubble;
            bubble = (WorkoutBubble) v.findViewById(R.id.thebubble);
            bubble.configureForEmpty(fTitle);
        }

        @Override
        public View getView(ViewGroup parent) {
            View v = super.getView(parent);
            updateView(v);
            return v;
        }
    }

    /**
     * Row for a custom workout of either kind; the package-private wrapper is read by onItemClick
     * for the id and the type checks.
     */
    public class CustomWorkoutBubbleListItem extends ListItem {
        CustomWorkoutWrapper cww;

        public CustomWorkoutBubbleListItem(CustomWorkoutWrapper cww, boolean bEnabled) {
            super(bEnabled);
            m_ViewResourceID = R.layout.old_workout_bubble_row;
            this.cww = cww;
        }

        @Override
        public void updateView(View v) {
            WorkoutBubble bubble = (WorkoutBubble) v.findViewById(R.id.thebubble);
            bubble.configureForCustomWorkout(cww, imperialUnits);
        }

        @Override
        public View getView(ViewGroup parent) {
            View v = inflateView(parent);
            updateView(v);
            return v;
        }
    }

    /**
     * Takes its title from the workout's name and renders as an empty bubble, but keeps the
     * workout so onItemClick can pass its id to recording.
     */
    public class BaseWorkoutListItem extends EmptyWorkoutBubbleListItem {
        private BaseWorkout workout;

        public BaseWorkoutListItem(BaseWorkout workout, boolean bEnabled) {
            super(workout.getWorkoutName(), bEnabled);
            this.workout = workout;
        }

        public BaseWorkout getWorkout() {
            return workout;
        }
    }
}
