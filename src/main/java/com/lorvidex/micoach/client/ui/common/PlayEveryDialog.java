/*
 * Lets the user choose how often auto updates play: every N minutes, every N distance units, or
 * never, and stores the choice through LocalSettingsService. load reads the stored mode, clamps
 * its value into the picker's range and records the starting state. The three row listeners and
 * the OK button first pull the picker's value into the field of the mode being left, then switch
 * or save. currentSelection drives both updatePicker and setRadioChecks, so both run again after
 * every change. Back writes the starting state back; OK writes the picked state and marks the
 * Batelli preferences dirty.
 */
package com.lorvidex.micoach.client.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

public class PlayEveryDialog extends BaseActivity {

    /**
     * Mode codes held in currentSelection and originalMode; save turns them into an AutoUpdateMode
     * and treats any code other than MODE_DISTANCE or MODE_MINUTES as never.
     */
    private static final int MODE_NEVER = 0;
    private static final int MODE_MINUTES = 1;
    private static final int MODE_DISTANCE = 2;

    /**
     * Minute range shown by the picker; load clamps stored values into it, so a stored 0 becomes 1
     * and a stored 15 becomes 10.
     */
    private static final int TIME_MAX_VALUE = 10;
    private static final int TIME_MIN_VALUE = 1;

    /**
     * Distance range and step for the picker: 0.25 to 10 in steps of 0.25, giving 40 possible
     * values. The same numbers apply in miles or kilometres; only the row label changes.
     */
    private static final float DIST_MAX_VALUE = 10.0f;
    private static final float DIST_MIN_VALUE = 0.25f;
    private static final float DIST_CHANGE_AMOUNT = 0.25f;

    private CustomNumberPicker customPicker;

    /**
     * Which row is checked; starts as never and stays so when load finds a mode that is neither
     * distance nor time based.
     */
    private int currentSelection = MODE_NEVER;

    private boolean useEnglishDistUnits;

    private ImageView imgTopCheck;
    private ImageView imgMidCheck;
    private ImageView imgBotCheck;

    /**
     * Starting state recorded by load after clamping; onBackPressed writes it back.
     */
    private int originalMinutesValue;
    private int originalMode;
    /**
     * Last value per mode; each is kept while the other mode is shown, so switching back restores
     * the user's edit.
     */
    private int minutesValue;

    private float orignalDistanceValue;
    private float distanceValue;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kill the activity if the app dies and restarts
        Client client = Client.getInstance();
        if (client == null) {
            finish();
            return;
        }

        setContentView(R.layout.old_settings_playevery_picker);
        // Default result, so a close by any path other than OK or back reports cancellation to the
        // caller.
        setResult(RESULT_CANCELED);

        useEnglishDistUnits =
                localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;

        // The picker must be found before load and updatePicker run, since updatePicker configures
        // it from the loaded mode and value.
        customPicker = (CustomNumberPicker) findViewById(R.id.numberPicker);
        load();
        updatePicker();

        ViewGroup mins_rb = (ViewGroup) findViewById(R.id.radio1);
        ViewGroup dist_rb = (ViewGroup) findViewById(R.id.radio2);
        ViewGroup never_rb = (ViewGroup) findViewById(R.id.radio3);
        mins_rb.setOnClickListener(onSwitchToMins);
        dist_rb.setOnClickListener(onSwitchToDist);
        never_rb.setOnClickListener(onSwitchToNever);

        TextView top_rb_tv = (TextView) findViewById(R.id.topRadioText);
        top_rb_tv.setText(R.string.kSettingsMinutesStr);

        TextView mid_rb_tv = (TextView) findViewById(R.id.midRadioText);
        // Only the label follows the unit preference; distanceValue is neither converted nor
        // rescaled.
        if (useEnglishDistUnits) {
            mid_rb_tv.setText(R.string.kMilesStr);
        } else {
            mid_rb_tv.setText(R.string.kKilometersStr);
        }

        TextView bot_rb_tv = (TextView) findViewById(R.id.botRadioText);
        bot_rb_tv.setText(R.string.kSettingsUpdatesNeverStr);

        imgTopCheck = (ImageView) findViewById(R.id.topRadioIcon);
        imgMidCheck = (ImageView) findViewById(R.id.midRadioIcon);
        imgBotCheck = (ImageView) findViewById(R.id.botRadioIcon);
        imgTopCheck.setImageResource(R.drawable.green_checkmark);
        imgMidCheck.setImageResource(R.drawable.green_checkmark);
        imgBotCheck.setImageResource(R.drawable.green_checkmark);

        imgTopCheck.setPadding(10, 0, 22, 0);
        imgMidCheck.setPadding(10, 0, 22, 0);
        imgBotCheck.setPadding(10, 0, 22, 0);

        // Runs after the three icons are set up and shows one check for the loaded mode.
        setRadioChecks();

        Button b = (Button)findViewById(R.id.Button01);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });
    }

    @Override
    public void onBackPressed(){

        // Restores the mode and value that load recorded, undoing nothing else; if load clamped
        // the stored value, the clamped one is what gets written. The result is still RESULT_OK.
        save(originalMode, originalMinutesValue, orignalDistanceValue);
        setResult(RESULT_OK);
        super.onBackPressed();
    }


    public void onOkClicked() {
        // Reads the picker first; otherwise a value changed since the last row switch would be
        // lost.
        readActualSelection();
        save(currentSelection, minutesValue, distanceValue);
        setResult(RESULT_OK);
        batelliSharedPreferencesHelper.setDirty();
        finish();
    }

    /**
     * Each row listener stores the picker value into the field of the mode being left before
     * changing mode. Example: picker at 5 in minutes mode, tap distance: minutesValue becomes 5
     * and the picker shows distanceValue; tapping minutes again shows 5.
     */
    private View.OnClickListener onSwitchToMins = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            readActualSelection();
            currentSelection = MODE_MINUTES;
            updatePicker();
            setRadioChecks();
        }
    };

    private View.OnClickListener onSwitchToNever = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            readActualSelection();
            currentSelection = MODE_NEVER;
            updatePicker();
            setRadioChecks();
        }
    };

    private View.OnClickListener onSwitchToDist = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            readActualSelection();
            currentSelection = MODE_DISTANCE;
            updatePicker();
            setRadioChecks();
        }
    };

    /**
     * Sets currentSelection and both value fields from the stored mode. Example: a stored distance
     * of 12.0 is clamped to 10.0 and written back at once, so the setting is corrected even if the
     * user then presses back.
     */
    private void load() {
        AutoUpdateMode currentMode = localSettingsService.getAutoUpdateMode();
        minutesValue = currentMode.getMinutes();
        distanceValue = currentMode.getDistance();
        AutoUpdateMode refreshed = null;

        if (currentMode.isDistanceBased()) {
            currentSelection = MODE_DISTANCE;
            if(distanceValue < DIST_MIN_VALUE){
                distanceValue = DIST_MIN_VALUE;
                refreshed = AutoUpdateMode.distance(distanceValue);
            }
            else if(distanceValue > DIST_MAX_VALUE){
                distanceValue = DIST_MAX_VALUE;
                refreshed = AutoUpdateMode.distance(distanceValue);
            }
        }
        else if (currentMode.isTimeBased()) {
            currentSelection = MODE_MINUTES;
            if(minutesValue < TIME_MIN_VALUE){
                minutesValue = TIME_MIN_VALUE;
                refreshed = AutoUpdateMode.time(minutesValue);
            }
            else if(minutesValue > TIME_MAX_VALUE){
                minutesValue = TIME_MAX_VALUE;
                refreshed = AutoUpdateMode.time(minutesValue);
            }
        }

        // Writes only when a clamp happened, so an in-range setting is not rewritten on every
        // open.
        if(refreshed != null){
            localSettingsService.setAutoUpdateMode(refreshed);
        }

        // Captured after clamping, so the restore in onBackPressed writes the clamped value for
        // the selected mode.
        originalMinutesValue = minutesValue;
        orignalDistanceValue = distanceValue;
        originalMode = currentSelection;
    }

    /**
     * Only the value for the chosen mode reaches the store; the other value argument is ignored.
     */
    private void save(int autoUpdate, int minutes, float distance) {
        AutoUpdateMode autoUpdateMode;
        if (autoUpdate == MODE_DISTANCE) {
            autoUpdateMode = AutoUpdateMode.distance(distance);
        }
        else if (autoUpdate == MODE_MINUTES) {
            autoUpdateMode = AutoUpdateMode.time(minutes);
        }
        else {
            autoUpdateMode = AutoUpdateMode.never();
        }

        localSettingsService.setAutoUpdateMode(autoUpdateMode);
    }

    /**
     * One check icon per currentSelection; MODE_NEVER falls to default and checks the bottom row.
     */
    private void setRadioChecks() {
        switch (currentSelection) {
            case MODE_MINUTES:
                imgTopCheck.setVisibility(View.VISIBLE);
                imgMidCheck.setVisibility(View.INVISIBLE);
                imgBotCheck.setVisibility(View.INVISIBLE);
                break;
            case MODE_DISTANCE:
                imgTopCheck.setVisibility(View.INVISIBLE);
                imgMidCheck.setVisibility(View.VISIBLE);
                imgBotCheck.setVisibility(View.INVISIBLE);
                break;
            default:
                imgTopCheck.setVisibility(View.INVISIBLE);
                imgMidCheck.setVisibility(View.INVISIBLE);
                imgBotCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reconfigures the one shared picker for the current mode. In never mode the picker is only
     * disabled, and its range and value from the previous mode stay.
     */
    private void updatePicker() {
        if (currentSelection == MODE_DISTANCE) {
            customPicker.setDisabled(false);
            // fractional values
            customPicker.setValueType(1);
            customPicker.setMax(DIST_MAX_VALUE);
            customPicker.setMin(DIST_MIN_VALUE);
            customPicker.setValue(distanceValue);
            customPicker.setIncAmount(DIST_CHANGE_AMOUNT);
        } else if (currentSelection == MODE_MINUTES) {
            customPicker.setDisabled(false);
            // whole numbers
            customPicker.setValueType(0);
            customPicker.setMax(TIME_MAX_VALUE);
            customPicker.setMin(TIME_MIN_VALUE);
            customPicker.setValue(minutesValue);
        } else {
            customPicker.setDisabled(true);
        }
    }

    /**
     * Copies the picker's value into the field of the current mode, as a float for distance and an
     * int for minutes; never mode reads nothing.
     */
    private void readActualSelection() {
        if (currentSelection == MODE_DISTANCE) {
            distanceValue = customPicker.getFloatValue();
        } else if (currentSelection == MODE_MINUTES) {
            minutesValue = customPicker.getValue();
        }
    }
}
