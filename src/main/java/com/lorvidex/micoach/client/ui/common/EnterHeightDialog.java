/*
 * Lets the user pick their height in feet and inches or in centimetres, and writes it to the
 * stored user profile as whole centimetres. onCreate loads the profile and its original height,
 * fills the pickers for the current unit preference and, when the screen is opened from settings
 * by a uk or us user, shows two rows that switch units. Each unit switch first saves the picker
 * value under the old unit, then changes the preference and refills the pickers from the saved
 * height. OK saves the picker value, while back restores the original height, timestamp and unit
 * preference. A static helper formats the stored height as text.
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
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import org.slf4j.LoggerFactory;

public class EnterHeightDialog extends BaseActivity {

    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    @Inject
    private UserProfileService userProfileService;

	private CustomNumberPicker thePicker1 = null;
	private CustomNumberPicker thePicker2 = null;
	private UserProfile userProfile;
	/**
	 * Height and last-modified time read when the screen opens; restoreStoresOnCancel writes them
	 * back if anything was saved since.
	 */
	private int m_iOriginalHeight;
    private long m_lOriginalLastModified;
	/**
	 * True when the language code is uk or us, ignoring case; only then, and only when opened from
	 * settings, can the user switch units.
	 */
	private boolean mIsEnglishUser = false;
	private ImageView mTopCheckImage = null;
	private ImageView mBotCheckImage = null;
	/**
	 * Set to true on the first saveData call, even if the update then fails, and never reset; it
	 * tells restoreStoresOnCancel that the stored height needs reverting.
	 */
	private boolean m_bUserProfileStoreModified = false;
	/**
	 * Null until the first unit switch and set only once, so after several switches it still holds
	 * the preference from before the first one.
	 */
	private UnitsOfMeasurement m_Original_kUnitsOfMeasureHeight = null;
	/**
	 * Read from the intent extra under kFromSettings; it is true when the key is absent.
	 */
	private boolean fConfigFromSettings;

	public static final String kFromSettings = "fromSettings";	// caller uses this constant in the Intent bundle.
	
	
	private View.OnClickListener onSwitchToCentimeters = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Must run before the preference changes, because saveNewValue reads the preference to
			// decide whether the pickers hold feet and inches or centimetres.
			saveNewValue();
			
			// save the users original setting in case he cancels out of this screen later on.
			if ( m_Original_kUnitsOfMeasureHeight == null )
				m_Original_kUnitsOfMeasureHeight = localSettingsService.getHeightUnitPreference(); 
			
			localSettingsService.setHeightUnitPreference( UnitsOfMeasurement.METRIC);
			
			// Refills from userProfile, whose height saveNewValue has just set, so the value
			// carries over into the new unit; if the entry was out of range, the previous height
			// is shown instead.
			setPickerContentsAndRanges();
			setRadioChecks(false);
		}
	};

	private View.OnClickListener onSwitchToFeetAndInches = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Saved under the old unit, for the same reason as in the centimetre switch.
			saveNewValue();

			// save the users original setting in case he cancels out of this screen later on.
			if ( m_Original_kUnitsOfMeasureHeight == null )
				m_Original_kUnitsOfMeasureHeight = localSettingsService.getHeightUnitPreference(); 
			
			localSettingsService.setHeightUnitPreference( UnitsOfMeasurement.IMPERIAL);
			
			setPickerContentsAndRanges();
			setRadioChecks(true);
		}
	};

	public EnterHeightDialog()
	{
		super();
	}

	// The parameters are ignored.
	public EnterHeightDialog( FilePathProvider filePathProvider, String firstText, String secondText, Object extra,
			String thirdText, String fourthText )
	{
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.d("height dialog", "height activity onCreate");
		
		Client client = Client.getInstance();
		// Without a client instance the activity closes at once, and none of the views or fields
		// are set up.
		if (client == null)
		{
			finish();
		}
		else
		{
		
			setContentView(R.layout.old_settings_height_picker);
			
			Intent intent = getIntent();
	        fConfigFromSettings = intent.getExtras().getBoolean( kFromSettings, true );
	
	         // Set ret code
			setResult( RESULT_CANCELED );
			
			// Must come before setPickerContentsAndRanges, which reads the height from the
			// userProfile field loaded here.
			setOriginal();
			
	        boolean fUseEnglishHeightUnits = localSettingsService.getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;  
	        
			String curLangCode =  languageCodeProvider.getLanguageCode();
			mIsEnglishUser = curLangCode.equalsIgnoreCase( "uk" ) ||  curLangCode.equalsIgnoreCase( "us" );
	        
			setPickerContentsAndRanges();
	
	        ViewGroup top_rb = (ViewGroup)findViewById( R.id.radio1 );
	        ViewGroup bot_rb = (ViewGroup)findViewById( R.id.radio2 );
	        
			TextView tv = (TextView)findViewById( R.id.unitText );
			
			
			// The check images are looked up only in this branch, so setRadioChecks may only be
			// called while the radio rows are shown; the other branch shows a fixed unit label
			// instead.
			if ( fConfigFromSettings && mIsEnglishUser )
			{
				top_rb.setOnClickListener( onSwitchToFeetAndInches );
				bot_rb.setOnClickListener( onSwitchToCentimeters );
				top_rb.setVisibility( View.VISIBLE );
				bot_rb.setVisibility( View.VISIBLE );
				tv.setVisibility( View.GONE );
				((TextView)findViewById( R.id.topRadioText )).setText( R.string.kFeetInchesStr );
				((TextView)findViewById( R.id.botRadioText )).setText( R.string.kCentimetersAbbrevStr );
				mTopCheckImage = (ImageView)findViewById( R.id.topRadioIcon );
				mBotCheckImage = (ImageView)findViewById( R.id.botRadioIcon );
				mTopCheckImage.setImageResource( R.drawable.green_checkmark );
				mBotCheckImage.setImageResource( R.drawable.green_checkmark ); 
				mTopCheckImage.setPadding(10, 0, 22, 0);
				mBotCheckImage.setPadding(10, 0, 22, 0);
				setRadioChecks( fUseEnglishHeightUnits );
			}
			else
			{
				View sepbar = findViewById( R.id.sepbar );  
				if ( sepbar != null )
					sepbar.setVisibility(View.GONE);
				
				top_rb.setVisibility( View.GONE );
				bot_rb.setVisibility( View.GONE );
				tv.setVisibility( View.VISIBLE );
				tv.setText( fUseEnglishHeightUnits ? R.string.kFeetInchesStr : R.string.kCentimetersAbbrevStr);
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
	}
	
	/**
	 * Keeps the profile object for later edits and records its height and last-modified time in
	 * case the user cancels.
	 */
	private void setOriginal()
	{
		userProfile = userProfileService.getUserProfile();
		m_iOriginalHeight = userProfile.getHeight();
		m_lOriginalLastModified = userProfile.getLastModified();
	}
	
	/**
	 * Changes the shared profile object in memory before the update, so later picker refills see
	 * the new height even when the update throws; failures are only logged.
	 */
	private void saveData( int cmVal )
	{
		m_bUserProfileStoreModified = true;
		
		userProfile.setHeight(cmVal);
		userProfile.setLastModified( System.currentTimeMillis() );

		try
		{
			userProfileService.update( userProfile );
		}
		catch (Exception e)
		{						
            LoggerFactory.getLogger(getClass()).error("Unable to save profile", e);
		}
		
		
	}
	
	/**
	 * Reverts height and timestamp only if saveData ran, and the unit preference only if a switch
	 * recorded the original; a failed profile write is logged and the preference is still
	 * restored.
	 */
	private void restoreStoresOnCancel()
	{
		if ( m_bUserProfileStoreModified )
		{
			userProfile.setHeight(m_iOriginalHeight);
	        userProfile.setLastModified(m_lOriginalLastModified);
			try
			{
				userProfileService.update( userProfile );
			}
			catch (Exception e)
			{						
	            LoggerFactory.getLogger(getClass()).error("Unable to save profile", e);
			}
	        
		}
		if ( m_Original_kUnitsOfMeasureHeight != null )
			localSettingsService.setHeightUnitPreference(m_Original_kUnitsOfMeasureHeight);
	}
	
	
	/**
	 * Shows the top (feet and inches) check for imperial and the bottom (centimetres) check
	 * otherwise, so exactly one of the two is visible.
	 */
	private void setRadioChecks( boolean useEnglishHeightUnits )
	{
		mTopCheckImage.setVisibility( useEnglishHeightUnits ? View.VISIBLE : View.INVISIBLE );
		mBotCheckImage.setVisibility( useEnglishHeightUnits ? View.INVISIBLE : View.VISIBLE);
	}
	
	private void configureRangeForFeetAndInches()
	{
		thePicker1.setMax( EnterHeightDialogConstants.kMaxRangeFeet );
		thePicker1.setMin( EnterHeightDialogConstants.kMinRangeFeet);
		thePicker2.setMax( EnterHeightDialogConstants.kMaxRangeInches );
		thePicker2.setMin( EnterHeightDialogConstants.kMinRangeInches );
	}
	
	/**
	 * Only the first picker gets a range, because the second is hidden in centimetre mode.
	 */
	private void configureRangeForCms()
	{
		thePicker1.setMax( EnterHeightDialogConstants.kMaxHeightCm );
		thePicker1.setMin( EnterHeightDialogConstants.kMinHeightCm);
	}
	
	private void setPickerContentsAndRanges()
	{
		boolean fUseEnglishHeightUnits = localSettingsService.getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;  
		
		// Both pickers are looked up on every call; the unit chosen above decides their ranges and
		// values.
		thePicker1 = (CustomNumberPicker)findViewById( R.id.numberPicker1);
		thePicker2 = (CustomNumberPicker)findViewById( R.id.numberPicker2);
		if ( fUseEnglishHeightUnits )
		{
			configureRangeForFeetAndInches();
		}
		else
		{
			configureRangeForCms();
		}
		
        int cm = userProfile.getHeight();
        // The height is converted to inches and rounded before it is split: a rounded total of 71
        // inches gives feet 71 / 12 = 5 and inches 71 % 12 = 11.
        int inchesValue = (int)UtilsMath.round(UtilsMath.cmToInches( cm ),0);
        int feet = inchesValue / 12;
        int inches = inchesValue % 12;
        
        if ( fUseEnglishHeightUnits )
        {
        	thePicker1.setValue( feet );
        	thePicker2.setVisibility( View.VISIBLE );
        	thePicker2.setValue( inches );
        }
        else
        {
        	// In centimetre mode the stored height goes in unchanged; the feet and inches computed
        	// above go unused.
        	thePicker1.setValue( cm );
        	thePicker2.setVisibility( View.GONE );
        }
	}
	

	
	@Override
	public void onBackPressed()
	{
		// Back counts as cancel: stored values are reverted, yet the result is still RESULT_OK
		// with screen set to height, as with OK.
		restoreStoresOnCancel();
		
		Intent data = new Intent();
        data.putExtra("screen","height");
        setResult(RESULT_OK, data);
        finish(); // Go up to parent
		super.onBackPressed();
	}
	/**
	 * Saves the picker value under the current unit and closes with RESULT_OK; it always returns
	 * false, and the click listener ignores the result.
	 */
	private boolean onOK()
	{
		saveNewValue();
		
		Intent data = new Intent();
        data.putExtra("screen","height");
        setResult(RESULT_OK, data);
        finish(); // Go up to parent

		return false;
	}
	
	
	
	private void saveNewValue()
	{
		boolean fUseEnglishHeightUnits = localSettingsService.getHeightUnitPreference() == UnitsOfMeasurement.IMPERIAL;  
		int cmVal;

		if ( fUseEnglishHeightUnits )
		{
			int feet = thePicker1.getValue();
			int inches = thePicker2.getValue();
			
			int inchesValue = feet*12 + inches;
			// For example, 5 feet 11 inches is 71 inches, which is converted to centimetres and
			// rounded to a whole number.
			cmVal = (int)UtilsMath.round(UtilsMath.inchesToCm( inchesValue ), 0);
		}
		else
		{
			cmVal = thePicker1.getValue();
		}

		// An out-of-range value is dropped without notice: nothing is written and the modified
		// flag is left as it was.
		if ( validDataEntry( cmVal ) == true )
			saveData( cmVal );
	}

	
	/**
	 * Reads the height through the given context and clamps it to 1..302 cm for display only,
	 * without writing it back (0 becomes 1, 350 becomes 302), then formats it as feet and inches
	 * or as centimetres with the localised unit abbreviations.
	 */
	public static String fetchCurrentHeight( UserContext uc, boolean useEnglishHeightUnits )
	{
        int heightCm = uc.getUserProfileService().getUserProfile().getHeight();

        // Clamp the height to the supported range.
        if ( heightCm < EnterHeightDialogConstants.kMinHeightCm )
        	heightCm = EnterHeightDialogConstants.kMinHeightCm;
        else if ( heightCm > EnterHeightDialogConstants.kMaxHeightCm )
        	heightCm = EnterHeightDialogConstants.kMaxHeightCm;

        String itemValue;
    	if ( useEnglishHeightUnits )
    	{
            int inchesValue = (int)UtilsMath.round(UtilsMath.cmToInches( heightCm ),0);
            int feet = inchesValue / 12;
            int inches = inchesValue % 12;
            
            itemValue = Integer.toString( feet ) + " " + uc.getContext().getString( R.string.kFeetAbbrevStr ); 
            itemValue += " " + Integer.toString( inches ) + " " + uc.getContext().getString( R.string.kInchesAbbrevStr );
    	}
    	else
    	{
    		itemValue = Integer.toString( heightCm ) + " " + uc.getContext().getString( R.string.kCentimetersAbbrevStr );
    	}

    	return itemValue;
	}
	
	/**
	 * Both bounds are inclusive: 1 and 302 pass, 0 and 303 fail.
	 */
	private boolean validDataEntry( int cmNum )
	{
		return cmNum >= EnterHeightDialogConstants.kMinHeightCm && cmNum <= EnterHeightDialogConstants.kMaxHeightCm;
	}


}
