package com.lorvidex.ui.widget.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lorvidex.ui.R;

/**
 * This is a builder implementation for generating ProgressDialogs with a title
 * and some body content.
 * 
 */
public class AdidasProgressDialogBuilder {

    /**
     * Creates a non-cancelable dialog with a title and the given body layout
     * @param context The Activity Context
     * @param bodyViewId the layout resource of the body
     * @param title The Title of the Progress Dialog
     * @param shouldCloseActivity not used by this implementation
     * 
     * @return the dialog constructed with the given title and body
     */
    public AlertDialog createAdidasProgressDialog(final Activity context, final int bodyViewId,
            final String title, final boolean shouldCloseActivity) {

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Get ProgressBar layout from included resources
        LayoutInflater inflater = context.getLayoutInflater();
        // The title layout is built before the body so the body can be added into its root
        // RelativeLayout.
        LinearLayout layout = this.generateDialogView(title, context);

        // The layout is assumed to contain a RelativeLayout with id root; otherwise this throws a
        // ClassCastException or a NullPointerException.
        RelativeLayout rootView = (RelativeLayout) layout.findViewById(R.id.root);

        // Get body view
        View body = inflater.inflate(bodyViewId, null);

        // Remove body from old parent
        layout.removeView(body);

        // Lay out title and body top to bottom
        RelativeLayout.LayoutParams bodyLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // RelativeLayout has no rules here, so the body is placed at the top left and can overlap
        // the title unless the layout offsets it.
        rootView.addView(body, bodyLayoutParams);

        // Create dialog out of AlertDialog Builder
        AlertDialog progressDialog = builder.create();

        // Set custom layout
        progressDialog.setView(layout, 0, 0, 0, 0);
        // The dialog is non-cancelable, so it closes only through dismiss in code; back and
        // outside taps are ignored.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * Creates a non-cancelable dialog with a title and the given body view
     * @param context the Activity Context
     * @param body the content view to add below the title.
     * @param title The Title of the Progress Dialog
     * @param shouldCloseActivity passed on for both close flags
     * 
     * @return the dialog constructed with the given title and body
     */
    public AlertDialog createAdidasProgressDialog(final Activity context, final View body, final String title,
            final boolean shouldCloseActivity) {
        // shouldCloseActivity is passed for both close flags, and the listener is null; the full
        // overload ignores all three.
        return this.createAdidasProgressDialog(context, body, title, shouldCloseActivity, shouldCloseActivity, null);
    }

    /**
     * Creates a non-cancelable dialog with a title and the given body view
     * @param context the Activity Context
     * @param body the content view to add below the title.
     * @param title the title of the dialog
     * @param shouldDismissDialogOnCloseButtonClick not used by this implementation
     * @param shouldCloseActivityOnCloseButtonClick not used by this implementation
     * @param onCloseButtonClickedListener not used by this implementation
     * 
     * @return the dialog instance with our custom layout and given body
     */
    public AlertDialog createAdidasProgressDialog(final Activity context, final View body, final String title,
            final boolean shouldDismissDialogOnCloseButtonClick, final boolean shouldCloseActivityOnCloseButtonClick,
            final View.OnClickListener onCloseButtonClickedListener) {

        // Include the standard layout
        LinearLayout layout = this.generateDialogView(title, context);

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        RelativeLayout rootView = (RelativeLayout) layout.findViewById(R.id.root);

        // Lay out title and body top to bottom
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The body must not already have a parent, or addView throws. Unlike the resource
        // overload, it fills the root here.
        rootView.addView(body, bodyLayoutParams);

        // Create dialog out of AlertDialog Builder
        AlertDialog progressDialog = builder.create();

        // Set custom layout
        progressDialog.setView(layout, 0, 0, 0, 0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    private LinearLayout generateDialogView(final String title, final Activity context) {
        // Get ProgressBar layout from included resources
        LinearLayout layout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.dialog_progress_title, null);

        // Set progress text
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        titleTextView.setText(title);

        return layout;
    }
}
