/*
 * Collects height, weight, unit system, primary sport and a pin lock choice during signup, then
 * hands off to SignupActivity to start the signup. The height and weight spinners use unit-aware
 * adapters that UnitsController switches when the metric/imperial segment changes, and the initial
 * unit system follows the language code. The pin switch is backed by LocalSettingsService and goes
 * back off when pin entry is cancelled. Next requires a selected sport, writes centimetres, grams
 * and the sport into the user DTO, and if online disables itself until enableNextButton is called.
 */
package com.lorvidex.micoach.ui.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.SportType;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.models.SportTypeSelection;
import com.lorvidex.micoach.ui.signup.controller.HeightFormatter;
import com.lorvidex.micoach.ui.signup.controller.SportTypeMapping;
import com.lorvidex.micoach.ui.signup.controller.UnitsAwareNumberAdapter;
import com.lorvidex.micoach.ui.signup.controller.UnitsController;
import com.lorvidex.micoach.ui.signup.controller.WeightFormatter;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasIndexableSpinner;
import com.lorvidex.ui.widget.AdidasSegmentButton;
import com.lorvidex.ui.widget.AdidasSegmentGroup;
import com.lorvidex.ui.widget.extension.AdidasSwitch;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

public class SignupYourDetailsFragment extends BaseSignupFragment {

    /**
     * The sport spinner shows entries in this order, and the first one, RUN, is selected by
     * default in initPrimarySports.
     */
    private static final List<SportType> AVAILABLE_SPORT_TYPES = Arrays.asList(SportType.RUN, SportType.WALK,
            SportType.CYCLE, SportType.SOCCER, SportType.STRENGTH_AND_FLEXIBILITY, SportType.AMERICAN_FOOTBALL,
            SportType.TENNIS, SportType.SWIMMING, SportType.SQUASH, SportType.BASKETBALL, SportType.WEIGHT_TRAINING,
            SportType.SKIING_BOARDING, SportType.HIKING, SportType.NORDIC_SKIING, SportType.HANDBALL, SportType.RUGBY,
            SportType.HOCKEY, SportType.OTHER);

    private static final int ACTIVTY_REQUEST_CODE_ENTER_PIN_CODE = 0;

    private static final double DEFAULT_HEIGHT = 74.0d;
    private static final double DEFAULT_WEIGHT = 60.0d;

    /**
     * Applied in fillDto: a selected weight value of 60.5 becomes 60500.
     */
    private static final int KILOGRAM_TO_GRAM_MULTIPLIER = 1000;

    @InjectView(R.id.yourdetails_AdidasButton_next)
    private AdidasButton nextButton;

    @InjectView(R.id.yourdetails_AdidasIndexableSpinner_height)
    private Spinner heightSpinner;

    @InjectView(R.id.yourdetails_AdidasIndexableSpinner_weight)
    private Spinner weightSpinner;

    @InjectView(R.id.signup_yourdetails_units)
    private AdidasSegmentGroup metricGroup;

    @InjectView(R.id.signup_yourdetails_metric)
    private AdidasSegmentButton metricOption;
    
    @InjectView(R.id.signup_yourdetails_imperial)
    private AdidasSegmentButton imperialOption;
    
    @InjectView(R.id.yourdetails_AdidasIndexableSpinner_primarysport)
    private AdidasIndexableSpinner<SportTypeSelection> primarysport;

    @InjectView(R.id.yourdetails_AdidasSwitch_pincode)
    private AdidasSwitch pincode;

    private UnitsAwareNumberAdapter heightAdapter;
    private UnitsAwareNumberAdapter weightAdapter;

    /**
     * Holds both spinners and the current unit system, which fillDto reads to decide how height is
     * converted.
     */
    private UnitsController unitsController;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_signup_yourdetails, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initPincodeSwitch();
        initNextButton();
        initUnitsController();
        initPrimarySports();
    }

    private void initUnitsController() {
        heightAdapter = new UnitsAwareNumberAdapter(getActivity(), new HeightFormatter(getActivity()));
        heightSpinner.setAdapter(heightAdapter);

        weightAdapter = new UnitsAwareNumberAdapter(getActivity(), new WeightFormatter(getActivity()));
        weightSpinner.setAdapter(weightAdapter);

        unitsController = new UnitsController(heightSpinner, weightSpinner);

        UnitsOfMeasurement units = languageCodeProvider.doesLanguageConstrainUnits(languageCodeProvider
                .getLanguageCode()) ? UnitsOfMeasurement.IMPERIAL : UnitsOfMeasurement.METRIC;

        // Default selections are made before setUnits, at positions the controller computes from
        // each adapter and value.
        setDefaultValue(heightSpinner, heightAdapter, DEFAULT_HEIGHT);
        setDefaultValue(weightSpinner, weightAdapter, DEFAULT_WEIGHT);

        unitsController.setUnits(units);

        // Marks the segment that matches the chosen units. The listener is attached only
        // afterwards, so this initial check cannot reach updateUnits through it.
        if (UnitsOfMeasurement.IMPERIAL.equals(units)) {
            imperialOption.setChecked(true);
        } else {
            metricOption.setChecked(true);
        }

        metricGroup.setOnCheckedChangeListener(listener);
    }
    
    /**
     * As a field initialiser it exists from construction, before initUnitsController attaches it.
     * Any checked id other than the imperial button selects METRIC.
     */
    private final AdidasSegmentGroup.OnCheckedChangeListener listener = new AdidasSegmentGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(AdidasSegmentGroup group, int checkedId) {
			if(checkedId == R.id.signup_yourdetails_imperial){
				updateUnits(UnitsOfMeasurement.IMPERIAL);
			}else{
				updateUnits(UnitsOfMeasurement.METRIC);
			}
		}
	}; 

    private void setDefaultValue(Spinner spinner, UnitsAwareNumberAdapter adapter, double value) {
        spinner.setSelection(unitsController.getNewSelectionPosition(adapter, value));
    }

    private void initPincodeSwitch() {
        // The switch is set from the stored lock before its listener is attached, so restoring the
        // state does not launch pin entry.
        pincode.setChecked(localSettingsService.isPasscodeLocked());
        pincode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes are ignored while the fragment is not visible. Turning the switch on
                // starts SignupEnterPinActivity for a result, and turning it off clears the stored
                // lock right away.
                if (isVisible()) {
                    if (isChecked) {
                        startActivityForResult(new Intent(getActivity(), SignupEnterPinActivity.class),
                                ACTIVTY_REQUEST_CODE_ENTER_PIN_CODE);
                    } else {
                        localSettingsService.setPasscodeLock(false);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pin entry turns the switch back off. If the fragment is visible, that change
        // also goes through the listener and clears the stored lock. Any other result leaves the
        // switch on.
        if (requestCode == ACTIVTY_REQUEST_CODE_ENTER_PIN_CODE && resultCode == Activity.RESULT_CANCELED) {
            pincode.setChecked(false);
        }
    }

    private void initPrimarySports() {
        List<SportTypeSelection> sports = new ArrayList<SportTypeSelection>();
        for (SportType sportType : AVAILABLE_SPORT_TYPES) {
            sports.add(new SportTypeSelection(sportType, getString(SportTypeMapping.getSportTypeByResourceId(sportType))));
        }

        AdidasIndexableAdapter<SportTypeSelection> adapter = new AdidasIndexableAdapter<SportTypeSelection>(
                getActivity(), sports);
        primarysport.setAdapter(adapter);
        primarysport.setSelection(0);
    }

    private void initNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
    }

    private void validate() {
        // Only the sport selection is checked here, not height or weight. Since initPrimarySports
        // selects position 0, this fails only if the spinner reports no selection.
        boolean valid = primarysport.getSelectedItemPosition() == AdapterView.INVALID_POSITION ? false : true;

        if (valid) {
            fillDto();
        }
    }

    private void fillDto() {
        double heightValue = heightAdapter.getItem(heightSpinner.getSelectedItemPosition());
        double weightValue = weightAdapter.getItem(weightSpinner.getSelectedItemPosition());
        SportType selectedSport = ((SportTypeSelection) primarysport.getSelectedItem()).getSportType();

        // The weight value is multiplied by 1000 whatever the unit system, e.g. 72.5 gives
        // 72500.0.
        double weightInGrams = (weightValue * KILOGRAM_TO_GRAM_MULTIPLIER);
        double heightInCentimeters = 0;
        // Only height depends on units: under IMPERIAL it goes through
        // HeightFormatter.convertInchToCm, under METRIC it is used as is, and if the controller
        // holds neither it stays 0.
        if (UnitsOfMeasurement.IMPERIAL == unitsController.getUnits()) {
            heightInCentimeters = HeightFormatter.convertInchToCm(heightValue);
        } else if (UnitsOfMeasurement.METRIC == unitsController.getUnits()) {
            heightInCentimeters = heightValue;
        }

        // Math.round on a double returns a long, so each value is narrowed to int after rounding:
        // 175.6 becomes 176.
        getUserDto().setHeightInCentimeters((int) Math.round(heightInCentimeters));
        getUserDto().setWeightInGrammes((int) Math.round(weightInGrams));
        getUserDto().setPrimarySportType(selectedSport);

        startSignup();
    }

    private void startSignup() {
        if (hasConnection()) {
            // Next is disabled before signup starts so it cannot fire twice. The cast requires the
            // host activity to be a SignupActivity and throws ClassCastException otherwise.
            nextButton.setEnabled(false);
            ((SignupActivity) getActivity()).initiateSignup();
        } else {
            // When offline, the DTO is already filled and Next stays enabled, so pressing it again
            // repeats fillDto and the connection check.
            showNoConnectionDialog();
        }
    }

    private void updateUnits(UnitsOfMeasurement units) {
        unitsController.setUnits(units);
    }

    /**
     * Public so code outside this fragment can re-enable Next after startSignup has disabled it.
     */
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }
}
