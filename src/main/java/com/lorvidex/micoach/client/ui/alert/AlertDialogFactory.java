package com.lorvidex.micoach.client.ui.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.google.inject.Inject;

/**
 * Alert dialog factory class.
 */
public class AlertDialogFactory {
	
	@Inject
	private Context context;
	 
	/**
	 * Creates cancelable alert dialog.
	 * 
	 * @param title Title
	 * @param message Message
	 * @param onPositiveListener Listener called if the dialog succeeded action
	 * @param onCancelListener Listener called if the dialog has been canceled
	 * 
	 * @return Alert dialog
	 */
	public Dialog createCancelableAlertDialog (
			String title,
			String message, 
			OnClickListener onPositiveListener, 
			OnCancelListener onCancelListener) {
		// The positive button's text is OK; a null listener falls back to one that only dismisses.
		CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message, R.string.kOKCmndStr, onPositiveListener);
		// Cancel calls cancel() rather than dismiss() so the cancel listener set below also runs
		// for this button.
		builder.setNegativeButton(R.string.kCancelStr, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();	
			}
		});

		Dialog alert = builder.create();
		// Set on the built dialog so it fires for the Cancel button, back key and any other
		// cancel.
		alert.setOnCancelListener(onCancelListener);
		return alert;
	}
	
	/**
	 * Creates alert dialog with "Ok" button.
	 * 
	 * @param title Title
	 * @param message Message
	 * @param onOkListener Listener called if 'Ok' button was clicked
	 * 
	 * @return Alert dialog
	 */
	public Dialog createOkAlertDialog (
			String title, 
			String message, 
			OnClickListener onOkListener) {
		CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message, R.string.kOKCmndStr, onOkListener);
		return builder.create();
	}
	
	/**
	 * Creates confirmation dialog.
	 * 
	 * @param title Title
	 * @param message Message
	 * @param onYesListener Listener called if 'Yes' button was clicked
	 * @param onNoListener Listener called if 'No' button was clicked
	 * 
	 * @return Alert dialog
	 */
	public Dialog createConfirmationDialog(
			String title, 
			String message, 
			OnClickListener onYesListener,
			OnClickListener onNoListener) {
		
		// Both listeners are wrapped by CloseDialogListenerWrapper; a null listener is passed into
		// the wrapper as it is.
		CustomAlertDialog.Builder builder = createOkAlertDialogBuilder(title, message, R.string.kYesStr, wrapCloseListener(onYesListener));
		builder.setNegativeButton(R.string.kNoStr, wrapCloseListener(onNoListener));

		return builder.create();
	}

	/**
	 * Builds a listener that closes an alert dialog.
	 * 
	 * @param listener User listener
	 * 
	 * @return Listener
	 */
	private OnClickListener wrapCloseListener(OnClickListener listener) {
		return new CloseDialogListenerWrapper(listener);
	}
	
	/**
	 * Creates alert dialog builder configured with title, message and 'Ok' button
	 * 
	 * @param title Title
	 * @param message Message
	 * @param okButtonId Text resource for 'Ok' button
	 * @param onOkListener Listener called if 'Ok' button was clicked
	 * 
	 * @return Alert dialog builder
	 */
	private CustomAlertDialog.Builder createOkAlertDialogBuilder(
			String title, 
			String message,
			int okButtonId,
			OnClickListener onOkListener) {
		
		OnClickListener positiveListener = onOkListener;
		
		// With no listener given, the positive button still closes the dialog through dismiss(),
		// which does not fire a cancel listener.
		if (positiveListener == null) {

			positiveListener =
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
		}

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		// The title goes into the main message slot and the message into the second slot; there is
		// no setTitle call.
		builder.setMessage(title);
		builder.setMessage2(message);

		builder.setPositiveButton(okButtonId, positiveListener);

		return builder;
	}
	
	/**
	 * The dialog cannot be cancelled by the back key, so whoever shows it must dismiss it in code.
	 */
	private Dialog createSettingsSensorScreenDialog(Context parentActivity, int dialogTitleID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setMessage(parentActivity.getResources().getString(dialogTitleID)).setCancelable(false);
		return builder.create();
	}
	
	/**
	 * Uses the given context, not the injected field, so it works on a factory built with new.
	 */
	public Dialog createSensorStoppingDialog(Context context) {
		return createSettingsSensorScreenDialog(context, R.string.hrm_stopping);
	}
	
	public Dialog createSensorStartingDialog(Context context) {
		return createSettingsSensorScreenDialog(context, R.string.hrm_starting);
	}
	
	public Dialog createSensorSwitchingDialog(Context context) {
		return createSettingsSensorScreenDialog(context, R.string.hrm_switching);
	}

}
