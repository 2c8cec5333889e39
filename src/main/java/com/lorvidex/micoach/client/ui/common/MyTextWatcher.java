/*
 * Keeps the link button enabled only while both the email and password fields hold text. Each
 * field gets its own watcher that knows its own view id. After every edit, the watcher checks its
 * own text, looks up the other field in the activity, and sets the button's enabled state to
 * match.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class MyTextWatcher implements TextWatcher {
    private int m_id;
    private Activity activity;

    public MyTextWatcher(Activity activity, int editTextViewId) {
        m_id = editTextViewId;
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean bSubmitEnabled = true;
        // An empty field disables the button at once without checking the other one.
        if (s.length() == 0) {
            bSubmitEnabled = false;
        } else {
            // figure out what to do with the other EditText contents
            int id;
            // Any id other than the email field's is treated as the password field, so the email
            // field is checked.
            if (this.m_id == R.id.EditTextEmail) {
                id = R.id.EditTextPassword;
            } else {
                id = R.id.EditTextEmail;
            }

            // then see if that EditText has content
            TextView tv = (TextView) activity.findViewById(id);
            String str = tv.getText().toString();
            // The other field being empty also disables the button. Typing "a" into email with an
            // empty password leaves it disabled.
            if (null == str || str.length() == 0) {
                bSubmitEnabled = false;
            }
        }

        // finally, update the button state to reflect where we stand
        activity.findViewById(R.id.ButtonLink).setEnabled(bSubmitEnabled);
    }
}
