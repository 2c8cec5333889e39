package com.lorvidex.ui.widget.dev;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.ui.R;

/**
 * A customized Toast which shows the given text in a custom layout at the
 * center of the screen.
 * 
 */
public class AdidasToast extends Toast {

    /**
     * Default Constructor
     * 
     * @param pContext
     *            instance of android context.
     * @param text
     *            the message to show.
     * @param duration
     *            how long to show the toast.
     */
    public AdidasToast(final Context pContext, final String text, final int duration) {
        super(pContext);
        LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null parent means the root layout params of the toast layout are not applied.
        View toastView = inflater.inflate(R.layout.toast, null);
        TextView toastMessage = (TextView) toastView.findViewById(R.id.toastMessage);
        toastMessage.setText(text);

        // The zero x and y offsets keep the toast exactly centered.
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(duration);
        setView(toastView);
    }
}
