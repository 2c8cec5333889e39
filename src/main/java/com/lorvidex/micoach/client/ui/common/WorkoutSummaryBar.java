/*
 * Fills a workout summary row from the workout entity held by a WorkoutStore: a two-digit order
 * number, the name, the date, a short time and up to five rating stars. Init is static and only
 * looks up child views by ID in the supplied layout, so that layout must hold the number, name,
 * date, time and five star views; only the order-number container is optional. The date and the
 * time are both formatted from one shifted Date, so they always describe the same moment.
 */
package com.lorvidex.micoach.client.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class WorkoutSummaryBar
{
    /**
     * Star view IDs in display order; the star at index i is shown when the rating is greater than
     * i.
     */
    private static final int[] stars =
    { R.id.starRating1, R.id.starRating2, R.id.starRating3, R.id.starRating4, R.id.starRating5 };

    public static void Init(RelativeLayout layout, WorkoutStore workoutStore, boolean showRating)
    {
        int orderNumber = workoutStore.getEntity().getWorkoutOrderNumber();
        Client client = Client.getInstance();

        //order number
        if (orderNumber > 0)
        {
            // Pads to at least two digits, so order 7 shows "07" while 123 stays "123".
            TextView workoutNumberView = (TextView) layout.findViewById(R.id.TextViewWorkoutNumber);
            workoutNumberView.setText(String.format("%02d", orderNumber));
            workoutNumberView.setTypeface(client.getFontLoaderService().getHdbFont());
        }
        else
        {
            // A zero or negative order number hides this view instead of showing a number; the
            // lookup can return null when the layout lacks it, hence the check.
            View v = layout.findViewById(R.id.View03);
            if(null!=v) 
            { 
                v.setVisibility(View.GONE); 
            }
        }

        //workout name
        TextView workoutNameView = (TextView) layout.findViewById(R.id.TextViewWorkoutName);
        workoutNameView.setTypeface(client.getFontLoaderService().getHdbFont());
        workoutNameView.setText(workoutStore.getEntity().getWorkoutName());

        //workout date
        TextView dateView = (TextView) layout.findViewById(R.id.TextViewWorkoutDate);
        dateView.setTypeface(client.getFontLoaderService().getHdbFont());
        long workoutDateMSecs = workoutStore.getEntity().getWorkoutTs();

        // Shift the timestamp back by the default timezone's offset at the workout date
        Calendar woCurrLocale = Calendar.getInstance(TimeZone.getDefault());
        woCurrLocale.setTime(new Date(workoutStore.getEntity().getWorkoutTs()));
        // Asks the default zone for its offset on the workout's local calendar date, with era 1
        // meaning AD, so daylight saving for that date is used rather than today's. For a zone two
        // hours ahead of UTC the offset is 7,200,000 ms.
        long currentLocaleTimezoneOffset = TimeZone.getDefault().getOffset(1, 
            woCurrLocale.get(Calendar.YEAR), woCurrLocale.get(Calendar.MONTH),
            woCurrLocale.get(Calendar.DATE), woCurrLocale.get(Calendar.DAY_OF_WEEK),
            woCurrLocale.get(Calendar.MILLISECOND));

        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        // Subtracting the offset moves the instant back before it is formatted in the default
        // zone; with the two-hour offset above, a timestamp whose local time is 12:00 prints as
        // 10:00.
        Date date = new Date(workoutDateMSecs - currentLocaleTimezoneOffset);
        String timeStr = df.format(date);
        dateView.setText(timeStr);

        //workout time
        TextView timeView = (TextView) layout.findViewById(R.id.TextViewWorkoutTime);
        timeView.setTypeface(client.getFontLoaderService().getHdbFont());
        // Uses the locale's short time style, so the time may be 12- or 24-hour by device, while
        // the date above always uses the fixed month/day/year pattern.
        timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        timeView.setText(timeStr);

        //stars
        int rating = workoutStore.getEntity().getUserRating();
        for (int i = 0; i < stars.length; i++)
        {
            boolean visible = false;
            // A false showRating hides every star; with showRating true, a rating of 3 shows stars
            // 0 to 2 and hides 3 and 4.
            if (showRating && rating > i)
                visible = true;
            ImageView star = (ImageView) layout.findViewById(stars[i]);
            // INVISIBLE rather than GONE keeps each star's space, so the row layout does not shift
            // with the rating.
            star.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
