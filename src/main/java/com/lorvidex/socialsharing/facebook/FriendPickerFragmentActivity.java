/*
 * Shows the Facebook friend picker for the logged-in user, set up from the intent extras
 * "multiUser" and "appInstalled", and reports the outcome to a listener kept in a static field.
 * onCreate reuses the fragment from the layout or creates and adds one. It then sets selection
 * mode, an optional installed-users filter and the error and Done callbacks. onStart loads the
 * data. Both callbacks call the static listener without a null check, so setOnUserSelectedListener
 * must be called before the picker can fail or be closed with Done.
 */
package com.lorvidex.socialsharing.facebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorvidex.socialsharing.R;
import com.lorvidex.socialsharing.listener.FacebookRetrieveFriendsListener;
import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;

import java.util.Arrays;

/**
 * The Class FriendPickerFragmentActivity.
 */
public class FriendPickerFragmentActivity extends FragmentActivity {

    /** The friend picker fragment. */
    private FriendPickerFragment friendPickerFragment;

    /**
     * Interface to extend the facebook graph user information to add if the app is installed
     */
    private interface GraphUserWithInstalled extends GraphUser {
        /**
         * Reads the "installed" field that setExtraFields asks the picker to fetch; the filter
         * below counts a null result as not installed.
         */
        Boolean getInstalled();
    }

    /** field name to retrieve the installation status. */
    private static final String INSTALLED = "installed";

    /** Listener to notify when an user has been selected. */
    private static FacebookRetrieveFriendsListener mUserSelectedListener = null;

    /**
     * Sets the on user selected listener.
     * 
     * @param onUserSelectedListener
     *            the new on user selected listener
     */
    public static void setOnUserSelectedListener(FacebookRetrieveFriendsListener onUserSelectedListener) {
        // The field is static, so one listener is shared by every instance of this activity and
        // stays set after it finishes.
        mUserSelectedListener = onUserSelectedListener;
    }

    /**
     * On create.
     * 
     * @param savedInstanceState
     *            the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_picker);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment already declared in the layout or restored by the manager is reused; only
        // when none is found is a new one built and added in this transaction.
        friendPickerFragment = (FriendPickerFragment) fragmentManager.findFragmentById(R.id.picker_fragment);

        if (friendPickerFragment == null) {
            Bundle args = new Bundle();
            // This argument asks the picker fragment to show its title bar.
            args.putBoolean("com.facebook.widget.PickerFragment.ShowTitleBar", true);
            friendPickerFragment = new FriendPickerFragment(args);
            transaction.add(R.id.picker_fragment, friendPickerFragment);
        }

        // "me" makes the picker list the friends of the user of the active session.
        friendPickerFragment.setUserId("me");
        // Both extras default to false when absent, giving single selection and no filtering.
        boolean multiUsers = getIntent().getBooleanExtra("multiUser", false);
        if (multiUsers)
            friendPickerFragment.setMultiSelect(true);
        else
            friendPickerFragment.setMultiSelect(false);

        boolean filterUsers = getIntent().getBooleanExtra("appInstalled", false);
        if (filterUsers) {
            // The extra field must be requested here, or the filter below would have no value to
            // read.
            friendPickerFragment.setExtraFields(Arrays.asList(INSTALLED));
            friendPickerFragment.setFilter(new PickerFragment.GraphObjectFilter<GraphUser>() {
                @Override
                public boolean includeItem(GraphUser graphObject) {
                    GraphUserWithInstalled userWithInstalled = graphObject.cast(GraphUserWithInstalled.class);
                    Boolean installed = userWithInstalled.getInstalled();
                    // Only an explicit true passes, so users with a missing or false value are
                    // hidden.
                    return installed != null && installed;
                }
            });
        }

        friendPickerFragment.setOnErrorListener(new PickerFragment.OnErrorListener() {
            @Override
            public void onError(PickerFragment<?> fragment, FacebookException error) {
                // Errors are only forwarded; the activity stays open and sets no result.
                mUserSelectedListener.onFacebookRetrieveFriendsError(error);
            }
        });
        friendPickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(PickerFragment<?> fragment) {
                // The selection is handed to the listener before RESULT_OK is set and the activity
                // finishes.
                mUserSelectedListener.onFacebookRetrieveFriendsSuccess(friendPickerFragment.getSelection());
                FriendPickerFragmentActivity.this.setResult(RESULT_OK);
                FriendPickerFragmentActivity.this.finish();
            }
        });

        // Commits the add of a newly created fragment; when the fragment was found, the
        // transaction holds nothing.
        transaction.commit();
    }

    /**
     * On start.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, after onCreate has made sure
        // friendPickerFragment is set.
        friendPickerFragment.loadData(false);
    }
}
