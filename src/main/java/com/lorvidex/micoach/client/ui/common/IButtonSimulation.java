/*
 * Lets a touch event drive a simulated button press and click.
 */
package com.lorvidex.micoach.client.ui.common;

import android.view.MotionEvent;

public interface IButtonSimulation {

    abstract void doPress(MotionEvent event);

    abstract void doClick(MotionEvent event);
}
