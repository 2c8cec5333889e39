/*
 * Shows the personal profile settings as a list of weight, height, gender and date-of-birth
 * entries followed by an info text. Each click is passed to the item at that position. The three
 * picker items are kept in fields so onActivityResult can refresh one of them. It does so when a
 * returned Intent carries a "screen" extra naming it; a date-of-birth update also logs the stored
 * age to analytics.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItemClearBackground;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLinePickerDialogListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.ArrayList;
import java.util.List;

public class SettingsPersonalInfoScreen extends BaseListActivity {

    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserProfileService userProfileService;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    /**
     * Items in display order: weight 0, height 1, gender 2, date of birth 3, info text 4; click
     * positions index into this list.
     */
    private List<ListItem> listItems;

    /**
     * Kept so onActivityResult can refresh this value; the gender chooser is not kept because no
     * result refreshes it.
     */
    private TwoLinePickerDialogListItem mDOBControl;
    private TwoLinePickerDialogListItem mHeightControl;
    private TwoLinePickerDialogListItem mWeightControl;

    /** gender options offered to the user. */
    private int[] genderOptionsListKeys = { Gender.MALE.getValue(), Gender.FEMALE.getValue() };

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.old_settings_personal_info_screen);

        AdidasHeaderBar.Init((RelativeLayout)findViewById(R.id.includeAdidasHeader), R.string.kSettingsPersonalInfoStr);

        listItems = new ArrayList<ListItem>();

        setListAdapter(new ListItemListAdapter(listItems));

        Utilities.preventExcessScrollHack(getListView());

        addListItems();

        getListView().setFocusableInTouchMode(true);
        getListView().setFocusable(true);
    }

    private void addListItems() {
        // Unlike simpler screens, this context gets the profile and language services too, so
        // items can read and write profile data as well as local settings.
        UserContext userContext = UserContext.create(this, userProfileService, localSettingsService, languageCodeProvider);

        listItems.add(mWeightControl = new TwoLinePickerDialogListItem(userContext, 1,
                R.string.kSettingsWeightStr, R.drawable.contextual_menu_graphic, true, true));

        listItems.add(mHeightControl = new TwoLinePickerDialogListItem(userContext, 0,
                R.string.kSettingsHeightStr, R.drawable.contextual_menu_graphic, true, true));

        listItems.add(new TwoLineSettingChooserListItem(userContext, R.string.kSettingsGenderStr, 1L,
                genderOptionsListKeys, true, true));

        // The same picker type as weight and height, told apart only by its integer argument.
        listItems.add(mDOBControl = new TwoLinePickerDialogListItem(userContext, 2,
                R.string.kSettingsDateOfBirthStr, R.drawable.contextual_menu_graphic, true, true));

        // A plain text item added last, so it sits below all the editable entries.
        TextListItem pinfo = new TextListItemClearBackground(R.string.kInfoPersonalInfoBody, 10, R.style.DroidSansLessThanMediumBlackRegular,
                false, false);
        listItems.add(pinfo);
    }

    @Override
    protected void onActivityResult(final int iRequestCode, final int iResultCode, final Intent data) {
        Log.d("settings", "got result");
        // Results without extras or without a "screen" string are ignored.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // The tag is compared without regard to case, so "DOB" and "dob" both refresh the date of
        // birth.
        String whichScreen = data.getExtras().getString("screen");
        if (whichScreen == null) {
            return;
        }

        if (whichScreen.equalsIgnoreCase("dob")) {
            // The age is read back from userProfileService, so the logged value is whatever birth
            // date is stored when the result arrives.
            mDOBControl.updateValue();
            //log age to flurry
            FlurryUtil.flurryLogAge(DateUtils.CalendarDate.fromDate(userProfileService.getUserProfile().getDateOfBirth()));
        }
        else if (whichScreen.equalsIgnoreCase("height")) {
            Log.d("spi", "updating height value");
            mHeightControl.updateValue();
        }
        else if (whichScreen.equalsIgnoreCase("weight")) {
            Log.d("spi", "updating height value");
            // Tags other than dob, height and weight fall through with no refresh.
            mWeightControl.updateValue();
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Each item handles its own click; the screen only maps the position to the item.
        ListItem li = listItems.get(position);
        li.OnClick(v);
    }
}
