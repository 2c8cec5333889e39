/*
 * Holds the wanted sensor setup: which sensors should run with which provided service, the active
 * discovery filters, flags for stopping discovery and for prediscovery, and a FIFO queue of sensor
 * data waiting to be sent. The collections are synchronized wrappers, and compound steps lock the
 * map or list itself. writeToParcel and the private Parcel constructor must use the same field
 * order: sensors, services, filters, stop flag, data queue. isEmpty tells when no sensor or
 * discovery is wanted any more.
 */
package com.lorvidex.micoach.easysensor.service.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorData;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SensorSystemState implements Parcelable {

    /**
     * Keeps insertion order; removing a key and putting it back moves it to the end.
     */
    private final Map<Sensor, ProvidedService> startedSensors;

    private Set<SensorServiceFilter> discovery;

    /**
     * Kept in arrival order; getNextDataToSend always takes from the head.
     */
    private List<BluetoothLESensorData> dataQueue;

    private boolean stopDiscoveryRequested;

    private boolean prediscoveryRequested;

    public SensorSystemState() {
        startedSensors = Collections.synchronizedMap(new LinkedHashMap<Sensor, ProvidedService>());
        discovery = Collections.synchronizedSet(new LinkedHashSet<SensorServiceFilter>());
        dataQueue = Collections.synchronizedList(new LinkedList<BluetoothLESensorData>());
    }

    /**
     * this() creates the collections first. The parcel is then read in exactly the order
     * writeToParcel wrote it.
     */
    private SensorSystemState(Parcel in) {
        this();
        Sensor[] sensors = readSensorArray(in);
        List<ProvidedService> services = (List<ProvidedService>) in.readSerializable();
        List<SensorServiceFilter> currentDiscovery = (List<SensorServiceFilter>) in.readSerializable();
        boolean stopDiscoveryRequested = in.readByte() == 1;
        in.readList(dataQueue, getClass().getClassLoader());

        // Sensors and services arrive as two lists in the same map order, so the i-th service
        // belongs to the i-th sensor.
        Iterator<ProvidedService> serviceIter = services.iterator();
        for (Sensor sensor : sensors) {
            ProvidedService service = serviceIter.next();
            this.startedSensors.put(sensor, service);
        }
        this.discovery.addAll(currentDiscovery);
        this.stopDiscoveryRequested = stopDiscoveryRequested;
    }

    private Sensor[] readSensorArray(Parcel in) {
        // readParcelableArray returns a Parcelable[], not a Sensor[], so each element is cast one
        // by one.
        Parcelable[] parcelable = in.readParcelableArray(getClass().getClassLoader());
        Sensor[] sensors = new Sensor[parcelable.length];
        for (int i = 0; i < parcelable.length; i++) {
            sensors[i] = (Sensor) parcelable[i];
        }
        return sensors;
    }

    public boolean addService(Sensor sensor, ProvidedService service) {
        // Locking the map makes the contains check and the put act as one step.
        synchronized (startedSensors) {
            boolean result = false;
            if (sensor != null) {
                Set<ProvidedService> providedServices = sensor.getProvidedServices();
                // Only a service that the sensor itself provides is accepted. The result is true
                // when the map changed. For example, if S is already stored, put returns S and
                // adding S again yields false, while adding another service T yields true.
                if (service != null && providedServices != null && providedServices.contains(service)) {
                    result = !service.equals(this.startedSensors.put(sensor, service));
                }
            }
            return result;
        }
    }

    public boolean removeSensor(Sensor sensor) {
        return this.startedSensors.remove(sensor) != null;
    }

    /**
     * Adding filters always cancels a pending stop request, even when every filter was already
     * present; the return is true only if at least one filter was new.
     */
    public boolean addDiscoveryFilter(SensorServiceFilter... filters) {
        stopDiscoveryRequested = false;
        return this.discovery.addAll(Arrays.asList(filters));
    }

    public Collection<SensorServiceFilter> getFilters() {
        return Collections.unmodifiableCollection(this.discovery);
    }

    public boolean resetDiscoveryFilter() {
        this.discovery.removeAll(discovery);
        return true;
    }

    public boolean stopDiscovery() {
        stopDiscoveryRequested = true;
        return resetDiscoveryFilter();
    }

    public boolean isStopDiscoveryRequested() {
        return this.stopDiscoveryRequested;
    }

    public void setStopDiscoveryRequested(boolean stopDiscoveryRequested) {
        this.stopDiscoveryRequested = stopDiscoveryRequested;
    }

    /**
     * A read-only view of the live map, so later changes show through it.
     */
    public Map<Sensor, ProvidedService> getStartedSensors() {
        return Collections.unmodifiableMap(this.startedSensors);
    }

    /**
     * Tests whether we need to keep this service running or not. If there are
     * no sensors started/discovered it means that we don't need to keep the
     * service running and we can stop it.
     */
    public boolean isEmpty() {
        return this.startedSensors.isEmpty() && this.discovery.isEmpty();
    }

    public boolean clear() {
        boolean result = this.startedSensors.size() > 0;
        this.startedSensors.clear();
        // stopDiscovery also sets the stop-discovery flag before the filters are reset.
        result |= stopDiscovery();
        result |= resetDiscoveryFilter();
        return result;
    }

    /**
     * Keeps at most one started sensor: the first, in map order, whose provided-service set equals
     * the given sensor's set, along with its stored service. All others are dropped, and a null
     * sensor clears the map. For example, three sensors with one match leave one and return true,
     * while a single matching sensor returns false.
     */
    public boolean retain(Sensor sensor) {
        int originalSize = this.startedSensors.size();
        Sensor toKeep = null;
        ProvidedService providedService = null;
        if (sensor != null && this.startedSensors.size() > 0) {
            for (Sensor s : this.startedSensors.keySet()) {
                if (s.getProvidedServices() != null) {
                    if (s.getProvidedServices().equals(sensor.getProvidedServices())) {
                        toKeep = s;
                        providedService = this.startedSensors.get(s);
                        break;
                    }
                }
            }
        }
        this.startedSensors.clear();
        if (toKeep != null) {
            this.startedSensors.put(toKeep, providedService);
        }
        return this.startedSensors.size() != originalSize;
    }

    public void addData(BluetoothLESensorData data) {
        dataQueue.add(data);
    }

    public BluetoothLESensorData getNextDataToSend() {
        // Locked so the empty check and the removal cannot interleave with another taker.
        synchronized (dataQueue) {
            if (dataQueue.isEmpty()) {
                return null;
            } else {
                return dataQueue.remove(0);
            }
        }
    }

    public boolean isDataInTheQueue() {
        return !dataQueue.isEmpty();
    }

    public boolean isDataInTheQueueForSensor(Sensor sensor) {
        boolean result = false;
        // Iterating a synchronized list requires holding its lock.
        synchronized (dataQueue) {
            for (BluetoothLESensorData data : dataQueue) {
                if (sensor.equals(data.getSensor())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SensorSystemState> CREATOR = new Creator<SensorSystemState>() {
        @Override
        public SensorSystemState createFromParcel(Parcel in) {
            return new SensorSystemState(in);
        }

        @Override
        public SensorSystemState[] newArray(int size) {
            return new SensorSystemState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Services are written as a separate list in the same map order as this key array, which
        // lets the reader pair them by position.
        dest.writeParcelableArray(this.startedSensors.keySet().toArray(new Sensor[0]), flags);
        dest.writeSerializable(new ArrayList<ProvidedService>(this.startedSensors.values()));
        dest.writeSerializable(new ArrayList<SensorServiceFilter>(discovery));
        // 1 stands for true; the reader compares the byte with 1.
        dest.writeByte((byte) (this.stopDiscoveryRequested ? 1 : 0));
        dest.writeList(dataQueue);
    }

    /**
     * Picks any started sensor that is not in sensorsToSkip. The choice follows HashSet order, so
     * it is not necessarily the oldest. The sensor is removed and put back, which keeps its
     * service and moves it to the end of the map. Returns null when no sensor is started or every
     * one is skipped.
     */
    public Sensor getNextStartableSensor(Set<Sensor> sensorsToSkip) {
        synchronized (startedSensors) {
            Sensor result = null;
            Set<Sensor> sensorsToSearch = new HashSet<Sensor>(startedSensors.keySet());
            sensorsToSearch.removeAll(sensorsToSkip);
            if (!sensorsToSearch.isEmpty()) {
                result = sensorsToSearch.iterator().next();
                ProvidedService service = startedSensors.get(result);
                startedSensors.remove(result);
                startedSensors.put(result, service);
            }
            return result;
        }
    }

    public boolean isPrediscoveryRequested() {
        return prediscoveryRequested;
    }

    public void setPrediscoveryRequested(boolean prediscoveryRequested) {
        this.prediscoveryRequested = prediscoveryRequested;
    }
}
