/*
 * Shows the run score detail screen for one workout, reading every value from the launching
 * intent's extras. onCreate inflates the layout, sets up the included header bar and hides its
 * star and number views. initUI then fills the date and time, the score, the workout name and four
 * predicted race times. setupRunscoreTableValues stores those times in four string fields that
 * initUI reads afterward, so it must run before the table views are filled. Predicted times arrive
 * as second counts and are shown as HH:mm:ss, or are replaced by the invalid text when the workout
 * is flagged invalid or the score reaches the maximum.
 */
package com.lorvidex.micoach.client.ui.Track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.ShrinkableTextView;
import com.google.inject.Inject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RunScoreDetailsActivity extends BaseActivity {
	/**
	 * Scores at or above this make checkWorldRecord return true, and the predicted times are then
	 * dropped.
	 */
	private static final int RUN_SCORE_MAX = 1000;
	/**
	 * Factor from the predicted seconds to the milliseconds that Date expects.
	 */
	private static final int SEC_TO_MILLIS = 1000;

	@Inject
	private FontLoaderService fontLoaderService;
	
	/**
	 * Each of the four race fields holds either a formatted HH:mm:ss time or the invalid text;
	 * only setupRunscoreTableValues writes them and only initUI reads them.
	 */
	private String fiveValue;
	
	private String tenkValue;
	
	private String halfMaratonValue;
	
	private String maratonValue;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.old_runscore_details );
		
		final RelativeLayout header = (RelativeLayout) findViewById( R.id.includeAdidasHeader );
        // Sets up the included header bar with the run score title; hideHeaderItems then removes
        // the header views this screen has no data for.
        AdidasHeaderBar.Init( header, R.string.runScore );
        
        hideHeaderItems();
        initUI();
	}

	private void initUI() {
		Intent inIntent = getIntent();
		// The extras bundle is assumed present, since every read below dereferences it directly.
		String workoutName = inIntent.getExtras().getString("workout_name");
		// The score is kept as text for display; checkWorldRecord parses it to compare against
		// RUN_SCORE_MAX.
		String runScore = String.valueOf(inIntent.getExtras().getString("workout_runscore"));
		long runscoreDate = inIntent.getExtras().getLong("workout_runscore_date");
		
		// Both setup calls come before the views are filled, because the race time fields read
		// below are only assigned inside setupRunscoreTableValues.
		calculateAndSetWorkoutDateAndTime(runscoreDate);
		setupRunscoreTableValues(runScore, inIntent);

		TextView workoutNameTW = (TextView)findViewById(R.id.TextViewWorkoutName);
		workoutNameTW.setTypeface(fontLoaderService.getHdbFont());
		workoutNameTW.setText(workoutName);
		
		TextView runScoreValue = (TextView)findViewById(R.id.run_score_value);
		runScoreValue.setText(String.valueOf(runScore));
		runScoreValue.setTypeface(fontLoaderService.getHdbFont());
		
		ShrinkableTextView maratonValueTW = (ShrinkableTextView)findViewById(R.id.maratonValue);
		maratonValueTW.setText(String.valueOf(maratonValue));
		
		ShrinkableTextView halfmaratonValue = (ShrinkableTextView)findViewById(R.id.halfmaratonValue);
		halfmaratonValue.setText(String.valueOf(halfMaratonValue));
		
		ShrinkableTextView tenkmaratonValue = (ShrinkableTextView)findViewById(R.id.tenkmaratonValue);
		tenkmaratonValue.setText(String.valueOf(tenkValue));
		
		ShrinkableTextView fivekmaratonValue = (ShrinkableTextView)findViewById(R.id.fivekmaratonValue);
		fivekmaratonValue.setText(String.valueOf(fiveValue));
		
		// Heading labels and fonts are set last because they don't depend on the intent.
		setStringFormat();
		
	}
	
	private void setStringFormat() {
		TextView tv = (TextView)findViewById(R.id.runscore_predicted_title);
		tv.setText(getUpperCaseString(R.string.runscore_predicted_race_times_title));
		tv.setTypeface(fontLoaderService.getHdbFont());
		
		TextView tv1 = (TextView)findViewById(R.id.runscore_distance);
		tv1.setText(getUpperCaseString(R.string.runscore_distance));
		TextView tv2 = (TextView)findViewById(R.id.runscore_time);
		tv2.setText(getUpperCaseString(R.string.runscore_time));
		TextView tv3 = (TextView)findViewById(R.id.runscore_marathon);
		tv3.setText(getUpperCaseString(R.string.runscore_maraton));
		TextView tv4 = (TextView)findViewById(R.id.runscore_half_marathon);
		tv4.setText(getUpperCaseString(R.string.runscore_half_maraton));
		TextView tv5 = (TextView)findViewById(R.id.runscore_10k);
		tv5.setText(getUpperCaseString(R.string.runscore_tenk));
		TextView tv6 = (TextView)findViewById(R.id.runscore_5k);
		tv6.setText(getUpperCaseString(R.string.runscore_fivek));
		
		TextView tv7 = (TextView)findViewById(R.id.runscore_base_text);
		tv7.setTypeface(fontLoaderService.getHdbRegularFont());
		TextView tv8 = (TextView)findViewById(R.id.runscore_predicted_info);
		tv8.setTypeface(fontLoaderService.getHdbRegularFont());
		
		TextView tv9 = (TextView)findViewById(R.id.runscore_note_title);
		tv9.setTypeface(fontLoaderService.getHdbFont());
		TextView tv10 = (TextView)findViewById(R.id.runscore_note_info);
		tv10.setTypeface(fontLoaderService.getHdbRegularFont());
		
	}
	
	/**
	 * Uppercases with the device's default locale, so casing rules follow the user's language
	 * setting.
	 */
	private CharSequence getUpperCaseString( int resId ) {
		return getString( resId ).toUpperCase( Locale.getDefault() );
	}

	private void setupRunscoreTableValues(String runScore, Intent inIntent) {
		// Predictions are shown only when the extra marks the workout valid and the score is under
		// the maximum. For example, a score of "1000" fails the second test, and all four times
		// show the invalid text.
		boolean hasValidPredictions = inIntent.getExtras().getBoolean("workout_isvalid") && !checkWorldRecord(runScore);
		if (hasValidPredictions) {	
			fiveValue = inIntent.getExtras().getString("workout_fivek");
			// Each extra is a decimal string of seconds, parsed and reformatted in place; for
			// example, "1500" becomes "00:25:00".
			fiveValue = convertSecondsToHHMMSS(Integer.valueOf(fiveValue));
			
			tenkValue = inIntent.getExtras().getString("workout_tenk");
			tenkValue = convertSecondsToHHMMSS(Integer.valueOf(tenkValue));
			
			halfMaratonValue = inIntent.getExtras().getString("workout_half_maraton");
			halfMaratonValue = convertSecondsToHHMMSS(Integer.valueOf(halfMaratonValue));
			
			maratonValue = inIntent.getExtras().getString("workout_maraton");
			maratonValue = convertSecondsToHHMMSS(Integer.valueOf(maratonValue));
		}
		else {
			fiveValue = getString(R.string.runScore_invalid);
			tenkValue = getString(R.string.runScore_invalid);
			halfMaratonValue = getString(R.string.runScore_invalid);
			maratonValue = getString(R.string.runScore_invalid);
		}
	}

	/**
	 * Returns true when the parsed score is at least RUN_SCORE_MAX; for example, 999 gives false
	 * and 1000 gives true.
	 */
	private boolean checkWorldRecord(String runScore) {
		return Integer.parseInt(runScore) >= RUN_SCORE_MAX;
	}

	private void hideHeaderItems() {
        // GONE removes the five star views and the workout number from the header layout, so they
        // take no space.
        findViewById(R.id.starRating1).setVisibility(View.GONE);
        findViewById(R.id.starRating2).setVisibility(View.GONE);
        findViewById(R.id.starRating3).setVisibility(View.GONE);
        findViewById(R.id.starRating4).setVisibility(View.GONE);
        findViewById(R.id.starRating5).setVisibility(View.GONE);
        findViewById(R.id.TextViewWorkoutNumber).setVisibility(View.GONE);
	}



	/**
	 * Formats a second count as clock time by treating it as an offset from the epoch and printing
	 * it in UTC. For example, 3725 seconds is 3,725,000 ms and prints as "01:02:05".
	 */
	private String convertSecondsToHHMMSS(int seconds) {
		// UTC keeps the formatter from adding the device's zone offset to the duration.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(tz);
 
        return df.format(new Date(seconds * SEC_TO_MILLIS) );
	}

	private void calculateAndSetWorkoutDateAndTime(long runscoreDate) {
		TextView runscoreDateTW = (TextView)findViewById(R.id.TextViewWorkoutDate);
		runscoreDateTW.setTypeface(fontLoaderService.getHdbFont());
		TextView runscoreTimeTW = (TextView)findViewById(R.id.TextViewWorkoutTime);
		runscoreTimeTW.setTypeface(fontLoaderService.getHdbFont());

		long workoutDateMSecs = runscoreDate;
		Calendar woCurrLocale = Calendar.getInstance(TimeZone.getDefault());
		woCurrLocale.setTime(new Date(workoutDateMSecs));

		TimeZone tz = TimeZone.getDefault();
		// Asks the default zone for its offset on the workout's date, with era 1 (AD) and the date
		// fields read from the timestamp in that same zone.
		long currentLocaleTimezoneOffset = tz.getOffset(1,
				woCurrLocale.get(Calendar.YEAR), woCurrLocale.get(Calendar.MONTH), woCurrLocale.get(Calendar.DAY_OF_MONTH),
				woCurrLocale.get(Calendar.DAY_OF_WEEK), woCurrLocale.get(Calendar.MILLISECOND));

		// The date always uses month/day/year order regardless of locale, while the time below
		// uses the locale's short time style.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// Subtracting the offset shifts the instant so that the local formatters print the
		// timestamp's UTC fields. For example, with a +02:00 offset, a value reading 12:00 UTC
		// becomes 10:00 UTC, which shows as 12:00 local.
		Date date = new Date(workoutDateMSecs - currentLocaleTimezoneOffset);
		String timeStr = df.format(date);
		runscoreDateTW.setText(timeStr);
		
		timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		runscoreTimeTW.setText(timeStr);
	}
}
