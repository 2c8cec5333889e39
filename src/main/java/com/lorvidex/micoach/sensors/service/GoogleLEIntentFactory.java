/*
 * Hands out a new, empty Intent on every call for the GATT callback to fill in.
 */
package com.lorvidex.micoach.sensors.service;

import android.content.Intent;

public class GoogleLEIntentFactory {

    public Intent newIntent() {
        return new Intent();
    }

}
