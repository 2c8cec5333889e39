/*
 * Drives the three entries of a workout's detail picker (run score, route and charts) from a
 * completed workout. A constructor injects the services and looks up the entry views in a View or
 * Window. displayWorkout then derives upload, chart and route flags and passes them to one setup
 * method per entry. Each setup method sets text, image, visibility and an enabled flag. The flags
 * and the last run score calculation are only stored here and exposed through getters, and the
 * setup methods use the looked-up views without null checks.
 */
package com.lorvidex.micoach.client.ui.Track.view;

import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.ui.common.ShrinkableTextView;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class WorkoutSummaryDetailSelectorView {

	public WorkoutSummaryDetailSelectorView(View view){
		// Injection runs first so the services are set before any display call; the view lookups
		// don't need them.
		RoboGuice.getInjector(view.getContext()).injectMembers(this);
		this.chartLayout = (RelativeLayout)view.findViewById(R.id.chart_layout);
		this.routeLayout = (RelativeLayout)view.findViewById(R.id.route_layout);
		this.runScoreLayout = (RelativeLayout)view.findViewById(R.id.runscore_layout);
		
		this.setChartImage((ImageView)view.findViewById(R.id.chart_list_image));
		this.setChartText((ShrinkableTextView)view.findViewById(R.id.chart_list_text));
		
		routeImage = (ImageView)view.findViewById(R.id.route_list_image);
		routeText = (ShrinkableTextView)view.findViewById(R.id.route_list_text);
		runScoreValue = (TextView)view.findViewById(R.id.runscore_list_value);
		runScoreText = (ShrinkableTextView)view.findViewById(R.id.runscore_list_text);
	}
	
	public WorkoutSummaryDetailSelectorView(Window window){
		RoboGuice.getInjector(window.getContext()).injectMembers(this);
		this.runScoreLayout = (RelativeLayout)window.findViewById(R.id.runscore_layout);
		this.chartLayout = (RelativeLayout)window.findViewById(R.id.chart_layout);
		this.routeLayout = (RelativeLayout)window.findViewById(R.id.route_layout);
		this.setChartImage((ImageView)window.findViewById(R.id.chart_list_image));
		this.setChartText((ShrinkableTextView)window.findViewById(R.id.chart_list_text));
		
		routeImage = (ImageView)window.findViewById(R.id.route_list_image);
		routeText = (ShrinkableTextView)window.findViewById(R.id.route_list_text);
		runScoreValue = (TextView)window.findViewById(R.id.runscore_list_value);
		runScoreText = (ShrinkableTextView)window.findViewById(R.id.runscore_list_text);
	}
	
	/**
	 * A null workout leaves every flag false, and setupScoreItem then hides the run score entry.
	 */
	public void displayWorkout(CompletedWorkout completedWorkout) {
		boolean notYetUploaded = false;
		boolean hasDetailedChart = false;
		boolean hasRoute = false;
		
		if (completedWorkout != null) {
		// Any status other than SYNCRONIZED counts as not yet uploaded.
		notYetUploaded = (completedWorkout.getWorkoutStatus() != WorkoutStatus.SYNCRONIZED);
			// For workouts that conditionService marks with isWorkoutSf, charts depend only on
			// isWorkoutUsedHrm. Other workouts need any of isWorkoutUsedGps, isWorkoutUsedHrm or
			// isWorkoutUsedSs.
			if(conditionService.isWorkoutSf(completedWorkout)) {
				hasDetailedChart = completedWorkout.isWorkoutUsedHrm();
			}
			else {
				hasDetailedChart = (completedWorkout.isWorkoutUsedGps() || completedWorkout.isWorkoutUsedHrm() || completedWorkout.isWorkoutUsedSs());
			}
			
			// A route counts as present when isWorkoutUsedGps or isHasAssociatedRoute is true,
			// regardless of upload status.
			hasRoute = completedWorkout.isWorkoutUsedGps() || completedWorkout.isHasAssociatedRoute();
		}
		
		//Setup RunScore item
		setupScoreItem(completedWorkout);

		//Setup Route item
		setupRouteItem(completedWorkout, notYetUploaded, hasRoute);

		//Detailed Charts
		setupChartItem(completedWorkout, notYetUploaded, hasDetailedChart);

	}
	
	private void setupScoreItem(CompletedWorkout completedWorkout) {
		// The calculation result is kept for getScoreCalulcation, whether or not the run score
		// entry is shown; without a workout it is null.
		scoreCalulcation = (completedWorkout != null) ? runscoreService.calculate(completedWorkout, true) : null;
		
		// Only applicable workouts show the entry. An invalid score shows the invalid text instead
		// of the number, but the entry is still enabled.
		if(completedWorkout != null && completedWorkout.isRunScoreApplicable()){
			this.getRunScoreText().setText(R.string.runScore);
			if (completedWorkout.isRunScoreValid()) {
				this.getRunScoreValue().setText(String.valueOf(completedWorkout.getRunScore()));
			} else {
				this.getRunScoreValue().setText(R.string.runScore_invalid);
			}
			this.getRunScoreValue().setTypeface(fontLoaderService.getHdbFont());
			this.setRunScoreEnabled(true);
		}else{
			// This branch changes only visibility; isRunScoreEnabled keeps whatever value it
			// already had.
			runScoreLayout.setVisibility(View.GONE);
		}
	}

	private void setupChartItem(CompletedWorkout completedWorkout, boolean notYetUploaded, boolean hasDetailedChart) {
		// The defaults describe an available chart, and the branches below override them.
		int strID = R.string.kDetailsPickerItemStr;
		int imageID = R.drawable.charts_thumbnail;
		
		// The chart is enabled up front so the need-sync case keeps it enabled; only the no-data
		// case turns it off.
		setChartEnabled(true);
		
		// Upload status takes precedence over data, so an unsynced workout shows the need-sync
		// image even when it has no chart data. A null workout reaches the no-data branch, since
		// both flags stay false.
		if (notYetUploaded) {	        	  
			imageID = R.drawable.charts_thumbnail_need_sync;
			strID = R.string.kDetailsNeedToSyncPickerItemStr;
	    } 
		else if (!hasDetailedChart ) {
			setChartEnabled(false);
			imageID = R.drawable.charts_thumbnail_unavailable;
			strID = R.string.kDetailsNoGPSDataPickerItemStr;
	    } 
		
		getChartText().setText(strID);
		getChartImage().setImageResource(imageID);
	}

	private void setupRouteItem(CompletedWorkout completedWorkout, boolean notYetUploaded, boolean hasRoute) {
		// Workouts marked isWorkoutSf hide the route entry and leave routeEnabled as it was. A
		// null workout falls to the visible branch and, with hasRoute false, shows the unavailable
		// route.
		if(completedWorkout != null && conditionService.isWorkoutSf(completedWorkout)){
			getRouteLayout().setVisibility(View.GONE);
		}else{
			getRouteLayout().setVisibility(View.VISIBLE);
			int strID = R.string.kRoutePickerItemStr;
			int imageID = R.drawable.route_thumbnail;
	        
			if ( hasRoute ) {
				this.setRouteEnabled(true);
			} 
			else {
				this.setRouteEnabled(false);
				imageID = R.drawable.route_thumbnail_unavailable;
	            strID = R.string.kRouteNoGPSDataPickerItemStr;
			}
	         
			getRouteText().setText(strID);
			getRouteImage().setImageResource(imageID);
		}
	}
	
	/**
	 * The three enabled flags are written only by the setup methods and the setters, and are read
	 * through the getters.
	 */
	private boolean chartEnabled = false;
	private boolean isRunScoreEnabled = false;
	private boolean routeEnabled = false;
	/**
	 * Holds the last result of runscoreService.calculate(workout, true); it is null before
	 * displayWorkout runs or after a null workout.
	 */
	private RunScoreCalculation scoreCalulcation; 
	@Inject
	private RunScoreService runscoreService;
	@Inject
	private ConditionService conditionService;
	@Inject
	private FontLoaderService fontLoaderService;
	
	public RunScoreCalculation getScoreCalulcation() {
		return scoreCalulcation;
	}
	public boolean isRunScoreEnabled() {
		return isRunScoreEnabled;
	}
	public void setRunScoreEnabled(boolean isRunScoreEnabled) {
		this.isRunScoreEnabled = isRunScoreEnabled;
	}
	private RelativeLayout runScoreLayout;
	private ShrinkableTextView runScoreText;
	private TextView runScoreValue;
	
	private RelativeLayout chartLayout;
	private RelativeLayout routeLayout;
	
	public RelativeLayout getRunScoreLayout() {
		return runScoreLayout;
	}
	public void setRunScoreLayout(RelativeLayout runScoreLayout) {
		this.runScoreLayout = runScoreLayout;
	}
	public ShrinkableTextView getRunScoreText() {
		return runScoreText;
	}
	public void setRunScoreText(ShrinkableTextView runScoreText) {
		this.runScoreText = runScoreText;
	}
	public TextView getRunScoreValue() {
		return runScoreValue;
	}
	public void setRunScoreValue(ShrinkableTextView runScoreValue) {
		this.runScoreValue = runScoreValue;
	}
	private ImageView routeImage;
	public void setRouteImage(ImageView routeImage) {
		this.routeImage = routeImage;
	}
	public ImageView getRouteImage() {
		return routeImage;
	}
	private ShrinkableTextView routeText;
	public void setRouteText(ShrinkableTextView routeText) {
		this.routeText = routeText;
	}
	public ShrinkableTextView getRouteText() {
		return routeText;
	}
	
	public void setChartLayout(RelativeLayout chartLayout) {
		this.chartLayout = chartLayout;
	}
	public RelativeLayout getChartLayout() {
		return chartLayout;
	}
	
	public void setRouteLayout(RelativeLayout routeLayout) {
		this.routeLayout = routeLayout;
	}
	public RelativeLayout getRouteLayout() {
		return routeLayout;
	}
	
	public void setChartEnabled(boolean chartEnabled) {
		this.chartEnabled = chartEnabled;
	}
	public boolean isChartEnabled() {
		return chartEnabled;
	}

	private ImageView chartImage;
	
	
	public void setChartImage(ImageView chartImage) {
		this.chartImage = chartImage;
	}
	public ImageView getChartImage() {
		return chartImage;
	}
	private ShrinkableTextView chartText;
	public void setChartText(ShrinkableTextView chartText) {
		this.chartText = chartText;
	}
	public ShrinkableTextView getChartText() {
		return chartText;
	}
	public void setRouteEnabled(boolean routeEnabled) {
		this.routeEnabled = routeEnabled;
	}
	public boolean isRouteEnabled() {
		return routeEnabled;
	}
}
