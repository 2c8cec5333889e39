package com.lorvidex.micoach.sensors.btle;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.ActionType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.Command;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CommandType;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.CustomRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * Factory class for specific BLE task sequences.
 */
public class BluetoothLESensorTaskFactory {

	/**
	 * Bluetooth SIG constant for turning *ON* GATT Characteristic Notifications
	 */
	public static final byte[] GATT_CHAR_DESC_NOTIFY = { 0x01, 0x00 };

	/**
	 * Bluetooth SIG constant for turning *ON* GATT Characteristic Indications
	 */
	public static final byte[] GATT_CHAR_DESC_INDICATE = { 0x02, 0x00 };

	/**
	 * Bluetooth SIG constant for turning *OFF* GATT Characteristic
	 * Notifications/Indications
	 */
	public static final byte[] GATT_CHAR_DESC_DONT_NOTIFY = { 0x00, 0x00 };

	/**
	 * Bluetooth SIG constant for turning *OFF* GATT Characteristic
	 * Notifications/Indications
	 */
	public static final byte[] GATT_CHAR_DESC_DONT_INDICATE = GATT_CHAR_DESC_DONT_NOTIFY;

	/**
	 * Gets bond dev.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the bond dev
	 */
	public List<BluetoothLESensorTask> getBondDev(boolean waitForAck) {
		// Every builder returns a new LinkedList, so callers can append to it or concatenate it
		// with addAll.
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// Bonding is two tasks, BOND_BONDING then BOND_BONDED, and both get the same waitForAck.
		// The second flag is true for the first task and false for the second.
		taskList.add(new BluetoothLESensorTask(BluetoothLESensorEvent.BOND_BONDING, true, waitForAck));

		taskList.add(new BluetoothLESensorTask(BluetoothLESensorEvent.BOND_BONDED, false, waitForAck));

		return taskList;
	}

	/**
	 * Gets unbond dev.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the unbond dev
	 */
	public BluetoothLESensorTask getUnbondDev(boolean waitForAck) {
		// A single BOND_NONE task with the second flag true.
		return new BluetoothLESensorTask(BluetoothLESensorEvent.BOND_NONE, true, waitForAck);
	}

	/**
	 * Gets init prof.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the init prof
	 */
	public BluetoothLESensorTask getInitProf(boolean waitForAck) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.INITIALIZE_PROFILE, false, waitForAck);
	}

	/**
	 * Gets reg prof.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the reg prof
	 */
	public BluetoothLESensorTask getRegProf(boolean waitForAck) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.REGISTER_PROFILE, true, waitForAck);
	}

	/**
	 * Gets dereg prof.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the dereg prof
	 */
	public BluetoothLESensorTask getDeregProf(boolean waitForAck) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.DEREGISTER_PROFILE, true, waitForAck);
	}

	/**
	 * Gets conn dev.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the conn dev
	 */
	public BluetoothLESensorTask getConnDev(boolean waitForAck) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.CONNECT_DEVICE, true, waitForAck);
	}

	/**
	 * Gets disconn dev.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the disconn dev
	 */
	public BluetoothLESensorTask getDisconnDev(boolean waitForAck) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.DISCONNECT_DEVICE, true, waitForAck);
	}

	/**
	 * Gets disconn dev.
	 * 
	 * @param isXCell
	 *            whether the device is an x cell
	 * @param waitForAck
	 *            the wait for ack
	 * @return the disconn dev
	 */
	public List<BluetoothLESensorTask> getDisconnDev(boolean isXCell, boolean waitForAck) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		if (isXCell) {
			// For X Cell, a two-byte custom command is written before the disconnect.
			taskList.add(getWriteCharValue(true, BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char,
					new byte[] { 0x06, 0x07 }));
			// The disconnect task always passes true as the third flag here; waitForAck only
			// affects the non-X Cell branch.
			taskList.add(new BluetoothLESensorTask(BluetoothLESensorEvent.DISCONNECT_DEVICE, false, true));
		} else

		{
			// Any device that is not an X Cell gets the single-task disconnect and no pre-write.
			taskList.add(getDisconnDev(waitForAck));
		}

		return taskList;
	}

	/**
	 * Gets disc serv.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the disc serv
	 */
	public BluetoothLESensorTask getDiscServ(boolean waitForAck) {
		// The returned task passes true for both flags, so the waitForAck argument has no effect
		// on it.
		return new BluetoothLESensorTask(BluetoothLESensorEvent.UPDATE_SERVICES, true, true);
	}

	/**
	 * Gets ref prof.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @return the ref prof
	 */
	public BluetoothLESensorTask getRefProf(boolean waitForAck) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.REFRESH_PROFILE, true, waitForAck);
	}

	/**
	 * Gets the reg notif.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the reg notif
	 */
	public BluetoothLESensorTask getRegNotif(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.REGISTER_NOTIFICATION, true, waitForAck, charUUID);
	}

	/**
	 * Gets the dereg notif.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the dereg notif
	 */
	public BluetoothLESensorTask getDeregNotif(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.DEREGISTER_NOTIFICATION, true, waitForAck, charUUID);
	}

	/**
	 * Gets the write reg notif.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the write reg notif
	 */
	public BluetoothLESensorTask getWriteRegNotif(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		// The write, register and deregister descriptor helpers differ only in the two-byte value
		// passed.
		return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, waitForAck, charUUID,
				GATT_CHAR_DESC_NOTIFY);
	}

	/**
	 * Gets the write reg ind.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the write reg ind
	 */
	public BluetoothLESensorTask getWriteRegInd(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, waitForAck, charUUID,
				GATT_CHAR_DESC_INDICATE);
	}

	/**
	 * Gets write dereg notif.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the write dereg notif
	 */
	public BluetoothLESensorTask getWriteDeregNotif(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, waitForAck, charUUID,
				GATT_CHAR_DESC_DONT_NOTIFY);
	}

	/**
	 * Gets write dereg ind.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the write dereg ind
	 */
	public BluetoothLESensorTask getWriteDeregInd(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, waitForAck, charUUID,
				GATT_CHAR_DESC_DONT_INDICATE);
	}

	/**
	 * Gets write char value.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @param toWrite
	 *            the to write
	 * @return the write char value
	 */
	public BluetoothLESensorTask getWriteCharValue(boolean waitForAck, BluetoothLEServiceAndChar charUUID,
			byte[] toWrite) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARVALUE, true, waitForAck, charUUID,
				toWrite);
	}

	/**
	 * Gets write char desc.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @param toWrite
	 *            the to write
	 * @return the write char desc
	 */
	public BluetoothLESensorTask getWriteCharDesc(boolean waitForAck, BluetoothLEServiceAndChar charUUID,
			byte[] toWrite) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.WRITE_CHARDESC, true, waitForAck, charUUID,
				toWrite);
	}

	/**
	 * Gets read char value.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the read char value
	 */
	public BluetoothLESensorTask getReadCharValue(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.READ_CHARVALUE, true, waitForAck, charUUID);
	}

	/**
	 * Gets read char desc.
	 * 
	 * @param waitForAck
	 *            the wait for ack
	 * @param charUUID
	 *            the char uuid
	 * @return the read char desc
	 */
	public BluetoothLESensorTask getReadCharDesc(boolean waitForAck, BluetoothLEServiceAndChar charUUID) {
		return new BluetoothLESensorTask(BluetoothLESensorEvent.READ_CHARDESC, true, waitForAck, charUUID);
	}

	/**
	 * Gets char notif.
	 * 
	 * @param charUUID
	 *            the char uuid
	 * @return the char notif
	 */
	public BluetoothLESensorTask getCharNotif(BluetoothLEServiceAndChar charUUID) {
		// A notification-wait task. Both flags are false and there is no payload.
		return new BluetoothLESensorTask(BluetoothLESensorEvent.CHANGE_CHARVALUE, false, false,
				charUUID);
	}

	/**
	 * Gets send custom request.
	 * 
	 * @param customRequest
	 *            the custom request
	 * @return the send custom request
	 */
	public List<BluetoothLESensorTask> getSendCustomRequest(CustomRequest customRequest) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// The command write waits for an ack. The response listener is queued right after it, in
		// that order.
		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, customRequest.getRawData()));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));

		return taskList;
	}

	/**
	 * Gets send go.
	 * 
	 * @return the send go
	 */
	public List<BluetoothLESensorTask> getSendGo() {
		// Each send helper builds a fresh request and returns a new two-task list: the write and
		// the response listener.
		return getSendCustomRequest(new CustomRequest.Builder().commandType(CommandType.GO_REQUEST).build());
	}

	/**
	 * Gets send reset timer.
	 * 
	 * @return the send reset timer
	 */
	public List<BluetoothLESensorTask> getSendResetTimer() {
		return getSendCustomRequest(new CustomRequest.Builder().commandType(CommandType.RESET_TIMER_REQUEST).build());
	}

	/**
	 * Gets send read time.
	 * 
	 * @return the send read time
	 */
	public List<BluetoothLESensorTask> getSendReadTime() {
		// A read uses an all-zero timestamp with RTC false. getSendSetTime passes real fields with
		// RTC true.
		return getSendCustomRequest(new CustomRequest.Builder().commandType(CommandType.UPDATE_TIME_STAMP_REQUEST)
				.timeStamp(0, 0, 0, 0, 0, 0).RTC(false).build());
	}

	/**
	 * Gets send set time.
	 * 
	 * @param seconds
	 *            the seconds
	 * @param minutes
	 *            the minutes
	 * @param hours
	 *            the hours
	 * @param day
	 *            the day
	 * @param month
	 *            the month
	 * @param year
	 *            the year
	 * @return the send set time
	 */
	public List<BluetoothLESensorTask> getSendSetTime(int seconds, int minutes, int hours, int day, int month, int year) {
		// Arguments go to the builder in the order seconds, minutes, hours, day, month, year. This
		// differs from the usual year-first order.
		return getSendCustomRequest(new CustomRequest.Builder().commandType(CommandType.UPDATE_TIME_STAMP_REQUEST)
				.timeStamp(seconds, minutes, hours, day, month, year).RTC(true).build());
	}

	/**
	 * Gets send directory listing.
	 * 
	 * @return the send directory listing
	 */
	public List<BluetoothLESensorTask> getSendDirectoryListing() {
		return getSendCustomRequest(new CustomRequest.Builder().commandType(CommandType.DIRECTORY_REQUEST).build());
	}

	/**
	 * Gets send read session.
	 * 
	 * @return the send read session
	 */
	public List<BluetoothLESensorTask> getSendReadSession() {
		// The read and delete session requests share SESSION_REQUEST and differ only by action
		// type.
		return getSendCustomRequest(new CustomRequest.Builder()
				.commandType(CommandType.SESSION_REQUEST)
				.actionType(ActionType.STATE_ENDSESSION_OR_DATATRANSFERREAD_OR_GOFAILURE_OR_HEARTRATEBEGIN).build());
	}

	/**
	 * Gets send delete session.
	 * 
	 * @return the send delete session
	 */
	public List<BluetoothLESensorTask> getSendDeleteSession() {
		return getSendCustomRequest(new CustomRequest.Builder()
				.commandType(CommandType.SESSION_REQUEST)
				.actionType(ActionType.STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND).build());
	}

	/**
	 * Gets start prof samsung.
	 * 
	 * @param bondDevice
	 *            whether to bond the device
	 * @return the start prof samsung
	 */
	public List<BluetoothLESensorTask> getStartProfSamsung(boolean bondDevice) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		if (bondDevice) {
			// Bonding, if asked, must come before connect, because the list runs in insertion
			// order.
			taskList.addAll(getBondDev(true));
		}
		taskList.add(getConnDev(true));
		taskList.add(getRefProf(true));

		return taskList;
	}

	/**
	 * Gets stop prof samsung.
	 * 
	 * @param unbondDevice
	 *            whether to unbond the device
	 * @return the stop prof samsung
	 */
	public List<BluetoothLESensorTask> getStopProfSamsung(boolean unbondDevice) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// Disconnect comes before the optional unbond.
		taskList.add(getDisconnDev(true));
		if (unbondDevice) {
			taskList.add(getUnbondDev(true));
		}

		return taskList;
	}

	/**
	 * Gets stop prof samsung.
	 * 
	 * @param isXcell
	 *            whether the device is an x cell
	 * @param unbondDevice
	 *            whether to unbond the device
	 * @return the stop prof samsung
	 */
	public List<BluetoothLESensorTask> getStopProfSamsung(boolean isXcell, boolean unbondDevice) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		if (isXcell) {
			taskList.add(getWriteCharValue(true, BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char,
					new byte[] { 0x06, 0x07 }));
			// The X Cell branch ignores unbondDevice, so no unbond task is queued. This disconnect
			// passes true for both flags, unlike the one in getDisconnDev(boolean, boolean).
			taskList.add(new BluetoothLESensorTask(BluetoothLESensorEvent.DISCONNECT_DEVICE, true,
					true));
		} else

		{
			// Non-X Cell path: disconnect, then unbond if asked. This is the same as
			// getStopProfSamsung(boolean).
			taskList.add(getDisconnDev(true));
			if (unbondDevice) {
				taskList.add(getUnbondDev(true));
			}
		}

		return taskList;
	}

	public List<BluetoothLESensorTask> getStartProfHTC() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		taskList.add(getConnDev(true));
		taskList.add(getRefProf(true));

		return taskList;
	}

	/**
	 * Like getStartProfHTC, but it discovers services instead of refreshing the profile.
	 */
	public List<BluetoothLESensorTask> getStartProfForDiscoveryHTC() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		taskList.add(getConnDev(true));
		taskList.add(getDiscServ(true));

		return taskList;
	}

	public List<BluetoothLESensorTask> getStartProfWithInitHTC() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		// Profile init and registration come before connect and refresh. getStartProfHTC supplies
		// the last two tasks.
		taskList.add(getInitProf(true));
		taskList.add(getRegProf(true));
		taskList.addAll(getStartProfHTC());

		return taskList;
	}

	public List<BluetoothLESensorTask> getStartProfWithInitForDiscoveryHTC() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		// Same init and registration prefix as getStartProfWithInitHTC, but it ends with service
		// discovery instead of a profile refresh.
		taskList.add(getInitProf(true));
		taskList.add(getRegProf(true));
		taskList.addAll(getStartProfForDiscoveryHTC());

		return taskList;
	}

	/**
	 * Gets stop prof htc.
	 * 
	 * @return the stop prof htc
	 */
	public List<BluetoothLESensorTask> getStopProfHTC() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// This list has one disconnect task, with waitForAck true.
		taskList.add(getDisconnDev(true));

		return taskList;
	}

	public List<BluetoothLESensorTask> getStopProfWithInitHTC() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// Reverse of the init start: disconnect first, then deregister the profile, with
		// waitForAck false.
		taskList.addAll(getStopProfHTC());
		taskList.add(getDeregProf(false));

		return taskList;
	}

	/**
	 * Gets the register for speedand cadence.
	 * 
	 * @param registerForBattery
	 *            whether to register for battery notification as well
	 * @return the register for speedand cadence
	 */

	public List<BluetoothLESensorTask> getRegisterForSpeedandCadence(boolean registerForBattery) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// We have to register for battery notification (if present)

		taskList.add(getRegNotif(false,
				BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));

		if (registerForBattery) {
			taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		// The descriptor writes come after every registration in the list. For example, with
		// battery on the order is measurement register, battery register, measurement write,
		// battery write.
		taskList.add(getWriteRegNotif(true,
				BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));

		if (registerForBattery) {
			taskList.add(getWriteRegNotif(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		return taskList;
	}

	/**
	 * Gets the deregister for speedand cadence.
	 * 
	 * @param deregisterForBattery
	 *            whether to deregister for battery notification as well
	 * @return the deregister for speedand cadence
	 */
	public List<BluetoothLESensorTask> getDeregisterForSpeedandCadence(boolean deregisterForBattery) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// We have to deregister for battery notification (if present)
		taskList.add(getDeregNotif(false,
				BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));

		if (deregisterForBattery) {
			taskList.add(getDeregNotif(false, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		// Mirrors the register sequence: both deregistrations come first, then the descriptor
		// writes that turn notifications off.
		taskList.add(getWriteDeregNotif(true,
				BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));

		if (deregisterForBattery) {
			taskList.add(getWriteDeregNotif(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		return taskList;
	}

	/**
	 * Gets the register for heart rate.
	 * 
	 * @param registerForBattery
	 *            whether to register for battery notification as well
	 * @return the register for heart rate
	 */
	public List<BluetoothLESensorTask> getRegisterForHeartRate(boolean registerForBattery) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// We have to register for battery notification (if present)
		taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
		if (registerForBattery) {
			taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		// Same layout as speed and cadence: all registrations first, then each descriptor write
		// with waitForAck true.
		taskList.add(getWriteRegNotif(true, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));

		if (registerForBattery) {
			taskList.add(getWriteRegNotif(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		return taskList;
	}

	/**
	 * Gets the deregister for heart rate.
	 * 
	 * @param deregisterForBattery
	 *            whether to deregister for battery notification as well
	 * @return the deregister for heart rate
	 */
	public List<BluetoothLESensorTask> getDeregisterForHeartRate(boolean deregisterForBattery) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// We have to deregister for battery notification (if present)
		taskList.add(getDeregNotif(false, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
		if (deregisterForBattery) {
			taskList.add(getDeregNotif(false, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		// The off-writes follow all deregistrations, with the battery write last when requested.
		taskList.add(getWriteDeregNotif(true, BluetoothLEServiceAndChar.HeartRate_Measurement_Char));
		if (deregisterForBattery) {
			taskList.add(getWriteDeregNotif(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		return taskList;
	}

	/**
	 * Gets the register for command.
	 * 
	 * @return the register for command
	 */
	public List<BluetoothLESensorTask> getRegisterForCommand() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// The registration task uses waitForAck false. Only the descriptor write that follows it
		// waits.
		taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getWriteRegNotif(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));

		return taskList;
	}

	/**
	 * Gets the deregister for command.
	 * 
	 * @return the deregister for command
	 */
	public List<BluetoothLESensorTask> getDeregisterForCommand() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		taskList.add(getDeregNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getWriteDeregNotif(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));

		return taskList;
	}

	/**
	 * Gets the register for transfer.
	 * 
	 * @return the register for transfer
	 */
	public List<BluetoothLESensorTask> getRegisterForTransfer() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
		taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_DataSize_Char));

		// Each descriptor write follows the registration block in the same characteristic order:
		// FromServer, then DataSize.
		taskList.add(getWriteRegNotif(true, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));
		taskList.add(getWriteRegNotif(true, BluetoothLEServiceAndChar.DataTransfer_DataSize_Char));

		return taskList;
	}

	/**
	 * Gets the deregister for transfer.
	 * 
	 * @return the deregister for transfer
	 */
	public List<BluetoothLESensorTask> getDeregisterForTransfer() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// Deregistration runs in the reverse characteristic order from getRegisterForTransfer:
		// DataSize first, then FromServer.
		taskList.add(getDeregNotif(false, BluetoothLEServiceAndChar.DataTransfer_DataSize_Char));
		taskList.add(getDeregNotif(false, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));

		taskList.add(getWriteDeregNotif(true, BluetoothLEServiceAndChar.DataTransfer_DataSize_Char));
		taskList.add(getWriteDeregNotif(true, BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));

		return taskList;
	}

	/**
	 * Gets the register for augmented feedback.
	 * 
	 * @return the register for augmented feedback
	 */
	public List<BluetoothLESensorTask> getRegisterForAugmentedFeedback() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
		taskList.add(getWriteRegNotif(true,
				BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}

	/**
	 * Gets the deregister for augmented feedback.
	 * 
	 * @return the deregister for augmented feedback
	 */
	public List<BluetoothLESensorTask> getDeregisterForAugmentedFeedback() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		taskList.add(getDeregNotif(false,
				BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
		taskList.add(getWriteDeregNotif(true,
				BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}

	/**
	 * Gets the start session list.
	 * 
	 * @param registerForTransfer
	 *            whether to register for transfer
	 * @return the start session list
	 */
	public List<BluetoothLESensorTask> getStartSessionList(boolean registerForTransfer) {
		// Defaults to registering for command.
		return getStartSessionList(true, registerForTransfer);
	}

	/**
	 * Gets the start session list.
	 * 
	 * @param registerForCommand
	 *            whether to register for command
	 * @param registerForTransfer
	 *            whether to register for transfer
	 * @return the start session list
	 */
	public List<BluetoothLESensorTask> getStartSessionList(boolean registerForCommand,
			boolean registerForTransfer) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		Command directoryListing;

		// A Command builder is used here, where the other session builders use CustomRequest.
		directoryListing = new Command.Builder().commandType(CommandType.DIRECTORY_REQUEST).build();

		// Registrations must come before the command write, so the response characteristics are
		// listening when it is sent.
		if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		}

		if (registerForTransfer) {
			taskList.addAll(getRegisterForTransfer());
		}

		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, directoryListing.getRawData()));

		// Listener order here is DataSize, CustomResponse, FromServer. getStartDownloadSession
		// queues CustomResponse first.
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_DataSize_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));

		return taskList;
	}

	/**
	 * Gets the stop session list.
	 * 
	 * @return the stop session list
	 */
	public List<BluetoothLESensorTask> getStopSessionList() {
		// Defaults to deregistering the command channel too.
		return getStopSessionList(true);
	}

	/**
	 * Gets the stop session list.
	 * 
	 * @param deregisterForCommand
	 *            whether to deregister for command
	 * @return the stop session list
	 */
	public List<BluetoothLESensorTask> getStopSessionList(boolean deregisterForCommand) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		if (deregisterForCommand) {
			taskList.addAll(getDeregisterForCommand());
		}
		// Transfer deregistration always runs; only the command part is optional.
		taskList.addAll(getDeregisterForTransfer());

		return taskList;
	}

	/**
	 * Gets the start download session.
	 * 
	 * @param registerForTransfer
	 *            whether to register for transfer
	 * @return the start download session
	 */
	public List<BluetoothLESensorTask> getStartDownloadSession(boolean registerForTransfer) {
		// Defaults to registering for command.
		return getStartDownloadSession(true, registerForTransfer);
	}

	/**
	 * Gets the start download session.
	 * 
	 * @param registerForCommand
	 *            whether to register for command
	 * @param registerForTransfer
	 *            whether to register for transfer
	 * @return the start download session
	 */
	public List<BluetoothLESensorTask> getStartDownloadSession(boolean registerForCommand,
				boolean registerForTransfer) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest readData;

		readData = new CustomRequest.Builder()
				.commandType(CommandType.SESSION_REQUEST)
				.actionType(ActionType.STATE_ENDSESSION_OR_DATATRANSFERREAD_OR_GOFAILURE_OR_HEARTRATEBEGIN).build();

		if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		}

		if (registerForTransfer) {
			taskList.addAll(getRegisterForTransfer());
		}

		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, readData.getRawData()));

		// CustomResponse is queued before DataSize and FromServer, the reverse of
		// getStartSessionList for the first two.
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_DataSize_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_FromServer_Char));

		return taskList;
	}

	/**
	 * Gets the stop session transfer.
	 * 
	 * @return the stop session transfer
	 */
	public List<BluetoothLESensorTask> getStopSessionTransfer() {
		// Defaults to deregistering the command channel too.
		return getStopSessionTransfer(true);
	}

	/**
	 * Gets the stop session transfer.
	 * 
	 * @param deregisterForCommand
	 *            whether to deregister for command
	 * @return the stop session transfer
	 */
	public List<BluetoothLESensorTask> getStopSessionTransfer(boolean deregisterForCommand) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		if (deregisterForCommand) {
			taskList.addAll(getDeregisterForCommand());
		}
		// This is identical in content to getStopSessionList(boolean).
		taskList.addAll(getDeregisterForTransfer());

		return taskList;
	}

	/**
	 * Gets the start delete session.
	 * 
	 * @param registerForCommand
	 *            whether to register for command
	 * @return the start delete session
	 */
	public List<BluetoothLESensorTask> getStartDeleteSession(boolean registerForCommand) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest deleteData;

		deleteData = new CustomRequest.Builder()
				.commandType(CommandType.SESSION_REQUEST)
				.actionType(ActionType.STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND).build();

		if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		}

		// The delete request needs only the command channel; no transfer registration is made.
		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, deleteData.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));

		return taskList;
	}

	/**
	 * Gets the stop delete session.
	 * 
	 * @return the stop delete session
	 */
	public List<BluetoothLESensorTask> getStopDeleteSession() {
		// Always deregisters the command channel. getStopDeleterSession(false) returns an empty
		// list instead.
		return getDeregisterForCommand();
	}

	/**
	 * Gets the stop delete session.
	 * 
	 * @param deregisterForCommand
	 *            whether to deregister for command
	 * @return the stop delete session
	 */
	public List<BluetoothLESensorTask> getStopDeleterSession(boolean deregisterForCommand) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// With deregisterForCommand false, the returned list is empty.
		if (deregisterForCommand) {
			taskList.addAll(getDeregisterForCommand());
		}

		return taskList;
	}

	/**
	 * Gets the stop speed and cadence.
	 * 
	 * @param supportsBatteryLevelNotification
	 *            whether battery level notification is supported
	 * @return the stop speed and cadence
	 */
	public List<BluetoothLESensorTask> getStopSpeedAndCadence(boolean supportsBatteryLevelNotification) {
		// The stop sequence has no reads; it only deregisters.
		return getDeregisterForSpeedandCadence(supportsBatteryLevelNotification);
	}

	/**
	 * Gets the start speed and cadence.
	 * 
	 * @param registerForSpeedandCadence
	 *            whether to register for speed and cadence
	 * @param supportsBatteryLevel
	 *            whether battery level is supported
	 * @param supportsBatteryLevelNotification
	 *            whether battery level notification is supported
	 * @param supportSensorLocation
	 *            whether sensor location is supported
	 * @return the start speed and cadence
	 */
	public List<BluetoothLESensorTask> getStartSpeedAndCadence(boolean registerForSpeedandCadence,
			boolean supportsBatteryLevel, boolean supportsBatteryLevelNotification, boolean supportSensorLocation) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// Reads run before any notification registration, and sensor location is read after
		// battery.
		if (supportsBatteryLevel) {
			// battery level is read twice
			taskList.add(getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
			taskList.add(getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		if (supportSensorLocation) {
			taskList.add(getReadCharValue(true,
					BluetoothLEServiceAndChar.Running_Speed_Cadence_SensorLocation_Char));
		}

		// supportsBatteryLevelNotification is passed through as the battery flag of the register
		// sequence.
		if (registerForSpeedandCadence) {
			taskList.addAll(getRegisterForSpeedandCadence(supportsBatteryLevelNotification));
		}

		// The measurement listener is always queued, even when registration is skipped.
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.Running_Speed_Cadence_Measurement_Char));

		return taskList;
	}

	/**
	 * Gets the start heart rate.
	 * 
	 * @param registerForHeartRate
	 *            whether to register for heart rate
	 * @param readBattery
	 *            whether to read the battery level
	 * @param registerForBattery
	 *            whether to register for battery notification
	 * @return the start heart rate
	 */
	public List<BluetoothLESensorTask> getStartHeartRate(boolean registerForHeartRate,
			boolean readBattery, boolean registerForBattery) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		if (readBattery) {
			// battery level is read twice
			taskList.add(getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
			taskList.add(getReadCharValue(true, BluetoothLEServiceAndChar.BatteryLevel_Char));
		}

		// Sensor location is always read, unlike the speed and cadence start where it is optional.
		taskList.add(getReadCharValue(true, BluetoothLEServiceAndChar.HeartRate_SensorLocation_Char));

		if (registerForHeartRate) {
			taskList.addAll(getRegisterForHeartRate(registerForBattery));
		}

		// The measurement listener is always added last, whether or not registration was queued.
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.HeartRate_Measurement_Char));

		return taskList;
	}

	/**
	 * Gets the stop heart rate.
	 * 
	 * @param deregisterForBattery
	 *            whether to deregister for battery notification
	 * @return the stop heart rate
	 */
	public List<BluetoothLESensorTask> getStopHeartRate(boolean deregisterForBattery) {
		// The stop sequence has no reads; it only deregisters.
		return getDeregisterForHeartRate(deregisterForBattery);
	}

	/**
	 * Gets the x cell status check.
	 * 
	 * @param registerForCommand
	 *            whether to register for command
	 * @return the x cell status check
	 */
	public List<BluetoothLESensorTask> getXCellStatusCheck(boolean registerForCommand) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest getStatusRequest;

		getStatusRequest = new CustomRequest.Builder().commandType(CommandType.GET_STATUS_REQUEST).build();

		// Skip registration only when the response characteristic is already registered from an
		// earlier sequence.
		if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		}

		// The status request write follows the optional command registration. The response
		// listener comes last.
		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, getStatusRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));

		return taskList;
	}

	/**
	 * Gets the start augmented jump.
	 * 
	 * @param registerForAugmentedFeedback
	 *            whether to register for augmented feedback
	 * @return the start augmented jump
	 */
	public List<BluetoothLESensorTask> getStartAugmentedJump(boolean registerForAugmentedFeedback) {
		// Defaults to registering for command.
		return getStartAugmentedJump(true, registerForAugmentedFeedback);
	}

	/**
	 * Gets the start augmented jump.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedJump(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest stateChangeRequest;

		stateChangeRequest = new CustomRequest.Builder()
				.commandType(CommandType.SET_XCELL_STATE_REQUEST)
				.actionType(ActionType.STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND).build();

		// When both flags are set, both registrations come first, then both descriptor writes. The
		// separate helpers would instead give register/write, register/write. Keep this order in
		// step with the cut variants, which build the same prefix.
		if (registerForCommand && registerForAugmentedFeedback) {
			taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getRegNotif(false,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		} else if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		} else if (registerForAugmentedFeedback) {
			taskList.addAll(getRegisterForAugmentedFeedback());
		}

		// The state-change write is always sent after whichever registration branch ran, including
		// none.
		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, stateChangeRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}
	
	/**
	 * Gets the start augmented jump, followed by a go request.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedJump2(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest stateChangeRequest;

		stateChangeRequest = new CustomRequest.Builder()
				.commandType(CommandType.SET_XCELL_STATE_REQUEST)
				.actionType(ActionType.STATE_AFJUMP_OR_DATATRANSFERDELETE_OR_HEARTRATEEND).build();

		// This is the same registration prefix as getStartAugmentedJump. Only the tail differs,
		// because a go request is added.
		if (registerForCommand && registerForAugmentedFeedback) {
			taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getRegNotif(false,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		} else if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		} else if (registerForAugmentedFeedback) {
			taskList.addAll(getRegisterForAugmentedFeedback());
		}

		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, stateChangeRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		
		// The go request goes after the state-change response listener and before the feedback
		// listener. So the list is: state write, response listener, go write, response listener,
		// feedback listener.
		taskList.addAll(getSendGo());
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}	

	/**
	 * Gets the start augmented cut.
	 * 
	 * @param registerForAugmentedFeedback
	 *            whether to register for augmented feedback
	 * @return the start augmented cut
	 */
	public List<BluetoothLESensorTask> getStartAugmentedCut(boolean registerForAugmentedFeedback) {
		// Defaults to registering for command.
		return getStartAugmentedCut(true, registerForAugmentedFeedback);
	}

	/**
	 * Gets the start augmented cut.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedCut(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest stateChangeRequest;

		stateChangeRequest = new CustomRequest.Builder()
				.commandType(CommandType.SET_XCELL_STATE_REQUEST).actionType(ActionType.STATE_AFCUT).build();

		if (registerForCommand && registerForAugmentedFeedback) {
			taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getRegNotif(false,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		} else if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		} else if (registerForAugmentedFeedback) {
			taskList.addAll(getRegisterForAugmentedFeedback());
		}

		// The action type is STATE_AFCUT; the shuttle builders reuse this same request.
		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, stateChangeRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}
	
	/**
	 * Gets the start augmented cut, followed by a go request.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedCut2(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest stateChangeRequest;

		stateChangeRequest = new CustomRequest.Builder()
				.commandType(CommandType.SET_XCELL_STATE_REQUEST).actionType(ActionType.STATE_AFCUT).build();

		// This is the same registration prefix as getStartAugmentedCut. The tail adds a go request
		// before the feedback listener.
		if (registerForCommand && registerForAugmentedFeedback) {
			taskList.add(getRegNotif(false, BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getRegNotif(false,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
			taskList.add(getWriteRegNotif(true,
					BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		} else if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		} else if (registerForAugmentedFeedback) {
			taskList.addAll(getRegisterForAugmentedFeedback());
		}

		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, stateChangeRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		
		taskList.addAll(getSendGo());
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}	

	/**
	 * Gets the start augmented shuttle.
	 * 
	 * @param registerForAugmentedFeedback
	 *            whether to register for augmented feedback
	 * @return the start augmented shuttle
	 */
	public List<BluetoothLESensorTask> getStartAugmentedShuttle(boolean registerForAugmentedFeedback) {
		// Shuttle reuses the cut sequence, with the same action type on the state-change request.
		return getStartAugmentedCut(registerForAugmentedFeedback);
	}

	/**
	 * Gets the start augmented shuttle.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedShuttle(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		// Delegates to cut, so any change to the cut sequence also changes shuttle.
		return getStartAugmentedCut(registerForCommand, registerForAugmentedFeedback);
	}

	/**
	 * Gets the start augmented shuttle, followed by a go request.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedShuttle2(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		// Delegates to the cut-plus-go sequence.
		return getStartAugmentedCut2(registerForCommand, registerForAugmentedFeedback);
	}

	/**
	 * Gets the start augmented reaction.
	 * 
	 * @param registerForAugmentedFeedback
	 *            whether to register for augmented feedback
	 * @return the start augmented reaction
	 */
	public List<BluetoothLESensorTask> getStartAugmentedReaction(boolean registerForAugmentedFeedback) {
		// Defaults to registering for command.
		return getStartAugmentedReaction(true, registerForAugmentedFeedback);
	}

	/**
	 * Gets the start augmented reaction.
	 * 
	 * @param registerForCommand
	 *            whether to register for the command characteristic.
	 * @param registerForAugmentedFeedback
	 *            whether to register for the Augmented Feedback characteristic.
	 * @return list of tasks.
	 */
	public List<BluetoothLESensorTask> getStartAugmentedReaction(boolean registerForCommand,
			boolean registerForAugmentedFeedback) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest stateChangeRequest;

		// The reaction request uses STATE_AFREACTION.
		stateChangeRequest = new CustomRequest.Builder().commandType(CommandType.SET_XCELL_STATE_REQUEST)
				.actionType(ActionType.STATE_AFREACTION).build();

		// Unlike the jump and cut builders, this has no combined branch. With both flags set, the
		// command registration and its descriptor write come before the feedback registration and
		// its write.
		if (registerForCommand) {
			taskList.addAll(getRegisterForCommand());
		}
		if (registerForAugmentedFeedback) {
			taskList.addAll(getRegisterForAugmentedFeedback());
		}

		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, stateChangeRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.XCellService_AugmentedFeedback_Char));

		return taskList;
	}

	/**
	 * Gets the stop augmented feedback.
	 * 
	 * @return the stop augmented feedback
	 */
	public List<BluetoothLESensorTask> getStopAugmentedFeedback() {
		// Defaults to deregistering the command channel too.
		return getStopAugmentedFeedback(true);
	}

	/**
	 * Gets the stop augmented feedback.
	 * 
	 * @param deregisterForCommand
	 *            whether to deregister for command
	 * @return the stop augmented feedback
	 */
	public List<BluetoothLESensorTask> getStopAugmentedFeedback(boolean deregisterForCommand) {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();
		CustomRequest stateChangeRequest;

		stateChangeRequest = new CustomRequest.Builder()
				.commandType(CommandType.SET_XCELL_STATE_REQUEST)
				.actionType(ActionType.STATE_RADIOHR_OR_IDLE_OR_AFJUMP).build();

		// Feedback is deregistered before the state-change write. The command response
		// characteristic stays registered until after its response listener, so the reply to this
		// write can still arrive.
		taskList.addAll(getDeregisterForAugmentedFeedback());

		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, stateChangeRequest.getRawData()));

		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));

		// Command deregistration comes last, after the response listener has been queued.
		if (deregisterForCommand) {
			taskList.addAll(getDeregisterForCommand());
		}

		return taskList;
	}

	/**
	 * Gets the start device info.
	 * 
	 * @return the start device info
	 */
	public List<BluetoothLESensorTask> getStartDeviceInfo() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// Four reads run in this fixed order: firmware version, manufacturer, serial number,
		// system ID.
		taskList.add(getReadCharValue(true,
				BluetoothLEServiceAndChar.DeviceInfo_FirmwareVersion_Char));
		taskList.add(getReadCharValue(true,
				BluetoothLEServiceAndChar.DeviceInfo_Manufacturer_Char));
		taskList.add(getReadCharValue(true,
				BluetoothLEServiceAndChar.DeviceInfo_SerialNumber_Char));
		taskList.add(getReadCharValue(true,
				BluetoothLEServiceAndChar.DeviceInfo_SystemID_Char));

		return taskList;
	}

	/**
	 * Gets the stop device info.
	 * 
	 * @return the stop device info
	 */
	public List<BluetoothLESensorTask> getStopDeviceInfo() {
		// Always returns an empty, new, modifiable list, so no tasks run on stop.
		return new LinkedList<BluetoothLESensorTask>();
	}

	public List<BluetoothLESensorTask> getGracefulDisconnectFromXCell() {
		List<BluetoothLESensorTask> taskList = new LinkedList<BluetoothLESensorTask>();

		// The same two-byte payload is used by the X Cell disconnect paths in getDisconnDev and
		// getStopProfSamsung. Only this variant queues a response listener before the disconnect.
		taskList.add(getWriteCharValue(true,
				BluetoothLEServiceAndChar.DataTransfer_CustomCommand_Char, new byte[] { 0x06, 0x07 }));
		taskList.add(getCharNotif(BluetoothLEServiceAndChar.DataTransfer_CustomResponse_Char));
		// Unlike getDisconnDev(boolean), this disconnect task is built directly. It passes false
		// as the second flag and true as the third, whatever the caller wants.
		taskList.add(new BluetoothLESensorTask(BluetoothLESensorEvent.DISCONNECT_DEVICE, false, true));

		return taskList;

	}

}
