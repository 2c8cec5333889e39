package com.lorvidex.ui.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static final String DATE_SEPARATOR = "-";

    private static final String DAY_FORMAT = "dd";
    private static final String YEAR_FORMAT = "yyyy";
    private static final String MONTH_FORMAT = "MMM";

    private static final char MONTH = 'M';
    private static final char DATE = 'd';
    private static final char YEAR = 'y';

    /**
     * When set, getDateFormat returns this instead of the device-derived pattern. getDateAsString
     * ignores it.
     */
    private static String mDateFormat = null;

    /**
     * Shared formatter; getDateAsString reapplies its pattern on every call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    /**
     * Method used to format the given date in the date order of the device
     */
    public static String getDateAsString(final int year, final int monthOfYear, final int dayOfMonth, final Context theActivity) {
        Calendar cal = Calendar.getInstance();

        // monthOfYear is zero-based as in Calendar, so 0 is January. The time of day stays at the
        // current time.
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DATE, dayOfMonth);

        // MMM gives short month names such as Jan, which the upper-casing turns into JAN.
        dateFormat.applyPattern(getDateTimeFormatString(theActivity));

        // The whole formatted date is converted to uppercase.
        return dateFormat.format(cal.getTime()).toUpperCase();
    }

    public static String getDateFormat(Context context) {
        return mDateFormat == null ? getDateTimeFormatString(context) : mDateFormat;
    }
    
    public static void setDateFormat(String dateFormat) {
    	mDateFormat = dateFormat;
    }

    /**
     * Turns the device date order into a pattern. For example, order d,M,y gives dd-MMM-yyyy and
     * M,d,y gives MMM-dd-yyyy.
     */
    private static String getDateTimeFormatString(final Context context) {
        char[] order;
        try {
            // Try to get the date order from the device settings.
            order = DateFormat.getDateFormatOrder(context);
        } catch (final Exception e) {
            // If we fail, let's try a default.
            order = "Mdy".toCharArray();
        }

        final StringBuilder builder = new StringBuilder();
        // Any unknown character discards the partial pattern and returns the fixed default.
        for (int i = 0, length = order.length; i < length; i++) {
            switch (order[i]) {
                case DATE:
                    builder.append(DAY_FORMAT);
                    break;
                case MONTH:
                    builder.append(MONTH_FORMAT);
                    break;
                case YEAR:
                    builder.append(YEAR_FORMAT);
                    break;
                default:
                    // If we fail we will return a default format -> dd-MMM-yyyy
                    return DAY_FORMAT + DATE_SEPARATOR + MONTH_FORMAT + DATE_SEPARATOR + YEAR_FORMAT;
            }

            // Separators go only between fields, never after the last.
            if (i < order.length - 1) {
                builder.append(DATE_SEPARATOR);
            }
        }

        return builder.toString();
    }

    /**
     * Method used to format a selected date
     * 
     * @param stringDate
     *            the string date
     * @param format
     *            the desired format
     * @param context
     *            the context where we are
     * @return the date formatted, if all goes right, "" otherwise.
     */
    public static String toDate(String stringDate, String format, Context context) {

        // Parses with the app pattern, including any override, then reformats with the requested
        // pattern.
        SimpleDateFormat applicationDateFormat = new SimpleDateFormat(getDateFormat(context));
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String answer = "";
        try {
            Date date = applicationDateFormat.parse(stringDate);
            answer = dateFormat.format(date);
        } catch (ParseException e) {
        }
        // If error occurs, returns "".
        return answer;
    }
    
    /**
     * Replaces the shared formatter; getDateAsString sets its pattern again before use.
     */
    public static void restartDateFormat() {
    	dateFormat = new SimpleDateFormat();
    }

}
