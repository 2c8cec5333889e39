/*
 * Two-button question dialog: the message, OK label and bail label come from the starting intent,
 * and the answer is returned as RESULT_OK or RESULT_CANCELED. Either way the result intent carries
 * the tag popupquestion and both screen IDs from the request, so the caller decides where to go
 * from the result code alone.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class Popup_Question extends BaseActivity {
	
	private int fBailButtonText;
	private int fOkButtonText;
	private int fMainText;
	private String fMainTextStr;
	private int fOkScreen;
	private int fFailScreen;
	
	public static final String EXTRA_BAIL_TEXT = "bailtext";
	public static final String EXTRA_OK_TEXT = "oktext";
	public static final String EXTRA_MAIN_TEXT = "maintext";
	public static final String EXTRA_MAIN_TEXT_STR = "maintextStr";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.old_popup_question);
		
		Intent i = getIntent();
		fOkButtonText = i.getIntExtra(EXTRA_OK_TEXT, 0);
		fBailButtonText = i.getIntExtra(EXTRA_BAIL_TEXT, 0);
		
		// The message is taken as a resource ID when nonzero, otherwise as the plain string extra;
		// a resource ID wins if both are sent.
		fMainText = i.getIntExtra(EXTRA_MAIN_TEXT, 0);
		
		if(fMainText==0)
		{
			fMainTextStr = i.getStringExtra(EXTRA_MAIN_TEXT_STR);
		}
		
		// Not used for navigation here; both IDs are echoed back unchanged in either result.
		fOkScreen = i.getIntExtra("GotoScreen", 0);
		fFailScreen = i.getIntExtra("GotoScreenCancel", 0);
		
		Button b = (Button) findViewById(R.id.okButton);
		b.setText(fOkButtonText);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOK();
			}
		});
				
		Button bail = (Button) findViewById(R.id.bailButton);
		bail.setText(fBailButtonText);
		bail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBail();
			}
		});
				
		TextView t = (TextView) findViewById(R.id.text);
		
		if(fMainText!=0)
		{
			t.setText(fMainText);
		}
		else
		{
			t.setText(fMainTextStr);
		}
	}
	
	//Called when user presses back button
	@Override
	public void onBackPressed(){
		onBail();
	}
	
	/**
	 * Builds the same extras as onOK; only the result code differs, so back and bail both read as
	 * a cancel.
	 */
	public boolean onBail()
	{
		Intent retIntent = new Intent();
		retIntent.putExtra("screen", "popupquestion");
		retIntent.putExtra("GotoScreen", fOkScreen);
		retIntent.putExtra("GotoScreenCancel", fFailScreen);
		setResult(RESULT_CANCELED, retIntent);
		this.finish();
		return false;
	}
	
	
	public boolean onOK()
	{
		Intent retIntent = new Intent();
		retIntent.putExtra("screen", "popupquestion");
		retIntent.putExtra("GotoScreen", fOkScreen);
		retIntent.putExtra("GotoScreenCancel", fFailScreen);
		setResult(RESULT_OK, retIntent);
		this.finish();
		return false;
	}


}
