/*
 * Shows privacy settings as a list with a passcode header, two on/off toggles and a legal notice.
 * The tracking toggle writes the setting and the reporting switch together on every change.
 * Turning the passcode toggle on when no passcode lock is set does not store anything. Instead it
 * starts the PIN entry activity for a result, and onActivityResult sets the toggle and stores the
 * lock only when that activity returns OK.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItemClearBackground;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineWithCheckGraphic;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.signup.SignupEnterPinActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class used for drawing the Privacy Settings screen.
 * 
 * The user can enable or disable the need for passcode entry and the tracking from this activity.
 */

public class SettingsPrivacyScreen extends BaseListActivity {
    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Display order: header, passcode toggle, tracking toggle, notice; click positions index into
     * this list.
     */
    private List<ListItem> m_ListItems;

    /**
     * Kept as a field so onActivityResult can change its state once PIN entry finishes.
     */
    private TwoLineWithCheckGraphic chkPasscodeRemember;

    private TwoLineWithCheckGraphic chkTrackingEnabled;

    /**
     * Identifies the PIN entry result in onActivityResult.
     */
    protected static final int CREATE_PASSCODE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.old_settings_privacy_screen);

        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kSettingsPrivacy);

        m_ListItems = new ArrayList<ListItem>();

        setListAdapter(new ListItemListAdapter(m_ListItems));

        Utilities.preventExcessScrollHack(getListView());

        addListItems();

        getListView().setFocusableInTouchMode(true);
        getListView().setFocusable(true);
    }

    private void addListItems() {
        m_ListItems.add(new SectionHeaderListItem(this, R.string.kSettingsPasscodeStr, R.string.kSettingsPasscodeStr,
                R.string.kInfoPasscodeBody, true));

        // The toggle starts from the stored lock state, not from any earlier UI state.
        boolean checked = (localSettingsService.isPasscodeLocked());

        chkPasscodeRemember = new TwoLineWithCheckGraphic(R.string.kSettingsPasscodeRememberPickerStr, true, TwoLineWithCheckGraphic.BoolStyle.STYLE_ONOFF, checked);
        chkPasscodeRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning it on while no lock is stored takes the PIN path; for example, with
                // the lock false, checking starts PIN entry and writes nothing, while with the
                // lock true, unchecking stores false.
                if (isChecked && !localSettingsService.isPasscodeLocked()) {
                    // create passcode first - leave checkbox at default state (unchecked)
                    Intent passIntent = new Intent(getApplicationContext(), SignupEnterPinActivity.class);
                    // The title is resolved to text here and passed as a string extra, not as a
                    // resource id.
                    passIntent.putExtra("PIN_ACTIVITY_TITLE", getResources().getString(R.string.kPasscodeCreateTitleStr));
                    startActivityForResult(passIntent, CREATE_PASSCODE_REQUEST_CODE);
                }
                else {
                    localSettingsService.setPasscodeLock(isChecked);
                }
            }
        });

        m_ListItems.add(chkPasscodeRemember);


        // The tracking toggle likewise starts from the stored setting.
        boolean tracking = (localSettingsService.isTrackingEnabled());
        chkTrackingEnabled = new TwoLineWithCheckGraphic(R.string.allow_tracking, true, TwoLineWithCheckGraphic.BoolStyle.STYLE_ONOFF, tracking);
        chkTrackingEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored setting and the reporting switch are updated together so the two stay
                // in step.
                localSettingsService.setTrackingEnabled(isChecked);
                ReportUtil.setReporting(isChecked);
            }
        });
        
        m_ListItems.add(chkTrackingEnabled);

        // Static notice text placed after the toggles.
        m_ListItems.add(new TextListItemClearBackground(R.string.kLegalNoticeContentStr, 10, 0, false, false));

    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        ListItem li = m_ListItems.get(position);
        li.OnClick(v);
    }

    @Override
    protected void onActivityResult(final int iRequestCode, final int iResultCode, final Intent iIntent) {
        // Calls the base class first so its own result handling still runs.
        super.onActivityResult(iRequestCode, iResultCode, iIntent);
        
        // Only the passcode request is handled, and only OK and CANCELED; any other result code
        // changes nothing.
        if (iRequestCode == CREATE_PASSCODE_REQUEST_CODE && iResultCode == Activity.RESULT_CANCELED) {
            // canceled passcode creation - leave state as unchecked
            chkPasscodeRemember.toggleSelection(false);
        }
        else if (iRequestCode == CREATE_PASSCODE_REQUEST_CODE && iResultCode == Activity.RESULT_OK) {
            // created passcode; enable the passcode lock
            chkPasscodeRemember.toggleSelection(true);
            // The lock is stored only after PIN entry reports success, so cancelling leaves it
            // unset.
            localSettingsService.setPasscodeLock(true);
        }
    }
}
