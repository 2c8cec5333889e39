/*
 * Shows a dialog fragment after filling its arguments and closing any earlier copy, and dismisses
 * one on request. show merges the helper's bundle with the dialog's custom arguments, then looks
 * up a fragment tagged with the dialog's canonical class name and dismisses it if it is a
 * DialogFragment. It then shows the new dialog under that same tag in a fresh transaction that is
 * added to the back stack. dismiss uses the same tag lookup, so the two methods stay paired only
 * while both use the class's canonical name. IllegalStateException from dismissing or showing is
 * logged and not rethrown.
 */
package com.lorvidex.ui.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

public class AdidasDialogLauncher {

    private static final String LOG_TAG = AdidasDialogLauncher.class
            .getSimpleName();

    public void show(FragmentActivity activity, AdidasDialog dialog) {

        // With no helper the dialog's arguments are not touched, and custom arguments are not
        // applied either.
        AdidasDialogHelper helper = dialog.getHelper();

        if (helper != null) {
            Bundle helperArg = helper.asBundle();
            Bundle customArgs = dialog.setCustomArgs();
            if (customArgs != null) {
                // putAll overwrites keys already in the helper bundle, so a custom argument wins
                // over a helper value that has the same key.
                helperArg.putAll(customArgs);
            }

            dialog.setArguments(helperArg);
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // The key is the dialog's class, not the instance, so a second dialog of the same class
        // finds and closes the first.
        Fragment prev = fragmentManager.findFragmentByTag(dialog.getClass()
                .getCanonicalName());

        if (prev != null) {
            if (prev instanceof DialogFragment) {
                // A failure here is logged only, and the new dialog is still shown.
                try {
                    ((DialogFragment) prev).dismissAllowingStateLoss();
                } catch (IllegalStateException ex) {
                    Log.w(LOG_TAG,
                            "Got error while removing fragment: "
                                    + ex.getMessage(), ex);
                }
            }
        }

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // With a null name the transaction is pushed unnamed, so Back pops it like any other
        // entry.
        fragmentTransaction.addToBackStack(null);

        // DialogFragment.show adds the dialog under the tag and commits the transaction; if the
        // commit throws IllegalStateException, the dialog is not shown and the error is only
        // logged.
        try {
            dialog.show(fragmentTransaction, dialog.getClass()
                    .getCanonicalName());
        } catch (IllegalStateException ex) {
            Log.w(LOG_TAG, "Got error while showing fragment: "
                    + ex.getMessage(), ex);
        }
    }

    /**
     * Does nothing when no fragment has the class's tag or when the fragment found is not a
     * DialogFragment.
     */
    public void dismiss(FragmentActivity activity, Class<?> dialogClass) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        Fragment prev = fragmentManager.findFragmentByTag(dialogClass
                .getCanonicalName());

        if (prev != null) {
            if (prev instanceof DialogFragment) {
                try {
                    ((DialogFragment) prev).dismissAllowingStateLoss();
                } catch (IllegalStateException ex) {
                    Log.w(LOG_TAG,
                            "Got error while removing fragment: "
                                    + ex.getMessage(), ex);
                }
            }
        }
    }
}
