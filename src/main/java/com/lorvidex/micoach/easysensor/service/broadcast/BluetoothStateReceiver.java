/*
 * Watches Bluetooth adapter state changes and keeps the sensor lifecycle in step with them.
 * enableBluetoothOnDemand registers an inner receiver once, delivering on the given Handler, and
 * if the adapter is already off it asks at once for Bluetooth to be enabled. finish unregisters
 * the receiver; the context field marks registration, so the two calls pair up. When the adapter
 * finishes turning off, the discovery cache is emptied and an enable-Bluetooth request is launched
 * through ProxyActivity. When it finishes turning on, the controller's busy flag is cleared and a
 * tick is requested.
 */
package com.lorvidex.micoach.easysensor.service.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorvidex.micoach.easysensor.activity.ProxyActivity;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.SensorLifecycleService;
import com.lorvidex.micoach.easysensor.service.discovery.DiscoveryCache;
import com.lorvidex.micoach.easysensor.service.util.BluetoothAdapterUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothStateReceiver {

    /**
     * Request code handed to ProxyActivity together with the enable-Bluetooth action.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothStateReceiver.class);
    private final class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int current = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                int previous = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                // Only completed transitions count. For example, TURNING_OFF followed by OFF
                // fires, while ON followed by TURNING_OFF is ignored. A missing extra defaults to
                // -1 and matches neither case.
                if (previous == BluetoothAdapter.STATE_TURNING_OFF && current == BluetoothAdapter.STATE_OFF) {
                    onBluetoothTurnedOff();
                } else if (previous == BluetoothAdapter.STATE_TURNING_ON && current == BluetoothAdapter.STATE_ON) {
                    onBluetoothTurnedOn();
                }
            }
        }
    }

    private SensorLifecycleControl control;
    private Context context;
    private DiscoveryCache discoveryCache;
    private StateReceiver receiver = new StateReceiver();

    private BluetoothAdapter adapter;

    public BluetoothStateReceiver(SensorLifecycleControl control, DiscoveryCache cache) {
        this.control = control;
        this.discoveryCache = cache;
        // Looked up once. It may be null, which isSystemReadyForCommand treats as ready.
        this.adapter = BluetoothAdapterUtil.getBluetoothAdapter(this.control.getApplicationContext());
    }

    public void enableBluetoothOnDemand(Context context, Handler handler) {
        // A non-null context means the receiver is already registered, so repeat calls neither
        // register twice nor prompt again. The stored context is also the one later used to start
        // the enable activity.
        if (this.context == null) {
            this.context = context;
            context.registerReceiver(this.receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null,
                    handler);
            if (!isSystemReadyForCommand()) {
                onBluetoothTurnedOff();
            }
        }
    }

    public void finish() {
        if (this.context != null) {
            this.context.unregisterReceiver(this.receiver);
            this.context = null;
        }
    }

    public boolean isSystemReadyForCommand() {
        final boolean result;
        if (this.adapter != null) {
            result = this.adapter.isEnabled();
        } else {
            result = true;
            // nothing we can do when this happens
            LOGGER.warn("Returning system ready, because bluetooth adapter does not exist.");
        }
        return result;
    }

    private void onBluetoothTurnedOff() {
        // Null empties the cache with no initial entries, so sensors must be discovered again once
        // Bluetooth is back.
        discoveryCache.resetCache(null);
        Intent i = ProxyActivity
                .createStartIntent(context, BluetoothAdapter.ACTION_REQUEST_ENABLE, REQUEST_ENABLE_BT,
                        SensorLifecycleService.class);
        // Needed because the stored context need not be an Activity; Android requires this flag to
        // start an activity from a non-Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void onBluetoothTurnedOn()  {
        LOGGER.info("Bluetooth turned on, resuming operations.");
        control.setBusy("SystemBecomeReady", false);
        control.tick();
    }
}
