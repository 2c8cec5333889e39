/*
 * Sensor variant of the checkbox row: a toggle stores the new value and switches the second text
 * line without any GPS listener. It can be linked to a partner row, which it disables while
 * checked. changeCheckedState holds the state change and the partner update, so it can run without
 * a view; OnClick then redraws the clicked row's image and text from the new state.
 */
package com.lorvidex.micoach.client.ui.Go.preworkout.sensors;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Go.preworkout.PreWorkoutReviewScreenSupport;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class SensorCheckBoxListItem extends GPSCheckBoxListItem
{
    /**
     * Partner row; null until setExclusion is called.
     */
    private SensorCheckBoxListItem excludedCheckbox;

    /**
     * setEnabled casts this to BaseAdapter, so only a BaseAdapter subclass can be passed.
     */
    private ListAdapter adapter;

    protected SensorCheckBoxListItem(final int a_BoldTextId, final int a_NormalTextId, final boolean a_bEnabled,
            final boolean a_bIsChecked, LocalSettingsService localSettingsService)
    {
        super(a_BoldTextId, a_NormalTextId, a_bEnabled, a_bIsChecked, localSettingsService);
    }

    @Override
    public void OnClick(View a_View)
    {
        // Unlike the parent, a click on a disabled sensor row does nothing.
        if (m_bEnabled)
        {
            changeCheckedState();
            ImageView imageView = (ImageView) a_View.findViewById(R.id.ImageViewFakeCheckbox);
            imageView.setImageResource(isChecked() ? R.drawable.check_mark_on : R.drawable.check_mark_off);
            TextView tv = (TextView) a_View.findViewById(android.R.id.text2);
            tv.setText(m_NormalTextId);
            PreWorkoutReviewScreenSupport.markAsChecked(imageView, isChecked());
        }
    }

    public void changeCheckedState()
    {
        setChecked(!isChecked());

        // With the values the configurator sets, checking stores 1 and shows kSDMOnStr; unchecking
        // stores 2 and shows kSDMOffStr.
        int param = isChecked() ? m_UserStoreTrueValueId : m_UserStoreFalseValueId;
        m_NormalTextId = isChecked() ? resIdTrue : resIdFalse;

        saveValue(param);

        if (excludedCheckbox != null)
        {
            // The partner is disabled while this row is checked and enabled again once it is
            // unchecked; the partner's own checked state is left alone.
            excludedCheckbox.setEnabled(isChecked() ? false : true);
        }
    }

    public void setEnabled(boolean enabled)
    {
        m_bEnabled = enabled;

        // Without an adapter only the flag changes and the list is not told to redraw.
        if (adapter != null)
        {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Links one direction only; a pair needs a call on each row.
     */
    public void setExclusion(SensorCheckBoxListItem checkBoxListItem, ListAdapter adapter)
    {
        this.excludedCheckbox = checkBoxListItem;
        this.adapter = adapter;
    }
}
