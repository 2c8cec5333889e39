/*
 * Shows an activity styled as a dialog that edits a single value: calories, distance, heart rate,
 * stride or a workout name. The value type is chosen by which intent extra is present, checked in
 * that order, and the value is returned under the same extra key. The result starts as
 * RESULT_CANCELED, so leaving without pressing the set button reports a cancel. A missing numeric
 * extra reads as -1, while EMPTY_INT or EMPTY_FLOAT (-2) passed in means there is no value yet.
 * For distance, a text watcher enables the stride-sensor calibration checkbox only while the typed
 * value passes the calibration helper's check. Bad or out-of-range numbers show an error dialog
 * with the limit instead of finishing.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationHelper;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

public class StatsEntryDialog extends BaseActivity
{
    /**
     * Set from the first extra found in onCreate. It stays 0 when none is present, and then the
     * set button returns RESULT_OK carrying no value.
     */
    private int m_InputDataType;
    
    /** Flag that controls whether SS Calibration checkbox should appear. */
    private boolean isSsCalibrationCheckboxNeeded;

    public static final int DATA_TYPE_CALORIES = 1;
    public static final int DATA_TYPE_DISTANCE = 2;
    public static final int DATA_TYPE_HEARTRATE = 3;
    public static final int DATA_TYPE_STRIDE = 4;
    public static final int DATA_TYPE_DISTANCE_WITH_CALIBRATION = 5;
    public static final int DATA_TYPE_WORKOUT_NAME = 6;

    /**
     * -2 marks "no value" and is kept apart from the -1 that getIntExtra/getFloatExtra return for
     * an absent extra, so an empty field can be passed in and returned without being mistaken for
     * a missing extra.
     */
    public static final float EMPTY_FLOAT = -2.0f;
    public static final int EMPTY_INT = -2;

    @Inject
    private StrideSensorCalibrationHelper strideSensorCalibrationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set before anything else, so the early finish below, the back key or any other exit
        // without the set button all report a cancel.
        setResult(RESULT_CANCELED);
        if (Client.getInstance() == null) {
            finish();
            return;
        }

        setContentView(R.layout.old_stats_entry_fake_dialog);

        Intent i = getIntent();

        int calories = i.getIntExtra("Calories", -1);
        final float distance = i.getFloatExtra("Distance", -1.0f);
        int distUnits = i.getIntExtra("DistanceUnitsId", -1);
        int heartRate = i.getIntExtra("Heartrate", -1);
        int stride = i.getIntExtra("Stride", -1);
        boolean isWorkoutName = i.hasExtra("WorkoutName");
        String workoutName = i.getStringExtra("WorkoutName");

        // When the caller does not ask for calibration, the checkbox is hidden, but the watcher
        // below may still toggle it, and its state is not returned.
        isSsCalibrationCheckboxNeeded = i.getBooleanExtra("StrideCalibrationNeeded", false);
        final CheckBox calibrationCheckBox = (CheckBox) findViewById(R.id.checkBoxCalibrateStrideSensor);
        // Starts disabled; only the distance watcher enables it.
        calibrationCheckBox.setEnabled(false);
        if (!isSsCalibrationCheckboxNeeded) {
            calibrationCheckBox.setVisibility(View.GONE);
        }

        int inputType = 0;
        TextView tv = (TextView) this.findViewById(android.R.id.text1);

        // Checked in a fixed order, and the first present extra wins; an intent carrying both
        // Calories and Distance edits calories.
        if (-1 != calories) {
            m_InputDataType = DATA_TYPE_CALORIES;
            tv.setText(R.string.kEnterStatsCaloriesStr);
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (-1.0f != distance) {
            m_InputDataType = DATA_TYPE_DISTANCE;
            Resources r = getResources();
            // distUnits holds a string resource id. Only kMilesStr selects the miles abbreviation,
            // and any other value, including the absent -1, falls back to kilometres.
            int unitsAbbrevId = distUnits == R.string.kMilesStr ? R.string.kMilesAbbrevStr
                    : R.string.kKilometersAbbrevStr;
            String str = UtilsString.paramText(
                    r.getString(R.string.kEnterStatsDistanceStr), "%1",
                    r.getString(unitsAbbrevId));
            tv.setText(str);
            inputType = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (-1 != heartRate) {
            m_InputDataType = DATA_TYPE_HEARTRATE;
            tv.setText(R.string.kEnterStatsHeartrateStr);
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (-1 != stride) {
            m_InputDataType = DATA_TYPE_STRIDE;
            tv.setText(R.string.kEnterStatsStrideStr);
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (isWorkoutName) {
           m_InputDataType = DATA_TYPE_WORKOUT_NAME;
           tv.setText(R.string.kEnterStatsWorkoutNameStr);
           inputType = InputType.TYPE_CLASS_TEXT;
        }

        // Caps numeric entry at 6 characters, for example "123.45"; the workout name is exempt
        // below.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(6);
        InputFilter[] input_filters = new InputFilter[]
        { filter };

        EditText et = (EditText) findViewById(R.id.EditText01);
        et.setInputType(inputType);

        // A second pass fills the field. An EMPTY value leaves the field blank so only the hint
        // shows.
        if (-1 != calories) {
            if (EMPTY_INT != calories) {
                et.setText(Integer.toString(calories));
            }
            et.setHint(getString(R.string.kCaloriesStr));
        } else if (-1.0f != distance && EMPTY_FLOAT != distance) {
            et.setText(Float.toString(distance));
        } else if (-1 != heartRate) {
            if (EMPTY_INT != heartRate) {
                et.setText(Integer.toString(heartRate));
            }
            et.setHint(getString(R.string.settings_heart_rate));
        } else if (-1 != stride) {
            if (EMPTY_INT != stride) {
                et.setText(Integer.toString(stride));
            }
            et.setHint(getString(R.string.settings_stride));
        } else if (isWorkoutName) {
            et.setText(workoutName);
        }

        if (!isWorkoutName) {
        	et.setFilters(input_filters);
        }

        // setHint(int) treats distUnits as a resource id and replaces any hint set above, whatever
        // the value type.
        if (-1 != distUnits) {
            et.setHint(distUnits);
        }

        // In onCreate only the distance branch assigns a type that gets the watcher, so only
        // distance entry drives the checkbox.
        if (m_InputDataType == DATA_TYPE_DISTANCE
                || m_InputDataType == DATA_TYPE_DISTANCE_WITH_CALIBRATION) {
            et.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Empty text leaves valid false, which disables the checkbox and clears any
                    // check.
                    boolean valid = false;

                    if (s.toString().length() > 0) {
                        Float value = tryParseFloat(s.toString());

                        // Compares the distance passed in (captured as final) with the newly typed
                        // value; an unparseable entry yields null and counts as invalid.
                        if (value != null
                                && strideSensorCalibrationHelper.willProduceValidCalibrationFactor(distance, value)) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    }

                    if (valid) {
                        calibrationCheckBox.setEnabled(true);
                    } else {
                        calibrationCheckBox.setEnabled(false);
                        calibrationCheckBox.setChecked(false);
                    }

                }

                // Returns null instead of throwing, so partial entries such as "." while typing
                // simply keep the checkbox disabled.
                private Float tryParseFloat(String s)
                {
                    Float retval = null;

                    try {
                        retval = Float.parseFloat(s);
                    }
                    catch (NumberFormatException nfe) {
                        retval = null;
                    }
                    return retval;
                }
            });
        }

        findViewById(R.id.ButtonSet).setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent data = new Intent();

                        EditText edit = (EditText) findViewById(R.id.EditText01);
                        CharSequence cs = edit.getText();

                        // Holds the upper limit shown in the error message; each type sets it
                        // before parsing.
                        int errRange = -1;
                        // errRange is assigned before any parse in every numeric branch, so the
                        // error message never shows the initial -1.
                        try {
                            if (cs != null) {
                                String str = cs.toString();

                                // Empty text returns EMPTY_INT. Otherwise the value must lie in
                                // 0..9999; for example, "10000" throws and the message reports
                                // 9999.
                                if (DATA_TYPE_CALORIES == m_InputDataType) {

                                    int value = EMPTY_INT;

                                    if ((null != str) && (0 < str.length())) {
                                        errRange = 9999;
                                        value = Integer.parseInt(cs.toString());
                                        if ((0 > value) || (value > errRange)) {
                                            throw new NumberFormatException();
                                        }
                                    }

                                    data.putExtra("Calories", value);
                                } else if (DATA_TYPE_DISTANCE == m_InputDataType) {

                                    float f = EMPTY_FLOAT;
                                    // errRange is set before the empty check, because an empty
                                    // field leaves f at EMPTY_FLOAT and still reaches the 0..999
                                    // range test.
                                    errRange = 999;
                                    if ((null != str) && (0 < str.length())) {
                                        // parseFloat throws NumberFormatException on text such as
                                        // ".", which lands in the same error dialog as an
                                        // out-of-range value.
                                        f = Float.parseFloat(str);
                                    }

                                    if ((0.0f > f) || (f > errRange)) {
                                        throw new NumberFormatException();
                                    }
                                    data.putExtra("Distance", f);

                                } else if (DATA_TYPE_HEARTRATE == m_InputDataType) {
                                    // Same rules as calories: empty returns EMPTY_INT, and
                                    // anything outside 0..9999 shows the error.
                                    int value = EMPTY_INT;

                                    if ((null != str) && (0 < str.length())) {
                                        errRange = 9999;
                                        value = Integer.parseInt(cs.toString());
                                        if ((0 > value) || (value > errRange)) {
                                            throw new NumberFormatException();
                                        }
                                    }

                                    data.putExtra("Heartrate", value);

                                } else if (DATA_TYPE_STRIDE == m_InputDataType) {

                                    // Same rules as calories: empty returns EMPTY_INT, and
                                    // anything outside 0..9999 shows the error.
                                    int value = EMPTY_INT;

                                    if ((null != str) && (0 < str.length())) {
                                        errRange = 9999;
                                        value = Integer.parseInt(cs.toString());
                                        if ((0 > value) || (value > errRange)) {
                                            throw new NumberFormatException();
                                        }
                                    }

                                    data.putExtra("Stride", value);

                                } else if(DATA_TYPE_WORKOUT_NAME == m_InputDataType) {
                                    // Returned exactly as typed, with no length filter or range
                                    // check, and possibly as an empty string.
                                    data.putExtra("WorkoutName", str);
                                }
                            }

                            // The checkbox state is returned only when the caller asked for
                            // calibration, and only on a successful set.
                            if (isSsCalibrationCheckboxNeeded) {
                                data.putExtra("StrideCalibrationNeeded",
                                        ((CheckBox) findViewById(R.id.checkBoxCalibrateStrideSensor)).isChecked());
                            }

                            // The result is replaced with RESULT_OK and the entered data only
                            // after every check has passed.
                            StatsEntryDialog.this.setResult(RESULT_OK, data);
                            StatsEntryDialog.this.finish();

                        } catch (NumberFormatException e) {
                            // Catches both parse failures and the explicit range throws; the
                            // activity stays open so the user can correct the entry.
                            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
                                    StatsEntryDialog.this);
                            String msg = UtilsString.paramText(
                                    getString(R.string.kEnterStatsEntryOutOfRangeErrStr),
                                    "%1", Integer.toString(errRange));
                            builder.setMessage(msg);
                            builder.setPositiveButton(R.string.kOKCmndStr,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id)
                                        {
                                            // Closes only the error dialog; the entry screen and
                                            // its text stay as they were.
                                            dialog.dismiss();
                                            return;
                                        }
                                    });
                            Dialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
    }
}
