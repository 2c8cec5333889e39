/*
 * Shows the Facebook share dialog for a link and description taken from the starting intent, then
 * finishes with a result. The lifecycle callbacks are forwarded to a UiLifecycleHelper, which
 * tracks the pending dialog call if the activity is recreated. When the dialog returns through
 * onActivityResult, the helper's callback sets RESULT_OK, or RESULT_CANCELED with error extras,
 * and closes the activity.
 */
package com.lorvidex.micoach.client.ui.Track;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

public class FacebookShareActivity extends BaseActivity {
	/** result extra keys */
	private static final String FACEBOOK_ERROR_STRING = "FacebookErrorString";
	private static final String FACEBOOK_ERROR_DATA = "FacebookErrorData";

	/** private constants */
	private static final String FACEBOOK_SAHERE_LOG_TAG = "Facebbok share";

	/** UI variables */
	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    Log.d(FACEBOOK_SAHERE_LOG_TAG, "Sharing dialog creation started");
	    
	    // The helper is created with no session callback. It must get onCreate with the saved
	    // state so that a dialog call pending before recreation can be restored.
	    uiHelper = new UiLifecycleHelper(this, null);
	    uiHelper.onCreate(savedInstanceState);

	    // The dialog is presented only on first creation. After recreation the pending call comes
	    // back from the saved state, and presenting again would open a second dialog.
	    if (savedInstanceState == null) {
			showFacebookShareDialog(savedInstanceState);
		}
	    
	    Log.d(FACEBOOK_SAHERE_LOG_TAG, "Sharing dialog creation finished");
	}
	
	private void showFacebookShareDialog(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		String description = intent.getStringExtra(Intent.EXTRA_TEXT);
		// The link is read from EXTRA_SUBJECT and the description from EXTRA_TEXT, so callers must
		// fill the extras that way round.
		String shareLink = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		
		// build dialog
		FacebookDialog.ShareDialogBuilder shareDialogBuilder = new FacebookDialog.ShareDialogBuilder(this);
		shareDialogBuilder.setLink(shareLink);
		shareDialogBuilder.setDescription(description);
		// present() launches the dialog and returns the pending call. The helper must track that
		// call so it can match the later activity result.
		FacebookDialog shareDialog = shareDialogBuilder.build();
		
		// show dialog
		uiHelper.trackPendingDialogCall(shareDialog.present());
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    uiHelper.onDestroy();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    uiHelper.onResume();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	        	// The error text and the callback's data bundle are passed back as strings under
	        	// the two result keys.
	        	Intent errorResult = new Intent();
	        	errorResult.putExtra(FACEBOOK_ERROR_STRING, error.toString());
	        	errorResult.putExtra(FACEBOOK_ERROR_DATA, data.toString());
	        	FacebookShareActivity.this.setResult(RESULT_CANCELED, errorResult);
	        	FacebookShareActivity.this.finish();
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	        	FacebookShareActivity.this.setResult(RESULT_OK);
	        	FacebookShareActivity.this.finish();
	        }
	    });
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
}
