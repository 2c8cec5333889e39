package com.lorvidex.micoach.client.ui.alert;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Click listener that calls the wrapped listener, if any, and then closes the dialog.
 */
public class CloseDialogListenerWrapper implements OnClickListener {

	private final OnClickListener listener;

	/**
	 * Constructor.
	 * 
	 * @param listener User listener, may be null
	 */
	public CloseDialogListenerWrapper(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		dialog.dismiss();
	}
}
