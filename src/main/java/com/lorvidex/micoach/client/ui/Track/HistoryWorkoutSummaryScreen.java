/*
 * Shows the stored details of one completed workout and runs the actions offered from it: sync,
 * delete, chart, route map, run score and share. onCreate loads the workout by the timestamp
 * passed in the launching intent and keeps it in completedWorkout, which every later step reads.
 * setupScreen builds the header, summary bar and list adapter from that workout. Chart, route,
 * sync, delete and share each start a helper activity with a request code, and onActivityResult
 * sends each result to the handler for that code. The result set for the caller tells it whether
 * the workout was deleted.
 */
package com.lorvidex.micoach.client.ui.Track;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.service.util.CrittercismApi;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.client.ui.Go.Map;
import com.lorvidex.micoach.client.ui.Go.RunScoreIntentFactory;
import com.lorvidex.micoach.client.ui.Go.SFWorkoutListAdapter;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryBarHelper;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryDetailSelectorView;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryNotesView;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryStatsView;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListGroupHeaderView;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListView;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.client.util.SecTruncateUtil;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.utils.UtilsMath;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Acts as the click listener for the share and sync icons and as the group-change listener that
 * swaps the fold icon of expandable list headers.
 */
public class HistoryWorkoutSummaryScreen extends BaseActivity implements
        CustomExpandableListView.OnGroupChangeListener, OnClickListener
{
    /**
     * Compared with the completed workout id in onRouteClicked; a workout with this id skips the
     * workout-data download and goes straight to the restore-from-server path.
     */
    private static final int LEGACY_SAMPLE_WORKOUT_ID = -9999;

    /**
     * Menu positions; onCreateOptionsMenu and onOptionsItemSelected both add one to get the item
     * id, so the added items have ids 1 to 4 in this order.
     */
    private static final int MENU_INDEX_SYNC = 0;
    
    private static final int MENU_INDEX_DELETE_WORKOUT = 1;
    
    private static final int MENU_INDEX_HOME = 2;
    
    private static final int MENU_INDEX_EXIT = 3;
    
    private static final int MENU_INDEX_SHARE = 4; 

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the results apart
     * only by these values, so each must stay distinct.
     */
    public static final int HISTORY_WORKOUT_SUMMARY_REQUEST_SYNC = 301;

    public static final int HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT = 302;

    public static final int HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT_PROCESS = 303;

    public static final int HISTORY_WORKOUT_SUMMARY_DOWNLOAD_CHART = 304;

    public static final int HISTORY_WORKOUT_SUMMARY_DOWNLOAD_ROUTE = 305;

    public static final int HISTORY_WORKOUT_SUMMARY_START_RUNSCORE = 306;
    
    public static final int HISTORY_WORKOUT_SUMMARY_DOWNLOAD_WORKOUT_DATA = 307;
    
    public static final int HISTORY_WORKOUT_SHARE = 308; 
    
    public static final int HISTORY_SHARE = 309; 

    /**
     * Result codes this screen gives its caller, in addition to RESULT_CANCELED, which onCreate
     * sets as the default.
     */
    public static final int RESULT_BACK = 401;

    public static final int RESULT_DELETED = 402;
    
    /**
     * Intent extra naming the workout timestamp (a long) to show; a missing value reads as -1 and
     * closes the screen.
     */
    public static final String WORKOUT_TS_KEY = "WorkoutTs";

    /**
     * Boolean intent extra; when true, back navigation goes to the home activity instead of the
     * previous screen.
     */
    public static final String AFTER_SAVE_KEY = "afterSave";

    private static final Logger LOGGER = LoggerFactory.getLogger(HistoryWorkoutSummaryScreen.class);

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private FontLoaderService fontLoaderService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private DisableHrmHelper hrmHelper;

    @Inject
    private ConditionService conditionService;

    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;

    @Inject
    private ImageCacheService cacheService;

    @Inject
    private CrittercismApi crittercismApi;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    private ShoeDescriptionService shoeDescriptionService;

    @Inject
    private WorkoutDataFactory workoutDataFactory;

    /**
     * Set from the distance preference in setupScreen; downloadNeededChart passes its negation as
     * the metric flag of the chart request.
     */
    private boolean useImperialUnits;

    /**
     * Created in onCreate before setupScreen runs, because setupScreen draws the workout through
     * it.
     */
    private WorkoutSummaryBarHelper workoutSummaryBarView;

    @InjectView(R.id.HistoryWorkoutSummaryScreen_ImageView_sync)
    private ImageView syncImageView;

    @InjectView(R.id.workout_share)
    private ImageView shareImageView;
    
    /**
     * The workout shown; loaded in onCreate, reloaded by refreshCompletedWorkout after a sync, and
     * read by almost every action.
     */
    private CompletedWorkout completedWorkout;

    /**
     * Timestamp from the launching intent, kept so a refresh can find the workout again by
     * timestamp when the lookup by id returns null.
     */
    private long workoutInitialTs;

    private Typeface typeFace;

    /**
     * Fixed once in onCreate; when true the list adapter gets the workout's training components
     * and the weight unit preference.
     */
    private boolean isSfWorkout;

    /**
     * Limits the share error path to one extra request for the existing link; reset to false each
     * time sharing starts.
     */
    private boolean shareLinkRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes a cancelled result the default, so an early exit below or a plain back press
        // reports nothing changed.
        setResult(RESULT_CANCELED);
        long selectedWorkoutTs = getIntent().getLongExtra(WORKOUT_TS_KEY, -1);
        // The -1 default of the extra lands in the else branch; any zero or positive timestamp is
        // looked up.
        if (selectedWorkoutTs > -1)
        {
            try
            {
                completedWorkout = completedWorkoutService.findWorkoutByTimestamp(selectedWorkoutTs);
                // On a miss the lookup is logged as a handled exception and retried with the
                // timestamp truncated to whole seconds, for workouts stored at second precision.
                if (completedWorkout == null)
                {
                    crittercismApi.logHandledException(new IllegalStateException("Can't find completed wo for "
                            + selectedWorkoutTs));
                    completedWorkout = completedWorkoutService
                            .findWorkoutByTimestamp(SecTruncateUtil.truncateToSeconds(selectedWorkoutTs));
                }
            }
            catch (DataAccessException e)
            {
                LOGGER.debug("Can not load workout", e);
            }
            // Covers both a second miss and a DataAccessException, which leaves completedWorkout
            // null; the screen then closes through onBackPressed before any layout is set.
            if (completedWorkout == null)
            {
                LOGGER.error("Workout not found. Ts: {}", selectedWorkoutTs);
                onBackPressed();
                return;
            }
        }
        else
        {
            LOGGER.error("No wo ts.: {}");
            // Without a timestamp there is nothing to show, so the screen closes at once and the
            // rest of onCreate is skipped.
            onBackPressed();
            return;
        }
        // Saved only after a workout was found; refreshCompletedWorkout falls back to this value.
        this.workoutInitialTs = selectedWorkoutTs;
        this.typeFace = fontLoaderService.getHdbFont();
        // Decided once here; setupScreen reuses the flag on every later rebuild.
        isSfWorkout = conditionService.isWorkoutSf(completedWorkout);
        setContentView(R.layout.old_history_workout_summary_screen);

        // Must run after setContentView, since the helper is built on the activity window, and
        // before setupScreen, which calls displayWorkout on it.
        setWorkoutSummaryBarView(new WorkoutSummaryBarHelper(getWindow()));

        // setupScreen fills the content and initViews wires the icons; both rely on the layout set
        // just above.
        setupScreen();
        initViews();
    }

    private void initViews()
    {
        shareImageView.setOnClickListener(this);
        syncImageView.setOnClickListener(this);
        updateShareLayout();
    }
    
    /**
     * Only ever makes the share icon visible and never hides it, so once a sync marks the workout
     * uploaded the icon stays for the rest of the screen's life.
     */
    private void updateShareLayout()
    {
        if (completedWorkout != null)
        {
            if (completedWorkout.isUploaded())
            {
                shareImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gets the sync intent factory from the RoboGuice injector instead of the injected
     * syncIntentFactory field and starts a complete sync under the same request code as the menu's
     * sync item, so both results take the same refresh path.
     */
    private void launchSynchronize()
    {
        LoadingScreenIntentFactory 
            intentFactory = RoboGuice.getInjector(getApplicationContext())
                .getInstance(LoadingScreenIntentFactory.class);
        Intent intent = intentFactory.createCompleteSyncIntent(getApplicationContext());
        startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_REQUEST_SYNC);
    }

    /**
     * Reloads by id first and by the original timestamp if that returns null; on a
     * DataAccessException the old object stays in place and is still shown.
     */
    private void refreshCompletedWorkout()
    {
        try 
        {
            completedWorkout = completedWorkoutService.findWorkoutById(completedWorkout.getCompletedWorkoutId());
            if(completedWorkout == null)
                completedWorkout = completedWorkoutService.findWorkoutByTimestamp(workoutInitialTs);
            
        } catch (DataAccessException e) {
            LOGGER.warn("Can not refresh workout.", e);
        } 
    }
        
    /**
     * @see android.app.Activity#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Asks for a 32-bit RGBA window surface once the window is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        // After a save the home activity is started with CLEAR_TOP so the activities above it are
        // cleared; otherwise normal back handling applies.
        if (getIntent().getBooleanExtra(AFTER_SAVE_KEY, false))
        {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful sync reloads the workout, rebuilds the screen and may reveal the share
        // icon; a sync that does not return RESULT_OK leaves the screen as it was.
        if (requestCode == HISTORY_WORKOUT_SUMMARY_REQUEST_SYNC && resultCode == RESULT_OK)
        {
            refreshCompletedWorkout();
            setupScreen();
            updateShareLayout();
        }
        else if (requestCode == HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT && resultCode == Activity.RESULT_OK)
        {
            deleteWorkout();
        }
        else if (requestCode == HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT_PROCESS)
        {
            onDeleteFromServerResult(resultCode);
        }
        else if (requestCode == HISTORY_WORKOUT_SUMMARY_DOWNLOAD_CHART && resultCode == Activity.RESULT_OK)
        {
            Intent intent = new Intent(getApplicationContext(), DetailsChartScreen.class);
            startActivity(intent);
        }
        else if (requestCode == HISTORY_WORKOUT_SUMMARY_DOWNLOAD_ROUTE && resultCode == RESULT_OK)
        {
            launchLegacyMapScreen();
        }
        else if (requestCode == HISTORY_WORKOUT_SUMMARY_DOWNLOAD_WORKOUT_DATA)
        {
            onDownloadWorkoutDataResult(resultCode);
        }
        else if (requestCode == HISTORY_WORKOUT_SHARE)
        {
            onWorkoutShareResult(resultCode, data); 
        }
        else if(requestCode == HISTORY_SHARE)
        {
            onWorkoutHasPosted(resultCode, data);
        }
    }
    
    /**
     * Expects the link in extra StringArg1 and an error text in StringArg2; an empty error means
     * success and opens the share chooser. The first error triggers getShareLink, whose answer
     * comes back here; a second error is only logged. A null intent or a result other than
     * RESULT_OK is ignored.
     */
    private void onWorkoutShareResult(int resultCode, Intent data)
    {
        if(data != null)
        {
            if(resultCode == RESULT_OK)
            {
                String error = data.getStringExtra("StringArg2");
                if (TextUtils.isEmpty(error)) {
                    String link = data.getStringExtra("StringArg1");
                    share(getShareTitle(), link);
                }
                else
                {
                    // On an error the existing public link is requested once instead; its result comes
                    // back under the same request code and re-enters this method.
                    if (!shareLinkRequested)
                    {
                        shareLinkRequested = true;
                        getShareLink();
                    }
                    else
                    {
                        LOGGER.error("Error getting share link. " + error);
                    }
                }
            }
        }
    }
    
    /**
     * The first parameter holds the chooser's result code; only a non-OK code is logged, with the
     * result intent when one exists.
     */
    private void onWorkoutHasPosted(int requst, Intent result)
    {
        if(requst != RESULT_OK)
        {
            LOGGER.error("Error during sharing.  " + ( result == null ? "" : result.toString()));
        }
    }

    /**
     * A successful server delete also removes the local copy; either way the screen finishes with
     * RESULT_DELETED or RESULT_BACK for the caller.
     */
    private void onDeleteFromServerResult(int resultCode)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            deleteWorkoutLocally();
            setResult(RESULT_DELETED);
        }
        else
        {
            setResult(RESULT_BACK);
        }
        finish();
    }

    /**
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Ids are matched with the same plus-one offset used when the menu was built.
        if (MENU_INDEX_SYNC + 1 == item.getItemId())
        {
            // Marks the result OK before a sync starts, so the caller is told something may have
            // changed even if the user backs out later.
            this.setResult(RESULT_OK);
            Intent intent = syncIntentFactory.createCompleteSyncIntent(getApplicationContext());
            startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_REQUEST_SYNC);
        }
        else if (MENU_INDEX_DELETE_WORKOUT + 1 == item.getItemId())
        {
            // The popup receives string resource ids for its confirm, cancel and question texts;
            // its answer comes back as HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT.
            Intent intent = new Intent(getApplicationContext(), Popup_Question.class);
            intent.putExtra("oktext", R.string.kDeleteWorkoutMenuStr);
            intent.putExtra("bailtext", R.string.kCancelStr);
            intent.putExtra("maintext", R.string.kOKToDeleteWorkoutStr);
            startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT);
        }
        else if (MENU_INDEX_HOME + 1 == item.getItemId())
        {
            // Home is started and this screen finished; exit below only starts the exit intent and
            // leaves this screen to that intent.
            startActivity(intentFactory.createHomeScreen());
            finish();
        }
        else if (MENU_INDEX_SHARE + 1 == item.getItemId())
        {
        }
        else if (MENU_INDEX_EXIT + 1 == item.getItemId())
        {
            Intent intent = intentFactory.createExitIntent();
            startActivity(intent);
        }

        return true;
    }

    /**
     * Rebuilds the whole visible content from completedWorkout; called once from onCreate and
     * again after each successful sync, so it must be safe to repeat.
     */
    private void setupScreen()
    {

        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kDetailsStr);
        
        // Re-read on every rebuild, so a unit change shows up after the next sync refresh.
        useImperialUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;

        if (completedWorkout != null)
        {
            getWorkoutSummaryBarView().displayWorkout(completedWorkout, true);

            Calendar woCurrLocale = Calendar.getInstance(TimeZone.getDefault());
            woCurrLocale.setTime(new Date(completedWorkout.getWorkoutTs()));
          
        }

        // A new adapter is set on each call; the list content is recreated rather than updated.
        CustomExpandableListView celv = (CustomExpandableListView) findViewById(android.R.id.list);
        boolean useKgs = false;
        List<TrainingComponent> components = null;
        // Non-strength workouts pass null components and false, so the adapter gets no training
        // component list.
        if (isSfWorkout) {
            useKgs = localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC;
            // Copies the components into a new ArrayList so the adapter works on its own list.
            components = new ArrayList<TrainingComponent>(completedWorkout.getSfTrainingComponents());
        }
        celv.setAdapter(new MyAdapter(components, useKgs));
    }

    /**
     * List adapter whose top content holds the stats table, the detail selector and the notes,
     * built from the current completedWorkout.
     */
    private class MyAdapter extends SFWorkoutListAdapter
    {

        /**
         * Run score taken from the detail selector in getTopContent; the run-score click reads it
         * later, so it holds the value from the latest build of the top content.
         */
        private RunScoreCalculation calculatedRunScore;

        public MyAdapter(List<TrainingComponent> components, boolean useKgs)
        {
            super(components, getLayoutInflater(), true, useKgs);
        }

        /**
         * Inflates fresh views on every call and ignores convertView; with no workout loaded an
         * empty container is returned.
         */
        @Override
        public View getTopContent(View convertView, ViewGroup parent)
        {
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.old_custom_expandable_list_top_content_empty, parent, false);

            if (completedWorkout != null)
            {

                TableLayout workoutStatsLayout =
                        (TableLayout) getLayoutInflater().inflate(R.layout.old_workout_summary_stats, parent, false);

                WorkoutSummaryStatsView statsView = new WorkoutSummaryStatsView(workoutStatsLayout, typeFace);
                statsView.displayWorkout(completedWorkout);

                ll.addView(workoutStatsLayout);

                LinearLayout
                        detailSelector =
                                (LinearLayout) getLayoutInflater().inflate(
                                        R.layout.old_workout_summary_detail_selector, parent, false);

                WorkoutSummaryDetailSelectorView detailsSelectorView =
                        new WorkoutSummaryDetailSelectorView(detailSelector);

                detailsSelectorView.displayWorkout(completedWorkout);
                // Must be read after displayWorkout, which fills the selector and its score
                // calculation.
                calculatedRunScore = detailsSelectorView.getScoreCalulcation();

                // Wires the run score, chart and route tiles; each tile is either focusable with a
                // listener or unfocusable with the listener removed.
                setUpActionSelectorListeners(detailsSelectorView);

                ll.addView(detailSelector);

                // Inflate the notes layout, fill it through WorkoutSummaryNotesView and add it.
                LinearLayout
                        workoutnotes =
                        (LinearLayout) getLayoutInflater().inflate(R.layout.old_workout_summary_notes_table, parent,
                                false);
                WorkoutSummaryNotesView workoutSummaryNotesView =
                        new WorkoutSummaryNotesView(workoutnotes, getApplicationContext(), shoeDescriptionService);

                workoutSummaryNotesView.displayWorkout(completedWorkout);
                ll.addView(workoutnotes);

            }

            return ll;
        }

        private void setUpActionSelectorListeners(WorkoutSummaryDetailSelectorView view)
        {
            setupRunScoreActionListener(view);

            setupChartActionListener(view);

            setupRouteActionListener(view);
        }

        /**
         * A route click tries local workout data first and falls back to downloads; see
         * onRouteClicked.
         */
        private void setupRouteActionListener(WorkoutSummaryDetailSelectorView view)
        {
            if (view.isRouteEnabled())
            {
                view.getRouteLayout().setFocusable(true);

                view.getRouteLayout().setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        onRouteClicked();
                    }
                });
            }
            else
            {
                view.getRouteLayout().setFocusable(false);
                view.getRouteLayout().setOnClickListener(null);
            }
        }

        private void setupChartActionListener(WorkoutSummaryDetailSelectorView view)
        {
            if (view.isChartEnabled())
            {

                view.getChartLayout().setFocusable(true);
                view.getChartLayout().setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Without a loaded workout notYetUploaded stays false and the click goes
                        // on to the chart check.
                        boolean notYetUploaded = false;
                        if (completedWorkout != null)
                        {
                            // Any status other than SYNCRONIZED counts as not uploaded, and the
                            // chart click then starts a complete sync instead.
                            notYetUploaded =  completedWorkout.getWorkoutStatus() != WorkoutStatus.SYNCRONIZED;
                        }
                        
                        FlurryAgent.onEvent("track_view_details_chart", null);

                        if (notYetUploaded)
                        {
                            Intent intent = syncIntentFactory.createCompleteSyncIntent(getApplicationContext());
                            startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_REQUEST_SYNC);
                        }
                        else
                        {
                            // -1 means both chart images are already cached, so the chart screen
                            // opens right away; otherwise one missing chart is downloaded and the
                            // chart screen opens from onActivityResult.
                            int needToDownloadCharType = chartTypeNeededToDownloadNext();
                            if (-1 == needToDownloadCharType)
                            {
                                Intent intent = new Intent(getApplicationContext(), DetailsChartScreen.class);
                                startActivity(intent);
                            }
                            else
                            {
                                downloadNeededChart(needToDownloadCharType);
                            }
                        }
                    }
                });
            }
            else
            {
                view.getChartLayout().setFocusable(false);
                view.getChartLayout().setOnClickListener(null);
            }
        }


        private void setupRunScoreActionListener(WorkoutSummaryDetailSelectorView view)
        {
            if (view.isRunScoreEnabled())
            {
                view.getRunScoreLayout().setFocusable(true);
                view.getRunScoreLayout().setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Built at click time so it uses the latest run score and workout.
                        RunScoreIntentFactory factory =
                                new RunScoreIntentFactory(calculatedRunScore, completedWorkout);

                        Intent intent = factory.getIntentForRunScoreDetailsActivity(HistoryWorkoutSummaryScreen.this);
                        startActivity(intent);
                    }
                });
            }
            else
            {
                view.getRunScoreLayout().setFocusable(false);
                view.getRunScoreLayout().setOnClickListener(null);
            }
        }
    }

    /**
     * Checks the image cache for chart types 5 and 7 of this workout at index 0. Both checks run,
     * so when both are missing the result is 7; when only 5 is missing it is 5; with both cached
     * it stays -1. After 7 arrives, a second click will find 5 missing.
     */
    private int chartTypeNeededToDownloadNext()
    {
        int retval = -1;

        int workoutId = completedWorkout.getCompletedWorkoutId();
        if (!cacheService.isExists(5, workoutId, 0))
        {
            retval = 5;
        }
        if (!cacheService.isExists(7, workoutId, 0))
        {
            retval = 7;
        }

        return retval;
    }

    /**
     * This function need to be called after chartTypeNeededToDownloadNext
     *
     * @param needToDownload
     *            chart type returned by chartTypeNeededToDownloadNext
     */
    private void downloadNeededChart(int needToDownload)
    {

        // Starts from the screen size in pixels and orders the two sides by chart type.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // Type 5 asks for a portrait image with width not above height; any other type gets a
        // landscape image. On a 1080x1920 screen type 5 keeps 1080x1920 and type 7 swaps to
        // 1920x1080; a square screen swaps only for the landscape case, which leaves it unchanged.
        if (needToDownload == 5)
        {
            if (width > height)
            {
                int t = width;
                width = height;
                height = t;
            }
        }
        else
        {
            if (width <= height)
            {
                int t = width;
                width = height;
                height = t;
            }
        }
        
        // The metric flag is the inverse of the imperial distance preference read in setupScreen.
        DownloadImageTaskConfiguration imageConf =
                new DownloadImageTaskConfiguration(completedWorkout, width, height, !useImperialUnits, globalSettingsService.getGlobalSettings());
        Intent intent = syncIntentFactory.createDownloadChartsIntent(imageConf);
        startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_DOWNLOAD_CHART);
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Four items are added with ids and order both equal to index plus one.
        menu.add(0, MENU_INDEX_SYNC + 1, MENU_INDEX_SYNC + 1, R.string.kUpdateStr).setIcon(android.R.drawable.btn_star);
        menu.add(0, MENU_INDEX_DELETE_WORKOUT + 1, MENU_INDEX_DELETE_WORKOUT + 1, R.string.kDeleteWorkoutMenuStr)
                .setIcon(android.R.drawable.btn_star);
        menu.add(0, MENU_INDEX_HOME + 1, MENU_INDEX_HOME + 1, R.string.kHomeMenuStr).setIcon(android.R.drawable.btn_star);
        menu.add(0, MENU_INDEX_EXIT + 1, MENU_INDEX_EXIT + 1, R.string.kExitCmndStr).setIcon(android.R.drawable.btn_star);

        return true;
    }

    /**
     * A workout not yet synchronized exists only locally and is removed at once; a synchronized
     * one is first deleted on the server, and the local copy goes only after that reports success.
     */
    private void deleteWorkout()
    {
        if (completedWorkout.getWorkoutStatus() != WorkoutStatus.SYNCRONIZED)
        {
            deleteWorkoutLocally();
        }
        else
        {
            Intent intent = syncIntentFactory.createDeleteWorkoutIntent(completedWorkout.getCompletedWorkoutId());
            startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_DELETE_WORKOUT_PROCESS);
        }
    }

    /**
     * On success the result is set to RESULT_DELETED and the screen finishes; any exception is
     * logged with the workout timestamp and data file name, and the screen stays open.
     */
    private void deleteWorkoutLocally()
    {
        try
        {
            completedWorkoutService.clear(completedWorkout);
            // Resets a stored raw user setting to -1 after the workout is cleared.
            localSettingsService.setRawUserInfoLong(6369347107918412502L, -1L);
            setResult(RESULT_DELETED);
            finish();
        }
        catch (Exception e)
        {
            LOGGER.error("Error delete workout", e);
            if (completedWorkout != null)
            {
                LOGGER.error("Workout details: id: {}, path:{}", completedWorkout.getWorkoutTs(),
                        DataFileUtil.getDataStoreFileName(completedWorkout));
            }
        }
    }
    
    /**
     * Runs before a group expands or collapses and shows the unfolded or folded icon to match;
     * headers without that icon view are left alone.
     */
    @Override
    public void onPreGroupChange(CustomExpandableListGroupHeaderView group, boolean bWillExpand)
    {
        ImageView iv = (ImageView) group.findViewById(android.R.id.icon2);
        if (iv != null)
        {
            iv.setImageResource(bWillExpand ? R.drawable.accordian_icon_unfolded : R.drawable.accordian_icon_folded);
        }
    }

    public void setWorkoutSummaryBarView(WorkoutSummaryBarHelper workoutSummaryBarView)
    {
        this.workoutSummaryBarView = workoutSummaryBarView;
    }

    public WorkoutSummaryBarHelper getWorkoutSummaryBarView()
    {
        return workoutSummaryBarView;
    }
    
    /**
     * Local workout data opens the map directly. Without it, the legacy sample workout is restored
     * from the server, and any other workout first has its workout data downloaded.
     */
    private void onRouteClicked()
    {
        if(!showMapFromLocalData())
        {
            if(completedWorkout.getCompletedWorkoutId() == LEGACY_SAMPLE_WORKOUT_ID)
            {
                startLegacyDownload();
            }
            else
            {
                //the result is handled by onDownloadWorkoutDataResult
                Intent intent = syncIntentFactory.createDownloadWorkoutData(getApplicationContext(), completedWorkout); 
                startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_DOWNLOAD_WORKOUT_DATA);
            }
        }
    }
    
    /**
     * Returns true only when data exists and the map has been launched; an exception is logged and
     * treated as no data, so the caller falls back to downloading.
     */
    private boolean showMapFromLocalData()
    {
        boolean retval = false;
        try
        {
            retval = workoutDataFactory.isDataExistsForWorkout(completedWorkout);
            if(retval)
            {
                launchMapScreen();
            }
            
        }
        catch(Exception e)
        {
            LOGGER.warn("Exception while checking workout data.", e);
        }
        return retval;
    }
    
    /**
     * Opens the map in history mode, keyed by the workout timestamp.
     */
    private void launchMapScreen()
    {
        Intent intent = new Intent(getApplicationContext(), Map.class);
        intent.putExtra("historical", true);
        intent.putExtra("workoutTs", completedWorkout.getWorkoutTs());
        startActivity(intent);
    }
    
    /**
     * Ignores the result code and checks what is on disk: the downloaded workout data, then a
     * legacy map file, and if neither exists a restore from the server is started.
     */
    private void onDownloadWorkoutDataResult(int resultCode)
    {
        if(!showMapFromLocalData())
        {
            String path = getLegacyMapDataPath();
            if(new File(path).exists())
            {
                launchLegacyMapScreen();
            }
            else
            {
                startLegacyDownload();
            }
        }
        
    }
    
    /**
     * Its result comes back as HISTORY_WORKOUT_SUMMARY_DOWNLOAD_ROUTE, which opens the legacy map
     * only on RESULT_OK.
     */
    private void startLegacyDownload()
    {
        //the legacy map screen is launched when the download succeeds
        Intent intent = syncIntentFactory.createRestoreWorkoutFromServer(
                getApplicationContext(), 
                completedWorkout.getCompletedWorkoutId()); 
        startActivityForResult(intent, HISTORY_WORKOUT_SUMMARY_DOWNLOAD_ROUTE);
    }
    
    /**
     * Joins the map data folder and the workout's map file name; the same path is checked by
     * onDownloadWorkoutDataResult and passed to the legacy map.
     */
    private String getLegacyMapDataPath()
    {
        return DataFileUtil.getMapDataFolder(getApplicationContext()) + 
                DataFileUtil.getMapDataFileName(completedWorkout);
    }
    
    /**
     * Opens the map in history mode, reading from the legacy map data file instead of a timestamp.
     */
    private void launchLegacyMapScreen()
    {
        Intent intent = new Intent(getApplicationContext(), Map.class);
        intent.putExtra("historical", true);
        intent.putExtra("woMapDataFilePath", getLegacyMapDataPath());
        startActivity(intent);
        
    }
    
    
    /**
     * Dispatches by view id; only the share and sync icons have this activity as their listener.
     */
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.workout_share:
            makeShareLinkPost();
            break;
        case R.id.HistoryWorkoutSummaryScreen_ImageView_sync:
            launchSynchronize();
            break;
        default:
            break;
        }
    }
    
    /**
     * Starts a new share attempt: the flag is cleared so one fallback fetch of the existing link
     * is allowed, then a public link is created for this workout.
     */
    private void makeShareLinkPost()
    {
         shareLinkRequested = false;
         Intent intent = syncIntentFactory.createPublicWorkoutIntent(completedWorkout.getCompletedWorkoutId());
         startActivityForResult(intent, HISTORY_WORKOUT_SHARE);
    }
    
    /**
     * Fetches the existing public link and reuses the HISTORY_WORKOUT_SHARE code, so the answer is
     * handled by onWorkoutShareResult.
     */
    private void getShareLink()
    {
        Intent intent = syncIntentFactory.getPublicWorkoutIntent(completedWorkout.getCompletedWorkoutId());
        startActivityForResult(intent, HISTORY_WORKOUT_SHARE);
    }
    
    /**
     * Builds one send intent per app that can take plain text and offers them in a chooser; the
     * chooser result comes back as HISTORY_SHARE.
     */
    private void share(String title, String link) {
        String fullText = title + " " + link; 
        
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullText);

        PackageManager packManager = getApplicationContext().getPackageManager();
        // Queried with a plain-text send intent, so only apps that handle plain text get a
        // targeted intent below.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        for (ResolveInfo resolveInfo :resolvedInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, fullText);
            targetedShareIntent.setPackage(packageName);
            // Packages whose name contains the checked string get the in-app FacebookShareActivity
            // instead, with the title as text and the link as subject, in place of a direct send.
            if (!packageName.contains("com.facebook")) 
            {
                targetedShareIntents.add(targetedShareIntent);
            }
            else
            {
                Intent i = new Intent(this, FacebookShareActivity.class);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, title);
                i.putExtra(Intent.EXTRA_SUBJECT, link);
                targetedShareIntents.add(i);
            }
        }

        // The first collected intent becomes the chooser's main target and the rest are passed as
        // extra initial intents.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{} ));
        startActivityForResult(chooserIntent, HISTORY_SHARE);
    }
    
    /**
     * Starts from a formatted sentence with the workout name, then adds stats chosen by workout
     * type and activity: free cycle, free run, custom run, or a duration, calories and weight line
     * for all other cases.
     */
    private String getShareTitle()
    {
        StringBuilder sb = new StringBuilder(String.format(getString(R.string.social_sharing_completed_todays_workout),
                completedWorkout.getWorkoutName()));

        // The strength workout weight unit preference decides both the distance unit and the
        // weight unit in the text.
        boolean isMetric = localSettingsService.getSfWorkoutWeightUnitPreference() == UnitsOfMeasurement.METRIC;

        ActivityTypeId activityType = ActivityTypeId.fromInt(completedWorkout.getActivityTypeId());

        WorkoutStatistics ws = completedWorkout.getStatistics();

        String unitDistanceString;
        if (isMetric)
        {
            unitDistanceString = getString(R.string.kKilometersAbbrevStr);
        }
        else
        {
            unitDistanceString = getString(R.string.kMilesAbbrevStr);
        }

        /*
         * Get workout info -- different for free workouts
         */
        if (WorkoutType.FREE.equals(completedWorkout.getWorkoutType()) && ActivityTypeId.CYCLE.equals(activityType))
        { /* Cycle */

            String unitSpeedString;
            if (isMetric)
            {
                unitSpeedString = getString(R.string.kKilometersPerHourAbbrevStr);
            }
            else
            {
                unitSpeedString = getString(R.string.kMilesPerHourAbbrevStr);
            }

            // Cycle adds distance, average speed, duration in minutes and calories; speed and pace
            // both use the statistics' calibration factor.
            String speedString = ws.toStringTotalAvgSpeed(isMetric, ws.getCalibrationFactor());

            sb.append(" ").append(ws.getDistance(isMetric)).append(" ").append(unitDistanceString);
            sb.append(" ").append(speedString).append(" ").append(unitSpeedString);
            sb.append(" ").append(UtilsMath.secToMin(ws.getTotalWorkoutDurationSecs())).append(" ")
                    .append(getString(R.string.kMin));
            sb.append(" ").append(ws.getTotalCaloriesInt()).append(" ").append(getString(R.string.kCalories));

        }
        else if (WorkoutType.FREE.equals(completedWorkout.getWorkoutType()) && ActivityTypeId.RUN.equals(activityType))
        { /* Run */

            String unitSpeedString;
            String paceString;

            unitSpeedString = getString(R.string.pace);
            // Free runs add run score, distance, average pace, duration and calories, labelled
            // with the pace string.
            paceString = ws.toStringTotalAvgPace(isMetric, ws.getCalibrationFactor());

            sb.append(" ").append(completedWorkout.getRunScore()).append(" ")
                    .append(getString(R.string.run_score));
            sb.append(" ").append(ws.getDistance(isMetric)).append(" ").append(unitDistanceString);
            sb.append(" ").append(paceString).append(" ").append(unitSpeedString);
            sb.append(" ").append(UtilsMath.secToMin(ws.getTotalWorkoutDurationSecs())).append(" ")
                    .append(getString(R.string.kMin));
            sb.append(" ").append(ws.getTotalCaloriesInt()).append(" ").append(getString(R.string.kCalories));

        }
        else if (WorkoutType.CUSTOM.equals(completedWorkout.getWorkoutType()) && ActivityTypeId.RUN.equals(activityType))
        { /* Custom */

            String paceString;
            String unitSpeedString;

            // Custom runs give the same figures as free runs but label the score with the score
            // string instead of the run score string.
            paceString = ws.toStringTotalAvgPace(isMetric, ws.getCalibrationFactor());
            unitSpeedString = getString(R.string.pace);

            sb.append(" ").append(completedWorkout.getRunScore()).append(" ").append(getString(R.string.score));
            sb.append(" ").append(ws.getDistance(isMetric)).append(" ").append(unitDistanceString);
            sb.append(" ").append(paceString).append(" ").append(unitSpeedString);
            sb.append(" ").append(UtilsMath.secToMin(ws.getTotalWorkoutDurationSecs())).append(" ")
                    .append(getString(R.string.kMin));
            sb.append(" ").append(ws.getTotalCaloriesInt()).append(" ").append(getString(R.string.kCalories));

        }
        else
        {

            // Every other workout reports duration, calories and the user's weight, with kilograms
            // or pounds chosen by the same metric flag.
            String s =
                    isMetric ? getString(R.string.kKilogramsAbbrevStr) : getString(R.string.kPoundsAbbrevStr);
            sb.append(" ").append(UtilsMath.secToMin(completedWorkout.getStatistics().getTotalWorkoutDurationSecs()))
                    .append(" ").append(getString(R.string.kMin));
            sb.append(" ").append(completedWorkout.getStatistics().getTotalCaloriesInt()).append(" ")
                    .append(getString(R.string.kCalories));
            sb.append(" ").append(completedWorkout.getStatistics().getUserWeight(isMetric)).append(" ")
                    .append(s);

        }
        
        return sb.toString();
    }
}
