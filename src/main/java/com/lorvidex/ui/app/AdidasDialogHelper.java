package com.lorvidex.ui.app;

import android.os.Bundle;

/**
 * A helper class which is used to set up the dialog
 * 
 */
public class AdidasDialogHelper {

    /**
     * Keys used to obtain the Bundle arguments
     */
    private static final String 
        ARGS_DIALOG_ID = "com.lorvidex.ui.dialogs.BaseAdidasDialog.dialogId",
        ARGS_LAYOUT_RES_ID = "com.lorvidex.ui.dialogs.BaseAdidasDialog.layoutResId",
        ARGS_MESSAGE = "com.lorvidex.ui.dialogs.BaseAdidasDialog.message",
        ARGS_SHOULD_CLOSE_ACTIVITY_ON_DIALOG_CLOSE = "com.lorvidex.ui.dialogs.BaseAdidasDialog.shouldCloseActivityOnDialogClose",
        ARGS_TITLE = "com.lorvidex.ui.dialogs.BaseAdidasDialog.title",
        ARGS_TITLE_RES_ID = "com.lorvidex.ui.dialogs.BaseAdidasDialog.titleResId",
        ARGS_CANCELABLE = "com.lorvidex.ui.dialogs.BaseAdidasDialog.cancelable";

    /**
     * Default value which symbolizes that an extra is not present
     */
    public static final int NO_VALUE = -1;

    /**
     * An id used to describe the dialog, which is used in some cases, where
     * there can be many dialogs displayed (ex. ListViews), so they could be
     * references through code
     */
    private int dialogId = -1;

    /**
     * A string resource reference which refrences to the string resource set for
     * the title of the dialog
     */
    private int titleResId = -1;

	/**
	 * A layout resource reference
	 */
	private int layoutId = -1;

	/**
	 * The title of this dialog
	 */
	private String title = null;

	/**
	 * The text message for this dialog
	 */
	private String message = null;

	/**
     * A bundle which can be used from a dialog which will be injected using the
     * {@link AdidasDialogHelper#injectBundle(Bundle)} method
     */
    private Bundle bundle;
    
    /**
     * A set True/False value for the close-activity-on-dismiss flag, DEFAULT is False
     */
    private boolean shouldCloseActivity;

    /**
     * A set True/False value for the cancelable flag, DEFAULT is False
     */
    private boolean cancelable;
    

    /**
     * Sets the id used to describe the dialog
     *
     * @param id
     *            The id
     * @return The current instance of the helper
     */
    public AdidasDialogHelper dialogId(int id)
    {
        this.dialogId = id;
        return this;
    }

    /**
     * @return The id used to describe the dialog
     */
    public int dialogId()
    {
        return dialogId;
    }

    /**
     * Sets the string resource for the dialog, used to get the title
     *
     * @param id
     *            The reference to the resource
     * @return The current instance of the dialog
     */
    public AdidasDialogHelper titleStringResource(int id)
    {
        titleResId = id;
        return this;
    }
    
    /**
     * @return A reference to the title string resource
     */
    public int titleStringResource()
    {
        return titleResId;
    }

    /**
     * Sets the title as a string
     *
     * @param title
     * @return The current instance of the helper
     */
	public AdidasDialogHelper titleString(String title) {
		this.title = title;
		return this;
	}

	/**
	 * @return The text message of the dialog
	 */
	public String message() {
		return message;
	}

	/**
	 * Sets the message as a string
	 * 
	 * @param message
	 * @return The current instance of the helper
	 */
	public AdidasDialogHelper messageString(String message) {
		this.message = message;
		return this;
	}

    /**
	 * @return The title of the dialog
	 */
	public String title() {
		return title;
	}

	/**
	 * Sets the id of the layout resource to be used when generating the dialog
	 *
	 * @param theLayoutId The layout resource id
	 * @return The current instance of the helper
	 */
	public AdidasDialogHelper layoutId(int theLayoutId) {
		layoutId = theLayoutId;
		return this;
	}

	/**
	 * @return The id of the layout that is to be added to this dialog instance
	 */
	public int layoutId()
	{
		return layoutId;
	}

    /**
     * A method used to inject a bundle of custom parameters into the bundle used
     * by the dialog's {@link Bundle}
     *
     * @param theBundle
     *            The bundle to be injected
     */
    public void injectBundle(Bundle theBundle)
    {
        bundle = theBundle;
    }

    /**
     * @return A bundle containing all of the dialogs parameters which were injected
     */
    public Bundle asBundle()
    {
        // An injected bundle is written into directly, so the caller's bundle gets the helper keys
        // added.
        if (bundle == null)
        {
            bundle = new Bundle();
        }

        // Values equal to NO_VALUE are left out, and readFrom then returns NO_VALUE for them by
        // default; a real id of -1 cannot be told apart from "not set".
        if (dialogId != NO_VALUE)
        {
            bundle.putInt(ARGS_DIALOG_ID, dialogId);
        }

        if (layoutId != NO_VALUE)
        {
            bundle.putInt(ARGS_LAYOUT_RES_ID, layoutId);
        }
        
        if (titleResId != NO_VALUE)
        {
            bundle.putInt(ARGS_TITLE_RES_ID, titleResId);
        }
        
        bundle.putBoolean(ARGS_SHOULD_CLOSE_ACTIVITY_ON_DIALOG_CLOSE, shouldCloseActivity);
        bundle.putBoolean(ARGS_CANCELABLE, cancelable);
        // Title and message are always written, even when null, so reading them back restores null
        // too.
        bundle.putString(ARGS_TITLE, title);
        bundle.putString(ARGS_MESSAGE, message);

        return bundle;
    }

	/**
	 * Reads the {@link Bundle} and assigns the desired form the principal
	 * elements
	 * 
	 * @param bundle
	 *            The bundle from which the data will be read
	 */
    public void readFrom(Bundle bundle) {
        // With a null bundle every field keeps its current value; a non-null bundle resets missing
        // ints to NO_VALUE and missing strings to null.
        if( bundle != null ) {
            dialogId = bundle.getInt(ARGS_DIALOG_ID, NO_VALUE);
            layoutId = bundle.getInt(ARGS_LAYOUT_RES_ID, NO_VALUE);

            titleResId = bundle.getInt(ARGS_TITLE_RES_ID, NO_VALUE);

            shouldCloseActivity = bundle.getBoolean(ARGS_SHOULD_CLOSE_ACTIVITY_ON_DIALOG_CLOSE);
            cancelable = bundle.getBoolean(ARGS_CANCELABLE);
            title = bundle.getString(ARGS_TITLE);
            message = bundle.getString(ARGS_MESSAGE);
        }
    }
    
    /**
     * Sets the flag for closeActivityOnDialogDismiss
     * @param closeActivity True if the activity should be finished on dialog dismissal, False otherwise.
     */
    public AdidasDialogHelper shouldCloseActivityOnDismiss(boolean closeActivity){
        shouldCloseActivity = closeActivity;
        return this;
    }
    
    /**
     * @return True if the activity will be finished on dialog dismissal, false otherwise. 
     */
    public boolean shouldCloseActivityOnDismiss() {
        return shouldCloseActivity;
    }

    /**
     * Sets the flag for cancelable parameter
     * @param cancelable True if the dialog should be cancelable, False otherwise
     */
    public AdidasDialogHelper cancelable(boolean cancelable){
        this.cancelable = cancelable;
        return this;
    }

    /**
     * @return The value of the cancelable flag
     */
    public boolean cancelable() {
        return cancelable;
    }

}
