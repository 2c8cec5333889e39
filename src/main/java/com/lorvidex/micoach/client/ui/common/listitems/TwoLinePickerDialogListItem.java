/*
 * Builds a settings row that shows a label, an icon and one current value: the user's height,
 * weight, date of birth or auto-update interval. Clicking the row starts the matching editing
 * dialog activity. The constructor reads the unit preferences and the value through UserContext.
 * getView inflates the row and keeps both the row and its value TextView. updateValue later
 * re-reads the preferences and the value and writes the result into that TextView.
 * setSelectedBackgroundResources marks the kept row selected. Both of those calls depend on
 * getView having run first, since they use the views it stored.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.EnterDateOfBirthDialog;
import com.lorvidex.micoach.client.ui.common.EnterHeightDialog;
import com.lorvidex.micoach.client.ui.common.EnterWeightDialog;
import com.lorvidex.micoach.client.ui.common.PlayEveryDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.DateUtils;

import java.util.Date;

public class TwoLinePickerDialogListItem extends ListItem {
    /**
     * m_type holds one of these; it chooses both which value is shown and which dialog OnClick
     * starts.
     */
    public static final int VALUE_PICKER_HEIGHT = 0;
    public static final int VALUE_PICKER_WEIGHT = 1;
    public static final int VALUE_PICKER_BIRTHDAY = 2;
    public static final int VALUE_PICKER_PLAYEVERY = 3;

    /**
     * Request codes passed to startActivityForResult so the activity's result callback can tell
     * which dialog finished; the play-every dialog uses 3 instead.
     */
    private static final int SETUP_DIALOG_RESUEST_CODE_WEIGHT = 1001;
    private static final int SETUP_DIALOG_RESUEST_CODE_HEIGHT = 1002;
    private static final int SETUP_DIALOG_RESUEST_CODE_DOB = 1003;

    public int m_BoldTextId;
    public String m_NormalText;
    public int m_graphicId;
    /**
     * -1 means use the getView defaults: 18 on the left, 17 on the right.
     */
    public int m_leftPadding = -1;
    public int m_rightPadding = -1;
    public int m_type;
    public boolean m_fromSettings = true;
    private boolean fUseEnglishHeightUnits = false;
    private boolean fUseEnglishWeightUnits = false;
    private boolean fUseEnglishDistUnits = false;
    private View fOurView = null;
    /**
     * Assigned only in getView; updateValue writes the refreshed value into it.
     */
    TextView valueTextView = null;
    private UserContext uc = null;

    /**
     * @param showSepBar
     *            - do you want to see a line below this item?
     */
    public TwoLinePickerDialogListItem(UserContext uc, int whichValue, int boldTextId, int graphicID,
            boolean showSepBar, boolean bEnabled) {
        super(bEnabled);
        this.uc = uc;
        // Runs before the switch because height and weight are formatted in the units it picks.
        discoverUnitsToUse();
        m_type = whichValue;
        m_showSepBar = showSepBar;
        m_BoldTextId = boldTextId;

        // A whichValue outside 0..3 matches no case and leaves m_NormalText null.
        switch (m_type) {
            case VALUE_PICKER_HEIGHT:
                m_NormalText = EnterHeightDialog.fetchCurrentHeight(uc, fUseEnglishHeightUnits);
                break;
            case VALUE_PICKER_WEIGHT:
                m_NormalText = EnterWeightDialog.fetchCurrentWeight(uc, fUseEnglishWeightUnits);
                break;
            case VALUE_PICKER_BIRTHDAY:
                m_NormalText = this.fetchBirthday();
                break;
            case VALUE_PICKER_PLAYEVERY:
                m_NormalText = this.fetchAutoUpdateMode();
                break;
        }
        m_graphicId = graphicID;
        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
    }

    @Override
    public void updateValue() {
        // Re-read so that a unit preference changed since construction shows in the new text, e.g.
        // weight switched to imperial.
        this.discoverUnitsToUse();

        switch (m_type) {
            case VALUE_PICKER_HEIGHT:
                m_NormalText = EnterHeightDialog.fetchCurrentHeight(uc, fUseEnglishHeightUnits);
                break;
            case VALUE_PICKER_WEIGHT:
                m_NormalText = EnterWeightDialog.fetchCurrentWeight(uc, fUseEnglishWeightUnits);
                break;
            case VALUE_PICKER_BIRTHDAY:
                m_NormalText = this.fetchBirthday();
                break;
            case VALUE_PICKER_PLAYEVERY:
                m_NormalText = this.fetchAutoUpdateMode();
                break;
        }

        // Requires getView to have run, since valueTextView is only assigned there.
        valueTextView.setText(m_NormalText);
    }

    private String fetchBirthday() {
        String result = null;
        Date date = uc.getUserProfileService().getUserProfile().getDateOfBirth();
        // Formatted with the user's language code through DateUtils.
        result = DateUtils.format(date, uc.getLanguageCode());
        return result;
    }

    private String fetchAutoUpdateMode() {
        String result = null;

        AutoUpdateMode autoUpdateMode = uc.getLocalSettingsService().getAutoUpdateMode();

        // Time-based is checked before distance-based; e.g. 15 minutes gives "15 " followed by the
        // kSettingsMinutesStr text.
        if (autoUpdateMode.isTimeBased()) {
            int fMinutesValue = autoUpdateMode.getMinutes();
            result = Integer.toString(fMinutesValue) + " "
                    + this.uc.getContext().getString(R.string.kSettingsMinutesStr);

        } else if (autoUpdateMode.isDistanceBased()) {
            float distance = autoUpdateMode.getDistance();

            // Distance Units
            String unitsStr = fUseEnglishDistUnits ? this.uc.getContext().getString(R.string.kMilesStr) : this.uc
                    .getContext().getString(R.string.kKilometersStr);

            // Float.toString gives e.g. "5.0" for 5, so whole distances keep a trailing .0; the
            // unit follows the distance preference read by discoverUnitsToUse.
            result = Float.toString(distance) + " " + unitsStr;
        } else {
            result = this.uc.getContext().getString(R.string.kSettingsUpdatesNeverStr);
        }

        return result;
    }

    private void discoverUnitsToUse() {
        // Each flag is true only when that preference is IMPERIAL; any other value gives metric
        // strings.
        fUseEnglishDistUnits = uc.getLocalSettingsService().getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        fUseEnglishHeightUnits = uc.getLocalSettingsService().getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        fUseEnglishWeightUnits = uc.getLocalSettingsService().getWeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;
    }

    @Override
    public void OnClick(View v) {
        Intent intent = null;
        int reqCode = 0;

        switch (m_type) {
            case VALUE_PICKER_HEIGHT:
                intent = new Intent(uc.getContext(), EnterHeightDialog.class);
                reqCode = SETUP_DIALOG_RESUEST_CODE_HEIGHT;
                break;
            case VALUE_PICKER_WEIGHT:
                intent = new Intent(uc.getContext(), EnterWeightDialog.class);
                reqCode = SETUP_DIALOG_RESUEST_CODE_WEIGHT;
                break;
            case VALUE_PICKER_BIRTHDAY:
                intent = new Intent(uc.getContext(), EnterDateOfBirthDialog.class);
                reqCode = SETUP_DIALOG_RESUEST_CODE_DOB;
                break;
            case VALUE_PICKER_PLAYEVERY:
                intent = new Intent(uc.getContext(), PlayEveryDialog.class);
                reqCode = 3;
                break;
        }

        // Tells the dialog it was opened from settings; m_fromSettings defaults to true.
        intent.putExtra("fromSettings", this.m_fromSettings);
        // Started from the UserContext's activity, so the result is delivered there rather than to
        // this item.
        uc.getActivity().startActivityForResult(intent, reqCode);

    }

    /**
     * Construct the view for the List Item.
     * 
     * @param parent
     *            - passed in by the Adapter. This is the ListView
     */
    @Override
    public View getView(ViewGroup parent) {
        Context c = parent.getContext();
        Activity activity = (Activity) c;
        // Uses parent for layout parameters without attaching to it, leaving the adapter to add
        // the row.
        View v = activity.getLayoutInflater().inflate(m_ViewResourceID, parent, false);
        v.setBackgroundResource(R.drawable.list_item_background);

        // Set up the bold, top line in a non-graphical way.
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        // m_BoldTextId is a string resource ID, so setText(int) resolves it.
        tv.setText(m_BoldTextId);
        if (-1 != m_leftPadding) {
            tv.setPadding(m_leftPadding, 0, 0, 0);
        } else {
            tv.setPadding(18, 0, 0, 0); // default padding.
        }
        // Set up the normal, bottom line
        valueTextView = (TextView) v.findViewById(android.R.id.text2);
        valueTextView.setText(m_NormalText);
        if (-1 != m_leftPadding) {
            valueTextView.setPadding(m_leftPadding, 0, 0, 0);
        } else {
            valueTextView.setPadding(18, 0, 0, 0); // default padding.
        }

        // Set up the small, right-hand graphical icon
        ImageView iv = (ImageView) v.findViewById(android.R.id.icon1);
        iv.setImageResource(m_graphicId);
        if (-1 != m_rightPadding) {
            iv.setPadding(0, 0, m_rightPadding, 0);
        } else {
            iv.setPadding(0, 0, 17, 0); // default padding.
        }

        if (!m_showSepBar) {
            iv = (ImageView) v.findViewById(R.id.sepbar);
            iv.setVisibility(View.GONE);
        }

        // Kept for setSelectedBackgroundResources; it refers to the row built most recently.
        this.fOurView = v;

        return v;
    }

    @Override
    public void setSelectedBackgroundResources() {
        fOurView.setSelected(true);
        fOurView.setPressed(true);
        // postInvalidate queues a redraw so the selected and pressed state is drawn, and it can be
        // called from any thread.
        fOurView.postInvalidate();
    }

}
