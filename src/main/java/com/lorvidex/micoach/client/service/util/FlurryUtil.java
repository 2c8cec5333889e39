/*
 * Static helpers that start and end Flurry analytics sessions per activity and report the user's
 * gender and age. The API key is read from a static field that RoboGuice resource injection fills,
 * and location reporting is switched off before each session starts.
 */
package com.lorvidex.micoach.client.service.util;

import android.app.Activity;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.utils.UtilsMath;
import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.TimeZone;

import roboguice.inject.InjectResource;

public class FlurryUtil
{
    @InjectResource(R.string.flurryApiKey)
    private static String FLURRY_API_KEY;

    public static void startFlurryForActivity(Activity activity)
    {
        FlurryAgent.setReportLocation(false);
        FlurryAgent.onStartSession(activity, FLURRY_API_KEY);
    }

    public static void endFlurryForActivity(Activity activity)
    {
        FlurryAgent.onEndSession(activity);
    }
    
    public static void flurryLogGender(Gender gender)
    {
    	// Any value other than MALE, including null, is reported as 0.
    	byte flurryGender = (gender == Gender.MALE) ? (byte) 1 : (byte) 0;
    	FlurryAgent.setGender(flurryGender);
    }
    
    public static void flurryLogAge(DateUtils.CalendarDate birthDate)
    {
        Calendar now = Calendar.getInstance(TimeZone.getDefault());

        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // Calendar months run from 0 to 11, so one is added to get 1 to 12 before the age is
        // computed against the birth date.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowYear = now.get(Calendar.YEAR);
        
        int birthYearNum = birthDate.getYear();
        int birthMonthNum = birthDate.getMonth();
        int birthDayNum = birthDate.getDay();
        
        int age_year = UtilsMath.currentYearAge(birthYearNum, birthMonthNum,  birthDayNum, nowYear, nowMonth, nowDay);
        
    	FlurryAgent.setAge(age_year);
    }
}
