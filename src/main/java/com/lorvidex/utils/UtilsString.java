package com.lorvidex.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UtilsString
{
	// Various strings for infinity:

	public static final String kInfinitePaceStr = "-:--";
	public static final String kZeroPaceStr = kInfinitePaceStr;

	public static final String kInfiniteSpeedStr = "-.-";

	public static final String kInfiniteHeartrateStr = "--";
	public static final String kZeroHeartrateStr = kInfiniteHeartrateStr;

	// Duration separator:

	private static final String kDurationSeparator = ":";
	private static final String kPaceSeparator = ":";

	/***********************************************************************************
	 *
	 *  paramText
	 *
	 *  Substitutes 'param' into 'text' at the position 'target'.
	 *
	 *  This function searches for 'target' within 'text', and replaces 'target' with
	 *  'param'.  Normally, target will be something like "`1" in the text (eg. "15%`1
	 *  complete"), and thus param will overwrite it, to give "15% complete".
	 *
	 *  Only 1 replacement is made for 'target'.  If 'target' does not exist in 'text',
	 *  no changes are made.
	 *
	 *  Note: Uses "String.indexOf" to search for 'target' within 'text'.
	 *
	 *  Returns: The result of the substitution, else 'text' if no substitutions made.
	 *
	 ***********************************************************************************/

	public static String paramText(String text, String target, String param)
	{
		String result = text;
		int idx = text.indexOf(target);
		if (idx != -1) {
			// Only the first occurrence is replaced, so a second "`1" in the text stays as it is.
			// An empty target matches at index 0 and so puts param in front of the text.
			result =  text.substring(0, idx) + param + text.substring(idx + target.length());
		}
		return result;
	}

	/***********************************************************************************
	 *
	 *  ensureNumericStringDecimalPtDigits
	 *
	 *  Appends the necessary number of trailing zeroes to a numeric string representation
	 *  so that it contains 'decPtDigits' number of digits after the decimal point.
	 *
	 *  Returns: The numeric string with trailing zeroes appended (if necessary).
	 *
	 ***********************************************************************************/

	public static String ensureNumericStringDecimalPtDigits(String numericStr, int decPtDigits)
	{
		String result = numericStr;

		// A negative decPtDigits returns the input unchanged, without adding a point.
		if (decPtDigits >= 0) {

			int numLen = numericStr.length();
			int numLastIdx = numLen - 1;
			// An empty input becomes "0" before padding, so ("", 2) gives "0.00". numLastIdx is
			// moved to 0 so that it points at that "0".
			if (numLastIdx == -1) {
				result = "0";
				numLastIdx = 0;
			}
			// The search uses numericStr and not result. This is correct only because result
			// equals numericStr here, apart from the empty case, which has no '.' anyway.
			int dpIdx = numericStr.lastIndexOf('.');
			if (dpIdx == -1) {
				result += ".";
				// When no point is found, the appended '.' becomes the last character and dpIdx
				// points at it. Zero decimals are counted and the full decPtDigits zeroes are
				// added, so ("12", 2) gives "12.00".
				numLastIdx++;
				dpIdx = numLastIdx;
			}
			int numDecPlaces = numLastIdx - dpIdx;
			// Only zeroes are appended and nothing is truncated. ("1.234", 2) stays "1.234"
			// because zeroesToAdd is negative and the loop never runs.
			int zeroesToAdd = decPtDigits - numDecPlaces;
			for (int zeroC = 1; zeroC <= zeroesToAdd; zeroC++) {
				result += "0";
			}
		}

		return result;
	}

	/***********************************************************************************
	 *
	 *  isAllDigits
	 *
	 *  Determines whether a string contains all digits, or at least 1 non-digit character.
	 *
	 *  Returns: TRUE iff the string has length greater than zero and contains only digits.
	 *           Otherwise FALSE.
	 *
	 ***********************************************************************************/

	public static boolean isAllDigits(String str)
	{
		boolean result = false;
		int len = str.length();
		if (len > 0) {
			int i = 0;
			while (i < len) {
				char ch = str.charAt(i);
				// Character.isDigit also accepts non-ASCII Unicode digits, so a true result does
				// not guarantee that Integer.parseInt will succeed.
				if (!Character.isDigit(ch)) break;
				i++;
			}
			result = (i >= len);
		}
		return result;
	}

	/*************************************************************************************************
	 *
	 *  stringToInt
	 *
	 *  Converts a string into an int.
	 *
	 *  Returns: The int equivalent of the string.  In the event of an error the returned
	 *           result is Integer.MAX_VALUE.  If 'allowNegatives' is FALSE and the result
	 *           is negative, the returned result is Integer.MAX_VALUE.
	 *
	 *************************************************************************************************/

	public static int stringToInt(String intStr, boolean allowNegatives)
	{
		// MAX_VALUE is the error sentinel, so callers cannot tell a real 2147483647 apart from a
		// failed parse.
		int intResult = Integer.MAX_VALUE;

		if (intStr != null && intStr.length() > 0) {

			try {
				intResult = Integer.parseInt(intStr);
				if (!allowNegatives && intResult < 0) {
					intResult = Integer.MAX_VALUE;
				}
			} catch (Exception e) {	}
		}

		return intResult;
	}

	/*************************************************************************************************
	 *
	 *  stringToFloat
	 *
	 *  Converts a string into a float.
	 *
	 *  Returns: The float equivalent of the string.  In the event of an error the returned
	 *           result is Float.MAX_VALUE.  If 'allowNegatives' is FALSE and the result
	 *           is negative, the returned result is Float.MAX_VALUE.
	 *
	 *************************************************************************************************/

	public static float stringToFloat(String fltStr, boolean allowNegatives, boolean allowComma)
	{
		// Float.MAX_VALUE is the error sentinel for null, empty, unparseable and (if disallowed)
		// negative input.
		float fltResult = Float.MAX_VALUE;

		if (fltStr != null && fltStr.length() > 0) {

			try {
				// With allowComma set, every comma becomes a point, so "1,5" parses as 1.5. If the
				// string holds several commas it fails and falls back to MAX_VALUE.
				String inStr = allowComma ? fltStr.replace(',', '.') : fltStr;
				fltResult = Float.parseFloat(inStr);
				if (!allowNegatives && fltResult < 0.0f) {
					fltResult = Float.MAX_VALUE;
				}
			} catch (Exception e) {	}
		}

		return fltResult;
	}

	/***********************************************************************************
	 *
	 *  durationToString
	 *
	 *  Converts a duration (in seconds) into a string in the form "hh:mm:ss".
	 *
	 *  If 'omitZeroHours' is set, and 'durationSecs' is less than 1 hour, then the
	 *  "hh" part and following separator are omitted.
	 *
	 *  Returns: The string "hh:mm:ss".
	 *
	 ***********************************************************************************/

	public static String durationToString(long durationSecs, boolean omitZeroHours)
	{
		String result = "";

		// The hours are not wrapped at 24, so 90061 s gives "25:01:01". A negative duration
		// produces negative fields.
		int durHrs = (int) (durationSecs / 3600);
		int durMins = (int) (durationSecs % 3600 / 60);
		int durSecs = (int) (durationSecs % 3600 % 60);

		// Only minutes and seconds below 10 get a leading zero, so 65 s gives "01:05".
		String mins = durMins < 10 ? "0" + durMins : Integer.toString(durMins);
		String secs = durSecs < 10 ? "0" + durSecs : Integer.toString(durSecs);

		// With omitZeroHours set, hours are written only when they are non-zero. An hour count of
		// 100 or more prints at full width.
		if (!omitZeroHours || durHrs != 0) {
			result = durHrs < 10 ? "0" + durHrs + kDurationSeparator : durHrs + kDurationSeparator;
		}

		result += mins + kDurationSeparator + secs;

		return result;
	}

	// Like durationToString with zero hours omitted, but without a single leading zero.
	public static String sf_durationToString(long durationSecs)
	{
		String resultStr = durationToString(durationSecs, true);
		// This strips just one leading '0', so 65 s gives "1:05", while 3725 s gives "1:02:05"
		// after "01:02:05" is trimmed.
		if (resultStr.length() > 0 && resultStr.charAt(0) == '0') {
			resultStr = resultStr.substring(1);
		}
		return resultStr;
	}

	/***********************************************************************************
	 *
	 *  distanceToString
	 *
	 *  Converts a distance value into a string.
	 *
	 *  If 'omitZeroDecimals' is set then trailing zeroes after the decimal point are
	 *  omitted.
	 *
	 *  Returns: The string representation.
	 *
	 ***********************************************************************************/

	public static String distanceToString(float distance, boolean omitZeroDecimals)
	{
		String distStr = Float.toString(distance);

		// Float.toString always gives at least one decimal ("5.0"), so the result has at least
		// two: 5.0f gives "5.00", and 5.25f stays "5.25".
		distStr = ensureNumericStringDecimalPtDigits(distStr, 2);

		if (omitZeroDecimals) {
			int len = distStr.length();
			int lastIdx = len - 1;
			// "5.00" gives "5". Otherwise only a single trailing '0' is dropped, so "5.50" gives
			// "5.5". Scientific forms such as "1.0E-5" pass through as they are.
			if (distStr.endsWith(".00") && lastIdx >= 2) {
				distStr = distStr.substring(0, lastIdx - 2);
			} else if (distStr.endsWith("0") && lastIdx >= 0) {
				distStr = distStr.substring(0, lastIdx);
			}
		}

		return distStr;
	}

	/***********************************************************************************
	 *
	 *  speedToString
	 *
	 *  Converts a speed value (float) into a string.
	 *
	 *  Returns: The string representation.
	 *
	 ***********************************************************************************/

	public static String speedToString(float speed)
	{
		String speedStr;

		if (speed == Float.POSITIVE_INFINITY) {
			speedStr = kInfiniteSpeedStr;
		} else if (speed > 999) {				// encode an unreasonable speed value as infinity
			speedStr = kInfiniteSpeedStr;
		} else {
			// ensure speed has at least 1 digit after the decimal point
			speedStr = ensureNumericStringDecimalPtDigits(Float.toString(speed), 1);
		}

		return speedStr;
	}

	/***********************************************************************************
	 *
	 *  paceToString
	 *
	 *  Converts a pace value (float, in seconds) into a string.
	 *
	 *  Returns: The string representation.
	 *
	 ***********************************************************************************/

	public static String paceToString(float pace)
	{
		String paceStr;

		// Zero pace and infinite pace display the same placeholder, because kZeroPaceStr is
		// kInfinitePaceStr. Negative pace yields an empty string.
		if (pace == 0) {
			paceStr = kZeroPaceStr;											// a special value for zero pace
		} else if (pace == Float.POSITIVE_INFINITY) {
			paceStr = kInfinitePaceStr;
		} else if (pace < 0) {
			paceStr = "";													// no pace
		} else {
			// The pace is rounded to whole seconds before it is split, so 330.6 s becomes 331,
			// which gives "5:31". Minutes have no padding.
			int roundedPace = (int) UtilsMath.round(pace, 0);				// pace as integer
			int paceMins = roundedPace / 60;
			int paceSecs = roundedPace % 60;
			// Paces of 100 minutes or more (6000 s) show as infinity so that the field stays
			// within two minute digits.
			if (paceMins > 99) {
				paceStr = kInfinitePaceStr;
			} else {
				String secs = paceSecs < 10 ? ("0" + paceSecs) : Integer.toString(paceSecs);
				paceStr = paceMins + kPaceSeparator + secs;
			}
		}

		return paceStr;
	}

	/***********************************************************************************
	 *
	 *  heartrateToString
	 *
	 *  Converts a heartrate value (in beats per minute) into a string.
	 *
	 *  Returns: The string representation.
	 *
	 ***********************************************************************************/

	public static String heartrateToString(int heartrate)
	{
		String hrStr;

		// Zero and negative heart rates show the same "--" as values above 999.
		if (heartrate <= 0) {
			hrStr = kZeroHeartrateStr;
		} else if (heartrate > 999) {
			hrStr = kInfiniteHeartrateStr;
		} else {
			hrStr = Integer.toString(heartrate);
		}

		return hrStr;
	}

	/***********************************************************************************
	 *
	 *  latOrLonToString
	 *
	 *  Converts a latitude or longitude value to a string.
	 *
	 *  Returns: The string representation.
	 *
	 ***********************************************************************************/

	public static String latOrLonToString(double latOrLon)
	{
		// The value is rounded to 7 decimal places before formatting. Double.toString may still
		// switch to exponent notation for tiny values.
		return Double.toString(UtilsMath.round(latOrLon, 7));
	}

	/***********************************************************************************
	 *
	 *  dateToString
	 *
	 *  'timeMilliSecs' is time in milli-seconds since 1970.
	 *
	 *  'separator' is the separator string (e.g. "/" or "-").
	 *
	 *  If 'dayLeadingZero' (resp. 'monthLeadingZero') is set then the day (resp. month) is
	 *  represented with a leading zero if it comprises only 1 digit.
	 *
	 *  'dayPosition', 'monthPosition' and 'yearPosition' are 1-based integers
	 *  representing the position of the day, month and year (resp.) within the date string.
	 *
     *  Returns: The string representation, or the empty string in the event of an error.
	 *
	 ***********************************************************************************/

	public static String dateToString(long timeMilliSecs, String separator, boolean dayLeadingZero, boolean monthLeadingZero,
		int dayPosition, int monthPosition, int yearPosition)
	{
		String dateStr = "";

		Calendar date = Calendar.getInstance();
		// The fields come from GMT rather than the device zone, so a time near midnight can show
		// the neighbouring local day.
		date.setTimeZone(TimeZone.getTimeZone("GMT"));

		date.setTime(new Date(timeMilliSecs));

		// Each slot 1..3 emits at most one field, checked in the order day, month, year. A
		// separator is written only before slots 2 and 3. Positions that are out of range or
		// duplicated leave fields out, so the result can even begin with a separator.
		for (int tc = 1; tc <= 3; tc++) {
			if (dayPosition == tc) {
				if (tc > 1) dateStr += separator;
				int value = date.get(Calendar.DAY_OF_MONTH);
				if (dayLeadingZero && value < 10) dateStr += "0";
				dateStr += Integer.toString(value);
			} else if (monthPosition == tc) {
				if (tc > 1) dateStr += separator;
				// Calendar.MONTH is zero-based, so 1 is added to give 1..12.
				int value = date.get(Calendar.MONTH) + 1;
				if (monthLeadingZero && value < 10) dateStr += "0";
				dateStr += Integer.toString(value);
			} else if (yearPosition == tc) {
				if (tc > 1) dateStr += separator;
				dateStr += Integer.toString(date.get(Calendar.YEAR));
			}
		}

        return dateStr;
	}

	/***********************************************************************************
	 *
	 *  passwordToString
	 *
	 *  Converts a password string into a string for display.
	 *
	 *  If 'obscured' is set then each character of 'password' is replaced with a bullet
	 *  character.
	 *
	 *  Returns: The string for display.
	 *
	 ***********************************************************************************/

	public static String passwordToString(String password,	boolean obscured)
	{
		String outPW;

		if (!obscured) {
			outPW = password;
		} else {
			outPW = "";
			for (int tc = 0; tc < password.length(); tc++) {
				// One bullet is written per UTF-16 char, so a surrogate pair shows as two bullets.
				outPW += "·";
			}
		}

		return outPW;
	}

	// Formats a weight with up to 2 decimals, dropping trailing zeroes and a trailing decimal point.
	public static String sf_WeightToString(float weight)
	{
		// %.2f uses the default locale, which may put a comma as the decimal mark. The comma is
		// turned into '.' so that the later search for '.' works.
		String weightStr = String.format("%.2f", weight).replace(',', '.');
		int weightLen = weightStr.length();
		int dpIdx = weightStr.lastIndexOf('.');
		if (dpIdx >= 0) {
			// Trailing zeroes are trimmed only when a point exists, so integer digits are safe:
			// "10.50" gives "10.5", and "10.00" gives "10." and then "10".
			while (weightStr.charAt(weightLen - 1) == '0') {
				weightStr = weightStr.substring(0, weightLen - 1);
				weightLen = weightStr.length();
			}
			// A string starting with the point gets a leading "0", so "." becomes "0.".
			if (dpIdx == 0) {
				weightStr = "0" + weightStr;
				weightLen = weightStr.length();
				dpIdx = 1;
			}
			// A point left at the end is dropped, so whole weights print without decimals.
			if (dpIdx == weightLen - 1) {
				weightStr = weightStr.substring(0, weightLen - 1);
			}
		}
		return weightStr;
	}
}
