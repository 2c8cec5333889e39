/*
 * Opens the friend picker screen with two intent extras, whether to show only friends who have the
 * app installed and whether several may be chosen, and hands the listener over through
 * FriendPickerFragmentActivity's static setter instead of the intent.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.app.Activity;
import android.content.Intent;

import com.lorvidex.socialsharing.facebook.FriendPickerFragmentActivity;
import com.lorvidex.socialsharing.listener.FacebookRetrieveFriendsListener;

public class FacebookSelectFriendsAction implements FacebookAction
{

	/**
	 * Extra keys under which execute stores the two flags for the picker.
	 */
	public final static String EXTRA_USERS_WITH_APP_INSTALLED = "appInstalled";
	public final static String EXTRA_MULIPLE_USERS = "multiUser";
	
	private Activity mActivity;
	private boolean mShowOnlyUsersWithAppInstalled;
	private boolean mAllowMultiSelection;
	private FacebookRetrieveFriendsListener mListener;
	
	public FacebookSelectFriendsAction(Activity activity, boolean showOnlyUsersWithAppInstalled, boolean allowMultiSelection, FacebookRetrieveFriendsListener listener) 
	{
		mActivity = activity;
		mShowOnlyUsersWithAppInstalled = showOnlyUsersWithAppInstalled;
		mAllowMultiSelection = allowMultiSelection;
		mListener = listener;
	}
	
	@Override
	public void execute() 
	{
		Intent intent = new Intent(mActivity, FriendPickerFragmentActivity.class);
		intent.putExtra(EXTRA_USERS_WITH_APP_INSTALLED, mShowOnlyUsersWithAppInstalled);
		intent.putExtra(EXTRA_MULIPLE_USERS, mAllowMultiSelection);
		
		// Registered before startActivity, so it is already in place when the picker is created.
		FriendPickerFragmentActivity.setOnUserSelectedListener(mListener);
		
		mActivity.startActivity(intent);
	}

}
