/*
 * Receives one MotionEvent; it returns void, so it cannot consume the event.
 */
package com.lorvidex.ui.util;

import android.view.MotionEvent;

public interface OnTouchListener {
    void onTouch(MotionEvent event);
}
