/*
 * Login screen that chains child activities through startActivityForResult. A sign-up returns an
 * email and password, which are filled in and used to log in. A successful login starts a full
 * sync, and a successful sync opens the voice pack selector in a fresh task. One click listener
 * routes each button to its action, and onActivityResult moves the chain forward by request code.
 * Any result other than RESULT_OK leaves the user on this screen.
 */
package com.lorvidex.micoach.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.micoach.ui.models.PasswordValidator;
import com.lorvidex.micoach.ui.signup.SignupActivity;
import com.lorvidex.micoach.ui.startup.GuestUsersTeaserActivity;
import com.lorvidex.micoach.ui.startup.VoicePackSelectorActivity;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.EmailValidatorExtension;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * This activity can be used for both Ghost and Regular users.
 *
 */
public class LoginActivity extends AdidasRoboActivity
{
	@InjectView (value = R.id.login_email)
	private AdidasEditText emailText;
	@InjectView (value = R.id.login_password)
	private AdidasEditText passwordText;
	@InjectView (value = R.id.login_button)
	private Button loginButton;	
	@InjectView (value = R.id.signup_button)
	private Button signupButton;
	@InjectView (value = R.id.continue_guest_button)
	private Button continueAsGuestButton;
	@InjectView (value = R.id.forgot_password_link)
	private TextView forgotPasswordLink;
	
	@Inject
	private UserProfileService userProfileService;
	@Inject
	private ServerCommunicationTaskFactory communicationTaskfactory;
	@Inject
	private ErrorCodeExtractor errorCodeExtractor;
	@Inject
	private LoadingScreenIntentFactory intentFactory;
	
	private boolean isGuestUser;
	/**
	 * Set only after a sign-up result, so a plain login passes false on to the voice pack screen.
	 */
	private boolean newUser;
	
	public static final String EXTRA_NEW_USER = "com.lorvidex.micoach.EXTRA_NEW_USER";
	/**
	 * These codes tell onActivityResult which stage of the chain (login, sync or sign-up) has just
	 * returned.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;
	private static final int REQUEST_CODE_SYNC = 2;
	private static final int REQUEST_CODE_SIGNUP = 3;
	
	@Override
	protected void onCreate(Bundle inSavedInstanceState)
	{
		super.onCreate(inSavedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_login);
		
		AccountStatus status = userProfileService.getUserProfile().getAccountStatus();
		// Read once per creation. The guest option stays visible only for a Ghost account status.
		isGuestUser = status == AccountStatus.Ghost;
		
		signupButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);
		continueAsGuestButton.setOnClickListener(listener);
		forgotPasswordLink.setOnClickListener(listener);
		
		if(!isGuestUser)
		{
			continueAsGuestButton.setVisibility(View.GONE);
		}

		// Both validators get empty messages, unlike the forgot-password field, which gets a
		// localized one.
		emailText.addValidator(new EmailValidatorExtension(""));
		passwordText.addValidator(new PasswordValidator(""));
		emailText.setErrorLabel((AdidasTextView)findViewById(R.id.login_email_error));
		passwordText.setErrorLabel((AdidasTextView)findViewById(R.id.login_password_error));
	}

	/**
	 * Assigned by a field initializer, so the listener exists before onCreate attaches it. It
	 * tells buttons apart by comparing the clicked view with each injected field.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(signupButton.equals(v))
			{
				Intent signupScreen = new Intent(getApplicationContext(), SignupActivity.class);
				startActivityForResult(signupScreen, REQUEST_CODE_SIGNUP);
			}
			else if(loginButton.equals(v))
			{
				login();
			}
			else if(continueAsGuestButton.equals(v))
			{
				Intent guestTeaser = new Intent(getApplicationContext(), GuestUsersTeaserActivity.class);
				startActivity(guestTeaser);
			}
			else if (forgotPasswordLink.equals(v))
			{
				// Each tap creates a new handler and with it a new dialog.
				ForgottenPasswordHandler forgottenPasswordHandler = new ForgottenPasswordHandler(LoginActivity.this, communicationTaskfactory, errorCodeExtractor);
				forgottenPasswordHandler.showForgotPasswordDialog();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_CODE_LOGIN
				&& resultCode == RESULT_OK)
		{
			startSync();
		}
		else if(requestCode == REQUEST_CODE_SYNC
				&& resultCode == RESULT_OK)
		{
			Intent voiceScreenIntent = new Intent(getApplicationContext(), VoicePackSelectorActivity.class);
			// NEW_TASK with CLEAR_TASK removes this activity and everything under it, so Back
			// cannot return to the login screen.
			voiceScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			voiceScreenIntent.putExtra(EXTRA_NEW_USER, newUser);
			startActivity(voiceScreenIntent);
		}
		else if(requestCode == REQUEST_CODE_SIGNUP
				&& resultCode == RESULT_OK)
		{
			// A RESULT_OK result is expected to carry data with both extras. A missing extra
			// yields null.
			String email = data.getStringExtra("signupEmailKey");
			String passwd = data.getStringExtra("signupPasswordKey");
			emailText.setText(email);
			passwordText.setText(passwd);
			newUser = true;
			startLogin(email, passwd);
		}
	}
		
	private void login()
	{
		// && stops at an invalid email, so the password field is not validated, and its error
		// label not updated, until the email passes.
		if(emailText.validate(ValidateLogic.SOURCE.SUBMIT)
		   && passwordText.validate(ValidateLogic.SOURCE.SUBMIT))
		{
			String email = emailText.getText().toString();
			String passwd = passwordText.getText().toString();
			startLogin(email, passwd);
		}
	}
	
	private void startSync()
	{
		Intent intent = intentFactory.createCompleteSyncIntent(getApplicationContext());
		startActivityForResult(intent, REQUEST_CODE_SYNC);
	}
	
	private void startLogin(String email, String passwd)
	{
		Intent loginIntent = intentFactory.createLoginIntent(getApplicationContext(),
															 email,
															 passwd);
		// A RESULT_OK result from this login is what triggers startSync in onActivityResult.
		startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
	}
}
