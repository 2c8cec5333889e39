/*
 * Shows the lifetime workout statistics for one LifetimeStatsPeriod inside the home stats pager.
 * Data comes from a child LifetimeStatsDataFragment that is created or reused for a start date
 * computed from the period. Its load listener is the inner LifetimeStatsLoaderCallbacks, which
 * flips between progress, data and error views and fills the texts through setStats and
 * initHeaders. The period and the last entry survive recreation through the saved-state bundle.
 * updateLayout shrinks the distance font to fit a height limit, and onCreateView reapplies the
 * last size.
 */
package com.lorvidex.micoach.ui.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadLifetimeStatsEntry;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.microgoals.LoaderLoadListener;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.ui.util.PixelUtil;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HomeWorkoutStatsFragment extends RoboFragment implements HomePlanViewSizeHandler.HomePlanView
{
    @InjectView(R.id.home_plan_workout_cals_value)
    AdidasTextView calsValueText;

    @InjectView(R.id.home_plan_workout_distance_layout)
    LinearLayout distanceLayout;

    @InjectView(R.id.home_plan_workout_distance_unit)
    AdidasTextView distanceUnitText;

    @InjectView(R.id.home_plan_workout_distance_value)
    AdidasTextView distanceValueText;

    /**
     * Same view id as distanceValueText, but looked up in onCreateView so a remembered font size
     * can be applied at inflation and updateLayout can use it.
     */
    private AdidasTextView distanceValue;

    @InjectView(R.id.home_plan_workout_pace_value)
    AdidasTextView paceValueText;

    @InjectView(R.id.home_plan_workouts_time_period)
    AdidasTextView periodValueText;

    @InjectView(R.id.home_plan_workout_run_score_value)
    AdidasTextView runscoreValueText;

    @InjectView(R.id.home_plan_workout_time_value)
    AdidasTextView timeValueText;

    @InjectView(R.id.home_plan_workouts_count)
    AdidasTextView workoutsCountText;

    @InjectView(R.id.home_plan_workout_no_data)
    View workoutNoDataText;

    @InjectView(R.id.home_plan_workout_stats)
    View workoutStatsContainer;

    @InjectView(R.id.home_plan_workout_error)
    AdidasTextView errorText;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private NetworkStatusService networkStatusService;

    @Inject
    private LocalSettingsService localSettingsService;

    @InjectView(R.id.viewFlipper)
    private ViewFlipper viewFlipper;

    @InjectView(R.id.lifetimeStatsData)
    private View dataView;

    @InjectView(R.id.lifetimeStatsDataLoading)
    private ProgressBar progressBar;

    private Handler handler;

    private LifetimeStatsLoaderCallbacks loaderCallbacks;

    private View contentContainer;

    private LifetimeStatsDataFragment statsDataFragment;

    /**
     * Read once in onCreate from the distance-unit preference; it picks kilometres or miles for
     * both the value and the unit label.
     */
    boolean metricUnits;

    private int defaultFontSize;

    private int minFontSize;

    /**
     * Zero means updateLayout has never shrunk the font; a positive value is reapplied whenever
     * the view is rebuilt.
     */
    private int lastUpdatedFontSize = 0;

    /**
     * Once a loaded entry has been shown, onViewCreated no longer refills the views from
     * lifeTimeEntry.
     */
    private boolean displayedNewEntry;

    private DownloadLifetimeStatsEntry lifeTimeEntry;

    private static final String CURRENT_PERIOD = "HomeWorkoutStatsFragment.CurrentPeriod";

    private static final String LIFE_TIME_ENTRY = "HomeWorkoutStatsFragment.LifeTimeEntry";

    private LifetimeStatsPeriod statsPeriod = LifetimeStatsPeriod.LATEST;

    private boolean showNoData;

    public static HomeWorkoutStatsFragment newInstance(LifetimeStatsPeriod period)
    {
        HomeWorkoutStatsFragment fragment = new HomeWorkoutStatsFragment();
        fragment.setStatsPeriod(period);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFontSize();
        metricUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        loaderCallbacks = new LifetimeStatsLoaderCallbacks();

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(CURRENT_PERIOD))
            {
                // The period is stored as its day count in onSaveInstanceState and turned back
                // into a LifetimeStatsPeriod here; onViewStateRestored repeats this restore.
                statsPeriod = LifetimeStatsPeriod.fromValue(savedInstanceState.getInt(CURRENT_PERIOD));
            }
            lifeTimeEntry = savedInstanceState.getParcelable(LIFE_TIME_ENTRY);
        }
    }

    private void initFontSize() 
    {
        // The lower bound for updateLayout: 70 dp converted to pixels for the current screen.
        minFontSize = PixelUtil.fromDipToPixel(getActivity(), 70);
        defaultFontSize = getResources().getDimensionPixelSize(R.dimen.home_wokout_text_size_huge);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        handler = new Handler();
        // The handler has to exist before the listener is registered, because onLoadStarted posts
        // to it.
        statsDataFragment = getOrCreateLifetimeStatsDataFragment();
        statsDataFragment.setLoadListener(loaderCallbacks);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (statsDataFragment != null)
        {
            // Clearing the listener stops load results from reaching this fragment once it is
            // detached.
            statsDataFragment.setLoadListener(null);
        }
    }

    /**
     * Each call rebuilds the start date from the current time before asking the data fragment to
     * check for new data.
     */
    public void refreshLifeStats()
    {
        LifetimeStatsDataFragment fragment = getOrCreateLifetimeStatsDataFragment();
        fragment.checkUpdate();
    }

    public LifetimeStatsDataFragment getOrCreateLifetimeStatsDataFragment()
    {
        Calendar cal = Calendar.getInstance();
        // Counts back the period's days from now; for a 7-day period on the 10th at 14:00 the
        // start is the 3rd at 14:00, and 0 days gives the current moment.
        cal.add(Calendar.DAY_OF_YEAR, statsPeriod.getDays() * -1);
        Date startDate = cal.getTime();
        FragmentManager mng = getChildFragmentManager();
        return LifetimeStatsDataFragment.getOrCreate(mng, startDate, statsPeriod);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PERIOD, statsPeriod.getDays());
        outState.putParcelable(LIFE_TIME_ENTRY, lifeTimeEntry);
    }

    /**
     * Scales the distance font down in proportion to the overflow, measured from the current
     * size. Example: current 120px, text view 100px tall, content 130px, maxHeight 110 →
     * diff 20, desired 80, new size 120*80/100 = 96px. If the result is below minFontSize, the
     * size is left unchanged and false is returned.
     */
    @Override
    public boolean updateLayout(final int maxHeight)
    {
        boolean fits = true;
        if (contentContainer != null)
        {
            // With no view, contentContainer is null and the method reports true; a non-positive
            // diff also leaves the font alone.
            int diff = contentContainer.getMeasuredHeight() - maxHeight;
            if (diff > 0)
            {
                int tvHeight = distanceValue.getMeasuredHeight();
                int desired = tvHeight - diff;
                // The cast applies only to getTextSize, so the rest is integer arithmetic and the
                // result rounds down.
                int newFontSize = (int) distanceValue.getTextSize() * desired / tvHeight;

                if (newFontSize < minFontSize)
                {
                    fits = false;
                }
                else
                {
                    distanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
                    // Remembered so onCreateView can restore the reduced size after the view is
                    // recreated.
                    lastUpdatedFontSize = newFontSize;
                }
            }
        }
        return fits;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_workout_stats, container, false);
        contentContainer = view.findViewById(R.id.content_container);

        distanceValue = (AdidasTextView) view.findViewById(R.id.home_plan_workout_distance_value);
        // Applied before the view is returned so the page is first laid out at the reduced size.
        if (lastUpdatedFontSize > 0)
        {
            distanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastUpdatedFontSize);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        if (!displayedNewEntry)
        {
            setStats(lifeTimeEntry);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(CURRENT_PERIOD))
            {
                statsPeriod = LifetimeStatsPeriod.fromValue(savedInstanceState.getInt(CURRENT_PERIOD));
            }
            lifeTimeEntry = savedInstanceState.getParcelable(LIFE_TIME_ENTRY);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        contentContainer = null;
        distanceValue = null;
    }

    private String formatDistance(float distance)
    {
        // Uses the application's locale when set, else the device default; the cast expects the
        // number formatter to be a DecimalFormat.
        NumberFormat nf = NumberFormat.getNumberInstance(OurApplication.s_Locale != null ? OurApplication.s_Locale : Locale.getDefault());
        DecimalFormat df = (DecimalFormat) nf;
        // Exactly two fraction digits and at least two integer digits: 5.3 becomes "05.30", 0
        // becomes "00.00", 123.456 becomes "123.46" with a US locale.
        df.setMinimumFractionDigits(2);
        df.setMinimumIntegerDigits(2);
        df.setMaximumFractionDigits(2);

        return df.format(distance);
    }

    private void initHeaders(int numWorkouts)
    {
        Resources resources = getResources();

        // The count label appears only for fixed-day periods that contain at least one workout.
        workoutsCountText.setVisibility(statsPeriod != LifetimeStatsPeriod.LATEST && numWorkouts > 0 ? View.VISIBLE : View.GONE);
        workoutsCountText.setText(resources.getQuantityString(R.plurals.home_workout_workouts, numWorkouts, numWorkouts));

        String periodText;

        // For LATEST the header says either get-started (no workouts) or latest workout; for other
        // periods it is the last-days text filled with the day count.
        if (statsPeriod == LifetimeStatsPeriod.LATEST)
        {
            if (numWorkouts == 0)
            {
                periodText = getResources().getString(R.string.home_workout_more_get_started);
            }
            else
            {
                periodText = getResources().getString(R.string.home_workout_latest_workout);
            }
        }
        else
        {
            periodText = getResources().getString(R.string.home_workout_last_days, statsPeriod.getDays());
        }

        periodValueText.setText(periodText);
    }

    private void initViews()
    {
        Client client = Client.getInstance();
        FontLoaderService fontLoaderService = client.getFontLoaderService();

        distanceValueText.setTypeface(fontLoaderService.getHdbFont());
        distanceUnitText.setTypeface(fontLoaderService.getHdbFont());

        // The unit label follows metricUnits and is upper-cased whatever the resource string's
        // case.
        distanceUnitText.setText(getResources().getString(metricUnits ? R.string.kKilometersAbbrevStr : R.string.kMilesAbbrevStr).toUpperCase());

        timeValueText.setTypeface(fontLoaderService.getHdbFont());
        calsValueText.setTypeface(fontLoaderService.getHdbFont());
        paceValueText.setTypeface(fontLoaderService.getHdbFont());
        runscoreValueText.setTypeface(fontLoaderService.getHdbFont());

        workoutsCountText.setTypeface(fontLoaderService.getHdbRegularFont());
        periodValueText.setTypeface(fontLoaderService.getHdbFont());
    }

    public void setStatsPeriod(LifetimeStatsPeriod statsPeriod)
    {
        this.statsPeriod = statsPeriod;
    }

    public void setShowNoData(boolean showNoData)
    {
        this.showNoData = showNoData;
    }

    public static void initStatsPager(LoopViewPager lifeStatsSwitcher, FragmentManager fm, boolean isPlan)
    {
        HomeWorkoutStatsPagerAdapter adapter = new HomeWorkoutStatsPagerAdapter(fm, isPlan);
        lifeStatsSwitcher.setFragmentAdapter(adapter, fm);

        // Uses the adapter's page count, five for HomeWorkoutStatsPagerAdapter, as the offscreen
        // limit.
        lifeStatsSwitcher.setOffscreenPageLimit(Math.max(adapter.getCount(), 0));

        lifeStatsSwitcher.setPageTransformer(false, new ViewPager.PageTransformer()
        {
            @Override
            public void transformPage(View page, float position)
            {
                // Fades pages by distance from the centre: position 0 gives alpha 1, ±0.5 gives
                // 0.5 and ±1 gives 0.
                float nPos = Math.abs(Math.abs(position) - 1);
                page.setAlpha(nPos);
            }
        });

        lifeStatsSwitcher.setOnTouchListener(new View.OnTouchListener()
        {
            float oldX = 0;

            float newX = 0;

            // Horizontal movement in pixels below which a touch counts as a tap.
            final float SENSIBILITY = 5;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        // A tap without noticeable horizontal movement advances to the next page
                        if (Math.abs(oldX - newX) < SENSIBILITY)
                        {
                            lifeStatsSwitcher.setCurrentItem(lifeStatsSwitcher.getCurrentItem() + 1, true);
                            return true;
                        }
                        else
                        {
                            // A larger movement is left to the pager as a swipe: the event is not
                            // consumed and the recorded positions are reset.
                            oldX = 0;
                            newX = 0;
                        }
                }
                return false;
            }
        });
    }

    private void setStats(DownloadLifetimeStatsEntry stats)
    {
        // Fields are filled only when there is an entry with at least one workout; otherwise the
        // stats block is hidden.
        if (stats != null && stats.getTotalWorkouts() > 0)
        {
            float distance;

            if (metricUnits)
            {
                distance = stats.getTotalDistance();
            }
            else
            {
                // The unit is converted before the division below; since both steps are scaling,
                // the order does not change the result.
                distance = UtilsMath.kmToMiles(stats.getTotalDistance());
            }

            // Example: a metric total of 5234 becomes 5.234 and is shown as "05.23".
            distance /= 1000;

            distanceValueText.setText(formatDistance(distance));
            timeValueText.setText(UtilsString.durationToString(stats.getTotalTime(), false));
            calsValueText.setText(Long.toString(stats.getTotalCalories()));
            paceValueText.setText(UtilsString.paceToString(stats.getTotalAvgPace()));
            int averageRunScore = (int) stats.getAverageRunScore();
            // The average is truncated (87.9 shows as 87), and a result of 0 shows the invalid
            // run-score text.
            runscoreValueText.setText(averageRunScore == 0 ? getString(R.string.runScore_invalid) : String.valueOf(averageRunScore));

            workoutStatsContainer.setVisibility(View.VISIBLE);
            workoutNoDataText.setVisibility(View.GONE);
        }
        else
        {
            distanceValueText.setText(formatDistance(0));
            workoutStatsContainer.setVisibility(View.GONE);
            // The no-data text appears only on pages flagged with setShowNoData.
            workoutNoDataText.setVisibility(showNoData ? View.VISIBLE : View.GONE);
        }
    }

    private class LifetimeStatsLoaderCallbacks implements LoaderLoadListener<DownloadLifetimeStatsEntry>
    {
        /**
         * True from load start until a result arrives; the delayed runnable checks it to decide
         * whether to show the progress bar.
         */
        private boolean loading;

        @Override
        public void onLoadStarted(Loader<DownloadLifetimeStatsEntry> loader)
        {
            // Load callbacks can arrive while the fragment has no activity; resources and the
            // handler are not touched then.
            if (getActivity() == null)
            {
                // Fragment is not attached
                return;
            }

            loading = true;

            // The spinner is shown only after the medium animation time and only if loading is
            // still going on, so a fast load does not flash it.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (loading)
                    {
                        viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(progressBar));
                    }
                }
            }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }

        @Override
        public Loader<DownloadLifetimeStatsEntry> onCreateLoader(int id, Bundle bundle)
        {
            // This listener only observes loads; asking it to build a loader always throws.
            throw new UnsupportedOperationException("onCreateLoader must never be called");
        }

        @Override
        public void onLoadFinished(Loader<DownloadLifetimeStatsEntry> downloadLifetimeStatsEntryLoader, DownloadLifetimeStatsEntry downloadLifetimeStatsEntry)
        {

            loading = false;

            // Data is shown only for a non-null entry while the device is online; otherwise the
            // error view is chosen.
            if (downloadLifetimeStatsEntry != null && networkStatusService.isOnline(getActivity()))
            {
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(dataView));
                lifeTimeEntry = downloadLifetimeStatsEntry;
                displayedNewEntry = true;
                setStats(downloadLifetimeStatsEntry);
            }
            else
            {
                // This is in case there is no internet or any other thing fails.
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(errorText));
                // Online with no entry shows the general error; offline shows the network message.
                errorText.setText(getString(networkStatusService.isOnline(getActivity()) ? R.string.general_error_message : R.string.network_error_alert_message));
            }

            // Headers are updated in both branches, using 0 workouts when the entry is null.
            initHeaders(downloadLifetimeStatsEntry != null ? downloadLifetimeStatsEntry.getTotalWorkouts() : 0);

        }

        @Override
        public void onLoaderReset(Loader<DownloadLifetimeStatsEntry> downloadLifetimeStatsEntryLoader)
        {
            // After a reset the flipper goes back to the progress bar until a new result arrives.
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(progressBar));
        }
    }
}
