/*
 * Plays a movement's video full screen and looping in landscape, with a title, a Done button, play
 * and pause buttons, and an info panel that fades in over the video. onCreate looks up the
 * movement by the intent's id and then its media entry, and initView builds the file path, wires
 * the views and calls initVideo to load the URI. Playback errors restart the player until three
 * come within three seconds; then fileNotFound is set and the error dialog finishes the activity
 * when dismissed. Starting in portrait shows only a blank view, and a later turn to landscape
 * relaunches the activity, carrying whether the info panel was open.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.common.AdidasVideoView;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFPreflightVideoViewActivity extends BaseActivity
{
	public static final String INTENT_EXTRA_MOVEMENT_ID = "MovementID";
	private static final Logger LOGGER = LoggerFactory.getLogger(SFPreflightVideoViewActivity.class);
	/**
	 * With a capacity of 3, the error listener gives up on the third error that arrives within
	 * ERR_FLOOD_DURATION milliseconds of the older of the two stored timestamps.
	 */
	private static final int ERR_FLOOD_CAPACITY = 3;
	private static final int ERR_FLOOD_DURATION = 3000;
	private static final String RESTORE_INFO_VIEW = "RestoreInfoView";

	private AdidasVideoView videoView;
	private View buttonPlay, buttonPause;
	/**
	 * While wasInPortraitMode is true, onResume does not start playback. Once fileNotFound is
	 * true, play, pause and stopPlayback are all skipped.
	 */
	private boolean wasInPortraitMode, fileNotFound;

	@Inject
	private SfMovementInfoService movementInfoService;

	@Inject
	private SfMediaUrlEntryService urlEntryService;

	@Inject
	private FilePathProvider filePathProvider;

	private Uri mUri;
	
	/**
	 * Uptime of recent playback errors. It is created on the first error and holds at most two
	 * entries between errors.
	 */
	private List<Long> err_timestamps;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 9)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// The configuration may still be portrait right after landscape is requested; if so, only
		// a blank view is shown and onConfigurationChanged relaunches once landscape arrives.
		wasInPortraitMode = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (wasInPortraitMode)
		{
			setContentView(new View(this));
		}
		else
		{
			setContentView(R.layout.old_sf_preflight_video_view_controller);

			// A missing extra gives -1, which is passed to the lookup unchanged.
			int movementID = getIntent().getIntExtra(INTENT_EXTRA_MOVEMENT_ID, -1);
			try
			{
				SfMovementInfoEntry moveInfo = movementInfoService.findMovementInfoEntryById(movementID);
				SfMediaUrlEntry mediaEntry = urlEntryService.findSfMediaUrlEntryById(moveInfo.getVideoUrlId());
				initView(moveInfo, mediaEntry);
			}
			catch (DataAccessException e)
			{
				LOGGER.error("Error reading movement info.", e);
				// Views stay uninitialised on this path, so videoView remains null, which is why
				// onPause and onResume check it.
				finish();
			}
		}
	}

	private void initView(final SfMovementInfoEntry moveInfo, final SfMediaUrlEntry mediaEntry)
	{
		// Plain concatenation, so exactly one of the two parts must supply the separator. A result
		// with no scheme goes straight to the player in initVideo, without the disk check.
		String pathToVideo = filePathProvider.getMediaFolderPath() + mediaEntry.getPathToMediaFile();

		final TextView tv = (TextView) findViewById(R.id.TextViewTitle);
		tv.setText(moveInfo.getName());

		findViewById(R.id.ButtonDone).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		videoView = (AdidasVideoView) findViewById(R.id.videoView1);

		fileNotFound = false;
		mUri = Uri.parse(pathToVideo);

		initVideo();

		final View infoView = findViewById(R.id.ImageViewInfo);

		infoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = findViewById(R.id.videoInfoController);

				// The panel is inflated on the first tap and reused afterwards; Back hides it with
				// GONE rather than removing it.
				if (view != null)
				{
					if (view.getVisibility() == View.VISIBLE)
					{
						// in case user spams this button
						return;
					}

					view.setVisibility(View.VISIBLE);

				}
				else
				{
					RelativeLayout top = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
					SFPreflightVideoInfoViewController controller = (SFPreflightVideoInfoViewController) getLayoutInflater().inflate(R.layout.old_sf_preflight_video_info_view_controller, top,
							false);
					controller.setMovementInfo(moveInfo);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controller.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.HeaderView);
					top.addView(controller, params);
					view = controller;
				}

				// Fades from transparent to 80% opacity over 300 ms; fill-after keeps the panel at
				// 0.8 once the fade ends.
				AlphaAnimation fade = new AlphaAnimation(0f, 0.8f);
				fade.setDuration(300);
				fade.setFillAfter(true);
				fade.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Found again by id, which works because the inflated panel's root carries
						// the videoInfoController id. Waking the scrollbars shows that the text
						// can scroll.
						SFPreflightVideoInfoViewController controller = (SFPreflightVideoInfoViewController) findViewById(R.id.videoInfoController);
						controller.awakenScrollbarsPublic();
					}
				});
				view.startAnimation(fade);
			}
		});

		// Set by onConfigurationChanged when relaunching, so an open panel reappears after
		// rotation.
		if (getIntent().getBooleanExtra(RESTORE_INFO_VIEW, false))
		{
			infoView.performClick();
		}

		buttonPlay = findViewById(R.id.ButtonPlay);
		buttonPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// After a missing file or an error flood, both buttons do nothing.
				if (!fileNotFound)
				{
					videoView.start();

					v.setVisibility(View.GONE);
					// Play is now hidden, so focus moves to pause; SFPreflightVideoViewLayout
					// limits where focus can go from there.
					buttonPause.requestFocus();
				}
			}
		});

		buttonPause = findViewById(R.id.ButtonPause);
		buttonPause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!fileNotFound)
				{
					videoView.pause();

					buttonPlay.setVisibility(View.VISIBLE);
					buttonPlay.requestFocus();
				}
			}
		});
	}

	private void initVideo()
	{
		videoView = (AdidasVideoView) findViewById(R.id.videoView1);
		
		// Only file URIs are checked on disk. Any other URI reaches the player directly, and its
		// failures arrive through the error listener.
		String scheme = mUri.getScheme();
		if (scheme != null && scheme.equals("file")) {
		    File file = new File(mUri.getPath());
		    if (!file.exists()) {
		    	fileNotFound = true;
		    	showError();
		    } else {
		    	videoView.setVideoURI(mUri);
		    }
		} else {
			videoView.setVideoURI(mUri);
		}
		
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				// Looping repeats the movement until the user pauses.
				mp.setLooping(true);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	        @Override
	        public boolean onError(MediaPlayer mp, int what, int extra) {
	        	// the file could not be found on disk. But here we can not be sure if it was returned by the client for any other reason.
	        	
	        	// for simplicity we just restart the player. We listen for repetitive errors. 
	        	if (err_timestamps == null) {
	        		err_timestamps = new ArrayList<Long>(ERR_FLOOD_CAPACITY);
	        	}
	        	
	        	Long now = SystemClock.uptimeMillis();
	        	// Example: errors at 0 and 1000 ms are stored. A third at 2500 ms is within 3000
	        	// of 0, so it gives up. A third at 3500 ms drops 0, leaving [1000, 3500], and the
	        	// player restarts.
	        	if (ERR_FLOOD_CAPACITY - 1 == err_timestamps.size()) {
	        		
	        		Long firstTimestamp = err_timestamps.get(0);
	        		
	        		if (now - firstTimestamp <= ERR_FLOOD_DURATION) {
	        			fileNotFound = true;
	        			SFPreflightVideoViewActivity.this.runOnUiThread(new Runnable() {
	        			    public void run() {
	        			    	showError();
	        			    }
	        			});
	        			// Returning true marks the error as handled, so VideoView does not show
	        			// its own error dialog.
	        			return true;
	        		} else {
	        			err_timestamps.remove(0);
	        		}
	        	}
	        	err_timestamps.add(now);
	        	
	        	SFPreflightVideoViewActivity.this.runOnUiThread(new Runnable() {
        			    public void run() {
        				// initVideo sets the URI and listeners again. Playback restarts only if
        				// the window has focus, so nothing plays behind a dialog or another
        				// screen.
        				initVideo();
        				if (hasWindowFocus()) {
        					videoView.start();
        				}
        			    }
	        	});

	            return true;
	        }
	    });
	}

	private void showError() {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setMessage(R.string.kErrStrVideoNotAvailable);
		
		builder.setPositiveButton(R.string.kOKCmndStr,
				                  new DialogInterface.OnClickListener() {
				                      @Override
				                      public void onClick(DialogInterface dialog, int which) {
				                          dialog.dismiss();
				                      }
			                  });
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Any dismissal, including the OK button, closes the activity.
				finish();
			}
		});
		dialog.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Portrait only records the state. Landscape after portrait relaunches with the same
		// intent, because the portrait start built a blank view without the video layout.
		if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation)
		{
			wasInPortraitMode = true;
		}
		else if (wasInPortraitMode)
		{
			// re-create this activity in order to re-inflate the correct layout/resources
			Intent intent = getIntent();
			View view = findViewById(R.id.videoInfoController);
			intent.putExtra(RESTORE_INFO_VIEW, view != null && view.getVisibility() == View.VISIBLE);
			startActivity(intent);
			// Passing 0 for both animations makes the relaunch switch without a visible
			// transition.
			overridePendingTransition(0, 0);
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		if (!fileNotFound && videoView != null)
		{
			videoView.stopPlayback();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (!fileNotFound && !wasInPortraitMode && videoView != null)
		{
			// Playback starts by itself on resume, so the play button is hidden to match.
			buttonPlay.setVisibility(View.GONE);

			videoView.start();
		}
	}

	@Override
	public void onBackPressed()
	{
		View view = findViewById(R.id.videoInfoController);
		if (view != null)
		{
			// The fill-after fade is cleared first so that hiding with GONE takes effect.
			view.clearAnimation();
			view.setVisibility(View.GONE);
		}

		super.onBackPressed();

		overridePendingTransition(0, 0);
	}
}
