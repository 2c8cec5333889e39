/*
 * Shows a chart image for the workout the user last selected, with a summary bar above it.
 * onCreate finds the workout through a timestamp kept in local settings and fills the summary bar.
 * displayChart then picks a chart type from the screen shape and looks up the cached image for
 * that type and workout. It checks the image size without decoding pixels and then decodes it. A
 * missing workout closes the screen, while a failure while sizing or decoding the image ends in an
 * error dialog.
 */
package com.lorvidex.micoach.client.ui.Track;

import com.lorvidex.micoach.client.service.util.FilePathUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryBarHelper;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsChartScreen extends BaseActivity {
	@Inject
	private CompletedWorkoutService completedWorkoutService;
	@Inject
	private  LocalSettingsService localSettingsService;
	@Inject
	private ImageCacheService cacheService;
	@Inject
	private ConditionService conditionService;

	private WorkoutSummaryBarHelper workoutSummaryBarView;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Client.getInstance() == null) {
			finish();
		} else {
			setContentView(R.layout.old_details_chart_screen);
			setWorkoutSummaryBarView(new WorkoutSummaryBarHelper(this.getWindow()));
			AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader),
					R.string.kDetailsTitleStr);

			// display workout parameters bar
			CompletedWorkout woStore = getSelectedWorkout();
			// getSelectedWorkout returns null both when no timestamp is stored and when the lookup
			// fails. Both cases close the screen before the summary bar or the chart is touched.
			if (woStore == null) {
				finish();
				return;
			}
			Log.d("charts", "workoutstore id: " + woStore.getCompletedWorkoutId() + "  ts: "
					+ woStore.getWorkoutTs());

			getWorkoutSummaryBarView().displayWorkout(woStore, true);

			// The same width-over-height test also decides whether displayChart stretches the
			// bitmap.
			if (isScreenLandscape()) {
				findViewById(R.id.TextView01).setVisibility(View.GONE);
			}

			displayChart();
		}
	}

	private void displayChart() {
		// get the chart image
		CompletedWorkout woStore = getSelectedWorkout();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		// Height and width are passed in that order. The service maps the screen's proportions to
		// a chart type, which forms the cache key together with the workout id.
		int chartType = conditionService.getChartTypeGivenScreenShape(height, width);

		String path = cacheService.getCachePath(chartType, woStore.getCompletedWorkoutId(), 0);
		ImageView iv = (ImageView) findViewById(R.id.ImageView01);
		// The cache URL becomes a plain file path.
		String filePath = FilePathUtils.convertToRealPath(path);
		Bitmap bMap = null;

		boolean bitmapIsOk = true;

		try {
			if (!isBitmapTooBig(filePath)) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel instead of four, which halves the memory for
				// the chart but drops alpha.
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				bMap = BitmapFactory.decodeFile(filePath, o);

				// On an 800 by 480 landscape screen the chart becomes 800 by 1440 pixels. Scaling
				// ignores the source aspect ratio, and filtering is off.
				if (isScreenLandscape()) {
					// in landscape the chart is scaled to three times the screen height
					bMap = Bitmap.createScaledBitmap(bMap, width, height * 3, false);
				}

				// decodeFile returns null for an unreadable file, which makes these calls throw.
				// The catch below turns that into the same failed state as an empty bitmap.
				bitmapIsOk = ((bMap.getWidth() > 0) && (bMap.getHeight() > 0));

			} else {
				bitmapIsOk = false;
			}
		} catch (Exception ex) {
			bitmapIsOk = false;
		}

		// display the bitmap if it loaded, otherwise show an error message
		if (bitmapIsOk) {
			iv.setImageBitmap(bMap);
		} else {
			CustomAlertDialog.ShowSimpleOkMessage(this, R.string.kErrStrCantDisplayChart);
		}
	}
	
	/**
	 * Reads only the image header: with inJustDecodeBounds the decoder fills outWidth and
	 * outHeight and allocates no pixels. Either side above 5000 counts as too big, and so does a
	 * negative size, which the decoder reports when it cannot read the header; a 6000 by 400 image
	 * is too big. A missing or unreadable file is only logged and reported as not too big, so the
	 * caller goes on to decode it.
	 */
	boolean isBitmapTooBig(String filepath) {
		boolean tooBig = false;
		FileInputStream fis;
		try {
			fis = new FileInputStream(filepath);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();
			if (o.outHeight < 0 || o.outHeight > 5000 || o.outWidth < 0 || o.outWidth > 5000) {
				tooBig = true; 
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tooBig;
	}

	/**
	 * Reads the timestamp under a fixed numeric settings key, with -1 as the default when nothing
	 * is stored. Only a non-negative timestamp triggers a lookup, and a data access error is
	 * logged and yields null.
	 */
	public CompletedWorkout getSelectedWorkout() {
		long lastSelectedWorkoutTS = localSettingsService.getRawUserInfoLong(
				6369347107918412502L, -1L);
		
		CompletedWorkout woStore = null;
		
		if(lastSelectedWorkoutTS > -1L) {
			try {
				woStore = completedWorkoutService.findWorkoutByTimestamp(lastSelectedWorkoutTS);
			} catch (DataAccessException e) {
				logger.warn("No sutch a completed workout: ts:" + lastSelectedWorkoutTS, e);
			}
		}
		return woStore;
	}

	/**
	 * Landscape means strictly wider than tall, so a square screen counts as portrait.
	 */
	private boolean isScreenLandscape() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		return (dm.widthPixels > dm.heightPixels);
	}

	public void setWorkoutSummaryBarView(WorkoutSummaryBarHelper workoutSummaryBarView) {
		this.workoutSummaryBarView = workoutSummaryBarView;
	}

	public WorkoutSummaryBarHelper getWorkoutSummaryBarView() {
		return workoutSummaryBarView;
	}
}
