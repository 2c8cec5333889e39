package com.lorvidex.micoach.client.ui.startup_flow.components;

import android.view.KeyEvent;

/**
 * This interface should provide methods to translate key codes for specific devices.
 * 
 */
public interface IDeviceSpecificKeycodeTranslator {
    /**
     * Provide translation of some key event to another key code. 
     * 
      * @param keycode the keycode constants. 
     * @param event event with specific keys information. 
     * @return the translated key code.
     */
    public int getFakeKeyCode(int keycode, KeyEvent event);
}
