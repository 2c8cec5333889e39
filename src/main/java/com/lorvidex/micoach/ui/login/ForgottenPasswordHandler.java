/*
 * Runs the password-reset flow in a dialog. The constructor builds the dialog once, and
 * showForgotPasswordDialog shows it, looks up its views and wires the submit button. handleSubmit
 * validates the address and starts a server task. The task reports back through the handler from
 * getHandler: on success it swaps the dialog for a confirmation dialog, on error it shows a
 * message under the email field and re-enables the button, and on cancel it closes the dialog. The
 * button, progress bar and email field are shared between these steps as fields.
 */
package com.lorvidex.micoach.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ErrorCodeExtractor;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.service.net.factory.ServerCommunicationTaskFactory;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasEditText;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.EmailValidatorExtension;

/**
 * A {@link ForgottenPasswordHandler} manages the views and service communication when the
 * user forgot his password.
 * 
 */
public class ForgottenPasswordHandler
{
	
	private final AlertDialog forgotPasswordDialog;
	private AdidasEditText emailEditText;
	private AbstractServerCommunicationTask<?> communicationTask;
	private final Activity parentActivity;
	private final ServerCommunicationTaskFactory communicationTaskfactory;
	private final ErrorCodeExtractor errorCodeExtractor;
	private ProgressBar progressBar;
	private AdidasButton submitButton;

	public ForgottenPasswordHandler(Activity parentActivity, ServerCommunicationTaskFactory communicationTaskfactory, ErrorCodeExtractor errorCodeExtractor) 
	{
		this.parentActivity = parentActivity;
		this.communicationTaskfactory = communicationTaskfactory;
		this.errorCodeExtractor = errorCodeExtractor;
		AdidasDialogBuilder adidasDialogBuilder = new AdidasDialogBuilder();
		// The dialog is created here but not shown; its content views are looked up only after
		// show().
		forgotPasswordDialog = adidasDialogBuilder.createAdidasDialog(parentActivity, R.layout.dialog_forgotpassword, parentActivity.getString(R.string.forgot_your_password), false);
		forgotPasswordDialog.setCancelable(true);
	}

	/**
	 * Shows the forgotten password dialog.
	 */
	public void showForgotPasswordDialog()
	{
		// show() must come before the findViewById calls, because an AlertDialog builds its
		// content views on first show, and lookups made earlier would return null.
		forgotPasswordDialog.show();
		setupEditText();
		progressBar = (ProgressBar)forgotPasswordDialog.findViewById(R.id.forgotpassword_AdidasEditText_progress);
		submitButton = (AdidasButton) forgotPasswordDialog.findViewById(R.id.forgotpassword_submit_button);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleSubmit();
			}
		});
	}
	
	private void setupEditText()
	{
		emailEditText = (AdidasEditText) forgotPasswordDialog.findViewById(R.id.forgotpassword_AdidasEditText_email);
		emailEditText.setErrorLabel((AdidasTextView)forgotPasswordDialog.findViewById(R.id.forgotpassword_AdidasTextView_emailErrorLabel));
		emailEditText.addValidator(new EmailValidatorExtension(parentActivity.getString(R.string.invalid_email_address)));
		emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	private void handleSubmit() 
	{
		// Disabled first so repeated taps cannot start a second task while one is running. The
		// invalid-input branch and onError turn it back on.
		submitButton.setEnabled(false);
		// Clears any message a previous onError left on the field before validating again.
		emailEditText.setError("");		
		if (emailEditText.validate(ValidateLogic.SOURCE.SUBMIT))
		{
			progressBar.setVisibility(View.VISIBLE);
			// The email reaches the task only through getIntent's extras, so emailEditText must
			// still be set at this point.
			communicationTask = communicationTaskfactory.createCommunicationTask(getIntent(), getHandler());
			communicationTask.execute();
		}
		else
		{
			submitButton.setEnabled(true);
		}
	}

	private ServerCommStatusHandler getHandler()
	{
		return new ServerCommStatusHandler()
		{	
			@Override
			public void processStatusChanged(String statusLineForProgressStep)
			{
				// ignore
			}

			@Override
			public <T extends ServerCommunicationTaskResult> void onSucess(T result)
			{
				dismissForgotPasswordDialog();
				showConfirmDialog();
			}

			@Override
			public void onProgressChanged(int percent)
			{
				// ignore
			}

			@Override
			public void onError(int alertId,Throwable t)
			{
				// alertId is used as a string resource id; handleError does not read the
				// Throwable.
				ForgottenPasswordHandler.this.handleError(alertId, t);
				submitButton.setEnabled(true);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCancelled()
			{
				// A cancelled task closes the dialog but leaves the button disabled and the
				// progress bar as it was.
				dismissForgotPasswordDialog();
			}
		};
	}

	private void handleError(int alertId,Throwable t)
	{
		String errorMessage = parentActivity.getString(alertId);
		emailEditText.setError(errorMessage);
	}

	private void dismissForgotPasswordDialog()
	{
		if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing())
		{
			forgotPasswordDialog.dismiss();
		}
		// showForgotPasswordDialog looks the field up again through setupEditText, so a later show
		// works after this reset.
		emailEditText = null;
	}

	private void showConfirmDialog()
	{
		AdidasDialogBuilder builder = new AdidasDialogBuilder();
		AlertDialog dialog = builder.createAdidasDialog(parentActivity, R.layout.dialog_confirmpasswordreset, parentActivity.getString(R.string.forgot_your_password), false);
		dialog.setCancelable(true);
		dialog.show();
	}
		
	private Intent getIntent()
	{
		Intent intent = new Intent(parentActivity, LoginActivity.class);
		intent.putExtra("StringArg1", emailEditText.getText().toString());
		// Apart from the status handler, these two extras are all that createCommunicationTask
		// receives about the request.
		intent.putExtra("CommProcessName", "ResetPasword");
		return intent;
	}
}
