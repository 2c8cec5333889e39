/*
 * Maps a short locale code to date-format pattern strings for a date, a date with time, and a
 * month-with-year heading. Three static maps are filled once in the static block, each with the
 * same twelve codes. All three public getters follow the same path: an empty code becomes "us",
 * the code is looked up in one map, and a code with no entry throws IllegalArgumentException
 * instead of returning null. The class holds no other state and cannot be instantiated.
 */
package com.lorvidex.micoach.client.ui;

import java.util.HashMap;
import java.util.Map;

public class DateFormatPatternProvider
{
    /**
     * Written only by the static block and read only by the getters afterwards; a code added to
     * one map must be added to the other two or only some getters will accept it.
     */
    private static final Map<String, String> DATE_TIME_PATTERNS = new HashMap<String, String>();
    private static final Map<String, String> DATE_PATTERNS = new HashMap<String, String>();
    private static final Map<String, String> YEAR_MONTH_PATTERNS = new HashMap<String, String>();

	/**
	 * Substituted only for the empty string; null and unknown codes are not mapped to it.
	 */
	private static final String DEFAULT_LANGUAGE_CODE = "us";

	private DateFormatPatternProvider()
    {
    }

    static
    {
        DATE_PATTERNS.put("us","MM/dd/yyyy");
        DATE_PATTERNS.put("uk","dd/MM/yyyy");
        DATE_PATTERNS.put("de","dd.MM.yyyy");
        DATE_PATTERNS.put("fr","dd/MM/yyyy");
        DATE_PATTERNS.put("es","dd/MM/yyyy");
        DATE_PATTERNS.put("it","dd/MM/yyyy");
        DATE_PATTERNS.put("br","dd/MM/yyyy");
        DATE_PATTERNS.put("ru","dd.MM.yyyy");
        DATE_PATTERNS.put("ja","yyyy/MM/dd");
        DATE_PATTERNS.put("cn","yyyy/MM/dd");
        DATE_PATTERNS.put("hk","yyyy/MM/dd");
        DATE_PATTERNS.put("ko","yyyy. MM. dd.");
        
        DATE_TIME_PATTERNS.put("us","MM/dd/yyyy, HH:mm");
        DATE_TIME_PATTERNS.put("uk","dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("de","dd.MM.yyyy HH:mm");
        DATE_TIME_PATTERNS.put("fr","dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("es","dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("it","dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("br","dd/MM/yyyy HH:mm");
        // ru, ja and hk use H, which does not zero-pad, while the others use HH, so 9:05 prints as
        // "9:05" in these and "09:05" elsewhere.
        DATE_TIME_PATTERNS.put("ru","dd.MM.yyyy, H:mm");
        DATE_TIME_PATTERNS.put("ja","yyyy/MM/dd H:mm");
        DATE_TIME_PATTERNS.put("cn","yyyy/MM/dd HH:mm");
        DATE_TIME_PATTERNS.put("hk","yyyy/MM/dd H:mm");
        DATE_TIME_PATTERNS.put("ko","yyyy. MM. dd. HH:mm");
        
        YEAR_MONTH_PATTERNS.put("us","MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("uk","MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("de","MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("fr","MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("es","MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("it","MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("br","MMMM 'de' yyyy");
        // LLLL is the stand-alone month form, br quotes 'de' as literal text, and the ja and cn
        // patterns use numeric M between literal characters.
        YEAR_MONTH_PATTERNS.put("ru","LLLL yyyy");
        YEAR_MONTH_PATTERNS.put("ja","yyyy年M月");
        YEAR_MONTH_PATTERNS.put("cn","yyyy年M月");
        YEAR_MONTH_PATTERNS.put("hk","yyyy年MMMM");
        YEAR_MONTH_PATTERNS.put("ko","yyyy년 MMMM");
    }

    /**
     * Get compatible for this locale pattern
     */
    public static final String getDateTimePattern(String micoachLocalCode)
    {
    	// Example: "" becomes "us" and returns "MM/dd/yyyy, HH:mm"; "xx" throws. A null code stays
    	// null, HashMap.get(null) finds no entry, and the message reads "There is no such locale:
    	// null".
    	micoachLocalCode = provideDefaultCodeIfEmpty(micoachLocalCode);
        String result = DATE_TIME_PATTERNS.get(micoachLocalCode);
        if (result != null)
        {
            return result;
        }
        throw new IllegalArgumentException("There is no such locale: " + micoachLocalCode);
    }

    /**
     * Get compatible for this locale pattern
     */
    public static final String getDatePattern(String micoachLocalCode)
    {
    	micoachLocalCode = provideDefaultCodeIfEmpty(micoachLocalCode);
        String result = DATE_PATTERNS.get(micoachLocalCode);
        if (result != null)
        {
            return result;
        }
        throw new IllegalArgumentException("There is no such locale: " + micoachLocalCode);
    }
    
    /**
     * Get compatible for this locale pattern
     */
    public static final String getYearMonthPattern(String micoachLocalCode)
    {
    	micoachLocalCode = provideDefaultCodeIfEmpty(micoachLocalCode);
        String result = YEAR_MONTH_PATTERNS.get(micoachLocalCode);
        if (result != null)
        {
            return result;
        }
        throw new IllegalArgumentException("There is no such locale: " + micoachLocalCode);
    }
    
    
	/**
	 * Return locale code That will be used(either provided from function or default locale
	 * @param micoachLocalCode - can be empty
	 * @return Never empty code
	 */
	private static String provideDefaultCodeIfEmpty(String micoachLocalCode) {
		String ret = micoachLocalCode;
		
		// The comparison is case-sensitive and calling equals on the literal never throws, so "US"
		// or null pass through unchanged and then fail the lookup.
		if ("".equals(ret)){
			ret = DEFAULT_LANGUAGE_CODE;
		}
		
		return ret;
	}
}
