package com.lorvidex.ui.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base class for the creation fo the adidas dialog
 *
 */
@SuppressWarnings("unused")
public abstract class AdidasDialog extends DialogFragment {

    /**
     * Flag, to verify that the all the desired methods are called
     */
    private boolean mSuperMethodWasCalled;

    /**
     * The Helper through which the arguments are passed
     */
    private AdidasDialogHelper helper;

    /**
     * defines the listener which is notified when the dialog is closed.
     */
    private OnDialogClosedListener mOnDialogClosedListener;
    private boolean mViewWasConfigured;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The arguments are read from the helper and parsed
        mSuperMethodWasCalled = false;
        // The arguments are read here instead of in onCreate, so helper is filled before
        // onCreateDialog runs.
        readArgs();
        // The flag is reset just before the call, so this check fails only if readArgs returned
        // without setting it.
        if (!mSuperMethodWasCalled) {
            throw new IllegalStateException("Super method readArgs() was not called in sub-class. Please add super.readArgs() as a part of your implementation of readArgs() method");
        }

        // We try and obtain a reference to the activity, which could implement the onDialogClosed() method,
        // and be notified of this event
        if (activity instanceof AdidasDialog.OnDialogClosedListener) {
            mOnDialogClosedListener = (AdidasDialog.OnDialogClosedListener) activity;
        }

    }

    /**
     * Read arguments from the Bundle, in this case an {@link AdidasDialogHelper}
     */
    private void readArgs() {
        mSuperMethodWasCalled = true;

        // getHelper is overridden and may fail before a subclass has built its helper; a failure
        // is treated like a null helper.
        try {
            helper = getHelper();
        } catch (NullPointerException npe) {
            // Ignored; a default helper is created below
        }
        if (helper == null) {
            helper = new AdidasDialogHelper();
        }

        // readFrom leaves the helper untouched when there are no arguments, so values set through
        // a constructor remain in use.
        helper.readFrom(getArguments());
        readCustomArgs(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The title of the dialog is determined
        String title = null;
        // An explicit title string wins; a resource id is used only when the string is null or
        // empty and the id is neither 0 nor NO_VALUE.
        if (helper.title() != null && !helper.title().isEmpty()) {
            title = helper.title();
        } else if (helper.titleStringResource() != 0
                && helper.titleStringResource() != AdidasDialogHelper.NO_VALUE) {
            title = getString(helper.titleStringResource());
        }

        Dialog dialog;
        // A set layout id takes priority; the message is shown only when no layout was given.
        if (helper.layoutId() != AdidasDialogHelper.NO_VALUE) {
            dialog = new AdidasDialogBuilder(getActivity()).createAdidasDialog(helper.layoutId(), title);
        } else {
            dialog = new AdidasDialogBuilder(getActivity()).createAdidasDialog(title, helper.message());
        }
        // Reset on each new dialog so the view is configured once per dialog, not on every
        // onStart.
        mViewWasConfigured = false; // this flag is used in onStart
        return dialog;
    }

    /**
     * The default onStart() method implementation
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment returns to the foreground; without this guard
        // configureView would add the buttons a second time.
        if (!mViewWasConfigured) {
            mViewWasConfigured = true;
            configureView(getDialog());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // in case a listener is present, it is notified that this dialog was closed
        if (mOnDialogClosedListener != null) {
            // The dialog id is reported so one listener can tell several dialogs apart.
            mOnDialogClosedListener.onDialogClosed(helper.dialogId());
        }
    }

    protected void dismissDialogIfCancelable() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mOnDialogClosedListener = null;
    }

    /**
     * The definition for the method used to obtain the current dialog helper
     *
     * @return The {@link AdidasDialogHelper} belonging to the current dialog fragment
     */
    public abstract AdidasDialogHelper getHelper();

    /**
     * A method used to configure the view beyond the default setup
     *
     * @param dialog The dialog which is to be configured
     */
    protected abstract void configureView(Dialog dialog);

    /**
     * A method used to set up custom arguments, which will be stored in the {@link Bundle},
     * which is part of {@link android.support.v4.app.Fragment}
     *
     * @return The default bundle containing all of the basic information for the Dialog
     */
    public abstract Bundle setCustomArgs();

    /**
     * A method used to read custom arguments, which will be read from the {@link Bundle},
     * which is part of {@link android.support.v4.app.Fragment}
     *
     * @param args The arguments bundle, from which the custom arguments will be read
     */
    public abstract void readCustomArgs(Bundle args);

    /**
     * A custom {@link OnDialogClosedListener} which must be implemented
     * in order to receive notifications when the dialog is closed
     */
    public interface OnDialogClosedListener {

        /**
         * The method which is notified when the dialog is closed
         *
         * @param dialogId Dialog id which belongs to this listener
         */
        void onDialogClosed(int dialogId);

    }

}
