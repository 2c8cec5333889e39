/*
 * Shows a two-line list row whose image acts as a checkbox; getView picks one of four check-mark
 * drawables from the checked and enabled flags. Clicking an enabled row flips the state, asks the
 * listener to start or stop GPS initialisation, writes the matching int through
 * LocalSettingsService and swaps the second text line to resIdTrue or resIdFalse. A disabled row
 * still counts as clickable while its second line is location_services_disabled, and a click then
 * asks the listener for location settings. The public setting and text fields are read on every
 * enabled click, so the creator fills them in before the row can be clicked.
 */
package com.lorvidex.micoach.client.ui.Go.preworkout.sensors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Go.preworkout.ListItem;
import com.lorvidex.micoach.client.ui.Go.preworkout.PreWorkoutReviewScreenSupport;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class GPSCheckBoxListItem extends ListItem
{
    private LocalSettingsService localSettingsService;
    private GPSCheckBoxListener listener;
    /**
     * Callbacks fired from OnClick: startGPSInit or stopGPSInit when an enabled row is toggled,
     * requestLocationSettings when a disabled row is still clickable.
     */
    public interface GPSCheckBoxListener
    {
        void requestLocationSettings();
        void stopGPSInit();
        void startGPSInit();
    }
    /**
     * Starts false with the public constructor; it drives both the drawable and the value written
     * on click.
     */
    private boolean isChecked;

    public GPSCheckBoxListItem(final int a_BoldTextId, final int a_NormalTextId, final boolean a_bEnabled, final LocalSettingsService localSettingsService, final GPSCheckBoxListener listener)
    {
        super(a_BoldTextId, a_NormalTextId, 0, a_bEnabled);
        this.localSettingsService = localSettingsService;
        this.listener = listener;
        
        // configureForDisabledGpsText replaces this layout id with the disabled variant.
        m_ViewResourceID = R.layout.old_two_line_list_item_with_fake_checkbox;
    }
    public void configureForDisabledGpsText()
    {
        m_ViewResourceID = R.layout.old_two_line_list_item_with_fake_checkbox_disabled;
    }
    /**
     * Used by subclasses: it takes the initial checked state and sets no listener.
     */
    protected GPSCheckBoxListItem(final int a_BoldTextId, final int a_NormalTextId, final boolean a_bEnabled,
                               final boolean a_bIsChecked, LocalSettingsService localSettingsService)
    {
        super(a_BoldTextId, a_NormalTextId, 0, a_bEnabled);
        this.localSettingsService = localSettingsService;
        
        m_ViewResourceID = R.layout.old_two_line_list_item_with_fake_checkbox;

        isChecked = a_bIsChecked;
    }
    /**
     * Key passed to setRawUserInfoInt by saveValue; the two ints below are the values written for
     * checked and unchecked.
     */
    public long m_UserStoreSettingId;
    public int m_UserStoreTrueValueId;
    public int m_UserStoreFalseValueId;
    /**
     * String ids shown in the second line after a click, chosen by the new checked state.
     */
    public int resIdTrue;
    public int resIdFalse;


    @Override
    public View getView(ViewGroup a_Parent)
    {
        View item = super.getView(a_Parent);
        ImageView imageView = (ImageView)item.findViewById(R.id.ImageViewFakeCheckbox);

        int resId;

        // For example, a checked but disabled row gets check_mark_on_unavailable.
        if (isChecked)
        {
            if (m_bEnabled)
            {
                resId = R.drawable.check_mark_on;
            }
            else
            {
                resId = R.drawable.check_mark_on_unavailable;
            }
        }
        else
        {
            if (m_bEnabled)
            {
                resId = R.drawable.check_mark_off;
            }
            else
            {
                resId = R.drawable.check_mark_off_unavailable;
            }

        }
        
        PreWorkoutReviewScreenSupport.markAsChecked(imageView, isChecked());
        imageView.setImageResource(resId);
        return item;
    }

    @Override
    public boolean isClickable()
    {
        // A disabled row stays clickable only while its second line shows
        // location_services_disabled, so it can still lead to location settings.
        return m_bEnabled || m_NormalTextId==R.string.location_services_disabled;
    }

    @Override
    public void OnClick(View a_View)
    {
        if (m_bEnabled)
        {
            ImageView imageView = (ImageView)a_View.findViewById(R.id.ImageViewFakeCheckbox);

            int resId;
            // The state is flipped first, so the callback, stored value and text all follow the
            // new state; param keeps the false value unless the row is now checked.
            isChecked = !isChecked;
            int param = m_UserStoreFalseValueId;

            if (isChecked)
            {
                listener.startGPSInit();
                param = m_UserStoreTrueValueId;
            }
            else
            {
                listener.stopGPSInit();
            }

            // Only the enabled branch reaches here, so the unavailable drawables are not needed.
            resId = isChecked ? R.drawable.check_mark_on : R.drawable.check_mark_off;

            imageView.setImageResource(resId);
            saveValue(param);
            m_NormalTextId = isChecked? resIdTrue : resIdFalse;
            TextView tv = (TextView) a_View.findViewById(android.R.id.text2);
            tv.setText(m_NormalTextId);
            PreWorkoutReviewScreenSupport.markAsChecked(imageView, isChecked);
        }
        else if(isClickable())
        {
            listener.requestLocationSettings();
        }
    }

    /**
     * Protected so subclasses store their values under the same key field.
     */
    protected void saveValue(final int a_Param)
    {
        localSettingsService.setRawUserInfoInt(m_UserStoreSettingId, a_Param);
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    /**
     * Changes only the field; nothing is saved, and the image follows on the next getView.
     */
    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
}
