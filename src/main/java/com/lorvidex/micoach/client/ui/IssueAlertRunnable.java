/*
 * Shows an alert dialog with a message resource, an optional second message and an OK button when
 * run, typically posted to the UI thread, because it creates and shows a Dialog. Both listeners
 * are read only inside run, so the setters must be called before it runs.
 */
package com.lorvidex.micoach.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;

public class IssueAlertRunnable implements Runnable
{
	private int m_MsgId;
	private String m_Msg2_str;
	private Context context;
	private DialogInterface.OnClickListener onPositiveListener;
	private DialogInterface.OnDismissListener onCancelListener;

	public IssueAlertRunnable( Context context, int msg_id, String msg2_str )
	{
		this.context = context;
		m_MsgId = msg_id;
		// Both null and "" become null, so the builder receives a single value for "no second
		// message".
		m_Msg2_str = ( msg2_str == null || msg2_str.length() == 0 ) ? null : msg2_str; 
	}

	@Override
	public void run()
	{
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setMessage(this.m_MsgId);
		builder.setMessage2(this.m_Msg2_str);
		builder.setPositiveButton(R.string.kOKCmndStr,
								  onPositiveListener);
		Dialog alert = builder.create();
		// A dismiss listener fires on every dismissal, including after OK is pressed, not only on
		// cancel.
		alert.setOnDismissListener( this.onCancelListener );
		alert.show();
	}

	public void setOnPositiveListener( DialogInterface.OnClickListener onPositiveListener )
	{
		this.onPositiveListener = onPositiveListener;
	}

	public void setOnCancelListener( DialogInterface.OnDismissListener onCancelListener )
	{
		this.onCancelListener = onCancelListener;
	}

}
