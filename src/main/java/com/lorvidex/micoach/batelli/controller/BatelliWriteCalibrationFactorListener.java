/*
 * A callback that receives whether a calibration factor write succeeded.
 */
package com.lorvidex.micoach.batelli.controller;

public interface BatelliWriteCalibrationFactorListener {

    public void onWriteCalibrationFactorFinish(boolean success);
}
