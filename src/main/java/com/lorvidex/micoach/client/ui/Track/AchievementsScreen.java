/*
 * Shows one cached image full-screen under a header bar, and offers a static builder for an intent
 * that starts a loading screen to download that image first. The values 4, 0, 0 appear both as
 * IntArg1 to IntArg3 in the built intent and as the cache key that onCreate reads.
 */
package com.lorvidex.micoach.client.ui.Track;

import com.lorvidex.micoach.client.service.util.FilePathUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.google.inject.Inject;

public class AchievementsScreen extends BaseActivity {
	@Inject
	private ImageCacheService imageCacheService;

	/**
	 * Builds an intent for the loading screen that names the download process and a title. The
	 * numbered extras carry arguments by slot, so their keys must match what the loading screen
	 * reads. The array holds the given width and height followed by four fixed values.
	 */
	public static Intent getFetchAchievementsIntent(Context ctx, boolean bUseMetric, int width,
			int height, int speedDisplayPref) {
		Intent intent = new Intent(ctx, com.lorvidex.micoach.client.ui.LoadingScreen.class);
		intent.putExtra("CommProcessName", "DownloadImageFromServer");
		intent.putExtra("Title", ctx.getResources().getString(R.string.kDownloadingImageStr));
		intent.putExtra("IntArg1", 4);
		intent.putExtra("IntArg4", speedDisplayPref);
		intent.putExtra("IntArg2", 0);
		intent.putExtra("IntArg3", 0);
		intent.putExtra("BoolArg1", bUseMetric);
		int[] dimensions = { width, height, 20, 4, 12, 0 };
		intent.putExtra("IntArrayArg1", dimensions);
		return intent;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content view is set, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Without a client instance the screen closes at once, and the return stops the rest of
        // onCreate from running on a finishing activity.
        if (Client.getInstance() == null) {
        	finish();
        	return;
        }
        
        setContentView(R.layout.old_achievements_image_screen);
       	AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kAchievementsTitleStr);
        
    	// get the achievements image
    	String path = imageCacheService.getCachePath(4, 0, 0);
    	ImageView iv = (ImageView) findViewById(R.id.ImageView01);
    	// The cache path is converted to a file path before decoding. If decoding fails the bitmap
    	// is null and the image view is left empty.
    	Bitmap bMap = BitmapFactory.decodeFile(FilePathUtils.convertToRealPath(path));
    	iv.setImageBitmap(bMap);
    }
}
