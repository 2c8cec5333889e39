/*
 * Account link form: the user enters an email and password, and a tap on the link button passes
 * them to a login activity started for a result. On an OK result, the stored user profile is
 * marked active with that email, the initial link sync is marked as pending, and the screen
 * finishes with OK. Alongside this, it handles orientation and the soft keyboard. Portrait is
 * forced without a hardware keyboard, and focus changes lock or unlock orientation and hide or
 * raise the keyboard for the last focused field. The email persists in activity preferences
 * between visits and is cleared after success.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class LinkWebAccountScreen extends BaseActivity {

    @InjectView(R.id.EditTextEmail)
    private EditText editTextEmail;
    @InjectView(R.id.EditTextPassword)
    private EditText editTextPassword;
    @InjectView(R.id.ButtonLink)
    private Button submit;
    @InjectView(R.id.includeAdidasHeader)
    private RelativeLayout adidasHeaderBar;

    /**
     * Created along with the activity, so its posted runnables run on the thread that built it.
     */
    private Handler handler = new Handler();

    /**
     * True until the first gain of window focus, which raises the keyboard once and then clears
     * it.
     */
    private boolean forceKeyboardOpen;
    /**
     * Request code that onActivityResult matches to recognise the login result.
     */
    private static final int SERVER_COMM_REQUEST_CODE = 0;
    /**
     * Keys in this activity's private preferences.
     */
    private static final String LAST_ENTERED_PASSWORD_FOR_ACC_LINK = "last_entered_password_for_link";
    private static final String LAST_ENTERED_EMAIL_FOR_ACC_LINK = "last_entered_email_for_link";

    /**
     * True whenever the configuration reports any keyboard type other than none.
     */
    private boolean hasHWKeyboard;
    /**
     * Id of the field that last gained focus, starting at the email field. The keyboard show and
     * hide calls target it.
     */
    private int lastFocusedEditTextViewId;
    /**
     * Starts at 0 here. While it is above 0, each focus change decrements it and leaves
     * orientation untouched.
     */
    private int skipOrientationUnlockCount;

    private Logger logger = LoggerFactory.getLogger(getClass());
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private LoadingScreenIntentFactory intentFactory;
    @Inject
    private LocalSettingsService settingsService;
    @Inject
    private Configuration config;
    @Inject
    private ConfigurationService configurationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setupOrientation, which reads it.
        hasHWKeyboard = Configuration.KEYBOARD_NOKEYS != config.keyboard;
        skipOrientationUnlockCount = 0;
        setupOrientation();

        // Requested before setContentView, because window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.old_login_screen);
        AdidasHeaderBar.Init(adidasHeaderBar, R.string.kLinkToWebLoginStr);
        forceKeyboardOpen = true;

        // enable the button only when e-mail and password are not null/empty
        lastFocusedEditTextViewId = R.id.EditTextEmail;
        editTextEmail.addTextChangedListener(new MyTextWatcher(this,
                R.id.EditTextEmail));
        // The preference defaults to an empty string, so a first visit leaves the field empty and
        // counts as not ready.
        String email = getPreference(LAST_ENTERED_EMAIL_FOR_ACC_LINK);
        editTextEmail.setText(email);
        boolean enable = email.length() > 0;

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusedEditTextViewId = v.getId();
                }
            }
        };

        editTextEmail.setOnFocusChangeListener(focusChangeListener);

        // Each watcher is given its own field's id so that it checks the other field.
        editTextPassword.addTextChangedListener(new MyTextWatcher(this,
                R.id.EditTextPassword));
        String passwd = getPreference(LAST_ENTERED_PASSWORD_FOR_ACC_LINK);
        editTextPassword.setText(passwd);
        // The button starts enabled only when both prefilled values are non-empty. A saved email
        // with an empty password gives false.
        enable = enable && (passwd.length() > 0);
        editTextPassword.setOnFocusChangeListener(focusChangeListener);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling straight away makes a second tap fail the isEnabled check, so only one
                // login starts until a result comes back.
                if (submit.isEnabled()) {
                    submit.setEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(),
                            0);

                    String email = editTextEmail.getText().toString();
                    String passwd = editTextPassword.getText().toString();

                    // save off for next time
                    savePreferences(email, passwd);

                    // The login activity reports back under SERVER_COMM_REQUEST_CODE, which
                    // onActivityResult handles.
                    Intent intent = intentFactory.createLoginIntent(getApplicationContext(),
                            email, passwd);
                    startActivityForResult(intent, SERVER_COMM_REQUEST_CODE);
                }
            }
        });

        submit.setEnabled(enable);
    }

    private void setupOrientation() {
        // Get real landscape mode state
        boolean realLandscape = getRealLandscapeMode();

        // If device doesn't support hardware keyboard and not in
        // landscape mode, then we force portrait orientation
        if (!realLandscape && !hasHWKeyboard) {
            // Otherwise the requested orientation is left as the platform or manifest sets it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        // make sure the soft keyboard is hidden
        View tv = findViewById(lastFocusedEditTextViewId);
        // Guards against the remembered id not resolving to a view.
        if (null != tv) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        }

        super.onDestroy();
    }

    /**
     * True only when a hardware keyboard exists and the configuration does not report it as
     * hidden.
     */
    private boolean getRealLandscapeMode() {
        // If device supports hardware keyboard and hardware keyboard is not
        // hidden, then we're in landscape mode
        return hasHWKeyboard
                && (Configuration.HARDKEYBOARDHIDDEN_YES != getResources()
                        .getConfiguration().hardKeyboardHidden);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        boolean skipOrientationModification = false;

        // Check skipped modification count
        if (0 < skipOrientationUnlockCount) {
            skipOrientationUnlockCount--;
            skipOrientationModification = true;
        }

        // Modify orientation only if we allow to do so. Otherwise (in case of
        // device without HW keyboard) portrait orientation is set in
        // setupOrientation.
        if (hasHWKeyboard) {
            // Check if we skip modification
            if (!skipOrientationModification) {
                // Now, set requested orientation
                if (hasFocus) {
                    // While focused, the orientation is not driven by the sensor. On losing focus
                    // it is locked to landscape or portrait instead.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                } else {
                    // When losing focus, lock landscape if the hw keyboard is
                    // open, portrait otherwise.
                    boolean bLandscape = getRealLandscapeMode();
                    setRequestedOrientation(bLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        // Losing focus always hides the keyboard of the last focused field.
        if (!hasFocus) {
            // force the keyboard to hide
            View tv = findViewById(lastFocusedEditTextViewId);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        } else {
            // Does nothing if a HW keyboard is available. If soft keyboard,
            // raise it up
            if (forceKeyboardOpen) {
                // Cleared before posting, so later focus gains do not raise the keyboard again.
                forceKeyboardOpen = false;
                // Runs 500 ms after the first focus gain. SHOW_FORCED keeps the keyboard open
                // until it is explicitly hidden.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // show the keyboard. N.B. if a HW keyboard
                        // present, this will do nothing
                        View view = findViewById(lastFocusedEditTextViewId);
                        if (null != view) {
                            imm.showSoftInput(view,
                                    InputMethodManager.SHOW_FORCED);
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the button for any result, because the click handler disabled it before
        // starting the login.
        submit.setEnabled(true);

        switch (requestCode) {
        case SERVER_COMM_REQUEST_CODE:
            switch (resultCode) {
            // The profile update reads the saved email before clearing it, and only then finishes
            // with OK.
            case RESULT_OK:
                FlurryAgent.logEvent("start_login_success");
                onAuthenticationSuccessful();
                finishWithOk();
                break;
            default:
                // Any other result sets this result code but keeps the screen open, so the user
                // can try again.
                setResult(2);
                break;
            }
        }
    }

    /**
     * finish with a result of OK
     */
    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    private void onAuthenticationSuccessful() {
        // Read before the clearing call below, after which the key would return an empty string.
        String email = getPreference(LAST_ENTERED_EMAIL_FOR_ACC_LINK);

        // clear the saved credentials
        savePreferences("", "");
        // A failure here is logged and not rethrown, so a successful login still finishes with OK.
        try {
            UserProfile userProfile = userProfileService.getUserProfile();
            userProfile.setAccountStatus(AccountStatus.Active);
            userProfile.setEmailAddress(email);
            userProfileService.update(userProfile);
        } catch (Exception e) {
            logger.error("Error saving user profile store", e);
        }

        // mark the initial link sync as still pending
        settingsService.setUserCompletedInitialLinkSync(false);
    }

    private void savePreferences(String email, String passwd) {
        // Stores the email and removes any stored password entry. commit writes synchronously
        // before returning.
        getPreferences(Context.MODE_PRIVATE).edit()
                .remove(LAST_ENTERED_PASSWORD_FOR_ACC_LINK)
                .putString(LAST_ENTERED_EMAIL_FOR_ACC_LINK, email).commit();
    }

    private String getPreference(String key) {
        // Missing keys read as an empty string, so callers never get null.
        return (getPreferences(Context.MODE_PRIVATE).getString(key, ""));
    }
}
