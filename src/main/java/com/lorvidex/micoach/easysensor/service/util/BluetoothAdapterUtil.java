package com.lorvidex.micoach.easysensor.service.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public final class BluetoothAdapterUtil {

   private BluetoothAdapterUtil() {

   }

   /**
    * Helper method to return a {@link android.bluetooth.BluetoothAdapter} object.<br>
    * This is intended as a replacement for the old {@link android.bluetooth.BluetoothAdapter#getDefaultAdapter()}<br>
    * that was used before API 18. As of API 18, a {@link android.bluetooth.BluetoothManager} is required to get
    * the {@link android.bluetooth.BluetoothAdapter} to be used.<br>
    *
    * @param context  used to get the {@link android.bluetooth.BluetoothManager}.
    * @return the Bluetooth adapter or null if Android currently doesn't allow us to use Bluetooth.
    */
   @SuppressWarnings("deprecation")
   public static BluetoothAdapter getBluetoothAdapter(Context context) {
      // API level 18 introduced BluetoothManager, so levels up to 17 use the static default
      // adapter and later levels go through the system service.
      if (Build.VERSION.SDK_INT <= 17) {
         return BluetoothAdapter.getDefaultAdapter();
      } else {
         BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
         // Either branch can return null on a device without Bluetooth, so callers must check the
         // result.
         return manager != null ? manager.getAdapter() : null;
      }
   }
}
