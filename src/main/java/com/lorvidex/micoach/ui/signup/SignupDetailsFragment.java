/*
 * Collects first name, last name, gender, birth date and country for the shared sign-up object,
 * and moves on to SignupYourDetailsFragment only when all five pass. After the views are injected,
 * the name fields and the date picker get not-empty validators, the gender group reports to this
 * fragment through onCheckedChanged, and the country spinner is filled with the runtime's ISO
 * country codes sorted by their text. Pressing next runs validate(), which shows or hides each
 * error label and checks a minimum age of 14 full years. When everything passes it copies the
 * values into the object with fillDto() and then launches the next step.
 */
package com.lorvidex.micoach.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.Gender;
import com.lorvidex.micoach.ui.models.CountryCode;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.validator.NotEmptyValidator;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasDatePicker;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.ui.widget.AdidasIndexableSpinner;
import com.lorvidex.ui.widget.AdidasSegmentGroup;
import com.lorvidex.ui.widget.AdidasTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * Details screen. User can provide personal details like: first name, last name, gender, birth date and country.
 */
public class SignupDetailsFragment extends BaseSignupFragment implements AdidasSegmentGroup.OnCheckedChangeListener
{
    /**
     * Needed birth date format to provide compatibility with server side.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Hint text shown in the birth date picker.
     */
    private static final String HINT_DATEPICKER = "MMM/DD/YYYY";

    /**
     * Minimum age which is allowed during signup.
     */
    private static final int MIN_AGE_ALLOWED = 14;

    // @formatter:off
    @InjectView(R.id.signup_details_AdidasEditText_firstName) private AdidasEditText firstNameEditText;
    @InjectView(R.id.signup_details_AdidasTextView_firstNameErrorLabel) 
        private AdidasTextView firstNameErrorTextView;
    @InjectView(R.id.signup_details_AdidasEditText_lastName) private AdidasEditText lastNameEditText;
    @InjectView(R.id.signup_details_AdidasTextView_lastNameErrorLabel)
        private AdidasTextView lastNameErrorTextView;
    @InjectView(R.id.signup_details_AdidasSegmentGroup_gender) private AdidasSegmentGroup genderSegmentGroup;      
    @InjectView(R.id.signup_details_AdidasTextView_genderErrorLabel) 
        private AdidasTextView genderErrorTextView;
    @InjectView(R.id.signup_details_AdidasDatePicker_birthDate) private AdidasDatePicker birthDatePicker;
    @InjectView(R.id.signup_details_AdidasTextView_birthDateErrorLabel) 
        private AdidasTextView birthDateErrorTextView;
    @InjectView(R.id.signup_details_AdidasIndexableSpinner_country) private AdidasIndexableSpinner<CountryCode> countryIndexableSpinner;
    @InjectView(R.id.signup_details_AdidasTextView_countryErrorLabel) 
        private AdidasTextView countryErrorTextView;
    @InjectView(R.id.signup_details_AdidasButton_next) private AdidasButton nextButton;
    // @formatter:on    
    
    private boolean validGender;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_signup_details, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // RoboFragment fills the @InjectView fields in super.onViewCreated, so initViews must run
        // after that call.
        initViews();
    }

    private void initViews()
    {
        initFirstNameEditText();
        initLastNameEditText();
        initGenderSegmentedGroup();
        initCountrySpinner();
        initBirthDatePicker();
        initNextButton();
    }

    /*
     * Initializes first name.
     */
    private void initFirstNameEditText()
    {
        // The field is also validated when it loses focus, not only on submit in validate().
        // Failures show in the dedicated error label.
        firstNameEditText.addValidator(new NotEmptyValidator(""));
        firstNameEditText.setValidateOnFocusChange(true);
        firstNameEditText.setErrorLabel(firstNameErrorTextView);
    }

    /*
     * Initializes last name.
     */
    private void initLastNameEditText()
    {
        lastNameEditText.addValidator(new NotEmptyValidator(""));
        lastNameEditText.setValidateOnFocusChange(true);
        lastNameEditText.setErrorLabel(lastNameErrorTextView);
    }

    /*
     * Initializes gender group.
     */
    private void initGenderSegmentedGroup()
    {
        genderSegmentGroup.setOnCheckedChangeListener(this);
    }

    /*
     * Initializes country spinner.
     */
    private void initCountrySpinner()
    {
        // Builds one entry per two-letter ISO country code. The comparator sorts by each
        // CountryCode's toString, so the spinner order follows that text, not the code.
        String[] locales = Locale.getISOCountries();
        List<CountryCode> countries = new ArrayList<CountryCode>();

        for (String countryCode : locales)
        {
            countries.add(new CountryCode(getActivity(), countryCode));
        }

        Collections.sort(countries, new Comparator<CountryCode>()
        {
            public int compare(CountryCode item1, CountryCode item2)
            {
                return item1.toString().compareTo(item2.toString());
            }
        });

        AdidasIndexableAdapter<CountryCode> indexableAdapter = new AdidasIndexableAdapter<CountryCode>(getActivity(), countries);
        countryIndexableSpinner.setAdapter(indexableAdapter);
        countryIndexableSpinner.setFastScrollEnabled(true);
    }

    /*
     * Initializes birth date picker.
     */
    private void initBirthDatePicker()
    {
        birthDatePicker.setHint(HINT_DATEPICKER);
        // Only the not-empty check is attached here. The minimum-age check runs in validate(), and
        // only after this one passes.
        birthDatePicker.addValidator(new NotEmptyValidator(""));
    }

    /*
     * Initializes next button.
     */
    private void initNextButton()
    {
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                validate();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged(AdidasSegmentGroup adidasSegmentGroup, int checkedId)
    {
        // Any selection hides the error and marks gender valid. Nothing sets validGender back to
        // false, so once a segment is chosen it stays valid for this fragment instance.
        genderErrorTextView.setVisibility(View.GONE);
        validGender = true;
    }

    private void validate()
    {
        // Every check runs before the final decision, so all failing fields show their error
        // labels on the same press instead of one at a time.
        if (!validGender)
        {
            genderErrorTextView.setVisibility(View.VISIBLE);
        }

        boolean validFirstName = firstNameEditText.validate(ValidateLogic.SOURCE.SUBMIT);
        boolean validLastName = lastNameEditText.validate(ValidateLogic.SOURCE.SUBMIT);
        // -1 is AdapterView.INVALID_POSITION, meaning no country is selected.
        boolean validCountry = countryIndexableSpinner.getSelectedItemPosition() != -1;
        // Because && short-circuits, validMinAge runs only when the picker is not empty.
        // validMinAge also sets the age error text.
        boolean validBirthDate = birthDatePicker.validate(ValidateLogic.SOURCE.SUBMIT) && validMinAge(birthDatePicker);

        if (validCountry)
        {
            countryErrorTextView.setVisibility(View.GONE);
        }
        else
        {
            countryErrorTextView.setVisibility(View.VISIBLE);
        }

        if (validBirthDate)
        {
            birthDateErrorTextView.setVisibility(View.GONE);
        }
        else
        {
            birthDateErrorTextView.setVisibility(View.VISIBLE);
        }

        // Values are copied into the shared object and the next step is shown only when all five
        // checks pass. Otherwise the user stays on this screen with the failing labels visible.
        if (validFirstName && validLastName && validGender && validCountry && validBirthDate)
        {
            fillDto();
            launchNextFragment(new SignupYourDetailsFragment());
        }
    }

    /*
     * Checks whether user reached minimum age allowed.
     */
    private boolean validMinAge(AdidasDatePicker dp)
    {
        boolean isOldEnough = true;

        // clear() zeroes the time fields, so the birth date is taken as midnight of that day.
        Calendar myBirthDate = Calendar.getInstance();
        myBirthDate.clear();
        myBirthDate.set(Calendar.YEAR, dp.getYear());
        myBirthDate.set(Calendar.MONTH, dp.getMonth());
        myBirthDate.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());

        Calendar now = Calendar.getInstance();
        Calendar clone = (Calendar) myBirthDate.clone();

        // years starts at -1 because the first pass tests the birth date itself, and each pass
        // counts one yearly anniversary that is not after now. If the 14th birthday is tomorrow,
        // anniversaries 0 through 13 pass, which is 14 increments, giving 13, so the check fails.
        // On the birthday itself that midnight anniversary is not after now, giving 14, so the
        // check passes.
        int years = -1;
        while (!clone.after(now))
        {
            clone.add(Calendar.YEAR, 1);
            ++years;
        }

        if (years < MIN_AGE_ALLOWED)
        {
            isOldEnough = false;
        }

        if (!isOldEnough)
        {
            // The label text is replaced only for an age failure. An empty picker leaves whatever
            // text the label already holds.
            birthDateErrorTextView.setText(getString(R.string.min_age_not_met));
        }

        return isOldEnough;
    }

    private void fillDto()
    {
        getUserDto().setFirstName(firstNameEditText.getText().toString());
        getUserDto().setLastName(lastNameEditText.getText().toString());

        // If the checked id matches neither segment, the gender in the object is left unchanged.
        if (genderSegmentGroup.getCheckedAdidasSegmentButtonId() == R.id.signup_details_AdidasSegmentButton_male)
        {
            getUserDto().setGender(Gender.MALE);
        }
        else if (genderSegmentGroup.getCheckedAdidasSegmentButtonId() == R.id.signup_details_AdidasSegmentButton_female)
        {
            getUserDto().setGender(Gender.FEMALE);
        }

        getUserDto().setDateOfBirth(getBirthDateString(birthDatePicker));

        // The selected item is one of the CountryCode objects built in initCountrySpinner. Its
        // code, not its display text, is stored in the object.
        CountryCode countryCode = (CountryCode) countryIndexableSpinner.getSelectedItem();
        getUserDto().setCountry(countryCode.getCountryCode());
    }

    private String getBirthDateString(AdidasDatePicker dp)
    {
        // This instance keeps the current time of day, but DATE_FORMAT prints only year, month and
        // day, so the time does not change the result.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, dp.getYear());
        cal.set(Calendar.MONTH, dp.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());

        // The pattern uses Latin digits whatever the phone's language. The "T00:00:00Z" suffix is
        // appended as literal text, not converted from local time.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(cal.getTime()) + "T00:00:00Z";
    }
}
