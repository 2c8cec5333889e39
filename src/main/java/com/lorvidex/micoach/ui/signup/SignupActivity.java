/*
 * Runs the sign-up flow. It owns one RegisterNewUserDto, which the step fragments fill in through
 * BaseSignupFragment.getUserDto(). On a fresh start it shows the first step, and it walks back
 * through the steps with the fragment back stack. initiateSignup() sends the filled object to
 * UserRegistrationService with a handler: on success it returns the email and password to the
 * caller as result extras and finishes, and on error it shows a toast and re-enables the next
 * button of the topmost fragment. The object is saved to the instance state and restored from it.
 */
package com.lorvidex.micoach.ui.signup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.UserRegistrationService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterNewUserDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.ui.widget.extension.AdidasProgressDialogBuilder;

import java.util.List;

/**
 * Signup activity.
 */
public class SignupActivity extends AdidasBaseActivity
{
    /**
     * Bundle key used for user dto. transfer object
     */
    private static final String USER_DTO = "userDto";

    /**
     * Result extra keys. onSucess puts the registered email and password under these keys in the
     * activity's own intent, which it returns with RESULT_OK.
     */
    public static final String EXTRA_SIGNUP_EMAIL = "signupEmailKey";
    public static final String EXTRA_SIGNUP_PASSWORD = "signupPasswordKey";

    /**
     * Android support fragment manager.
     */
    private FragmentManager fm;

    /**
     * Signup data transfer object
     */
    private RegisterNewUserDto userDto;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideActionBar();
        fm = getSupportFragmentManager();
        
        // Only a fresh start adds the first fragment and a new empty object. After recreation the
        // fragment manager restores its own fragments, so adding again would stack a second copy,
        // and the object comes back from the bundle that onSaveInstanceState wrote.
        if (savedInstanceState == null)
        {
            addFirstFragment();
            userDto = new RegisterNewUserDto();
        }
        else
        {
            userDto = (RegisterNewUserDto) savedInstanceState.getParcelable(USER_DTO);
        }
    }

    /**
     * Gets the user sign up data transfer object.
     * 
     * @return user sign up data transfer object
     */
    public RegisterNewUserDto getUserDto()
    {
        return userDto;
    }

    private void addFirstFragment()
    {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, createFirstFragment()).commit();
    }

    private Fragment createFirstFragment()
    {
        return new SignupLoginInfoFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        // Every launchNextFragment transaction goes on the back stack, so popping undoes its
        // remove/add and shows the previous step. Back leaves the activity only when no entries
        // are left.
        if (fm.getBackStackEntryCount() > 0)
        {
            fm.popBackStack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Initiate sign up process, send data to server.
     */
    public void initiateSignup()
    {
        final AlertDialog dialog = new AdidasProgressDialogBuilder().createAdidasProgressDialog(this, R.layout.dialog_registering,
                getString(R.string.sign_up_in_progress_dialog_title), false);
        dialog.show();

        UserRegistrationService signupService = new UserRegistrationService(getApplicationContext());
        // The handler holds the dialog so that success, error and cancel can each dismiss it.
        signupService.registerNewUser(createHandler(dialog), userDto);
    }

    private ServerCommStatusHandler createHandler(final AlertDialog dialog)
    {
        ServerCommStatusHandler handler = new ServerCommStatusHandler()
        {
            @Override
            public void processStatusChanged(String statusLineForProgressStep)
            {
                // nothing to do
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result)
            {
                dialog.dismiss();
                Intent returnIntent = getIntent();
                returnIntent.putExtra(EXTRA_SIGNUP_EMAIL, userDto.getEmail());
                returnIntent.putExtra(EXTRA_SIGNUP_PASSWORD, userDto.getPassword());
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onProgressChanged(int percent)
            {
                // nothing to do
            }

            @Override
            public void onError(int alertId, Throwable t)
            {
                // The toast text is the alert string, then the error codes taken from the
                // throwable's cause, in parentheses.
                Toast.makeText(
                        getApplicationContext(),
                        getString(alertId) + " (" + new ErrorCodeExtractor().getErrorCodes(t.getCause()) + ")",
                        Toast.LENGTH_LONG).show();
                // Precondition: the last fragment in the manager's list must be a
                // SignupYourDetailsFragment, because it is cast to that type to re-enable its next
                // button.
                List<Fragment> fragments = fm.getFragments();
                SignupYourDetailsFragment fragment = (SignupYourDetailsFragment) fragments.get(fragments.size() - 1);
                fragment.enableNextButton();
                dialog.dismiss();
            }

            @Override
            public void onCancelled()
            {
                dialog.dismiss();
            }
        };

        return handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable(USER_DTO, userDto);
        super.onSaveInstanceState(outState);
    }
}
