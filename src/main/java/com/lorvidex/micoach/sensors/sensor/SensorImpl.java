/*
 * Describes one sensor: its address, connection type, set of provided services, handling service
 * id, name and a few optional details, all of which can pass through a Parcel. Identity rests on
 * the address alone. equals accepts any Sensor with the same address and hashCode hashes only the
 * address, so changing the name, services or other fields never changes set membership. The
 * provided services are kept by reference from the constructor, written as a list of enum names
 * and rebuilt into a new HashSet on reading. Serial number, firmware version and user id start
 * null and are filled by the setters.
 */
package com.lorvidex.micoach.sensors.sensor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The plain sensor descriptor. Sensors are equal when their addresses are equal, so a descriptor
 * read back from a broadcast or from SensorDatabase (by Gson) finds the running sensor in a set.
 * Parcelled as address, connection type, provided services, service id, name, serial number,
 * firmware version, user id; read and write order must match.
 */
public class SensorImpl implements Sensor {

	private String address;
	private ConnectionType connectionType;
	private Set<ProvidedService> providedServices;
	private int serviceId;
	private String name;
	private String serialNumber;
	private String firmwareVersion;
	private String userId;

	public static final Parcelable.Creator<SensorImpl> CREATOR = new Parcelable.Creator<SensorImpl>() {
		public SensorImpl createFromParcel(Parcel in) {
			return new SensorImpl(in);
		}

		public SensorImpl[] newArray(int size) {
			return new SensorImpl[size];
		}
	};

	/**
	 * @param address
	 *            the address that identifies the sensor.
	 * @param connectionType
	 *            how the sensor is connected.
	 * @param providedServices
	 *            the services the sensor provides; kept, not copied.
	 * @param serviceId
	 *            the id of the sensor service that handles the sensor.
	 * @param name
	 *            the name of the sensor.
	 */
	public SensorImpl(String address, ConnectionType connectionType, Set<ProvidedService> providedServices,
			int serviceId, String name) {
		this.address = address;
		this.connectionType = connectionType;
		this.providedServices = providedServices;
		this.serviceId = serviceId;
		this.name = name;
	}

	private SensorImpl(Parcel in) {
		address = in.readString();
		// The connection type travels as its enum name and is turned back into a constant by
		// ConnectionType.fromString.
		connectionType = ConnectionType.fromString(in.readString());
		List<String> services = new ArrayList<String>();
		in.readStringList(services);
		providedServices = new HashSet<ProvidedService>();
		// ProvidedService.valueOf throws IllegalArgumentException for a name that matches no
		// constant, so renaming a constant breaks parcels written earlier. A HashSet is built
		// whatever set type was parcelled; for example, the EnumSet that SimpleGpsSensor supplies
		// comes back as a HashSet.
		for (String service : services) {
			providedServices.add(ProvidedService.valueOf(service));
		}
		serviceId = in.readInt();
		name = in.readString();
		serialNumber = in.readString();
		firmwareVersion = in.readString();
		userId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(connectionType == null ? null : connectionType.name());
		// The set's iteration order decides the list order. Reading does not depend on that order,
		// because the names go back into a set.
		List<String> services = new ArrayList<String>();
		for (ProvidedService service : providedServices) {
			services.add(service.name());
		}
		dest.writeStringList(services);
		dest.writeInt(serviceId);
		dest.writeString(name);
		dest.writeString(serialNumber);
		dest.writeString(firmwareVersion);
		dest.writeString(userId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public ConnectionType getConnectionType() {
		return connectionType;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public Set<ProvidedService> getProvidedServices() {
		return providedServices;
	}

	@Override
	public int getServiceId() {
		return serviceId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String sensorName) {
		this.name = sensorName;
	}

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	@Override
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Sensors with the same address are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Sensor)) {
			return false;
		}
		// Only the address is compared, and any Sensor implementation qualifies. For example, a
		// SensorImpl and a SimpleGpsSensor with the same address are equal even if their services
		// differ.
		String otherAddress = ((Sensor) o).getAddress();
		return address == null ? otherAddress == null : address.equals(otherAddress);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal addresses give equal hashes, and a null address hashes to 0, just
		// as two null addresses compare equal.
		return address == null ? 0 : address.hashCode();
	}
}
