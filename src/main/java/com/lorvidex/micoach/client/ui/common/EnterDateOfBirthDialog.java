/*
 * Lets the user pick a date of birth with three CustomNumberPicker widgets and stores it in the
 * user profile. onCreate loads the stored date and puts day and month in the left or middle picker
 * depending on whether the language code is "us". It then sets picker ranges before values. On OK,
 * onOK checks the date range and a minimum age, then save writes the date through
 * UserProfileService. The "fromSettings" extra decides whether errors show a PopupAlert and
 * whether the activity returns a result and finishes.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnterDateOfBirthDialog extends BaseActivity {
    /**
     * Age limits in years checked on OK: at least 14 in isUserOldEnough and at most 99 in
     * validDataEntry.
     */
    private static final int MIN_REQUIRED_YEAR_AGE = 14;

    private static final int MAX_ALLOWED_YEAR_AGE = 99;

    /**
     * Year bounds used both for the year picker range and for the date check in validDataEntry.
     */
    private static final int MIN_DOB_YEAR = 1900;

    private static final int MAX_DOB_YEAR = 2100;

    private boolean usDateFormat = false;
    private boolean configFromSettings;

    private CustomNumberPicker pickerDay;
    private CustomNumberPicker pickerMonth;
    private CustomNumberPicker pickerYear;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private UserProfileService userProfileService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_settings_date_picker);

        Intent myIntent = getIntent();
        // A missing extra counts as opened from settings.
        this.configFromSettings = myIntent.getBooleanExtra("fromSettings", true);

        // Only the language code "us" selects month-day order; every other code gets day-month.
        this.usDateFormat = languageCodeProvider.getLanguageCode().equals("us");

        UserProfile userProfile = userProfileService.getUserProfile();

        DateUtils.CalendarDate date = DateUtils.CalendarDate.fromDate(userProfile.getDateOfBirth());

        int day = date.getDay();
        int month = date.getMonth();
        int year = date.getYear();

        TextView header1 = (TextView) findViewById(R.id.text1);
        header1.setText(R.string.kSettingsDateOfBirthStr);

        CustomNumberPicker pickerLeft = (CustomNumberPicker) findViewById(R.id.pickerLeft);
        CustomNumberPicker pickerMiddle = (CustomNumberPicker) findViewById(R.id.pickerMiddle);
        this.pickerYear = (CustomNumberPicker) findViewById(R.id.pickerRight);

        // The year picker is always on the right; only day and month swap, and the headers below
        // swap the same way.
        this.pickerMonth = this.usDateFormat ? pickerLeft : pickerMiddle;
        this.pickerDay = this.usDateFormat ? pickerMiddle : pickerLeft;

        TextView leftHeaderText = (TextView) findViewById(R.id.pickerLeftHeaderText);
        TextView middleHeaderText = (TextView) findViewById(R.id.pickerMiddleHeaderText);

        int textMMID = R.string.kDateOfBirthMonthHeader;
        int textDDID = R.string.kDateOfBirthDayHeader;

        if (this.usDateFormat) {
            leftHeaderText.setText(textMMID);
            middleHeaderText.setText(textDDID);
        } else {
            leftHeaderText.setText(textDDID);
            middleHeaderText.setText(textMMID);
        }

        // Must run before the setValue calls, because setValue clamps against the current bounds;
        // with the picker defaults of 0 to 100, a year of 1985 would show as 100.
        configurePickerRanges();

        this.pickerYear.setValue(year);
        this.pickerMonth.setValue(month);
        this.pickerDay.setValue(day);

        Button okButton = (Button) findViewById(R.id.Button01);
        okButton.setText(R.string.kOKCmndStr);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onOK();
            }
        });
    }

    private void configurePickerRanges() {
        this.pickerYear.setMax(MAX_DOB_YEAR);
        this.pickerYear.setMin(MIN_DOB_YEAR);

        this.pickerMonth.setMin(1);
        this.pickerMonth.setMax(12);

        this.pickerDay.setMin(1);
        // Day allows 31 for every month, so combinations such as day 31 of month 2 reach
        // validDataEntry at OK time.
        this.pickerDay.setMax(31);
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with screen "dob" without saving the picker values.
        Intent data = new Intent();
        data.putExtra("screen", "dob");
        setResult(RESULT_OK, data);
        finish();
    }

    public boolean onOK() {
        boolean handledIt = false;
        boolean hadError = false;
        int day, month, year;

        day = this.pickerDay.getValue();
        month = this.pickerMonth.getValue();
        year = this.pickerYear.getValue();

        String sDay, sMonth, sYear;
        // Values go through strings here and back through UtilsString.stringToInt in the check
        // methods.
        sDay = day + "";
        sMonth = month + "";
        sYear = year + "";

        // Not from settings: a valid, old-enough date is saved and a failing one is skipped; no
        // alert is shown, the activity stays open and the method returns false.
        if (this.configFromSettings != true) {
            if (!validDataEntry(sDay, sMonth, sYear)) {
                hadError = true;
            } else if (!isUserOldEnough(sDay, sMonth, sYear)) {
                hadError = true;
            }
            if (!hadError) {
                save(day, month, year);
            }
            handledIt = true;
        }

        if (handledIt == false) {
            // From settings: a failed check opens PopupAlert with the matching error text and
            // keeps this screen open; a passing date is saved, RESULT_OK with screen "dob" is set
            // and the activity finishes.
            if (this.configFromSettings == true) {
                if (!validDataEntry(sDay, sMonth, sYear)) {
                    Intent myIntent = new Intent(this, PopupAlert.class);
                    myIntent.putExtra("oktext", R.string.kOKCmndStr);
                    myIntent.putExtra("maintext", R.string.kErrStrBadUserInput);
                    myIntent.putExtra("GotoScreen", 647);
                    myIntent.putExtra("GotoScreenCancel", -1);
                    startActivityForResult(myIntent, 0);
                    hadError = true;
                } else if (!isUserOldEnough(sDay, sMonth, sYear)) {
                    Intent myIntent = new Intent(this, PopupAlert.class);
                    myIntent.putExtra("oktext", R.string.kOKCmndStr);
                    myIntent.putExtra("maintext", R.string.kErrStrAgeVerificationFailed);
                    myIntent.putExtra("GotoScreen", 647);
                    myIntent.putExtra("GotoScreenCancel", -1);
                    startActivityForResult(myIntent, 0);
                    hadError = true;
                } else {
                    save(day, month, year);
                }
            }
            if (!hadError) {
                if (this.configFromSettings != true) {
                    return true;
                } else {
                    Intent data = new Intent();
                    data.putExtra("screen", "dob");
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }

        return false;
    }

    private void save(int day, int month, int year) {
        // Any exception from loading, converting or updating is logged as a warning and swallowed,
        // so onOK still finishes as if the save had worked.
        try {
            UserProfile userProfile = userProfileService.getUserProfile();
            DateUtils.CalendarDate date = new DateUtils.CalendarDate(year, month, day);

            userProfile.setDateOfBirth(date.toDate());
            // lastModified is stamped with the current time in milliseconds before update.
            userProfile.setLastModified(System.currentTimeMillis());
            userProfileService.update(userProfile);
        } catch (Exception e) {
            Logger logger = LoggerFactory.getLogger(getClass());
            logger.warn("Unable to update profile");
        }
    }

    private boolean validDataEntry(String sBirthDay, String sBirthMonth, String sBirthYear) {
        int birthDay = UtilsString.stringToInt(sBirthDay, false);
        int birthMonth = UtilsString.stringToInt(sBirthMonth, false);
        int birthYear = UtilsString.stringToInt(sBirthYear, false);

        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        int currentDay = c.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 month picker.
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentYear = c.get(Calendar.YEAR);

        return UtilsMath.isValidDate(birthDay, birthMonth, birthYear, MIN_DOB_YEAR, MAX_DOB_YEAR)
                && UtilsMath.currentYearAge(birthYear, birthMonth, birthDay, currentYear, currentMonth, currentDay) <= MAX_ALLOWED_YEAR_AGE;
    }

    private boolean isUserOldEnough(String sBirthDay, String sBirthMonth, String sBirthYear) {
        int birthDay = UtilsString.stringToInt(sBirthDay, false);
        int birthMonth = UtilsString.stringToInt(sBirthMonth, false);
        int birthYear = UtilsString.stringToInt(sBirthYear, false);
        // Today's date comes from the default time zone, so near a birthday the result can change
        // at local midnight.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());

        int currentDay = c.get(Calendar.DATE);
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentYear = c.get(Calendar.YEAR);
        return UtilsMath.currentYearAge(birthYear, birthMonth, birthDay, currentYear, currentMonth, currentDay) >= MIN_REQUIRED_YEAR_AGE;
    }
}
