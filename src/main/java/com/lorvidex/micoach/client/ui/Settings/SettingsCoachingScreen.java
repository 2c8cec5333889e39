/*
 * Shows a settings list with a coaching-method chooser and the user's four coaching zones, each
 * printed three ways: as pace, as heart rate and as speed. onCreate reads the zones from
 * userProfileService into zones, red to blue, then creates the list and its adapter and calls
 * addListItems. addListItems appends every row, and each zone row calls formatZoneStrings. That
 * method reads zones and the distance-unit preference, so zones must be filled before the rows are
 * built. A click is passed to the item at the same position in listItems.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TextListItemClearBackground;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class SettingsCoachingScreen extends BaseListActivity
{
	
	/// <summary>
	/// <para/>the zones, in the order red, yellow, green, blue
	/// </summary>
	private MiCoachZoneBundle[] zones;
	
	
	/// <summary>
	/// <para/>the list items shown on this screen
	/// </summary>
	private List<ListItem> listItems;
	
	////////////////////////////////////////////
    /// services
    ////////////////////////////////////////////
	
	/// <summary>
	/// <para/>used to read the unit preference, so we
	/// <para/>can show the right units in the display
	/// </summary>
	@Inject
	private LocalSettingsService localSettingsService;
	
	/// <summary>
	/// <para/>used to get the MiCoach zones
	/// </summary>
	@Inject
	private UserProfileService userProfileService;
	

		
	/**
	 * Integer values of the two coaching methods, HR before PACE, handed to the chooser row in
	 * addListItems as its option keys.
	 */
	private int[] coachingOptionsListKeys = { CoachingMethod.HR.getValue(),
											  CoachingMethod.PACE.getValue() };
	
	
	/**<para/> most of the work is just this one override */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.old_settings_coaching_screen);
        
        // Needs the included header view, so it must come after setContentView.
        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
                							 R.string.kSettingsCoachingAndZonesStr);       
                
        // map each zone color id to its description string, red first
        zones = new MiCoachZoneBundle[] {
    		new MiCoachZoneBundle(userProfileService.getZoneForColorId(4),R.string.kSettingsMiCoachZonesRedStr),
    		new MiCoachZoneBundle(userProfileService.getZoneForColorId(3),R.string.kSettingsMiCoachZonesYellowStr),
    		new MiCoachZoneBundle(userProfileService.getZoneForColorId(2),R.string.kSettingsMiCoachZonesGreenStr),
    		new MiCoachZoneBundle(userProfileService.getZoneForColorId(1),R.string.kSettingsMiCoachZonesBlueStr)
        };
                        
        // set up list items
        listItems = new ArrayList<ListItem>();
        // The adapter gets the list while it is still empty, and addListItems then fills that same
        // list object. So listItems must exist before this line, and rows must be added to it, not
        // to a new list.
        setListAdapter(new ListItemListAdapter(listItems));
        Utilities.preventExcessScrollHack(getListView());
        // Must run after zones is built, because every zone row calls formatZoneStrings, which
        // indexes zones.
        addListItems();
        
        ListView lv = getListView();
        lv.setFocusableInTouchMode(true);
        lv.setFocusable(true);
    }	
	
	
	/**
	 * Pairs one zone with the string resource id of the template used to describe it; both values
	 * are fixed once it is constructed.
	 */
	private static class MiCoachZoneBundle
	{
		private MiCoachZone mcz;
		private int zoneStringID;
		
		private MiCoachZoneBundle(MiCoachZone zone, int stringID)
		{
			mcz = zone;
			zoneStringID = stringID;
		}
		
		public MiCoachZone zone() { return mcz; }
		public int stringID() { return zoneStringID; } 
	}
	
	/**
	*<para/> this is dynamic because it depend on user settings.
	*<para/> do not make it static string
	*<para/> input zone index is defined as follows:
	*<para/> 0 = Red
	*<para/> 1 = Yellow
	*<para/> 2 = Green
	*<para/> 3 = Blue
    */
	private String formatZoneStrings(CoachingMethod coachingMethod,
									 boolean speedAsPace,
									 int zoneIndex)
	{
		String retval = "";

		String beatsStr = "";		
		String speedUnitsStr = "";
		
		// get the right units based on what pref they picked
		beatsStr = getString(R.string.kBeatsPerMinuteAbbrevStr);
		// Any preference other than METRIC is treated as miles.
		boolean isMetric = (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC);
		
		// Pace units are minutes per distance and speed units are distance per hour; each is
		// picked for metric or imperial.
		if (speedAsPace)
		{
			if (isMetric)
				speedUnitsStr = getString(R.string.kMinPerKilometerAbbrevStr);
			else
				speedUnitsStr = getString(R.string.kMinPerMileAbbrevStr);
		}
		else
		{
			if (isMetric)
				speedUnitsStr = getString(R.string.kKilometersPerHourAbbrevStr);
			else
				speedUnitsStr = getString(R.string.kMilesPerHourAbbrevStr);					
		}

		// zoneIndex must be 0 to 3 in the red, yellow, green, blue order of zones; any other value
		// throws ArrayIndexOutOfBoundsException.
		MiCoachZoneBundle zone = zones[zoneIndex];		
		
		MiCoachZone mcz = zone.zone();
		// Both the bpm bounds and the speed bounds are read whatever the method, but only one pair
		// ends up in the text.
		int lowerBound = mcz.getLowerBpmBoundary();
		int upperBound = mcz.getUpperBpmBoundary();
		int rawSlowSpeedBound = mcz.getSlowSpeedBoundary();
		int rawFastSpeedBound = mcz.getFastSpeedBoundary();

		float formattedSlowSpeed = 0f;
		float formattedFastSpeed = 0f;		
		// Pace converts the raw bound to kph or mph and then to a pace; speed keeps kph or mph
		// rounded to one decimal.
		if (speedAsPace)
		{
			if (isMetric)
				formattedSlowSpeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(rawSlowSpeedBound));
			else
				formattedSlowSpeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(rawSlowSpeedBound));
				
			if (isMetric)
				formattedFastSpeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(rawFastSpeedBound));
			else
				formattedFastSpeed = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(rawFastSpeedBound));
		}
		else
		{
			if (isMetric)
				formattedSlowSpeed = UtilsMath.round(UtilsMath.thousandthMetersPerSecToKph(rawSlowSpeedBound), 1);
			else
				formattedSlowSpeed = UtilsMath.round(UtilsMath.thousandthMetersPerSecToMph(rawSlowSpeedBound), 1);
				
			if (isMetric)
				formattedFastSpeed = UtilsMath.round(UtilsMath.thousandthMetersPerSecToKph(rawFastSpeedBound), 1);
			else
				formattedFastSpeed = UtilsMath.round(UtilsMath.thousandthMetersPerSecToMph(rawFastSpeedBound), 1);
		}
		
		
		// this is the raw zone string before formatting
		String rawZoneStr = getString(zone.stringID());

		// substitute %1 with the lower value, %2 with the upper value and %3 with the units
		String valStr;
		String afterVal1Str;
		
		// Slow bound goes into %1 and fast bound into %2. For example, with HR and a zone whose
		// bpm bounds are 140 and 160, %1 becomes "140", %2 becomes "160" and %3 the
		// beats-per-minute abbreviation. Otherwise the speed is printed with paceToString when
		// speedAsPace is set, or as a plain decimal when it is not.
		valStr = ((coachingMethod == CoachingMethod.HR) ? String.valueOf(lowerBound) : ((speedAsPace) ? UtilsString.paceToString(formattedSlowSpeed) : String.valueOf(formattedSlowSpeed)));
		afterVal1Str = UtilsString.paramText(rawZoneStr, "%1", valStr);

		valStr = ((coachingMethod == CoachingMethod.HR) ? String.valueOf(upperBound) : ((speedAsPace) ? UtilsString.paceToString(formattedFastSpeed) : String.valueOf(formattedFastSpeed)));
		afterVal1Str = UtilsString.paramText(afterVal1Str, "%2", valStr);
		
		valStr = (coachingMethod == CoachingMethod.HR) ? beatsStr : speedUnitsStr;								
		afterVal1Str = UtilsString.paramText(afterVal1Str, "%3", valStr);
								
	    retval += afterVal1Str;
				
		return retval;					
	}

	
	/**
	 * Rows are appended in display order, and onListItemClick relies on that order, since
	 * positions index this list directly.
	 */
	private void addListItems()
	{
		
		listItems.add(new SectionHeaderListItem(this, 
                                                R.string.kCoachingMethodStr,
                                                R.string.kCoachingMethodStr,
                                                R.string.kCoachingMethodInfoStr,
                                                true));

		listItems.add(new TwoLineSettingChooserListItem(
                	UserContext.create(this, userProfileService, localSettingsService, null),
                	R.string.kCoachingMethodStr,
                	-5171608406775765016L, 
                	coachingOptionsListKeys, false, true));
		
		
		listItems.add(new SectionHeaderListItem(R.string.kSettingsMiCoachZonesStr, false));
		
		
				
		// each section has a title, and then beneath it
		// 4 colored lines
		
		// PACE:
		listItems.add(new TextListItemClearBackground(
				R.string.kSettingsMiCoachZonesPaceLabelStr,0,R.style.DroidSansMediumBlackBold,false,true));
		
		// Zone rows use indexes 0 to 3 and colours that follow the red-to-blue order of zones; the
		// same pattern repeats in each section.
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,true,0),0,0,false,R.color.settings_coaching_red,false));

		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,true,1),0,0,false,R.color.settings_coaching_yellow,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,true,2),0,0,false,R.color.settings_coaching_green,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,true,3),0,0,false,R.color.settings_coaching_blue,false));		
		
		// HR:
		listItems.add(new TextListItemClearBackground(
				R.string.kSettingsMiCoachZonesHRLabelStr,18,R.style.DroidSansMediumBlackBold,false,true));
		
		// HR rows pass speedAsPace true, but for HR only the bpm bounds and beatsStr reach the
		// text, so the flag changes nothing visible here.
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.HR,true,0),0,0,false,R.color.settings_coaching_red,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.HR,true,1),0,0,false,R.color.settings_coaching_yellow,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.HR,true,2),0,0,false,R.color.settings_coaching_green,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.HR,true,3),0,0,false,R.color.settings_coaching_blue,false));			
		
		listItems.add(new TextListItemClearBackground(
				R.string.kSettingsMiCoachZonesDoAssessmentStr,10,0,false,false));
		
		// SPEED:
		// same zones again with speedAsPace = false
		listItems.add(new TextListItemClearBackground(
				R.string.kSettingsMiCoachZonesSpeedLabelStr,18,R.style.DroidSansMediumBlackBold,false,true));
		
		// Speed section: same zones and PACE method with speedAsPace false, giving rounded kph or
		// mph values with per-hour units.
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,false,0),0,0,false,R.color.settings_coaching_red,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,false,1),0,0,false,R.color.settings_coaching_yellow,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,false,2),0,0,false,R.color.settings_coaching_green,false));
		
		listItems.add(new TextListItemClearBackground(
				formatZoneStrings(CoachingMethod.PACE,false,3),0,0,false,R.color.settings_coaching_blue,false));
        
	}
	
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {   
		super.onListItemClick(l, v, position, id);
		
		// Works only because the adapter rows are in listItems order, one to one.
		ListItem li = listItems.get(position);
		li.OnClick(v);
    }
	
}
