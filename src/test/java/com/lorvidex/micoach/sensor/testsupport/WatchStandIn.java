package com.lorvidex.micoach.sensor.testsupport;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import roboguice.RoboGuice;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.GoogleLESensorFactory;
import com.lorvidex.micoach.sensors.service.annotation.BatelliSensor;

/**
 * Stand-in for the watch at the Bluetooth LE level, through Robolectric's Bluetooth shadows: it
 * advertises itself to a running scan as the watch does (its name and its maker's data), and on each
 * GATT connection offers the watch's services (device information, battery, the command and data
 * characteristics) and connects. The watch's protocol over those characteristics is the native
 * stand-in's (stubs/native).
 */
public final class WatchStandIn {

    /** The watch's address. */
    public static final String ADDRESS = "00:11:22:33:44:55";

    private static final String NAME = "FIT SMART";

    static {
        // the native stand-in, as BatelliController loads it (inDualMode and shown read it)
        System.loadLibrary("micoach-sensor-batelli-controller-native");
    }

    private final BluetoothDevice device;

    /**
     * @param firmwareVersion the firmware version the watch reports
     */
    public WatchStandIn(final String firmwareVersion) {
        this(firmwareVersion, null);
    }

    /**
     * @param firmwareVersion the firmware version the watch reports
     * @param lacking a characteristic of the command and data service that this watch lacks, or null
     */
    public WatchStandIn(final String firmwareVersion, final BluetoothLEServiceAndChar lacking) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadow = Shadows.shadowOf(device);
        shadow.setName(NAME);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                ShadowBluetoothGatt watch = Shadows.shadowOf(gatt);
                watch.addDiscoverableService(service(BluetoothLEServiceAndChar.DeviceInfo_Serv,
                        read(BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char, firmwareVersion.getBytes()),
                        read(BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char, "0000000001".getBytes())));
                watch.addDiscoverableService(service(BluetoothLEServiceAndChar.Battery_Serv,
                        read(BluetoothLEServiceAndChar.BatteryLevel_Char, new byte[] {80})));
                BluetoothGattService protocol = service(BluetoothLEServiceAndChar.Batelli_Serv);
                for (BluetoothGattCharacteristic characteristic : new BluetoothGattCharacteristic[] {
                        written(BluetoothLEServiceAndChar.Batelli_Command_Send_Char),
                        notified(BluetoothLEServiceAndChar.Batelli_Command_Receive_Char),
                        written(BluetoothLEServiceAndChar.Batelli_Data_Send_Char),
                        notified(BluetoothLEServiceAndChar.Batelli_Data_Receive_Char) }) {
                    if (lacking == null || !lacking.uuid().equals(characteristic.getUuid())) {
                        protocol.addCharacteristic(characteristic);
                        watch.allowCharacteristicNotification(characteristic);
                    }
                }
                watch.addDiscoverableService(protocol);
                watch.notifyConnection(ADDRESS);
            }
        });
    }

    /** Steps the phone's time until it scans, then sends the watch's advertising packet to the scan. */
    public void advertiseToScan() throws Exception {
        final ShadowBluetoothAdapter adapter = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter());
        DeviceTestSupport.stepUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !adapter.getLeScanCallbacks().isEmpty();
            }
        });
        advertise();
    }

    /** Sends the watch's advertising packet to each scan that runs now: the watch advertises all the time. */
    public void advertise() {
        ShadowBluetoothAdapter adapter = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
                adapter.getLeScanCallbacks())) {
            scan.onLeScan(device, -60, advertisingPacket());
        }
    }

    /**
     * The watch as the app's scan makes it of its advertising packet and the pairing stores it
     * (with the firmware version the watch reported).
     */
    public Sensor paired(String firmwareVersion) {
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        int serviceId = injector.getInstance(SensorService.class).getServiceId();
        Sensor watch = injector.getInstance(Key.get(GoogleLESensorFactory.class, BatelliSensor.class))
                .create(device, new BluetoothLEAdvertisingPacket(advertisingPacket(), 0), serviceId);
        watch.setFirmwareVersion(firmwareVersion);
        return watch;
    }

    /** Records a free run on the watch (the native stand-in), as its owner would by running with it. */
    public static void recordRun(long start, int seconds, int metres, int kcal, int bpm) {
        recordRunNative(start, seconds, metres, kcal, bpm);
    }

    private static native void recordRunNative(long start, int seconds, int metres, int kcal, int bpm);

    /**
     * Sets the pace the watch's wearer runs at as the watch's stride sensor measures it: in dual mode the
     * watch (the native stand-in) then reports its own distance for the workout time with each metrics update.
     */
    public static void runAt(float metresPerSecond) {
        runAtNative(metresPerSecond);
    }

    private static native void runAtNative(float metresPerSecond);

    /** Whether the watch (the native stand-in) is in dual mode. */
    public static boolean inDualMode() {
        return inDualModeNative();
    }

    private static native boolean inDualModeNative();

    /**
     * What the watch shows in dual mode (the native stand-in's display): the phone's last workout time,
     * distance, heart rate and calories.
     */
    public static int[] shown() {
        return shownNative();
    }

    private static native int[] shownNative();

    private static byte[] advertisingPacket() {
        byte[] name = NAME.getBytes(Charset.forName("UTF-8"));
        byte[] record = new byte[2 + name.length + 8];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        int maker = 2 + name.length;
        record[maker] = 7;
        record[maker + 1] = (byte) 0xFF;
        record[maker + 2] = (byte) 0xC3;
        record[maker + 5] = 1;
        return record;
    }

    private static BluetoothGattService service(BluetoothLEServiceAndChar uuid,
            BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid.uuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    private static BluetoothGattCharacteristic read(BluetoothLEServiceAndChar uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid.uuid(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value);
        return characteristic;
    }

    private static BluetoothGattCharacteristic written(BluetoothLEServiceAndChar uuid) {
        return new BluetoothGattCharacteristic(uuid.uuid(), BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static BluetoothGattCharacteristic notified(BluetoothLEServiceAndChar uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid.uuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLEServiceAndChar.ClientConfig_Char.uuid(),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }
}
