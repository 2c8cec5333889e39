/*
 * Shares the given objects on Facebook, either through a chooser over an intent built by
 * IntentGenerator or through FacebookUpdateStatusAsyncTask, depending on the ShareOption. Only the
 * API path passes the listener on; on the dialog path a missing share object or file is just
 * printed, and any other option does nothing.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.socialsharing.asynctask.FacebookUpdateStatusAsyncTask;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.facebook.Facebook;
import com.lorvidex.socialsharing.facebook.IntentGenerator;
import com.lorvidex.socialsharing.listener.FacebookStatusUpdateListener;
import com.lorvidex.socialsharing.mime.ShareOption;
import com.lorvidex.socialsharing.shareobjects.ShareObject;

import java.io.FileNotFoundException;

public class FacebookShareAction implements FacebookAction
{

	private FacebookStatusUpdateListener mListener;
	private Activity mActivity;
	private ShareObject[] mObjects;
	private ShareOption mOption;
	
	public FacebookShareAction(Activity activity, FacebookStatusUpdateListener listener, ShareOption option, ShareObject... objectsToShare) 
	{
		mListener = listener;
		mActivity = activity;
		mObjects = objectsToShare;
		mOption = option;
	}
	
	@Override
	public void execute() 
	{

		if (mOption == ShareOption.SHARE_DIALOG)
		{
			try
			{
				shareUsingNativeApp();
			} catch (ShareObjectNotFoundException e)
			{
				e.printStackTrace();
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else if (mOption == ShareOption.API)
		{
			shareUsingGraphAPI();
		}
	}

	private void shareUsingGraphAPI()
	{
		// The task gets the listener and the objects and is started right away.
		FacebookUpdateStatusAsyncTask actionSendMessage = new FacebookUpdateStatusAsyncTask(mListener, mActivity, mObjects);
		actionSendMessage.execute();
	}

	private void shareUsingNativeApp() throws ShareObjectNotFoundException, FileNotFoundException
	{
		Intent intent = (new IntentGenerator(Facebook.class, mActivity)).generateIntentForObjects(mObjects);
		// Wrapping the intent in a chooser lets the user pick the target app on every share.
		mActivity.startActivity(Intent.createChooser(intent, "Share with"));
	}
}
