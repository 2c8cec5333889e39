package com.lorvidex.micoach.sensor.batelli;

import android.content.Context;

import com.lorvidex.micoach.sensor.batelli.models.IndicatorOption;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;

import java.util.List;

/**
 * Lists the indicator choices for a watch screen slot in the picker of SettingsMetricsFragment.
 * The options keep the order of IndicatorType, so a picked position is that type's ordinal.
 */
public class SettingsAdidasIndexableAdapter extends AdidasIndexableAdapter<IndicatorOption> {

    /**
     * @param context the context
     * @param options one option per IndicatorType, in declaration order
     */
    public SettingsAdidasIndexableAdapter(Context context, List<IndicatorOption> options) {
        super(context, options);
    }
}
