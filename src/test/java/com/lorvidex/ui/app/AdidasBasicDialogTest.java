/*
 * Robolectric tests that start a FragmentActivity caller, show an AdidasBasicDialog through
 * AdidasDialogLauncher, and then find the dialog's visible text views in its window. One test taps
 * the primary button and checks which dialog id and button id reached the caller. The other turns
 * the primary button's right arrow on and then off, and checks that the right drawable slot is
 * empty.
 */
package com.lorvidex.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.ui.widget.AdidasButton;

/** The UI library's basic dialog, as the README's example shows it from a calling screen. */
@RunWith(RobolectricTestRunner.class)
public class AdidasBasicDialogTest {

    /** A calling screen that receives the dialog's button taps. */
    public static class Caller extends FragmentActivity implements AdidasBasicDialog.OnDialogButtonClickListener {
        /**
         * Both fields stay at their default 0 until onButtonClick runs, so the asserts for 7 and 1
         * fail if no tap reaches the caller.
         */
        int dialogId, buttonId;

        @Override
        public void onButtonClick(int dialogId, AdidasDialog dialog, int buttonId) {
            this.dialogId = dialogId;
            this.buttonId = buttonId;
        }
    }

    @Test
    public void showsItsButtonsAndReportsTheTappedOne() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        AdidasBasicDialog dialog = new AdidasBasicDialog("Delete?", "This removes the workout.", 7);
        dialog.addPrimaryButton(1, "Delete");
        dialog.setSecondaryButton(2, "Keep");
        new AdidasDialogLauncher().show(caller, dialog);
        // Runs any main-thread work queued by show, so the dialog's views exist before the lookups
        // below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View window = dialog.getDialog().getWindow().getDecorView();
        shown(window, "Delete?");
        shown(window, "This removes the workout.");
        shown(window, "Keep");
        shown(window, "Delete").performClick();
        assertEquals(7, caller.dialogId);
        assertEquals(1, caller.buttonId);
    }

    @Test
    public void buttonArrowTurnedOffIsGone() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        AdidasBasicDialog dialog = new AdidasBasicDialog("Delete?", "This removes the workout.", 7);
        dialog.addPrimaryButton(1, "Delete");
        new AdidasDialogLauncher().show(caller, dialog);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        AdidasButton delete = (AdidasButton) shown(dialog.getDialog().getWindow().getDecorView(), "Delete");
        // Turning the arrow on first means the test checks that a set drawable is removed, not
        // only the default state.
        delete.setShowArrowRight(true);
        delete.setShowArrowRight(false);
        // Index 2 is the right slot in the left, top, right, bottom order that
        // getCompoundDrawables returns.
        assertNull(delete.getCompoundDrawables()[2]);
    }

    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText matches substrings without regard to case, so "Delete" would also
            // find "Delete?". The exact-equality and visibility checks keep only the intended
            // view.
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + text);
    }
}
