package com.lorvidex.micoach.client.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanTrainingBody;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.ui.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities for handling UI functions.
 *
 */
public class UIHelper 
{
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	
	private static final String FORMAT_SKELETON_FOR_DATE_TIME = "yyyyMMddHHmm";
	
	private static final String FORMAT_SKELETON_FOR_TIME = "HHmm";
	
	private static final int SEC_TO_MILLIS = 1000;
	
	/**
	 * Meters in one mile and in one kilometer.
	 */
	public static float MILE_METER_CONV = 1609.34f;
	public static float KM_METER_CONV = 1000.0f;
	
	public static int DAYS_OF_WEEK = 7;
	
	private static final String SF_ALIAS_FORMAT = "%s/%s/%s";
    private static final String SF_MAIN_ALIAS = "content/trainings/snf/";

    private static final String CARDIO_ALIAS_FORMAT = "%s/%s/%s/%s";
    private static final String CARDIO_MAIN_ALIAS = "content/trainings/cardio/";
    
    private final static String STRING = "string";
    private final static String DRAWABLE = "drawable";
    
    private static final String FORMAT_SKELETON_FOR_SHORT_DATE = "yyyyMMdd";
	
	/**
	 * Enables back button on action bar 
	 * 
	 * @param actionBar
	 */
	public static void enableActionBarBack(ActionBar actionBar) {
		if(actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	/**
	 * Get drawable resource by name  
	 * 
	 * @param resourceName Name of the image to retrieve (without extension!) 
	 * @param context Context
	 * @return Drawable 
	 */
	public static Drawable getDrawableByName(String resourceName, Context context) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		
		// Any lookup failure, including a missing name that gives id 0, returns null instead of
		// throwing.
		try {
		   int id = resources.getIdentifier(resourceName, DRAWABLE, context.getPackageName());
		   drawable = resources.getDrawable(id);
		} catch (Resources.NotFoundException nfe) {
		} catch (Throwable t) {
		}
		
		return drawable;
		
	}
	
	/**
	 * Get resource value given key as parameter name
	 * 
	 * @param resourceName Key of resource value 
	 * @param context Context
	 * @return Value of resource (String) 
	 */
	public static String getStringResourceByName(String resourceName, Context context) {
		Resources resources = context.getResources();
		String value = null;
		
		// Returns null when the name is not a string resource.
		try {
		   int id = resources.getIdentifier(resourceName, STRING, context.getPackageName());
		   value = resources.getString(id);
		} catch (Resources.NotFoundException nfe) {
		} catch (Throwable t) {
		}
		
		return value;
		
	}
	
	/**
	 * Filling an spinner with abbreviated day names with week starting on first day of week given by locale.
	 * 
	 * @param dayNames
	 * @param resources
	 */
	public static int fillDayNames(String[] dayNames, Resources resources)
	{
	    SparseArray<String> dayNamesMap = new SparseArray<String>();
	    dayNamesMap.put(Calendar.MONDAY, resources.getString(R.string.planchooser_mon));
	    dayNamesMap.put(Calendar.TUESDAY, resources.getString(R.string.planchooser_tue));
	    dayNamesMap.put(Calendar.WEDNESDAY, resources.getString(R.string.planchooser_wed));
	    dayNamesMap.put(Calendar.THURSDAY, resources.getString(R.string.planchooser_thu));
	    dayNamesMap.put(Calendar.FRIDAY, resources.getString(R.string.planchooser_fri));
	    dayNamesMap.put(Calendar.SATURDAY, resources.getString(R.string.planchooser_sat));
	    dayNamesMap.put(Calendar.SUNDAY, resources.getString(R.string.planchooser_sun));
	    Calendar rightNow = Calendar.getInstance(TimeZone.getDefault());
	    int firstDayOfWeek = rightNow.getFirstDayOfWeek();
	    int dayCounter = firstDayOfWeek;
	    for(int i=0;i<dayNamesMap.size();i++)
	    {
	        dayNames[i] = dayNamesMap.get(dayCounter);
	        dayCounter++;
	        // Calendar weekdays run from SUNDAY=1 to SATURDAY=7, so 8 wraps back to Sunday.
	        if(dayCounter == 8)
	        {
	            dayCounter = 1;
	        }
	    }
	    return firstDayOfWeek;
	}
	
	public static SparseArray<Integer> getLongDayNamesSparseArray(Context context){
		String [] dayNames = getDayNames(context);
		SparseArray<Integer> retArray = new SparseArray<Integer>();
		for(int i=0; i<dayNames.length; i++) 
		{
			// Maps position i+1 to itself, i.e. Calendar-style day numbers 1..n for n names.
			retArray.put(i+1, i+1);
		}
		return retArray;
		
	}
	
	public static String[] getDayNames(Context context){
		return context.getResources().getStringArray(R.array.long_day_names_array);
	}
	
	/**
	 * Index 0 is Sunday, following Calendar's order; counts other than 1 to 6 return null.
	 */
	public static boolean[] getPrefilledDaysCheck(int numWorkoutsPerWeek) 
	{
		boolean[] array = null;
		
		switch(numWorkoutsPerWeek)
		{
		case 1:{
			
			array = new boolean[]{  
	    			false, //sunday
	    			true, // monday
	    			false, //tuesday
	    			false, //wednesday
	    			false, //thursday
	    			false, //friday
	    			false //saturday
					};
			
			break;
		}
		
		case 2:{
			array = new boolean[]{  
	    			false, //sunday
	    			true, // monday
	    			false, //tuesday
	    			true, //wednesday
	    			false, //thursday
	    			false, //friday
	    			false //saturday
					};
			
			break;
		}
		
		case 3:{
			array= new boolean[]{  
	    			false, //sunday
	    			false, // monday
	    			true, //tuesday
	    			false, //wednesday
	    			true, //thursday
	    			false, //friday
	    			true //saturday
					};
			break;
		}
		
		case 4:{
			array= new boolean[]{  
	    			false, //sunday
	    			true, // monday
	    			false, //tuesday
	    			true, //wednesday
	    			true, //thursday
	    			true, //friday
	    			false //saturday
					};
			break;
		}
		
		case 5:{
			array= new boolean[]{  
	    			false, //sunday
	    			true, // monday
	    			true, //tuesday
	    			true, //wednesday
	    			true, //thursday
	    			true, //friday
	    			false //saturday
					};
			break;
		}
		
		case 6:{
			array= new boolean[]{  
	    			true, //sunday
	    			true, // monday
	    			true, //tuesday
	    			true, //wednesday
	    			true, //thursday
	    			false, //friday
	    			true //saturday
					};
			break;
		}
	
		}	
		
		return array;
	}
	
	/**
     * Will return time in HH:mm:ss representation
     * 
     * @param hours
     * @param minutes
     * @param seconds
     * @return
     */
    public static String getTimeFormat(int hours, int minutes, int seconds)
    {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }
    
    /**
     * Get formatted date time, format of date is according to DATE_FORMAT
     * 
     * @param date
     * 
     * @return
     */
    public static String getFormatedDateTime(Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        // Formats in the device time zone but appends a fixed midnight UTC time, e.g.
        // "2014-03-05T00:00:00Z".
        return dateFormat.format(date) + "T00:00:00Z";
    }
	
    /**
     * Get formatted short date
     * 
     * @param date Date to format
     * @param micoachLocaleCode String 
     * @return String formatted date  
     */
    public static String getShortFormattedDateByLocale(Date date, String micoachLocaleCode) {
        final String dateFormat = DateFormatPatternProvider.getDatePattern(micoachLocaleCode);
        final SimpleDateFormat shortDateFormat = new SimpleDateFormat(dateFormat);
        return shortDateFormat.format(date);
    }
    
    /**
     * Get formatted short date time
     * 
     * @param date Date to format
     * @param micoachLocaleCode String 
     * @return String formatted date time  
     */
    public static String getShortFormattedDateTimeByLocale(Date date, String micoachLocaleCode) {
        final String dateFormat = DateFormatPatternProvider.getDateTimePattern(micoachLocaleCode);
        final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(dateFormat);
        return shortDateTimeFormat.format(date);
    }
   
    public static String getFormattedYearMonthByLocale(Date date, String micoachLocaleCode) {
        final String dateFormat = DateFormatPatternProvider.getYearMonthPattern(micoachLocaleCode);
        final SimpleDateFormat shortDateFormat = new SimpleDateFormat(dateFormat, LanguageService.miCoachLangToLocale(micoachLocaleCode));
        return shortDateFormat.format(date);
    }
	
	public static String getAliasFromEntry(UserPlanTrainingBody workout, PlanType type)
    {
        if(type == PlanType.CARDIO){
            // Cardio aliases have four parts, ending in fitness level; other plan types have
            // three, ending in plan alias.
            return CARDIO_MAIN_ALIAS + String.format(CARDIO_ALIAS_FORMAT, workout.getWorkoutCategoryAlias(), workout.getPlanFamilyAlias(), workout.getGoalAlias(), workout.getFitnessLevel());
        }else{
            return SF_MAIN_ALIAS + String.format(SF_ALIAS_FORMAT, workout.getWorkoutCategoryAlias(), workout.getPlanFamilyAlias(), workout.getPlanAlias());
        }
    }
	
	public static Date getDate(DatePicker datePicker) {
		return getDate(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
	}
        
    /**
     * month is zero-based as in Calendar; the time of day stays at the current time and is not
     * reset.
     */
    public static Date getDate(int day, int month, int year){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal.getTime();
    }

	public static String getLongDayName(Context context, int calendarDay) {
		SparseArray<String> sparseArray = new SparseArray<String>();
		String[] longDays = getDayNames(context);
		// Assumes the long day name array starts on Sunday and has at least 7 entries; calendarDay
		// 1 is Sunday, and values outside 1..7 return null.
		for(int i=0; i<DAYS_OF_WEEK; i++) {
			sparseArray.put(i+1, longDays[i]);
		}
		return sparseArray.get(calendarDay);
	}
	
	/**
     * Filling an spinner with long day names with week starting on first day of week given by locale.
     * 
     * @param longDayNames
     * @param resources
     */
    public static void fillLongDayNames(String[] longDayNames, Resources resources)
    {
        SparseArray<String> dayNamesMap = new SparseArray<String>();
        String[] longDaysArray = resources.getStringArray(R.array.long_day_names_array);
        // Index 0 of the resource array is Sunday, so Monday to Saturday are at indices 1 to 6.
        dayNamesMap.put(Calendar.MONDAY, longDaysArray[1]);
        dayNamesMap.put(Calendar.TUESDAY, longDaysArray[2]);
        dayNamesMap.put(Calendar.WEDNESDAY, longDaysArray[3]);
        dayNamesMap.put(Calendar.THURSDAY, longDaysArray[4]);
        dayNamesMap.put(Calendar.FRIDAY, longDaysArray[5]);
        dayNamesMap.put(Calendar.SATURDAY, longDaysArray[6]);
        dayNamesMap.put(Calendar.SUNDAY, longDaysArray[0]);
        Calendar rightNow = Calendar.getInstance(TimeZone.getDefault());
        int firstDayOfWeek = rightNow.getFirstDayOfWeek();
        int dayCounter = firstDayOfWeek;
        for(int i=0;i<dayNamesMap.size();i++)
        {
            longDayNames[i] = dayNamesMap.get(dayCounter);
            dayCounter++;
            if(dayCounter == 8)
            {
                dayCounter = 1;
            }
        }
    }
}
