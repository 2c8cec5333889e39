package com.lorvidex.ui.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.ui.R;
import com.lorvidex.ui.widget.AdidasButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of {@link AdidasDialog}, used to display the a dialog based
 * on Designer's specifications
 */
@SuppressLint("ValidFragment")
public class AdidasBasicDialog extends AdidasDialog {

	private static final String ARGS_PRIMARY_IDS = "primaryIds";
	private static final String ARGS_PRIMARY_TEXTS = "primaryText";
	private static final String ARGS_SECONDARY_ID = "secondaryId";
	private static final String ARGS_SECONDARY_SET = "secondarySet";
	private static final String ARGS_SECONDARY_TEXT = "secondaryText";
	private static final String ARGS_SHOW_CANCEL = "showCancel";
	private static final String ARGS_SHOW_CLOSE = "showClose";
	private static final String ARGS_SHOW_OK = "showOk";

	/**
	 * An id used to describe the Cancel button
	 */
	public static final int DEFAULT_CANCEL_BUTTON_ID = -3;

	/**
	 * An id used to describe the OK button
	 */
	public static final int DEFAULT_OK_BUTTON_ID = -2;

	/**
	 * A helper used for dialog setup
	 */
	private AdidasDialogHelper mHelper = new AdidasDialogHelper();

	/**
	 * A set True/False value for whether or not and OK button has been requested
	 */
	private boolean mShowOk = false;

	/**
	 * A set True/False value for whether or not and Cancel button has been requested
	 */
	private boolean mShowCancel = false;

	/**
	 * A set True/False value for whether or not and Close button has been requested
	 */
	private boolean mShowClose = true;

	/**
	 * A listener which is notified when the user clicks on one of the primary buttons or the secondary button
	 */
	private OnDialogButtonClickListener mDialogButtonClickListener = null;

	/**
	 * This set is used to manage the additional buttons which are being added to dialogs on a dynamic basis
	 * The key is the button id (integer), the value is the button text
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> buttonIdTextMapping = new HashMap<>();

	/**
	 * A set True/False value for whether or not a secondary button has been requested
	 */
	private boolean mIsSecondaryButtonPresent = false;

	/**
	 * The id of the secondary button
	 */
	private int mSecondaryButtonId = -1;

	/**
	 * The text shown on the secondary button
	 */
	private String mSecondaryButtonText = "";

	/**
	 * A custom {@link OnDialogButtonClickListener} which must be implemented
	 * in order to receive notifications about button clicks in the dialog
	 * 
	 */
	public interface OnDialogButtonClickListener
	{

		/**
		 * The method which is notified when one of the buttons is clicked
		 * 
		 * @param dialogId
		 *            An implementation-set id which is used to tell the
		 *            dialogs apart
		 * @param dialog
		 *            The dialog from which the notification originates
		 * @param buttonId
		 *            The id of the button that was clicked
		 */
		void onButtonClick(int dialogId, AdidasDialog dialog, int buttonId);

	}

	/**
	 * A default empty constructor; the default {@link AdidasDialogHelper} is used
	 */
	public AdidasBasicDialog() {

	}

	/**
	 * A constructor which sets the title, the content layout and the id of the dialog
	 * @param title The title of the dialog
	 * @param dialogLayout The layout of the dialog
	 * @param dialogId The dialog id for programmatical reference
	 */
	public AdidasBasicDialog(String title, int dialogLayout, int dialogId) {
		// The default helper is replaced, so these values come from the constructor until readArgs
		// overwrites them from the fragment arguments.
		mHelper = new AdidasDialogHelper()
			.titleString(title)
			.layoutId(dialogLayout).dialogId(dialogId);
	}

	/**
	 * A constructor which sets the title, the content layout and the id of the dialog
	 * @param title The title of the dialog
	 * @param dialogLayout The layout of the dialog
	 * @param dialogId The dialog id for programmatical reference
	 * @param shouldCloseActivityOnDailogClose Not used
	 */
	public AdidasBasicDialog(String title, int dialogLayout, int dialogId, boolean shouldCloseActivityOnDailogClose) {
		mHelper = new AdidasDialogHelper()
			.titleString(title)
			.layoutId(dialogLayout).dialogId(dialogId);
	}

	/**
	 * A constructor which sets the title, the message and the id of the dialog
	 * @param title The title of the dialog
	 * @param message The content of the dialog
	 * @param dialogId The dialog id for programmatical reference
	 */
	public AdidasBasicDialog(String title, String message, int dialogId) {
		mHelper = new AdidasDialogHelper()
				.titleString(title)
				.messageString(message)
				.dialogId(dialogId);
	}

	/**
	 * A constructor which sets the title, the message and the id of the dialog
	 * @param title The title of the dialog
	 * @param message The content of the dialog
	 * @param dialogId The dialog id for programmatical reference
	 * @param shouldCloseActivityOnDailogClose Not used
	 */
	public AdidasBasicDialog(String title, String message, int dialogId, boolean shouldCloseActivityOnDailogClose) {
		mHelper = new AdidasDialogHelper()
				.titleString(title)
				.messageString(message)
				.dialogId(dialogId);
	}

	@Override
	public AdidasDialogHelper getHelper() {
		return mHelper;
	}

	@Override
	protected void configureView(Dialog dialog) {
		LinearLayout button_horizontal = (LinearLayout) dialog.findViewById(R.id.buttonLayoutHorizontal);
		LinearLayout button_vertical = (LinearLayout) dialog.findViewById(R.id.buttonLayoutVertical);
		float margin = getResources().getDimension(R.dimen.margin_30px);

		if (!mShowClose) {
			dialog.findViewById(R.id.close_button).setVisibility(View.GONE);
		} else {
			dialog.findViewById(R.id.close_button).setVisibility(View.VISIBLE);
		}

		// Secondary exists and there is one primary present -> 2 buttons in one horizontal line.
		if(mIsSecondaryButtonPresent && buttonIdTextMapping.size()==1) {
            final LinearLayout.LayoutParams secondaryParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // Width 0 with weight 1 makes the two buttons share the row equally; each gets half
            // the margin so the total gap between them is one margin.
            secondaryParams.weight = 1.0f;
            secondaryParams.setMargins(0, 0, (int) (margin / 2.0), 0);
            addSecondaryButtonToLayout(button_horizontal, secondaryParams);

            final LinearLayout.LayoutParams primaryButtonParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            primaryButtonParams.weight = 1.0f;
            primaryButtonParams.setMargins((int) (margin / 2.0), 0, 0, 0);
            addPrimaryButtonsToLayout(button_horizontal, primaryButtonParams);
        }
        // Secondary exists and there is 2 or more primary present -> Layout with secondary button under the primary buttons.
        else if(mIsSecondaryButtonPresent && buttonIdTextMapping.size()>=2) {
            final LinearLayout.LayoutParams primaryButtonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            primaryButtonsLayoutParams.setMargins(0, 0, 0, (int) margin);
            addPrimaryButtonsToLayout(button_vertical, primaryButtonsLayoutParams);

            final LinearLayout.LayoutParams secondaryButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addSecondaryButtonToLayout(button_vertical, secondaryButtonLayoutParams);
        }
        // Secondary doesn't exist and there is only one primary -> one button in one horizontal line.
		else if(buttonIdTextMapping.size()==1 && !mIsSecondaryButtonPresent) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            addPrimaryButtonsToLayout(button_horizontal, layoutParams);
        }
        // Secondary doesn't exist and there is 2 primary buttons -> 2 buttons in one horizontal line.
		else if(buttonIdTextMapping.size()==2 && !mIsSecondaryButtonPresent) {
            // Only one params object exists, so both buttons get the same right half-margin and
            // the first button has no matching left margin.
            final LinearLayout.LayoutParams position1Params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            position1Params.weight = 1.0f;
            position1Params.setMargins(0, 0, (int) (margin / 2.0), 0);
            addPrimaryButtonsToLayout(button_horizontal, position1Params);
        }
        // Secondary doesn't exist and there are 3 or more primary buttons -> buttons stacked vertically.
		else if(buttonIdTextMapping.size() >= 3) {
            final LinearLayout.LayoutParams primaryButtonsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            primaryButtonsLayoutParams.setMargins(0, 0, 0, (int) margin);
            addPrimaryButtonsToLayout(button_vertical, primaryButtonsLayoutParams);
        }
	}

	@SuppressLint("InflateParams")
	private void addSecondaryButtonToLayout(LinearLayout buttonsLayout, LinearLayout.LayoutParams params) {
		AdidasButton secondaryButton = (AdidasButton) getActivity().getLayoutInflater().inflate(R.layout.dialog_secondary_button, null);
		secondaryButton.setText(mSecondaryButtonText);
		secondaryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDialogButtonClickListener != null)
				{
					mDialogButtonClickListener.onButtonClick(mHelper.dialogId(),
							AdidasBasicDialog.this, mSecondaryButtonId);
				}
			}
		});

		buttonsLayout.setVisibility(View.VISIBLE);
		buttonsLayout.addView(secondaryButton, params);
	}
	
	private void addPrimaryButtonsToLayout(LinearLayout buttonsLayout, LinearLayout.LayoutParams params) {
		if( !buttonIdTextMapping.isEmpty() ) {
			// The same params object is passed to every addView call, so all primary buttons in
			// one call share the same width, weight and margins.
			for (final Map.Entry<Integer, String> buttons : buttonIdTextMapping.entrySet())
			{
				AdidasButton primaryButton = (AdidasButton) getActivity().getLayoutInflater().inflate(R.layout.dialog_primary_button, null); 

				primaryButton.setText(buttons.getValue() != null ? buttons.getValue()
						: getString(buttons.getKey() == DEFAULT_OK_BUTTON_ID ? R.string.ok : R.string.cancel));
				primaryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( mDialogButtonClickListener != null ) {
							// The map entry is captured per button, so each click reports its own
							// id, not the last one in the loop.
							mDialogButtonClickListener.onButtonClick(mHelper.dialogId(), AdidasBasicDialog.this, buttons.getKey());
						}
					}
				});
				buttonsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.addView(primaryButton, params);
			}
		}
	}

	/**
	 * Sets the dialog's ok button to be visible
	 * @param showOkButton True to show, False to hide
	 */
	public void setShowOkButton(boolean showOkButton)
	{
		// Passing false does not remove an OK button added earlier; only the flag changes.
		mShowOk = showOkButton;
		if(mShowOk) {
			// The OK button is stored as a primary button with a fixed id, so it counts toward the
			// layout choice in configureView like any other primary.
			addPrimaryButton(AdidasBasicDialog.DEFAULT_OK_BUTTON_ID, getActivity() != null ? getString(R.string.ok) : null);
		}
	}

	/**
	 * Sets the dialog's cancel button to be visible
	 * @param showCancelButton True to show, False to hide
	 */
	public void setShowCancelButton(boolean showCancelButton)
	{
		mShowCancel = showCancelButton;
		if(mShowCancel) {
			addPrimaryButton(AdidasBasicDialog.DEFAULT_CANCEL_BUTTON_ID, getActivity() != null ? getString(R.string.cancel) : null);
		}
	}

	/**
	 * Sets the dialog's close button to be visible
	 * @param showCloseButton True to show, False to hide
	 */
	public void setShowCloseButton(boolean showCloseButton)
	{
		mShowClose = showCloseButton;
	}

	/**
	 * Sets an {@link OnDialogButtonClickListener } to receive button click notifications for the dialog
	 * @param onDialogButtonClickListener The listener
	 */
	public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener)
	{
		mDialogButtonClickListener = onDialogButtonClickListener;
		// A listener that is not the activity is not restored by onAttach, so after the fragment
		// is recreated clicks reach no one.
		if( !( onDialogButtonClickListener instanceof Activity) ) {
			Log.e(AdidasBasicDialog.class.getSimpleName(), "setOnDialogButtonClickListener: " +
					"An OnDialogButtonClickListener must be implemented by an Activity, otherwise the listener referece might be lost" );
		}
	}

	@Override
	public Bundle setCustomArgs()
	{
		Bundle customArgsBundle = new Bundle();
		customArgsBundle.putBoolean(ARGS_SHOW_OK, mShowOk);
		customArgsBundle.putBoolean(ARGS_SHOW_CANCEL, mShowCancel);
		customArgsBundle.putBoolean(ARGS_SHOW_CLOSE, mShowClose);
		customArgsBundle.putBoolean(ARGS_SECONDARY_SET, mIsSecondaryButtonPresent);
		customArgsBundle.putInt(ARGS_SECONDARY_ID, mSecondaryButtonId);
		customArgsBundle.putString(ARGS_SECONDARY_TEXT, mSecondaryButtonText);

		// Ids and texts are split into two parallel lists because the map itself is not stored in
		// the bundle; index i of one list pairs with index i of the other.
		ArrayList<Integer> primaryIds = new ArrayList<>();
		ArrayList<String> primaryTexts = new ArrayList<>();
		// HashMap iteration order is not insertion order, so the saved order, and the order
		// buttons are laid out in, need not match the order addPrimaryButton was called.
		for(Map.Entry<Integer, String> button : buttonIdTextMapping.entrySet()) {
			primaryIds.add(button.getKey());
			primaryTexts.add(button.getValue());
		}
		customArgsBundle.putIntegerArrayList(ARGS_PRIMARY_IDS, primaryIds);
		customArgsBundle.putStringArrayList(ARGS_PRIMARY_TEXTS, primaryTexts);

		return customArgsBundle;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void readCustomArgs(Bundle args)
	{
		mShowOk = args.getBoolean(ARGS_SHOW_OK);
		mShowCancel = args.getBoolean(ARGS_SHOW_CANCEL);
		mShowClose = args.getBoolean(ARGS_SHOW_CLOSE);
		mIsSecondaryButtonPresent = args.getBoolean(ARGS_SECONDARY_SET);
		mSecondaryButtonId = args.getInt(ARGS_SECONDARY_ID);
		mSecondaryButtonText = args.getString(ARGS_SECONDARY_TEXT);

		// Both lists must be present: a bundle without them makes primaryIds null and the loop
		// throws.
		ArrayList<Integer> primaryIds = args.getIntegerArrayList(ARGS_PRIMARY_IDS);
		ArrayList<String> primaryTexts = args.getStringArrayList(ARGS_PRIMARY_TEXTS);
		// The map is rebuilt from the bundle, so buttons added before attach without going through
		// setCustomArgs are replaced by what the arguments hold.
		buttonIdTextMapping = new HashMap<>();
		// The two lists are read back by index, so they must have the same length and order; this
		// holds for bundles written by setCustomArgs, which fills both from one pass over the map.
		for(int i=0; i<primaryIds.size(); i++) {
			buttonIdTextMapping.put(primaryIds.get(i), primaryTexts.get(i));
		}
	}

	public void addPrimaryButton(int id, String text) {
		// A repeated id replaces the earlier text, so each id yields at most one button.
		buttonIdTextMapping.put(id, text);

	}

	public void setSecondaryButton(int id, String text) {
		// Calling this again replaces the one secondary button; there is never more than one.
		mIsSecondaryButtonPresent = true;
		mSecondaryButtonId = id;
		mSecondaryButtonText = text;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Attaching to an activity that implements the listener replaces any listener set earlier
		// through setOnDialogButtonClickListener.
		if(activity instanceof OnDialogButtonClickListener){
			mDialogButtonClickListener = (OnDialogButtonClickListener) activity;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the dialog holds no reference to a destroyed activity.
		mDialogButtonClickListener = null;
	}
}
