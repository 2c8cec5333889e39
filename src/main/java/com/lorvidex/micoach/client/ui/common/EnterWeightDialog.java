/*
 * Lets the user pick their weight as a whole number of pounds or kilograms, and writes it to the
 * stored user profile in grams. onCreate records the unit preference in effect at opening, ranges
 * and fills the single picker from the stored weight and, when the screen is opened from settings
 * by a uk or us user, shows two rows that switch between kilograms and pounds. Saving goes through
 * saveNewValue, which captures the original weight once, then converts and validates the picker
 * value and updates the profile. Back restores the original weight, timestamp and unit preference,
 * while OK keeps the new value. A static helper formats the stored weight as text.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnterWeightDialog extends BaseActivity {

    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private UserProfileService userProfileService;
	private CustomNumberPicker customPicker = null;
	private int originalWeight;
    private Logger logger = LoggerFactory.getLogger(getClass());
	private long originalLastModified;
	private boolean isEnglishUser = false;
	private ImageView mTopCheckImage = null;
	private ImageView mBotCheckImage = null;
	/**
	 * Set to true once saveOriginal has captured the profile's weight and timestamp, which then
	 * stay fixed; restoreStoresOnCancel writes them back only when it is set.
	 */
	private boolean isUserProfileStoreModified;
	private boolean configFromSettings;	
	/**
	 * Preference in effect when the screen opened; back restores it whenever it is not null.
	 */
	private UnitsOfMeasurement originalUnitsPreference;
	
	private View.OnClickListener onSwitchToKilograms = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Must run before the preference changes, since setNewWeight reads the preference to
			// decide whether the picker holds kilograms or pounds.
			saveNewValue();
			configureRangeForKgs();
			// Passes the unit explicitly because the preference is only switched on the next line;
			// the value comes from the weight just saved, or from the previous one if the entry
			// was out of range.
			customPicker.setValue( fetchCurrentWeightInt(false) );
			localSettingsService.setWeightUnitPreference( UnitsOfMeasurement.METRIC );

			setRadioChecks( false );
		}
	};

	private View.OnClickListener onSwitchToPounds = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Same order as the kilogram switch: save under the old unit, refill the picker, then
			// change the preference.
			saveNewValue();
	
			configureRangeForPounds();
			customPicker.setValue( fetchCurrentWeightInt(true) );
			localSettingsService.setWeightUnitPreference( UnitsOfMeasurement.IMPERIAL );

			setRadioChecks(true);
		}
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.old_settings_weight_picker );
		setResult( RESULT_CANCELED );

		Intent intent = getIntent();
        // Uses the height dialog's extra key, and is true when the key is absent.
        configFromSettings = intent.getExtras().getBoolean( EnterHeightDialog.kFromSettings, true );
        
		originalUnitsPreference = localSettingsService.getWeightUnitPreference();
		boolean fUseEnglishWeightUnits = originalUnitsPreference == UnitsOfMeasurement.IMPERIAL;

		// A language code of uk or us, ignoring case, marks an English user; only such a user can
		// switch units, and only when opened from settings.
		isEnglishUser = languageCodeProvider.getLanguageCode().equalsIgnoreCase( "uk" ) || languageCodeProvider.getLanguageCode().equalsIgnoreCase( "us" );
		
		// Set up the weight picker.
		customPicker = (CustomNumberPicker)findViewById( R.id.numberPicker);
		
		if ( fUseEnglishWeightUnits )
		{
			configureRangeForPounds();
		}
		else
		{
			configureRangeForKgs();
		}
		
		customPicker.setValue( fetchCurrentWeightInt(fUseEnglishWeightUnits) );
		
		ViewGroup kg_rb = (ViewGroup)findViewById( R.id.radio1 );
		ViewGroup lbs_rb = (ViewGroup)findViewById( R.id.radio2 );
        TextView tv = (TextView)findViewById( R.id.unitText );
        
		// The check images are set only here, so setRadioChecks is reachable only from this branch
		// and from the switch listeners it registers.
		if ( configFromSettings && isEnglishUser )
		{
			kg_rb.setVisibility( View.VISIBLE );
			lbs_rb.setVisibility( View.VISIBLE );
			kg_rb.setOnClickListener( onSwitchToKilograms );
			lbs_rb.setOnClickListener( onSwitchToPounds );
			tv.setVisibility( View.GONE );
			((TextView)findViewById( R.id.topRadioText )).setText( R.string.kKilogramsStr );
			((TextView)findViewById( R.id.botRadioText )).setText( R.string.kPoundsStr );
			mTopCheckImage = (ImageView)findViewById( R.id.topRadioIcon );
			mBotCheckImage = (ImageView)findViewById( R.id.botRadioIcon );
			mTopCheckImage.setImageResource( R.drawable.green_checkmark );
			mBotCheckImage.setImageResource( R.drawable.green_checkmark ); 
			mTopCheckImage.setPadding(10, 0, 22, 0);
			mBotCheckImage.setPadding(10, 0, 22, 0);
			setRadioChecks( fUseEnglishWeightUnits );
		}
		else
		{
			kg_rb.setVisibility( View.GONE );
			lbs_rb.setVisibility( View.GONE );
			View sepbar = findViewById( R.id.sepbar );  
			if ( sepbar != null )
				sepbar.setVisibility(View.GONE);
			tv.setVisibility( View.VISIBLE );
			tv.setText( fUseEnglishWeightUnits ? R.string.kPoundsAbbrevStr : R.string.kKilogramsAbbrevStr );
		}
		
		
		Button b = (Button)findViewById(R.id.Button01);
        b.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
            public void onClick(View v) 
			{
				onOK();
            }
        });
		
	}

	/**
	 * Converts stored grams to a whole display unit: 68039 g gives 68.039 kg, rounded to 68; for
	 * pounds, the kilogram figure goes through kgToLbs before rounding.
	 */
	private int fetchCurrentWeightInt( boolean useEnglishWeightUnits  )
	{
        int weightGrams = userProfileService.getUserProfile().getWeight();

		int value;
		if ( useEnglishWeightUnits )
		{
			// convert grams to kg then to lbs
			value = (int)UtilsMath.round( UtilsMath.kgToLbs(weightGrams / 1000.0f), 0 );
		}
		else
		{
			// grams to kg value
			value = (int)UtilsMath.round( weightGrams / 1000.0f, 0 );
		}
	
		return value;
	}
	
	/**
	 * Fetches the profile afresh on each call; any failure, including one from the fetch, is
	 * logged and swallowed.
	 */
	private void updateWeight( int grams, long lastModified )
	{
		try
		{
			UserProfile userProfile = userProfileService.getUserProfile();
			userProfile.setWeight(grams);
			userProfile.setLastModified(lastModified);
			userProfileService.update( userProfile );
		}
		catch ( Exception ex )
		{
            logger.error("Unable to update UserProfile.", ex);
		}

	}
	
	/**
	 * Records the original values only when a profile exists; the flag set here stops later calls
	 * from overwriting them.
	 */
	private void saveOriginal()
	{
		UserProfile userProfile = userProfileService.getUserProfile();
		if (userProfile != null)
		{
			originalWeight = userProfile.getWeight();
			originalLastModified = userProfile.getLastModified();
			isUserProfileStoreModified = true;
		}
	}
	
	/**
	 * The weight revert goes through updateWeight, so a write failure is only logged.
	 */
	private void restoreStoresOnCancel()
	{
		if ( isUserProfileStoreModified)
			updateWeight(originalWeight, originalLastModified);
		
		// Restore the unit of measure that was in effect when the dialog was opened.
		if ( originalUnitsPreference != null )
			localSettingsService.setWeightUnitPreference( originalUnitsPreference );
		
	}
	
	/**
	 * The top row is kilograms here, so its check shows for metric and the bottom (pounds) check
	 * shows for imperial, the reverse of the height dialog.
	 */
	private void setRadioChecks( boolean useEnglishHeightUnits )
	{
		mTopCheckImage.setVisibility( useEnglishHeightUnits ? View.INVISIBLE : View.VISIBLE );
		mBotCheckImage.setVisibility( useEnglishHeightUnits ? View.VISIBLE : View.INVISIBLE);
	}
	
	
	private void configureRangeForPounds()
	{
		customPicker.setMax( EnterHeightDialogConstants.kMaxWeightLbs );
		customPicker.setMin( EnterHeightDialogConstants.kMinWeightLbs );
	}
	
	private void configureRangeForKgs()
	{
		// Integer division of the gram bounds: 453000 / 1000 = 453 kg and 10000 / 1000 = 10 kg.
		customPicker.setMax( EnterHeightDialogConstants.kMaxWeightGrams/1000 );
		customPicker.setMin( EnterHeightDialogConstants.kMinWeightGrams/1000 );
	}
	
	
	
	/**
	 * Does the same as saveNewValue: it captures the original once, then saves the picker value.
	 */
	public void onWeightChanged()
	{
		int value = customPicker.getValue();
		
		if ( !isUserProfileStoreModified )
			saveOriginal();
		setNewWeight( value );
	}
	
	@Override
	public void onBackPressed()
	{
		// Back counts as cancel but still reports RESULT_OK with screen set to weight, the same
		// result as OK.
		restoreStoresOnCancel();
		
		Intent data = new Intent();
        data.putExtra("screen","weight");
        setResult(RESULT_OK, data);
        finish(); // Go up to parent
		super.onBackPressed();
	}
	/**
	 * Always returns false, and the click listener ignores the result.
	 */
	public boolean onOK()
	{
		saveNewValue();
		
		Intent data = new Intent();
        data.putExtra("screen","weight");
        setResult(RESULT_OK, data);
        finish(); // Go up to parent

        return false;
	}
	
	public void saveNewValue()
	{
		int value = customPicker.getValue();
		
		if ( !isUserProfileStoreModified )
			saveOriginal();
		setNewWeight( value );
		
	}
		

	private boolean validDataEntry( boolean isMetricUnits, int weightNum )
	{
		// The gram bounds are divided as integers before rounding, giving 10..453 kg; in pounds
		// the range is 10..999, matching the picker ranges.
		int minWt = (int)(isMetricUnits ? UtilsMath.round(EnterHeightDialogConstants.kMinWeightGrams/1000, 0) : EnterHeightDialogConstants.kMinWeightLbs);  
		int maxWt = (int)(isMetricUnits ? UtilsMath.round(EnterHeightDialogConstants.kMaxWeightGrams/1000, 0) : EnterHeightDialogConstants.kMaxWeightLbs);  

		return weightNum >= minWt && weightNum <= maxWt;
	}

	private void setNewWeight( int weight )
	{
	
		boolean isMetricUnits = false;
		int gramsVal;
		UnitsOfMeasurement m1 = localSettingsService.getWeightUnitPreference();
		if ( m1 == UnitsOfMeasurement.METRIC )
		{
			// For example, 70 kg gives 70000 g.
			gramsVal = weight * 1000;
			isMetricUnits = true;
		}
		else
		{
			// The kilogram result is scaled to grams and then truncated by the cast, not rounded.
			gramsVal = (int)(UtilsMath.lbsToKg( weight ) * 1000.0f);
		}
		
		// Validation checks the picker value in its display unit, not the gram figure; an
		// out-of-range value saves nothing.
		if ( this.validDataEntry( isMetricUnits, weight ) )
			updateWeight( gramsVal, System.currentTimeMillis() );
		
	}
	
	
	/**
	 * Formats the stored weight for display, rounded to whole pounds or kilograms with the
	 * localised abbreviation; unlike the height helper, it does not clamp.
	 */
	public static String fetchCurrentWeight( UserContext uc, boolean useEnglishWeightUnits )
	{
        int weightGrams = uc.getUserProfileService().getUserProfile().getWeight();
        
		String itemValue;
		if ( useEnglishWeightUnits )
		{
			int lbs = (int)UtilsMath.round(UtilsMath.kgToLbs( weightGrams / 1000.0f), 0);

			itemValue = Integer.toString( lbs ) + " " + uc.getContext().getString( R.string.kPoundsAbbrevStr ); 
		}
		else
		{
			int kgs = (int)UtilsMath.round( weightGrams / 1000.0f, 0 );
			itemValue = Integer.toString( kgs ) + " " + uc.getContext().getString( R.string.kKilogramsAbbrevStr );
		}

		return itemValue;
	}


}
