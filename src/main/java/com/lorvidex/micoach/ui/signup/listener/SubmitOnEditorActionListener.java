/*
 * Checks only the action id, not the KeyEvent. On a match it clicks submitView, so that view's own
 * click listener runs. It then returns true to consume the action, which skips the keyboard's
 * default handling. Any other action returns false and keeps the default behaviour.
 */
package com.lorvidex.micoach.ui.signup.listener;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Clicks a submit view when the keyboard's given editor action (e.g. "Done") is pressed in a field.
 */
public class SubmitOnEditorActionListener implements TextView.OnEditorActionListener
{
    private final int editorAction;

    private final View submitView;

    /**
     * Creates the listener.
     *
     * @param editorAction the editor action id, e.g. EditorInfo.IME_ACTION_DONE
     * @param submitView the view to click
     */
    public SubmitOnEditorActionListener(int editorAction, View submitView)
    {
        this.editorAction = editorAction;
        this.submitView = submitView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId != editorAction)
        {
            return false;
        }
        submitView.performClick();
        return true;
    }
}
