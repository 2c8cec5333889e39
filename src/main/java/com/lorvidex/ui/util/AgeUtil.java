/*
 * Checks whether a birth-date string is at least a given number of whole years before now. The
 * string is parsed strictly with the app date pattern from DateUtil, which is read once when the
 * instance is built, so a later format change does not reach an existing instance.
 */
package com.lorvidex.ui.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtil {

   private SimpleDateFormat df;

   public AgeUtil(Context context) {
      this.df = new SimpleDateFormat(DateUtil.getDateFormat(context));
      // When parsing is not lenient, an impossible day such as 31 in a 30-day month throws
      // ParseException instead of rolling into the next month.
      this.df.setLenient(false);
   }

   private Integer calculateAge(Date dob) {
      Integer age = null;

      if (dob == null) {
         age = null;
      } else {

         Calendar dob1 = Calendar.getInstance();
         dob1.setTime(dob);

         Calendar dob2 = Calendar.getInstance();

         // Counts only the years that are fully completed before now
         for (age = 0; dob1.before(dob2); ) {
            // If the birth date is one day short of ten years ago, nine added years still land
            // before now and are counted, while the tenth lands after now and is not, so the age
            // is 9. A date in the future gives 0.
            dob1.add(Calendar.YEAR, 1);
            if (dob1.before(dob2)) {
               age++;
            }
         }
      }
      return age;
   }

   /*
    * date is expected to be in the format given by DateUtil.getDateFormat
    */
   public boolean isOldThanLegalAge(int legalAge, String date) {

      try {
         // date must not be null because trim is called on it; an empty or blank string returns
         // false.
         if (!date.trim().equals("")) {

            Date dob = df.parse(date);
            // calculateAge returns null only for a null date, and a successful parse never gives
            // one, so the unboxing here succeeds.
            int years = calculateAge(dob);

            if (years >= legalAge) {
               return true;
            }
         }
      } catch (ParseException e) {
         // A string that does not fit the pattern is printed and counted as not old enough.
         e.printStackTrace();
      }
      return false;
   }
}
