package com.lorvidex.ui.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.ui.R;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasTextView;

/**
 * A builder which creates {@link AlertDialog} instances whose layout and style
 * follow the adidas dialog design
 */
public class AdidasDialogBuilder {

    /**
     * The up-to-date version of the currently displayed ADIDAS dialog
     */
    private AlertDialog mDialog = null;

    /**
     * The context used to create the dialog
     */
    private Context mContext;

    /**
     * An empty constructor
     */
    public AdidasDialogBuilder() {
    }

    /**
     * Constructor create builder with the given context
     *
     * @param context - Context used to create the dialog
     */
    public AdidasDialogBuilder(Context context) {
        mContext = context;

    }

    /**
     * Given an integer referencing a layout, it creates a dialog using the created style,
     * and sets the inflated layout as it's content
     *
     * @param layoutId A layout reference to the layout which is to be used for content in the custom
     *                 dialog
     * @param title    The title of the dialog
     * @return An AlertDialog reference
     */
    public AlertDialog createAdidasDialog(int layoutId, CharSequence title) {

        // Generate this dialog's view
        LinearLayout dialogView = generateDialogView(title, mContext);
        // The content container must be a LinearLayout inside dialog_layout, or the cast fails.
        LinearLayout content = (LinearLayout) dialogView
                .findViewById(R.id.content);

        // Inflate the layout which needs to be put in Content
        LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflated with no parent, so the layout's own root layout params are dropped and replaced
        // by those given to addView below.
        View childView = inflater.inflate(layoutId, null);

        // The custom view is found inside the parent and removed from it, so it can be added to the content layout
        dialogView.removeView(childView);
        content.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return setUpDialog(dialogView);
    }

    /**
     * Create an AdidasDialog with the given title and content.
     *
     * @param title           The title of the dialog
     * @param messageResource The message shown as the dialog's content
     * @return A reference to the created dialog
     */
    public AlertDialog createAdidasDialog(CharSequence title, CharSequence messageResource) {

        // Generate this dialog's view
        LinearLayout dialogView = generateDialogView(title, mContext);
        AdidasTextView msg = (AdidasTextView) dialogView.findViewById(R.id.message);
        msg.setVisibility(View.VISIBLE);
        msg.setText(messageResource);
        return setUpDialog(dialogView);
    }

    /**
     * Set up the dialog before showing it with the desired settings:
     * seting constraints and listeners
     *
     * @param view The view used for dialog creation
     */
    private AlertDialog setUpDialog(View view) {

        // The close button is wired in every dialog, even when configureView later hides it.
        View closeBtn = view.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mDialog is set just below and replaced on each build, so a builder used for
                // several dialogs closes only the one it built last.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mDialog = builder.create();
        // Zero spacing on all four sides lets the custom view fill the dialog without the default
        // padding.
        mDialog.setView(view, 0, 0, 0, 0);

        return mDialog;

    }

    /**
     * @param dialogTitle The title of the dialog
     * @param cntx        The context which will be used to inflate the views
     * @return inflated view
     */
    private LinearLayout generateDialogView(CharSequence dialogTitle, Context cntx) {

        // Generate this dialog's view
        LayoutInflater inflater = ((LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        LinearLayout dialogView;
        dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_layout, null);

        // Set the title
        AdidasTextView title = (AdidasTextView) dialogView.findViewById(R.id.title);
        title.setText(dialogTitle);

        return dialogView;
    }

    /**
     * @param dialogTitle The title of the dialog
     * @param cntx        The context which will be used to inflate the views
     * @return The inflated view
     */
    private LinearLayout generateLegacyDialogView(CharSequence dialogTitle, Context cntx) {

        // Generate this dialog's view
        LayoutInflater inflater = ((LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_layout_legacy, null);

        // Set the title
        AdidasTextView title = (AdidasTextView) dialogView.findViewById(R.id.title);
        title.setText(dialogTitle);

        return dialogView;
    }

    /**
     * This overload also sets the builder's context, so later calls on the same builder use this
     * activity.
     */
    public AlertDialog createAdidasDialog(Activity mContext, int dialogLayoutId, String dialogTitle, boolean closeActivityOnDismiss) {
        this.mContext = mContext;
        return createAdidasDialog(dialogLayoutId, dialogTitle, closeActivityOnDismiss);
    }

    /**
     * Creates a dialog using the legacy layout, with the given view as content and a visible OK button
     *
     * @param mContext                     The activity used to create the dialog
     * @param dialogLayoutView             The view shown as the dialog's content
     * @param dialogTitle                  The title of the dialog
     * @param dismissDialogOnCloseBtnClick Whether the dialog is cancelable
     * @param closeActivityOnCloseBtnClick Not used
     * @param onCloseBtnClick              The listener set on the OK button
     * @return A reference to the created dialog
     */
    public AlertDialog createAdidasDialog(Activity mContext, View dialogLayoutView, String dialogTitle, boolean dismissDialogOnCloseBtnClick, boolean closeActivityOnCloseBtnClick, View.OnClickListener onCloseBtnClick) {
        this.mContext = mContext;

        /*
         * Generate this dialog's view
		 */
        LinearLayout dialogView = generateLegacyDialogView(dialogTitle, mContext);

        LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.content);
        // Unlike the non-legacy variants, the content view here fills the parent in both
        // directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content.addView(dialogLayoutView, layoutParams);
        View buttons = dialogView.findViewById(R.id.buttons);
        buttons.setVisibility(View.VISIBLE);

        AdidasButton ok = (AdidasButton) buttons.findViewById(R.id.ok_button);
        // The given listener replaces all handling of the OK button, which does not dismiss the
        // dialog unless the listener does.
        ok.setOnClickListener(onCloseBtnClick);
        ok.setVisibility(View.VISIBLE);

        AlertDialog dialog = setUpDialog(dialogView);
        // Cancelable decides only whether back and outside touches dismiss the dialog; the close
        // button dismisses it in every case.
        dialog.setCancelable(dismissDialogOnCloseBtnClick);
        return dialog;
    }

    /**
     * Create an AdidasDialog with the given layout and title.
     *
     * @param layoutId          Layout resource ID of the dialogs custom layout
     * @param title             title of the Dialog
     * @param closeActivityOnDialogDismiss Not used
     * @return A reference to the AlertDialog instance
     */
    public AlertDialog createAdidasDialog(int layoutId, CharSequence title, boolean closeActivityOnDialogDismiss) {

        // Generate this dialog's view
        LinearLayout dialogView = generateDialogView(title, mContext);
        LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.content);

        // Inflate the layout which needs to be put in Content
        LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View childView = inflater.inflate(layoutId, null);

        // The custom view is found inside the parent and removed from it, so it can be added to the content layout
        dialogView.removeView(childView);
        content.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return setUpDialog(dialogView);
    }

    /**
     * Create an AdidasDialog with the given title and content.
     *
     * @param title           The title of the dialog
     * @param messageResource The message shown as the dialog's content
     * @param finishActivity  Not used
     * @return A reference to the created dialog
     */
    public AlertDialog createAdidasDialog(CharSequence title, CharSequence messageResource, boolean finishActivity) {

        // Generate this dialog's view
        LinearLayout dialogView = generateDialogView(title, mContext);
        AdidasTextView msg = (AdidasTextView) dialogView.findViewById(R.id.message);
        msg.setText(messageResource);
        msg.setVisibility(View.VISIBLE);
        return setUpDialog(dialogView);
    }

}
