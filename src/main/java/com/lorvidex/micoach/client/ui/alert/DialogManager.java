package com.lorvidex.micoach.client.ui.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;

/**
 * Manager for managing the dialogs before calling the next activity.
 */
public class DialogManager {

	/**
	 * How long a dialog stays before it is dismissed: 1000 ms is one second.
	 */
	public static final long MILLISECONDS_TO_DISPLAY_DIALOG = 1000;
	
	/**
	 * Types for different dialogs.
	 */
	public enum DialogType {
		START,
		STOP,
		SWITCH
	}
	
	private Dialog dialogSwitching;
	private Dialog dialogStarting;
	private Dialog dialogStopping;
	
	private Dialog activeDialog;
	private Activity actualActivity;
	
	
	public DialogManager(Activity activity) {
		actualActivity = activity;
		
		// Built with new, so the injected context field stays unset; only the sensor dialog
		// methods, which take the context as an argument, are safe to call here.
		final AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
       
        dialogStarting = alertDialogFactory.createSensorStartingDialog(activity);
        dialogStopping = alertDialogFactory.createSensorStoppingDialog(activity);
        dialogSwitching = alertDialogFactory.createSensorSwitchingDialog(activity);
	}
	
	/**
	 * Shows the desired dialog depending on the type specified. 
	 * 
	 * @param type the type of the dialog
	 */
	public void showDialogByType(final DialogType type) {
		switch (type) {
		case START:
            activeDialog = dialogStarting;
            break;
            
        case STOP:
            activeDialog = dialogStopping;
            break;
            
        case SWITCH:
            activeDialog = dialogSwitching;
            break;
		}
		
		// Throws NullPointerException if type is null; the switch covers every enum value, so
		// activeDialog is always set otherwise.
		activeDialog.show();
	}	
	
	/**
	 * Dismisses the current active dialog and finishes its activity.
	 */
	public void dismissAndFinish() {
		// The handler is tied to the calling thread's looper, so this must be called on a thread
		// with one, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
            	// Dismisses whichever dialog is active when the delay ends, which may not be the
            	// one shown when this was called.
            	activeDialog.dismiss();
            	actualActivity.finish();
            }
        }, MILLISECONDS_TO_DISPLAY_DIALOG);
	}
	
	/**
	 * Dismisses the current active dialog and do not finish its activity.
	 */
	public void dismiss() {
		new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
            	activeDialog.dismiss();
            }
        }, MILLISECONDS_TO_DISPLAY_DIALOG);
	}
	
	/**
	 * Dismisses the current active dialog, starts the given intent and finishes its activity.
	 */
	public void dismissAndDoEndWorkout(final Intent intentToEndWorkout) {
		
			// Unlike the other dismiss methods this runs at once with no delay; it throws if no
			// dialog was ever shown.
			activeDialog.dismiss();
        	actualActivity.startActivity(intentToEndWorkout);
        	actualActivity.finish();
	}

}
