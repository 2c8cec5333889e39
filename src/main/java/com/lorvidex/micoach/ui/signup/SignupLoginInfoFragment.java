/*
 * Collects email, password and screen name for signup, checks each field locally, then asks the
 * registration service whether the email and screen name are still free. validate() starts the
 * check only when all fields pass and a connection exists, and locks the form with
 * setProgress(true) while it runs. The callbacks in screenNameStatusHandler unlock the form and
 * then either copy the values into the user DTO and open SignupDetailsFragment, or show the
 * matching error. The terms link is built in onViewCreated and attached to its text view in
 * onResume.
 */
package com.lorvidex.micoach.ui.signup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.UserRegistrationService;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.handler.CheckUserServerCommStatusHandler;
import com.lorvidex.micoach.ui.models.PasswordValidator;
import com.lorvidex.micoach.ui.signup.listener.SubmitOnEditorActionListener;
import com.lorvidex.micoach.ui.signup.validator.RegexValidator;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.EmailValidatorExtension;
import com.google.inject.Inject;

import java.util.regex.Pattern;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class SignupLoginInfoFragment extends BaseSignupFragment {

    /**
     * Describes 2 to 14 ASCII letters or digits: "ab12" fits it as a whole, "a" is too short and
     * "ab_c" has a character outside the class.
     */
    private static final String SCREEN_NAME_FORMAT = "[a-zA-Z0-9]{2,14}";
    /**
     * Compiled once for all instances and handed to the screen name RegexValidator together with
     * the invalid_screen_name message.
     */
    private static final Pattern SCREEN_NAME_PATTERN = Pattern.compile(SCREEN_NAME_FORMAT);

    @InjectResource(R.string.terms_url)
    private String termsUrl;

    @InjectView(R.id.signup_login_AdidasEditText_email)
    private AdidasEditText emailEditText;

    @InjectView(R.id.signup_login_AdidasEditText_password)
    private AdidasEditText passwordEditText;

    @InjectView(R.id.signup_login_AdidasEditText_screenName)
    private AdidasEditText screenNameEditText;

    @InjectView(R.id.signup_login_AdidasTextView_emailErrorLabel)
    private AdidasTextView emailErrorTextView;

    @InjectView(R.id.signup_login_AdidasTextView_screenNameErrorLabel)
    private AdidasTextView screenNameErrorTextView;

    @InjectView(R.id.signup_login_AdidasTextView_termsLink)
    private AdidasTextView termsLinkTextView;

    @InjectView(R.id.signup_login_AdidasButton_next)
    private AdidasButton nextButton;

    @InjectView(R.id.signup_login_screenname_progress)
    private ProgressBar progressBar;

    @Inject
    private UserRegistrationService registrationService;

    @Inject
    private ErrorCodeExtractor errorCodeExtractor;

    /**
     * Built by initTermsLink during onViewCreated and set on termsLinkTextView in onResume, so it
     * is non-null by the first onResume.
     */
    private SpannableString link;

    /**
     * One handler serves every check, and validate() sets both its values again before each
     * request.
     */
    private CheckUserServerCommStatusHandler screenNameStatusHandler = new CheckUserServerCommStatusHandler() {

        @Override
        protected void requestFinished(boolean isAvailable, OpenApiV3ErrorCode openApiV3ErrorCode) {
            // Runs before any error is shown because it resets both error labels to their default
            // texts, which showError then overwrites. If the server reports the values unavailable
            // with a code other than the two below, the form is only unlocked and no message
            // appears.
            setProgress(false);

            if (isAvailable) {
                nextPage();
            } else if(OpenApiV3ErrorCode.ACCOUNT_ALREADY_EXISTS.equals(openApiV3ErrorCode)){
                showError(emailEditText, emailErrorTextView, getString(R.string.email_already_taken));
            } else if(OpenApiV3ErrorCode.SCREEN_NAME_TAKEN.equals(openApiV3ErrorCode)) {
                showError(screenNameEditText, screenNameErrorTextView, getString(R.string.screen_name_already_taken));
            }
        }

        @Override
        protected void requestFailed(int alertId, Throwable throwable) {
            setProgress(false);

            // The codes come from the throwable's cause and are appended in parentheses, so an
            // alert text A and codes text C give "A (C)".
            String errorMessage = getString(alertId) + " ("
                    + errorCodeExtractor.getErrorCodes(throwable.getCause()) + ")";

            showNetworkError(errorMessage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_signup_login, null);
    }

    private void showNetworkError(String errorMessage) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
        initEmailEditText();
        initScreenNameEditText();
        initPasswordEditText();
        initTermsLink();

        initNextButton();
    }

    private void initEmailEditText() {
        // Unlike the password field, email and screen name get an error label, which setProgress
        // and showError also change directly.
        emailEditText.setErrorLabel(emailErrorTextView);
        emailEditText.addValidator(new EmailValidatorExtension(""));
        emailEditText.setValidateOnFocusChange(true);
    }

    private void initPasswordEditText() {
        passwordEditText.addValidator(new PasswordValidator(""));
        passwordEditText.setValidateOnFocusChange(true);
    }

    private void initScreenNameEditText() {
        // The validator's message is the same invalid_screen_name text that setProgress(false)
        // puts back on the label.
        screenNameEditText.addValidator(new RegexValidator(SCREEN_NAME_PATTERN, getString(R.string.invalid_screen_name)));
        screenNameEditText.setValidateOnFocusChange(true);
        screenNameEditText.setErrorLabel(screenNameErrorTextView);
    }

    private void initTermsLink() {
        String tcStr = getString(R.string.terms_conditions);
        link = new SpannableString(tcStr);

        // Opens termsUrl with ACTION_VIEW and lets the system pick an app to handle it.
        // startActivity throws ActivityNotFoundException if no app can.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                startActivity(browserIntent);
            }
        };
        // The span covers the whole terms string, so all of the text acts as the link.
        link.setSpan(clickableSpan, 0, tcStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void initNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                validate();
            }
        });

        screenNameEditText.setOnEditorActionListener(new SubmitOnEditorActionListener(EditorInfo.IME_ACTION_DONE,
                nextButton));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clickable span reacts to taps only once LinkMovementMethod is set on the text view.
        termsLinkTextView.setText(link);
        termsLinkTextView.setClickable(false);
        termsLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void validate() {
        // All three validators run before the results are combined, so one submit flags every
        // invalid field instead of stopping at the first failure.
        boolean emailValid = emailEditText.validate(ValidateLogic.SOURCE.SUBMIT);
        boolean passwordValid = passwordEditText.validate(ValidateLogic.SOURCE.SUBMIT);
        boolean screenNameValid = screenNameEditText.validate(ValidateLogic.SOURCE.SUBMIT);

        // Stays false when any field is invalid or there is no connection, so the final
        // setProgress call leaves the form unlocked in those cases.
        boolean inProgress = false;

        if (emailValid && passwordValid && screenNameValid) {
            if (hasConnection()) {
                inProgress = true;

                screenNameStatusHandler.setValueToCheck(CheckUserServerCommStatusHandler.Key.SCREEN_NAME,
                        screenNameEditText.getText().toString());
                screenNameStatusHandler.setValueToCheck(CheckUserServerCommStatusHandler.Key.EMAIL,
                        emailEditText.getText().toString());

                registrationService.checkEmailAndScreenName(screenNameStatusHandler);
            } else {
                showNoConnectionDialog();
            }
        }

        setProgress(inProgress);
    }

    private void nextPage() {
        // The DTO is filled only after the server reports both values available.
        fillDto();
        launchNextFragment(new SignupDetailsFragment());
    }

    private void fillDto() {
        getUserDto().setEmail(emailEditText.getText().toString());
        getUserDto().setPassword(passwordEditText.getText().toString());
        getUserDto().setScreenName(screenNameEditText.getText().toString());
    }

    /**
     * With true, hides both error labels and clears only the screen name error icon. With false,
     * puts back the default invalid texts but leaves label visibility unchanged. The inputs and
     * the next button are enabled, and the progress bar hidden, exactly when no check is running.
     */
    private void setProgress(boolean inProgress) {
        if (inProgress) {
            screenNameErrorTextView.setVisibility(View.GONE);
            emailErrorTextView.setVisibility(View.GONE);
            screenNameEditText.clearErrorIcon();
        } else {
            screenNameErrorTextView.setText(R.string.invalid_screen_name);
            emailErrorTextView.setText(R.string.invalid_email_address);

        }
        boolean enabled = !inProgress;

        screenNameEditText.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        passwordEditText.setEnabled(enabled);
        emailEditText.setEnabled(enabled);
        progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Paints the field's error icon, sets the message and shows the label. Callers run it after
     * setProgress(false) so the message is not reset.
     */
    private void showError(AdidasEditText editText, TextView errorTextView, String errorMessage) {
        editText.paintErrorIcon();
        errorTextView.setText(errorMessage);
        errorTextView.setVisibility(View.VISIBLE);
    }

}
