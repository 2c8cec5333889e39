/*
 * Asks for a PIN twice and saves it as the passcode lock only when both entries hash to the same
 * value. The first valid press of next hashes the entry, switches the prompt to the confirm text,
 * clears the input and sets isConfirm. The second press validates again and compares hashes; on a
 * match it stores the hash as a string, turns the lock on and finishes with RESULT_OK. Errors from
 * PinCodeInputFragment and from the mismatch check are collected in validationErrors and shown
 * together on the input fragment.
 */
package com.lorvidex.micoach.ui.signup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.ui.startup_flow.PinCodeInputFragment;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * Signup/login - first/second pin screens.
 */
public class SignupEnterPinActivity extends AdidasBaseActivity
{
    /**
     * Optional intent extra for the screen title. When it is absent, the title keeps its layout
     * text.
     */
    public static final String PIN_ACTIVITY_TITLE = "PIN_ACTIVITY_TITLE";

    @InjectView(R.id.signup_enter_pin_AdidasTextView_title) private TextView title;
    @InjectView(R.id.signup_enter_pin_AdidasTextView_PinAction) private TextView pinActionLabel;
    @Inject private LocalSettingsService localSettingsService;

    @InjectFragment(R.id.signup_enter_pin_PinCodeInput) private PinCodeInputFragment pinInputFragment;

    @InjectResource(R.string.pin_not_match) private String pinNotMatchText;
    @InjectResource(R.string.confirm_pincode) private String pinActionConfirmText;

    private final List<String> validationErrors = new ArrayList<String>();
    private int pinCodeHash;
    private boolean isConfirm;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_signup_enter_pin);
        initViews();
    }

    private void initViews()
    {
        String title = getIntent().getStringExtra(PIN_ACTIVITY_TITLE);

        if (title != null)
        {
            this.title.setText(title);
        }
    }

    public void onNextButtonClick(View view)
    {
        validatePin();

        if (validationErrors.isEmpty())
        {
            // A mismatch leaves isConfirm true, so the user retries only the confirmation against
            // the first hash.
            if (isConfirm)
            {
                localSettingsService.setPasscode(Integer.toString(pinCodeHash));
                localSettingsService.setPasscodeLock(true);
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                pinCodeHash = UtilsMath.hashPasscode(pinInputFragment.getEnteredPinCode());
                pinActionLabel.setText(pinActionConfirmText);
                pinInputFragment.clearAll();
                isConfirm = true;
            }
        }
        else
        {
            handleValidationError();
        }
    }

    private void validatePin()
    {
        // Cleared on each press so errors from an earlier press do not linger.
        validationErrors.clear();
        pinInputFragment.validateInput(validationErrors);

        // The hash comparison runs only when the fragment's own checks passed, so an invalid entry
        // reports just those errors.
        if (isConfirm && validationErrors.isEmpty())
        {
            validateConfirmPinTheSame(UtilsMath.hashPasscode(pinInputFragment.getEnteredPinCode()));
        }
    }

    private void validateConfirmPinTheSame(int confirmPinHash)
    {
        if (pinCodeHash != confirmPinHash)
        {
            validationErrors.add(pinNotMatchText);
        }
    }

    private void handleValidationError()
    {
        String message = "";

        // Each error is followed by a newline, so the joined message ends with a line break.
        for (String error : validationErrors)
        {
            message += error + "\n";
        }

        pinInputFragment.setError(message);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        // Leaving with back always reports RESULT_CANCELED, so the caller can tell it apart from a
        // completed setup.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
