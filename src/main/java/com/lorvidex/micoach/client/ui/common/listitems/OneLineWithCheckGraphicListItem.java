/*
 * A settings row with a label and a check mark that reads and writes one report flag of the
 * UpdateReports settings. The label's string resource ID is also the key: loadCheckedOrNot and
 * saveIsChecked map the same seven IDs to matching getters and setters, so a new option needs a
 * branch in both. The constructor loads the stored state, OnClick toggles and saves it, and
 * getView builds the row and remembers its image and root view so later toggles can redraw the
 * check mark in place.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UpdateReports;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class OneLineWithCheckGraphicListItem extends ListItem
{
    /**
     * Drawable for the current check state; getChecked reads this field rather than isChecked.
     */
    public int m_graphicId;
    public int m_BoldTextId;

    /**
     * Null until getView runs; setCheckGraphic only updates the image once this is set.
     */
    private ImageView fCheckImageView = null;
    /**
     * Last view built by getView; setSelectedBackgroundResources needs getView to have run first.
     */
    private View fOurView = null;

    private LocalSettingsService localSettingsService;

    /**
     * Kept in memory; toggleSelection writes it back to settings, while setChecked does not.
     */
    boolean isChecked;

    public OneLineWithCheckGraphicListItem(int boldTextId, boolean showSepBar, boolean bEnabled,
            Activity host, boolean stretchable, LocalSettingsService localSettingsService)
    {
        super(bEnabled);
        m_showSepBar = showSepBar;
        m_BoldTextId = boldTextId;
        this.localSettingsService = localSettingsService;
        // m_BoldTextId and localSettingsService are assigned first because the lookup depends on
        // both.
        isChecked = loadCheckedOrNot();
        // Runs before any view exists, so it only picks m_graphicId for getView to apply.
        setCheckGraphic(isChecked);
        if (stretchable)
            m_ViewResourceID = R.layout.old_one_line_list_item_with_righthand_graphic_settings_shrinkabletext;
        else
            m_ViewResourceID = R.layout.old_one_line_list_item_with_righthand_graphic_settings;
    }

    @Override
    public void setSelectedBackgroundResources()
    {
        fOurView.setSelected(true);
        fOurView.setPressed(true);
        fOurView.postInvalidate();
    }

    private void setCheckGraphic(boolean isChecked)
    {
        m_graphicId = isChecked ? R.drawable.check_mark_on : R.drawable.check_mark_off;

        if (fCheckImageView != null)
            fCheckImageView.setImageResource(m_graphicId);
    }

    private boolean loadCheckedOrNot()
    {
        boolean retval = false;
        if (localSettingsService != null)
        {
            UpdateReports updateReports = localSettingsService.getUpdateReports();
            // An ID with no branch, or a null settings service, gives false, so the row starts
            // unchecked.
            if (m_BoldTextId == R.string.kSettingsTimeStr)
            {
                retval = updateReports.isReportTime();
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesDistanceStr)
            {
                retval = updateReports.isReportDistance();
            }
            else if (m_BoldTextId == R.string.kCaloriesStr)
            {
                retval = updateReports.isReportCalories();
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesCurrentPaceStr)
            {
                retval = updateReports.isReportPace();
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesTargetPaceStr)
            {
                retval = updateReports.isReportTargetPace();
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesRepeatCoachingStr)
            {
                retval = updateReports.isReportRepeatCoaching();
            }
            else if (m_BoldTextId == R.string.settings_heart_rate)
            {
                retval = updateReports.isReportHrm();
            }
        }
        return retval;
    }

    private void saveIsChecked(boolean isChecked)
    {
        if (localSettingsService != null)
        {
            UpdateReports updateReports = localSettingsService.getUpdateReports();
            if (m_BoldTextId == R.string.kSettingsTimeStr)
            {
                updateReports.setReportTime(isChecked);
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesDistanceStr)
            {
                updateReports.setReportDistance(isChecked);
            }
            else if (m_BoldTextId == R.string.kCaloriesStr)
            {
                updateReports.setReportCalories(isChecked);
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesCurrentPaceStr)
            {
                updateReports.setReportPace(isChecked);
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesTargetPaceStr)
            {
                updateReports.setReportTargetPace(isChecked);
            }
            else if (m_BoldTextId == R.string.kSettingsUpdatesRepeatCoachingStr)
            {
                updateReports.setReportRepeatCoaching(isChecked);
            }
            else if (m_BoldTextId == R.string.settings_heart_rate)
            {
                updateReports.setReportHrm(isChecked);
            }
            // The settings object is written back even when no branch matched, with its flags as
            // they were read.
            localSettingsService.setUpdateReports(updateReports);
        }
    }

    private boolean toggleSelection()
    {
        // Flips, saves, then redraws in that order; with isChecked false, a click stores true and
        // shows check_mark_on.
        isChecked = !isChecked;
        saveIsChecked(isChecked);
        setCheckGraphic(isChecked);
        return isChecked;
    }

    /**
     * Changes state and graphic without saving, for callers that already hold the stored value.
     */
    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
        setCheckGraphic(isChecked);
    }

    public boolean getChecked()
    {
        return m_graphicId == R.drawable.check_mark_on;
    }

    @Override
    public void OnClick(View v)
    {
        toggleSelection();
    }

    @Override
    public View getView(ViewGroup parent)
    {
        View v = super.getView(parent);
        
        v.setBackgroundResource(R.drawable.list_item_background);

        fCheckImageView = (ImageView) v.findViewById(android.R.id.icon1);
        fCheckImageView.setImageResource(m_graphicId);
        // Padding values here are raw pixels, not density-independent units.
        fCheckImageView.setPadding(0, 0, 17, 0);

        TextView textView = (TextView)v.findViewById(android.R.id.text1);
        textView.setText(m_BoldTextId);
        textView.setPadding(18, 0, 0, 0);

        // Without a separator the bar is removed from layout and made unfocusable so it cannot
        // take key focus.
        if (m_showSepBar == false)
        {
            ImageView sepBar = (ImageView)v.findViewById(R.id.sepbar);
            sepBar.setVisibility(View.GONE);
            sepBar.setFocusable(false);
            sepBar.setFocusableInTouchMode(false);
        }

        
        // Kept for setSelectedBackgroundResources, which marks this row selected and pressed.
        fOurView = v;
        return v;
    }

}
