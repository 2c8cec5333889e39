/*
 * Shows a fixed message page, inflated from fragment_no_btle, for devices that cannot pair
 * Bluetooth LE sensors. It holds no state and no callbacks of its own.
 */
package com.lorvidex.micoach.sensor.nobtle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;

/**
 * The devices page on a phone without Bluetooth LE: it says that no sensor can be paired here.
 * The home screen shows it in place of PairedDeviceFragment.
 */
public class NoBtleFragment extends Fragment {

    /**
     * Tag under which the home screen opens this fragment.
     */
    public static final String TAG = NoBtleFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_no_btle, container, false);
    }
}
