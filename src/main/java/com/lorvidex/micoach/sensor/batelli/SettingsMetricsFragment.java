/*
 * Lets the user configure one screen of metrics with one or two indicator slots. The host activity
 * pushes in a MetricInfo, an order number, an is-last flag and the add-button listener through
 * chained setters; the fragment reads and mutates that MetricInfo directly. Tapping a slot stores
 * that slot's view id in the hidden spinner's tag and opens the spinner. The picked item then
 * either sets that slot or, for the empty option, removes the metric. Each change redraws the
 * views from MetricInfo and asks the host activity, which must implement
 * BatelliPreferencesSyncListener, to save preferences.
 */
package com.lorvidex.micoach.sensor.batelli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesSyncListener;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorOption;
import com.lorvidex.micoach.sensor.batelli.models.IndicatorType;
import com.lorvidex.micoach.sensor.batelli.models.MetricInfo;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.RestorableAdidasIndexableSpinner;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsMetricsFragment extends RoboFragment {

    @InjectView(R.id.settings_metrics_adidastextcview_indicator1)
    private AdidasTextView topIndicatorText;

    @InjectView(R.id.settings_metrics_adidastextcview_screen_name)
    private AdidasTextView screenName;

    @InjectView(R.id.settings_metrics_adidastextcview_indicator2)
    private AdidasTextView bottomIndicatorText;

    @InjectView(R.id.settings_metrics_imageview_indicator1)
    private ImageView topIndicatorImage;

    @InjectView(R.id.settings_metrics_imageview_indicator2)
    private ImageView bottomIndicatorImage;

    @InjectView(R.id.settings_metrics_imageview_units1)
    private ImageView topIndicatorUnits;

    @InjectView(R.id.settings_metrics_imageview_units2)
    private ImageView bottomIndicatorUnits;

    @InjectView(R.id.settings_metrics_relativelayout_indicator1)
    private RelativeLayout topIndicator;

    @InjectView(R.id.settings_metrics_relativelayout_indicator2)
    private RelativeLayout bottomIndicator;

    @InjectView(R.id.settings_metrics_imageview_add)
    private ImageView addButton;

    @InjectView(R.id.settings_metrics_imagebutton_single)
    private ImageButton singleLayout;

    @InjectView(R.id.settings_metrics_imagebutton_double)
    private ImageButton doubleLayout;

    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Hidden spinner used only for its dropdown; its tag carries the view id of the slot being
     * edited, which the selection handler and the dual-to-single conversion read back.
     */
    @InjectView(R.id.spinner_gone)
    private RestorableAdidasIndexableSpinner<IndicatorOption> spinnerGone;

    /**
     * Both layout buttons share this listener, and it flips the layout whichever of the two was
     * pressed.
     */
    private final View.OnClickListener layoutSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchLayout();
        }
    };

    private View.OnClickListener addButtonListener;

    private int orderNumber = 1;
    private MetricInfo metricInfo;
    private boolean isLast = false;
    /**
     * Static, so every instance shares it; it is reread from the distance-unit preference in each
     * onViewCreated before the indicators are drawn.
     */
    private static boolean useMetricsUnits = true;

    public SettingsMetricsFragment setMetricInfo(MetricInfo metricInfo) {
        this.metricInfo = metricInfo;
        return this;
    }

    public MetricInfo getMetricInfo() {
        return metricInfo;
    }

    public SettingsMetricsFragment setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    /**
     * Before the views are injected addButton is null and no redraw happens; onViewCreated's
     * refreshUI then picks up the stored flag.
     */
    public SettingsMetricsFragment setIsLast(boolean isLast) {
        this.isLast = isLast;
        if (addButton != null) {
            refreshUI();
        }
        return this;
    }

    public SettingsMetricsFragment setAddButtonListener(View.OnClickListener addButtonListener) {
        this.addButtonListener = addButtonListener;
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_metrics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topIndicator.setOnClickListener(indicatorsOnClickListener);
        bottomIndicator.setOnClickListener(indicatorsOnClickListener);
        singleLayout.setOnClickListener(layoutSwitchListener);
        doubleLayout.setOnClickListener(layoutSwitchListener);
        // Any distance preference other than METRIC selects the imperial unit images.
        useMetricsUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
        refreshUI();
    }

    /**
     * Going DOUBLE to SINGLE also clears the bottom indicator, so a hidden slot never keeps a
     * value. Going SINGLE to DOUBLE leaves the bottom as it was. The activity is told first, then
     * the change is saved and the views redrawn.
     */
    private void switchLayout() {
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            metricInfo.setLayoutType(MetricInfo.LAYOUT_TYPES.DOUBLE);
        } else {
            metricInfo.setLayoutType(MetricInfo.LAYOUT_TYPES.SINGLE);
            metricInfo.setIndicatorBottom(IndicatorType.EMPTY);
        }
        ((SettingsMetricsActivity) getActivity()).onSwitchLayout();
        requestSaveBatelliPreferences();
        refreshUI();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void convertLayoutFromDualToSingle() {
        // When the top slot is the one being emptied, the bottom value is copied up before
        // switchLayout clears the bottom, so DOUBLE with top EMPTY and bottom X ends as SINGLE
        // with top X.
        if ((Integer) spinnerGone.getTag() == R.id.settings_metrics_relativelayout_indicator1) {
            metricInfo.setIndicatorTop(metricInfo.getIndicatorBottom());
        }
        switchLayout();
    }

    /**
     * Layout buttons go first because they decide whether the bottom slot is visible at all.
     */
    private void refreshUI() {
        refreshLayoutButtons();
        refreshTopIndicator();
        refreshBottomIndicator();
        checkAddButtonToEnable();
    }

    private void refreshBottomIndicator() {
        if (metricInfo.getIndicatorBottom() != IndicatorType.EMPTY) {
            bottomIndicatorImage.setVisibility(View.VISIBLE);
            bottomIndicatorImage.setImageResource(metricInfo.getIndicatorBottom().getImageId());
            bottomIndicatorText.setText(metricInfo.getIndicatorBottom().getTextId());
            bottomIndicatorUnits.setVisibility(View.VISIBLE);
            if (useMetricsUnits) {
                bottomIndicatorUnits.setImageResource(metricInfo.getIndicatorBottom().getUnitsMetricId());
            } else {
                bottomIndicatorUnits.setImageResource(metricInfo.getIndicatorBottom().getUnitsImperialId());
            }
        } else {
            bottomIndicatorImage.setVisibility(View.GONE);
            bottomIndicatorText.setText(R.string.settings_metrics_select);
            bottomIndicatorUnits.setVisibility(View.GONE);
        }
    }

    private void refreshTopIndicator() {
        if (metricInfo.getIndicatorTop() != IndicatorType.EMPTY) {
            topIndicatorImage.setVisibility(View.VISIBLE);
            topIndicatorImage.setImageResource(metricInfo.getIndicatorTop().getImageId());
            topIndicatorText.setText(metricInfo.getIndicatorTop().getTextId());
            topIndicatorUnits.setVisibility(View.VISIBLE);
            if (useMetricsUnits) {
                topIndicatorUnits.setImageResource(metricInfo.getIndicatorTop().getUnitsMetricId());
            } else {
                topIndicatorUnits.setImageResource(metricInfo.getIndicatorTop().getUnitsImperialId());
            }
        } else {
            topIndicatorImage.setVisibility(View.GONE);
            topIndicatorText.setText(R.string.settings_metrics_select);
            topIndicatorUnits.setVisibility(View.GONE);
        }
    }

    private void refreshLayoutButtons() {
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            singleLayout.setImageResource(R.drawable.layout_single_on);
            doubleLayout.setImageResource(R.drawable.layout_double_off);
            bottomIndicator.setVisibility(View.GONE);
        } else {
            singleLayout.setImageResource(R.drawable.layout_single_off);
            doubleLayout.setImageResource(R.drawable.layout_double_on);
            bottomIndicator.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnClickListener indicatorsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked slot's layout id is the key setMetric switches on, so it must be stored
            // before the list opens.
            spinnerGone.setTag(view.getId());
            showList();
        }
    };

    /**
     * One option per IndicatorType in declaration order, so a spinner position maps straight back
     * through IndicatorType.values()[pos]; a type whose text id is -1 shows the "none" string.
     */
    private List<IndicatorOption> getAllIndicatorOptions() {
        List<IndicatorOption> listIndicatorOption = new ArrayList<IndicatorOption>();
        for (IndicatorType indicatorType : IndicatorType.values()) {
            if (isIndicatorEmpty(indicatorType)) {
                listIndicatorOption.add(new IndicatorOption(getResources().getString(R.string.settings_metrics_none)));
            } else {
                listIndicatorOption.add(new IndicatorOption(getResources().getString(indicatorType.getTextId())));
            }
        }
        return listIndicatorOption;
    }

    private boolean isIndicatorEmpty(IndicatorType indicatorType) {
        return indicatorType.getTextId() == -1;
    }

    /**
     * A fresh adapter and listener are attached on every tap, and performClick opens the dropdown
     * without the spinner being visible.
     */
    private void showList() {
        List<IndicatorOption> listIndicatorOption = getAllIndicatorOptions();
        SettingsAdidasIndexableAdapter arrayAdapter = new SettingsAdidasIndexableAdapter(getActivity(),
                listIndicatorOption);
        spinnerGone.setAdapter(arrayAdapter);
        spinnerGone.setOnItemSelectedListener(sliderOnItemSelectedListener);
        spinnerGone.performClick();
    }

    private void requestSaveBatelliPreferences() {
        try {
            BatelliPreferencesSyncListener callback = (BatelliPreferencesSyncListener) getActivity();
            callback.saveBatelliPreferences();
        } catch (ClassCastException e) {
            // The host must implement BatelliPreferencesSyncListener; otherwise the cast fails and
            // is rethrown with the activity named in the message.
            throw new ClassCastException(getActivity() + " must implement BatelliPreferencesSyncListener");
        }
    }

    private AdapterView.OnItemSelectedListener sliderOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            int indicatorViewId = (Integer) spinnerGone.getTag();
            // Relies on the position matching the order used by getAllIndicatorOptions.
            IndicatorType selectedIndicatorType = IndicatorType.values()[pos];

            // Choosing the empty option removes the metric. In DOUBLE layout an emptied top slot is
            // cleared first, so the bottom value moves up.
            if (selectedIndicatorType.equals(IndicatorType.EMPTY)) {
                if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.DOUBLE
                        && indicatorViewId == R.id.settings_metrics_relativelayout_indicator1) {
                    metricInfo.setIndicatorTop(IndicatorType.EMPTY);
                }
                deleteMetric();
            } else {
                setMetric(indicatorViewId, selectedIndicatorType);
            }
        }

        // A view id other than the two slot ids returns before the redraw and save, so nothing
        // changes.
        private void setMetric(int indicatorViewId, IndicatorType selectedIndicatorType) {
            switch (indicatorViewId) {
                case R.id.settings_metrics_relativelayout_indicator1:
                    metricInfo.setIndicatorTop(selectedIndicatorType);
                    break;
                case R.id.settings_metrics_relativelayout_indicator2:
                    metricInfo.setIndicatorBottom(selectedIndicatorType);
                    break;
                default:
                    return;
            }

            refreshUI();
            requestSaveBatelliPreferences();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Rechecks the add button when this page becomes visible, because the activity's answer
        // may have changed since the last redraw.
        if (isVisible) {
            checkAddButtonToEnable();
        }
    }

    /**
     * Only the last fragment can show an enabled add button. While no activity is attached, the
     * button is left as it is.
     */
    private void checkAddButtonToEnable() {
        if (isLast) {
            SettingsMetricsActivity metricsActivity = (SettingsMetricsActivity) getActivity();
            if (metricsActivity != null) {
                setEnabledAddButton(metricsActivity.isAddButtonEnabled());
            }
        } else {
            setEnabledAddButton(false);
        }
    }

    /**
     * The disabled state also drops the click listener, so taps on the grey button do nothing.
     */
    private void setEnabledAddButton(boolean enabled) {
        if (addButton != null) {
            if (enabled) {
                addButton.setImageResource(R.drawable.btn_fitsmart_layout_add);
                addButton.setOnClickListener(addButtonListener);
            } else {
                addButton.setImageResource(R.drawable.btn_fitsmart_layout_add_disabled);
                addButton.setOnClickListener(null);
            }
        }
    }

    public void validateFragment() {
        if (!metricInfo.isValid()) {
            deleteMetric();
        }
    }

    /**
     * SINGLE removes the whole fragment. DOUBLE first collapses to SINGLE, keeping whichever slot
     * is still set, then revalidates. If MetricInfo still reports invalid, the second pass sees
     * SINGLE and removes the fragment.
     */
    private void deleteMetric() {
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            ((SettingsMetricsActivity) getActivity()).removeFragment(this);
        } else {
            spinnerGone.setTag(getEmptyViewIdForDoubleLayout());
            convertLayoutFromDualToSingle();
            validateFragment();
        }
    }

    /**
     * Picks the top slot when the top is EMPTY, otherwise the bottom; e.g. top X and bottom EMPTY
     * gives indicator2, so no value is copied up.
     */
    private int getEmptyViewIdForDoubleLayout() {
        if (metricInfo.getLayoutType() == MetricInfo.LAYOUT_TYPES.SINGLE) {
            throw new IllegalStateException("Metric info has SINGLE layout.");
        }

        return (metricInfo.getIndicatorTop() == IndicatorType.EMPTY)
                ? R.id.settings_metrics_relativelayout_indicator1
                : R.id.settings_metrics_relativelayout_indicator2;

    }

    /**
     * Detaches adapter and listener so the spinner keeps no hold on this fragment's handler.
     */
    public void resetSpinner() {
        spinnerGone.setAdapter(null);
        spinnerGone.setOnItemSelectedListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order number fills the screen-name format, e.g. 3 becomes the string "3".
        screenName.setText(String.format(getString(R.string.settings_metrics_screen_name),
                Integer.toString(orderNumber)));
    }
}
