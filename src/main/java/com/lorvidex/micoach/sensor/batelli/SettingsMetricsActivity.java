/*
 * Lets the user edit an ordered list of metric screens, each shown as one ViewPager page backed by
 * its own fragment. On create it loads the saved displayed metrics into metricsList, builds one
 * fragment per entry and sets the show-metrics switch from the stored preferences. Adding,
 * removing or toggling all end in saveBatelliPreferences, which writes the whole list back and may
 * raise a sync warning. The activity and its adapter hold the same metricsList object, so an add
 * in the adapter or a removal in the activity changes both views of the data at once.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.batelli.preferences.Metric;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesSyncListener;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorType;
import com.lorvidex.micoach.sensor.batelli.models.MetricInfo;
import com.lorvidex.micoach.sensor.batelli.models.MetricInfo.LAYOUT_TYPES;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.AdidasSwitch;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SettingsMetricsActivity extends AdidasRoboActivity implements BatelliPreferencesSyncListener
{
    public static final String DEVICE_INTENT_NAME = "device_intent_name";
    /**
     * Caps the number of pages at 10; both the adapter's add listener and checkPageNumber compare
     * against it.
     */
    private static final int MAX_PAGE_NUMBER = 10;
    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsMetricsActivity.class);

    @InjectView(R.id.settings_metrics_viewpager_screens)
    private ViewPager viewPager;
    @InjectView(R.id.settings_metrics_circlepageindicator_indicator)
    private CirclePageIndicator circlePageIndicator;
    @InjectView(R.id.settings_metrics_checkbox_show_metrics)
    private AdidasSwitch showMetrics;
    @InjectView(R.id.settings_metrics_adidastextview_show_metrics)
    private AdidasTextView showMetricsLabel;
    @InjectView(R.id.SettingsMetrics_NotificationBar_notificationBar)
    private NotificationBar notificationBar;
    /**
     * May be null when the intent carries no device, in which case showNotification never shows
     * anything.
     */
    @InjectExtra(DEVICE_INTENT_NAME)
    private DeviceInfo deviceInfo;

    @Inject
    private BatelliPreferencesService batelliPreferencesService;
    @Inject
    private BatelliSharedPreferencesHelper preferencesHelper;

    private ScreenSlidePagerAdapter pagerAdapter;

    private List<MetricInfo> metricsList = new ArrayList<MetricInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_metrics);

        enableActionBarBack();
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        showNotification();
    }

    @Override
    protected void onStop()
    {
        // Each held fragment is validated before the activity stops, while its views still exist.
        validateFragments();

        super.onStop();
    }

    private void validateFragments()
    {
        // getItem returns the instance kept in the adapter's list, so this reaches every fragment,
        // not just the ones currently attached.
        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            SettingsMetricsFragment fragment = pagerAdapter.getItem(i);
            fragment.validateFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;

        switch (item.getItemId())
        {
            // The up button closes this screen rather than navigating to a parent activity.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private void enableActionBarBack()
    {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (actionBar != null)
        {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViews()
    {
        // Must run before the adapter is built, because its constructor creates one fragment per
        // entry of this list.
        metricsList = getSavedMetricsList();

        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), metricsList);
        viewPager.setAdapter(pagerAdapter);

        circlePageIndicator.setFillColor(getResources().getColor(R.color.circle_page_indicator_selected));
        circlePageIndicator.setStrokeColor(getResources().getColor(R.color.circle_page_indicator_unselected));
        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setOnPageChangeListener(onPageChangeListener);

        // The stored value is applied before the listener is attached, so setting the initial
        // state does not trigger a save.
        showMetrics.setChecked(batelliPreferencesService.loadPreferences().isEnableMetricsNameScreen());
        showMetrics.setOnCheckedChangeListener(showMetricsCheckedListener);
    }

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // Switching pages resets the spinner of the newly selected page's fragment.
            SettingsMetricsFragment settingsMetricsFragment = pagerAdapter.getItem(position);
            settingsMetricsFragment.resetSpinner();
        }
    };

    private final OnCheckedChangeListener showMetricsCheckedListener = new OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            saveBatelliPreferences();
        }
    };

    void onSwitchLayout()
    {
        // The switch and its label start disabled and are enabled only if some entry is DOUBLE;
        // for example [SINGLE, DOUBLE] enables them, while [SINGLE, SINGLE] leaves them disabled.
        showMetrics.setEnabled(false);
        showMetricsLabel.setEnabled(false);
        for (MetricInfo mi : metricsList)
        {
            if (mi.getLayoutType() == LAYOUT_TYPES.DOUBLE)
            {
                showMetrics.setEnabled(true);
                showMetricsLabel.setEnabled(true);
                break;
            }
        }
        showNotification();
    }

    void removeFragment(SettingsMetricsFragment fragment)
    {
        // do not allow delete last metric
        if (metricsList.size() > 1)
        {
            // remove(Object) drops the first entry equal to the fragment's MetricInfo. The adapter
            // then drops the fragment and renumbers the remaining pages.
            metricsList.remove(fragment.getMetricInfo());
            pagerAdapter.removeFragment(fragment);
            saveBatelliPreferences();
            // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every
            // page and pick up the new numbering.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void showNotification()
    {
        // Sets the warning naming the device only when both conditions hold; otherwise the bar is
        // left as it was.
        if (deviceInfo != null && preferencesHelper.isDirty())
        {
            NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING, getString(
                    R.string.notification_bar_sync_dev, deviceInfo.getName()));
            notificationBar.setNotificationItem(notificationItem);
        }
    }

    // - - - METRICS & PAGING - - -

    public List<MetricInfo> getMetricsList()
    {
        return metricsList;
    }

    /**
     * Keeps its own fragment instances instead of creating them on demand. Pages are numbered from
     * 1, and only the final fragment is flagged as last.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        private final List<SettingsMetricsFragment> fragmentList = new ArrayList<SettingsMetricsFragment>();
        private final List<MetricInfo> metricsList;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<MetricInfo> metricsList)
        {
            super(fm);

            this.metricsList = metricsList;
            for (int i = 0; i < metricsList.size(); i++)
            {
                fragmentList.add(new SettingsMetricsFragment().setAddButtonListener(addButtonListener).setMetricInfo(
                        metricsList.get(i)).setOrderNumber(i + 1));
            }
            // Requires at least one saved metric; with an empty list get(-1) throws
            // IndexOutOfBoundsException.
            fragmentList.get(metricsList.size() - 1).setIsLast(true);
        }

        @Override
        public SettingsMetricsFragment getItem(int position)
        {
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        public void removeFragment(SettingsMetricsFragment fragment)
        {
            // do not allow delete last metric
            if (fragmentList.size() > 1)
            {
                // The index is taken before removal so renumbering starts at the slot the next
                // fragment moves into. For example, removing order 2 of 4 turns old 3 and 4 into 2
                // and 3.
                int position = fragmentList.indexOf(fragment);
                fragmentList.remove(fragment);

                reIndexFragmentsFromPosition(position);

                // If the removed fragment was the last one, its predecessor now gets the last
                // flag.
                fragmentList.get(fragmentList.size() - 1).setIsLast(true);
            }
        }

        private void reIndexFragmentsFromPosition(int position)
        {
            for (int i = position; i < fragmentList.size(); i++)
            {
                fragmentList.get(i).setOrderNumber(i + 1);
            }
        }

        private final OnClickListener addButtonListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // fragmentList and metricsList grow together, so this size also bounds the metrics
                // list.
                if (fragmentList.size() < MAX_PAGE_NUMBER)
                {
                    // The index is computed before the add, so this clears the flag on the current
                    // last page.
                    fragmentList.get(metricsList.size() - 1).setIsLast(false);

                    // A new page starts as SINGLE with both indicators EMPTY. hasEmptyAnywhere
                    // stays true until its top indicator is chosen, and that keeps
                    // isAddButtonEnabled false.
                    MetricInfo metricInfo = new MetricInfo(LAYOUT_TYPES.SINGLE, IndicatorType.EMPTY,
                            IndicatorType.EMPTY);
                    metricsList.add(metricInfo);
                    fragmentList.add(new SettingsMetricsFragment().setAddButtonListener(addButtonListener)
                            .setMetricInfo(metricInfo).setOrderNumber(metricsList.size()));
                    fragmentList.get(metricsList.size() - 1).setIsLast(true);
                    notifyDataSetChanged();
                    // Moves the pager to the page just appended.
                    viewPager.setCurrentItem(getCount() - 1);

                    saveBatelliPreferences();
                }
            }
        };

        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as gone forces the pager to recreate all pages on
            // notifyDataSetChanged, which is what lets add and remove take effect.
            return POSITION_NONE;
        }
    }

    // - - - BATELLI PREFERENCES - - -

    @Override
    public void saveBatelliPreferences()
    {
        // Loads the full stored object and overwrites only these two fields, so its other settings
        // are written back unchanged.
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();

        batelliPreferences.setDisplayedMetrics(convertList(metricsList));
        batelliPreferences.setEnableMetricsNameScreen(showMetrics.isChecked());

        // Saved without the service's dirty marking; the change is recorded through the helper
        // instead, and showNotification below reads that helper's isDirty state.
        batelliPreferencesService.savePreferencesWithoutSetDirty(batelliPreferences);

        preferencesHelper.setSettingsChanged();

        LOGGER.debug("Batteli preferences saved.");

        showNotification();
    }

    private List<MetricInfo> getSavedMetricsList()
    {
        BatelliPreferences pref = batelliPreferencesService.loadPreferences();
        List<Metric> list = pref.getDisplayedMetrics();
        List<MetricInfo> ret = new ArrayList<MetricInfo>();
        for (Metric metric : list)
        {
            // Simple stored metrics become SINGLE with an EMPTY bottom; all others become DOUBLE
            // with both values decoded through IndicatorType.fromValue.
            if (metric.isSimple())
            {
                ret.add(new MetricInfo(LAYOUT_TYPES.SINGLE, IndicatorType.fromValue(metric.getMetricA()),
                        IndicatorType.EMPTY));
            }
            else
            {
                ret.add(new MetricInfo(LAYOUT_TYPES.DOUBLE, IndicatorType.fromValue(metric.getMetricA()), IndicatorType
                        .fromValue(metric.getMetricB())));
            }
        }
        return ret;
    }

    private List<Metric> convertList(List<MetricInfo> list)
    {
        List<Metric> ret = new ArrayList<Metric>();
        for (MetricInfo item : list)
        {
            // The reverse of getSavedMetricsList: SINGLE stores only the top indicator and DOUBLE
            // stores top and bottom. Any other layout type adds nothing.
            switch (item.getLayoutType())
            {
                case SINGLE:
                    ret.add(new Metric(item.getIndicatorTop().getSimpleMetric()));
                    break;
                case DOUBLE:
                    ret.add(new Metric(item.getIndicatorTop().getSimpleMetric(), item
                            .getIndicatorBottom().getSimpleMetric()));
                    break;
            }
        }
        return ret;
    }

    public boolean isAddButtonEnabled()
    {
        return checkPageNumber() && !hasEmptyAnywhere();
    }

    private boolean checkPageNumber()
    {
        // A null list counts as size 0, so adding is then allowed.
        return (metricsList == null ? 0 : metricsList.size()) < MAX_PAGE_NUMBER;
    }

    public boolean hasEmptyAnywhere()
    {
        // True when some entry is incomplete: a SINGLE with an empty top, or a DOUBLE with either
        // indicator empty. For example, [SINGLE(A, EMPTY), DOUBLE(B, EMPTY)] returns true at the
        // second entry. A SINGLE whose bottom is not EMPTY falls into the else branch, is not
        // DOUBLE, and so never counts.
        boolean ret = false;
        for (MetricInfo metricInfo : metricsList)
        {
            if (metricInfo.getLayoutType() == LAYOUT_TYPES.SINGLE
                    && metricInfo.getIndicatorBottom() == IndicatorType.EMPTY)
            {
                if (metricInfo.getIndicatorTop() == IndicatorType.EMPTY)
                {
                    ret = true;
                }
            }
            else
            {
                if ((metricInfo.getLayoutType() == LAYOUT_TYPES.DOUBLE)
                        && (metricInfo.getIndicatorTop() == IndicatorType.EMPTY || metricInfo.getIndicatorBottom() == IndicatorType.EMPTY))
                {
                    ret = true;
                }
            }

            // Stops at the first incomplete entry, since one is enough.
            if (ret)
            {
                break;
            }
        }
        return ret;
    }
}
