package com.lorvidex.micoach.ui.signup;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.ui.alert.AlertDialogFactory;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;

/**
 * This base class is used to encapsulate the common logic for all fragments shown in the sign up flow.
 */
public abstract class BaseSignupFragment extends RoboFragment
{
    @Inject
    private AlertDialogFactory alertDialogFactory;

    @Inject
    private NetworkStatusService networkStatusService;

    /**
     * Launches the next fragment in the sign up flow.
     * 
     * @param nextFragment fragment to be shown screen
     */
    protected void launchNextFragment(BaseSignupFragment nextFragment)
    {
        // The soft keyboard is hidden before the swap so it does not stay open over the next
        // screen, whose fields may not want focus.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (fm != null)
        {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            // This fragment is removed rather than replaced, and the transaction is put on the
            // back stack under this class name, so a back press pops it and restores this
            // fragment.
            ft.remove(this).add(android.R.id.content, nextFragment).addToBackStack(getClass().getName()).commit();
        }
    }

    /**
     * Gets the user sign up data transfer object.
     * 
     * @return user sign up data transfer object
     */
    protected RegisterNewUserDto getUserDto()
    {
        // This only works while the host is a SignupActivity; any other host fails the cast. All
        // fragments share the one DTO the activity owns.
        return ((SignupActivity) getActivity()).getUserDto();
    }

    /**
     * Has internet connection?
     * 
     * @return true if has internet connection
     */
    protected boolean hasConnection()
    {
        return networkStatusService.isOnline(getActivity());
    }

    /**
     * Shows alert dialog to user because internet connectivity issue.
     */
    protected void showNoConnectionDialog()
    {
        // Title and message are joined with a newline into one string because the dialog is given
        // a single message text.
        String message = getString(R.string.network_error_alert_title) + "\n" + getString(R.string.network_error_alert_message);
        alertDialogFactory.createOkAlertDialog(message, null, null).show();
    }
}
