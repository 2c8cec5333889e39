package com.lorvidex.micoach.sensors.service.bluetooth;

import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SimpleSensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.AbstractMockSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.ConstantBlueHrSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.IntervalHrSensorFactory;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.RandomHrSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.RandomStrideSensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.ReplaySensor;
import com.lorvidex.micoach.sensors.service.bluetooth.mock.StartedAndStoppedHrSensor;
import com.lorvidex.micoach.sensors.service.hrm.broadcast.HrmBroadcaster;
import com.lorvidex.micoach.sensors.service.stride.broadcast.StrideBroadcaster;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Consists of table of mock sensors to be initiated and managed by
 * {@link BluetoothSensorServiceStub}.
 * 
 */
public class MockSensorsTable {

    /**
     * Table of stubbed sensor addresses used for identifying sensors.<br>
     * This must be kept in accordance with the ADDRESS_* constants.
     */
    private static final String[] ADDRESS_TABLE = new String[] {
        "ad:dr:es:s0:01", "ad:dr:es:s0:02", "ad:dr:es:s0:03", "ad:dr:es:s0:04", "ad:dr:es:s0:05", "ad:dr:es:s0:06",
        "ad:dr:es:s0:07",
    };

    /**
     * Addresses of mock sensors.
     */
    private static final String ADDRESS_RANDOM_HR = "ad:dr:es:s0:01";

    /**
     * Each address must also appear in ADDRESS_TABLE, or the sensor is never listed by index.
     */
    private static final String ADDRESS_CONSTANT_BLUE_HR = "ad:dr:es:s0:02";

    private static final String ADDRESS_LOST_AND_FOUND = "ad:dr:es:s0:03";

    private static final String ADDRESS_RANDOM_STRIDE = "ad:dr:es:s0:07";

    private static final String ADDRESS_ASSESSMENT = "ad:dr:es:s0:04";

    private static final String ADDRESS_CUSTOM = "ad:dr:es:s0:05";

    private static final String ADDRESS_REPLAY = "ad:dr:es:s0:06";

    /**
     * Broadcaster for HR data.
     */
    @Inject
    private HrmBroadcaster hrmBroadcaster;

    /**
     * Broadcaster for stride data.
     */
    @Inject
    private StrideBroadcaster strideBroadcaster;

    /**
     * Cache of table of mock sensors.
     */
    private Map<String, Sensor> sensorsTable;

    /**
     * Default constructor.
     */
    public MockSensorsTable() {
        this.sensorsTable = new HashMap<String, Sensor>();
    }

    /**
     * Lazy initialization of sensors list and setting of their broadcasters. Lazy - because of the fact the at the time of the
     * initialization, broadcasters have been already injected into the class.
     * 
     * @param sensorService
     *            - SensorService - bluetooth stub sensor(SensorService)
     *            needed for creation of sensor wrapper.
     * @param broadcaster
     *            - broadcaster object.
     * @param replayController
     *            - replay controller for the replay sensor.
     */
    public void initSensors(SensorService sensorService, SimpleSensorServiceBroadcaster broadcaster,
            ReplayController replayController) {

        // An empty table is the only signal for first use; injected broadcasters are set by then.
        if (sensorsTable.size() == 0) {
            add(new RandomStrideSensor(sensorService.getServiceId(), ADDRESS_RANDOM_STRIDE), strideBroadcaster);
            add(new RandomHrSensor(sensorService.getServiceId(), ADDRESS_RANDOM_HR), hrmBroadcaster);
            add(new ConstantBlueHrSensor(sensorService.getServiceId(), ADDRESS_CONSTANT_BLUE_HR), hrmBroadcaster);
            add(new StartedAndStoppedHrSensor(sensorService.getServiceId(), ADDRESS_LOST_AND_FOUND), hrmBroadcaster);
            add(IntervalHrSensorFactory.createAssessment(sensorService.getServiceId(), ADDRESS_ASSESSMENT),
                    hrmBroadcaster);
            add(IntervalHrSensorFactory.createCustomInterval(sensorService.getServiceId(), ADDRESS_CUSTOM),
                    hrmBroadcaster);

            // The replay controller is optionally injected and may be null here.
            add(new ReplaySensor(sensorService.getServiceId(), ADDRESS_REPLAY, replayController), hrmBroadcaster);
        }
    }

    /**
     * Adds specified sensor object into sensors table.<br>
     * SensorBroadcast and other initialization activities will be resolved by
     * {@link BluetoothSensorServiceStub}.
     * 
     * @param sensor
     *            - sensor wrapper object
     */
    private void add(Sensor sensor, SimpleSensorServiceBroadcaster broadcaster) {
        ((AbstractMockSensor) sensor).setBroadcaster(broadcaster);
        // Keyed by address, so two sensors with the same address would leave only the last one.
        sensorsTable.put(sensor.getAddress(), sensor);
    }

    /**
     * Returns count of sensors stored in <b>sensorsTable</b>.
     * 
     * @return count of sensors.
     */
    public int size() {
        // Counts addresses, not stored sensors, so it can be read before the table is filled;
        // get(int) then returns null.
        return ADDRESS_TABLE.length;
    }

    /**
     * Returns sensor object from certain position from <b>sensorsTable</b>.<br>
     * ALWAYS use in pair with {@link #size()}.
     * 
     * @param index
     *            - index of sensor
     * @return sensor on {@link BluetoothSensorServiceStub} on given position.
     */
    public Sensor get(int index) {
        // Index order follows ADDRESS_TABLE, which sets each sensor's found delay in a search.
        return this.sensorsTable.get(ADDRESS_TABLE[index]);
    }

    /**
     * Returns sensor specified by its address from sensors table.
     * 
     * @param sensorAddress
     *            - address of sensor
     * @return sensor with given address from sensors table.
     */
    public Sensor get(String sensorAddress) {
        return this.sensorsTable.get(sensorAddress);
    }

    /**
     * Returns table of addresses of sensors. Needed for creation of list of provided objects.
     * 
     * @return String array of sensor addresses.
     */
    public static String[] getAddressTable() {
        // Returns the internal array itself, so a caller that writes to it changes the lookup for
        // every user.
        return ADDRESS_TABLE;
    }
}
