/*
 * Fills a workout summary header (order number, name, date, time and five rating stars) from a
 * completed workout. Either constructor looks up the same views in a View or a Window, applies the
 * bold font from the client's font loader, and then injects the language code provider that
 * displayWorkout uses for the date. displayWorkout records the showRating flag before setupRatings
 * reads it, through setRating, for each star. Getters and setters expose the looked-up views, and
 * replacing a view does not reapply its font.
 */
package com.lorvidex.micoach.client.ui.Track.view;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.google.inject.Inject;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import roboguice.RoboGuice;

public class WorkoutSummaryBarHelper {
	private TextView workoutNumberText;
	private TextView workoutName;
	private TextView workoutDate;
	private TextView workoutTime;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	/**
	 * Set by each non-null displayWorkout call and read by setRating; it stays false until then.
	 */
	private boolean showRating = false;
	@Inject
	private LanguageCodeProvider languageCodeProvider;
	
	public WorkoutSummaryBarHelper(View view){
		workoutNumberText = (TextView)view.findViewById(R.id.TextViewWorkoutNumber);
		workoutName = (TextView)view.findViewById(R.id.TextViewWorkoutName);
		workoutDate = (TextView)view.findViewById(R.id.TextViewWorkoutDate);
		workoutTime = (TextView)view.findViewById(R.id.TextViewWorkoutTime);
		star1 = (ImageView)view.findViewById(R.id.starRating1);
		star2 = (ImageView)view.findViewById(R.id.starRating2);
		star3 = (ImageView)view.findViewById(R.id.starRating3);
		star4 = (ImageView)view.findViewById(R.id.starRating4);
		star5 = (ImageView)view.findViewById(R.id.starRating5);
		setFonts();
		// Injection runs after the views and fonts are set, which works because
		// languageCodeProvider is needed only once displayWorkout runs.
		RoboGuice.getInjector(view.getContext()).injectMembers(this);
	}
	
	public WorkoutSummaryBarHelper(Window window){
		workoutNumberText = (TextView)window.findViewById(R.id.TextViewWorkoutNumber);
		workoutName = (TextView)window.findViewById(R.id.TextViewWorkoutName);
		workoutDate = (TextView)window.findViewById(R.id.TextViewWorkoutDate);
		workoutTime = (TextView)window.findViewById(R.id.TextViewWorkoutTime);
		star1 = (ImageView)window.findViewById(R.id.starRating1);
		star2 = (ImageView)window.findViewById(R.id.starRating2);
		star3 = (ImageView)window.findViewById(R.id.starRating3);
		star4 = (ImageView)window.findViewById(R.id.starRating4);
		star5 = (ImageView)window.findViewById(R.id.starRating5);
		setFonts();
		RoboGuice.getInjector(window.getContext()).injectMembers(this);
	}
	
	private void setFonts(){
		// Fonts come from the client singleton rather than from injection, since members are not
		// yet injected when this runs.
		Client client = Client.getInstance();
		getWorkoutNumberText().setTypeface(client.getFontLoaderService().getHdbFont());
		getWorkoutName().setTypeface(client.getFontLoaderService().getHdbFont());
		getWorkoutDate().setTypeface(client.getFontLoaderService().getHdbFont());
		getWorkoutTime().setTypeface(client.getFontLoaderService().getHdbFont());
	}

	public void displayWorkout(CompletedWorkout woStore, boolean showRating) {
		// A null workout leaves every view and the showRating flag unchanged.
		if(woStore != null){
			this.showRating = showRating;
			
			int orderNumber = woStore.getWorkoutOrderNumber();
			// Positive numbers are zero-padded to two digits, so 7 shows as "07" and 123 as "123";
			// zero or less hides the number view.
			if (orderNumber > 0)
				getWorkoutNumberText().setText(String.format("%02d", orderNumber));
			else
				getWorkoutNumberText().setVisibility(View.GONE);
	
			getWorkoutName().setText(woStore.getWorkoutName());
	
			long workoutDateMSecs = woStore.getWorkoutTs();
			Calendar woCurrLocale = Calendar.getInstance(TimeZone.getDefault());
			woCurrLocale.setTime(new Date(woStore.getWorkoutTs()));
	
			TimeZone tz = TimeZone.getDefault();
			// Offset of the default zone on the workout's date, with era 1 (AD) and the date
			// fields read from the timestamp in that zone.
			long currentLocaleTimezoneOffset = tz.getOffset(1,
					woCurrLocale.get(Calendar.YEAR),
					woCurrLocale.get(Calendar.MONTH),
					woCurrLocale.get(Calendar.DAY_OF_MONTH),
					woCurrLocale.get(Calendar.DAY_OF_WEEK),
					woCurrLocale.get(Calendar.MILLISECOND));
	
			// Subtracting the offset makes the local formatters print the timestamp's UTC fields.
			// For example, with +01:00, 09:00 UTC becomes 08:00 UTC, which shows as 09:00.
			Date date = new Date(workoutDateMSecs - currentLocaleTimezoneOffset);
			// The date follows the provider's language code, while the time below follows the
			// device locale's short style.
			String timeStr = UIHelper.getShortFormattedDateByLocale(date, languageCodeProvider.getLanguageCode());
			getWorkoutDate().setText(timeStr);
	
			timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
			getWorkoutTime().setText(timeStr);
	
			setupRatings(woStore);
		}
	}

	private void setupRatings(CompletedWorkout woStore) {
		// Stars get zero-based indexes, so the star at index n shows only when the rating is
		// greater than n.
		int rating = woStore.getUserRating();
		setRating(0, rating, getStar1());
		setRating(1, rating, getStar2());
		setRating(2, rating, getStar3());
		setRating(3, rating, getStar4());
		setRating(4, rating, getStar5());
	}
	
	private void setRating(int i, int rating, ImageView star) {
		// Star i is visible when ratings are shown and rating > i. For example, rating 3 shows
		// stars 0 to 2 and leaves 3 and 4 INVISIBLE, which keeps their space in the layout. A
		// rating of 0, or showRating false, hides all five.
		int visibility = showRating && (rating > i) ? View.VISIBLE : View.INVISIBLE;
		star.setVisibility(visibility);
	}

	/**
	 * Sets the text directly on the current name view without touching its font.
	 */
	public void setWorkoutNameText(String text) {
		workoutName.setText(text);
	}

	public TextView getWorkoutNumberText() {
		return workoutNumberText;
	}

	public void setWorkoutNumberText(TextView workoutNumberText) {
		this.workoutNumberText = workoutNumberText;
	}

	public TextView getWorkoutName() {
		return workoutName;
	}

	public void setWorkoutName(TextView workoutName) {
		this.workoutName = workoutName;
	}

	public TextView getWorkoutDate() {
		return workoutDate;
	}

	public void setWorkoutDate(TextView workoutDate) {
		this.workoutDate = workoutDate;
	}

	public TextView getWorkoutTime() {
		return workoutTime;
	}

	public void setWorkoutTime(TextView workoutTime) {
		this.workoutTime = workoutTime;
	}

	public ImageView getStar1() {
		return star1;
	}

	public void setStar1(ImageView star1) {
		this.star1 = star1;
	}

	public ImageView getStar2() {
		return star2;
	}

	public void setStar2(ImageView star2) {
		this.star2 = star2;
	}

	public ImageView getStar3() {
		return star3;
	}

	public void setStar3(ImageView star3) {
		this.star3 = star3;
	}

	public ImageView getStar4() {
		return star4;
	}

	public void setStar4(ImageView star4) {
		this.star4 = star4;
	}

	public ImageView getStar5() {
		return star5;
	}

	public void setStar5(ImageView star5) {
		this.star5 = star5;
	}	
}
