package com.lorvidex.micoach.client.ui.common.listitems;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

/**
 * The Class TwoLineSettingsCheckableListItem.
 */
public class TwoLineSettingsCheckableListItem extends ListItem implements Checkable {

    /** The local settings service. */
    private LocalSettingsService localSettingsService;

    /** The bold text id. */
    private int boldTextId;

    /** The true text id. */
    private int trueTextId;

    /** The false text id. */
    private int falseTextId;

    /** The user info store id. */
    private long userInfoStoreId;

    /** The true value. */
    private int trueValue;

    /** The false value. */
    private int falseValue;

    /** The view. */
    private View view;

    /**
     * Instantiates a new two line settings checkable list item.
     * 
     * @param iBoldTextId the i bold text id
     * @param lUserInfoStoreId the l user info store id
     * @param trueValue the true value
     * @param falseValue the false value
     * @param trueTextId the true text id
     * @param falseTextId the false text id
     * @param bEnabled the b enabled
     * @param shrinkableText the shrinkable text flag
     * @param localSettingsService the local settings service
     */
    public TwoLineSettingsCheckableListItem(int iBoldTextId, long lUserInfoStoreId, int trueValue,
            int falseValue, int trueTextId, int falseTextId, boolean bEnabled,
            boolean shrinkableText, LocalSettingsService localSettingsService) {
        // The checked state is never cached; it is read from local settings every time, so the
        // stored value is the single source of truth.
        super(bEnabled);
        boldTextId = iBoldTextId;
        userInfoStoreId = lUserInfoStoreId;
        this.trueValue = trueValue;
        this.falseValue = falseValue;
        this.trueTextId = trueTextId;
        this.falseTextId = falseTextId;
        this.localSettingsService = localSettingsService;
        // The shrinkable layout is chosen once at construction; changing it later has no effect on
        // existing views.
        m_ViewResourceID = shrinkableText ? R.layout.old_two_line_list_item_with_fake_checkbox2_shrinkabletext
                : R.layout.old_two_line_list_item_with_fake_checkbox2;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.ui.common.listitems.ListItem#getView(android.view.ViewGroup)
     */
    @Override
    public View getView(ViewGroup parent) {
        final View v = super.getView(parent);
        final boolean checked = isChecked();

        ImageView cb = (ImageView) v.findViewById(R.id.ImageViewFakeCheckbox);
        // Not every layout variant need contain the fake checkbox, so it is guarded here but not
        // in setChecked.
        if (cb != null) {
            cb.setImageResource(checked ? R.drawable.check_mark_on : R.drawable.check_mark_off);
        }

        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setText(boldTextId);

        TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
        tv2.setText(checked ? trueTextId : falseTextId);

        view = v;
        return v;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.ui.common.listitems.ListItem#OnClick(android.view.View)
     */
    @Override
    public void OnClick(View v) {
        super.OnClick(v);

        toggle();
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.ui.common.listitems.ListItem#setSelectedBackgroundResources()
     */
    @Override
    public void setSelectedBackgroundResources() {
        view.setSelected(true);
        view.setPressed(true);
        view.postInvalidate();
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        // A missing setting defaults to falseValue, so the item reads as unchecked; any stored
        // value other than trueValue also reads as unchecked.
        return localSettingsService.getRawUserInfoInt(userInfoStoreId, falseValue) == trueValue;
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        // Persists first, then updates the row; requires getView to have run, otherwise view is
        // null and this throws.
        int value = checked ? trueValue : falseValue;
        localSettingsService.setRawUserInfoInt(userInfoStoreId, value);

        TextView tv = (TextView) view.findViewById(android.R.id.text2);
        tv.setText(checked ? trueTextId : falseTextId);

        ImageView cb = (ImageView) view.findViewById(R.id.ImageViewFakeCheckbox);
        cb.setImageResource(checked ? R.drawable.check_mark_on : R.drawable.check_mark_off);
    }

    /* (non-Javadoc)
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public void toggle() {
        // Toggles against the stored value, so an external change to the setting is respected.
        setChecked(!isChecked());
    }
}
