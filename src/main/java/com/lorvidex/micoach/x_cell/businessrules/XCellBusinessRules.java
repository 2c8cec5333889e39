package com.lorvidex.micoach.x_cell.businessrules;

import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.BatteryEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.ButtonEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.CutEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.HeartEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.IntervalHustle;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.JumpEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.OrientationEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.event.SprintEvent;
import com.lorvidex.micoach.x_cell.service.sensor.xcell.model.session.SessionData;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one parse's result in an instance field that the native callbacks fill in, so one instance
 * should not parse two buffers at the same time.
 */
public class XCellBusinessRules {

	private static final Logger LOG = LoggerFactory.getLogger(XCellBusinessRules.class);

	private SessionData sessionData;

	@Inject
	public XCellBusinessRules() {
		// for Guice
	}

	static {
		// Runs once when the class is first loaded. If the native library cannot be loaded, the
		// class cannot be used at all.
		System.loadLibrary("micoach-sensor-businessrules-native");
	}

	public SessionData parseSessionData(byte[] rawData, long deviceTime) {
		LOG.debug("Parse session data from bytes: {}", (Object) rawData);

		// A new SessionData is created before every native call, so list setters from the
		// callbacks never write into the previous parse's result.
		sessionData = new SessionData();
		// The native parser reports its results by calling the parse*Callback methods below on
		// this instance. They have returned by the time this call returns.
		parseSessionDataNative(rawData, deviceTime);
		return sessionData;
	}

	/**
	 * Callable from native code.
	 * 
	 * @param sessionData
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseSessionDataBaseCallback(SessionData sessionData) {
		// This replaces the whole object. Any list set by an earlier callback is lost, so native
		// code has to send the base data before the event arrays.
		this.sessionData = sessionData;
	}

	/**
	 * Callable from native code.
	 * 
	 * @param cuts
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseCutsCallback(CutEvent[] cuts) {
		// Arrays.asList gives a fixed-size list backed by the array from native code. Adding or
		// removing events on it later throws.
		List<CutEvent> cuts_ = Arrays.asList(cuts);
		sessionData.setCuts(cuts_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param sprints
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseSprintsCallback(SprintEvent[] sprints) {
		List<SprintEvent> sprints_ = Arrays.asList(sprints);
		sessionData.setSprints(sprints_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param hearts
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseHeartsCallback(HeartEvent[] hearts) {
		List<HeartEvent> hearts_ = Arrays.asList(hearts);
		sessionData.setHearts(hearts_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param jumps
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseJumpsCallback(JumpEvent[] jumps) {
		List<JumpEvent> jumps_ = Arrays.asList(jumps);
		sessionData.setJumps(jumps_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param batteries
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseBatteriesCallback(BatteryEvent[] batteries) {
		List<BatteryEvent> batteries_ = Arrays.asList(batteries);
		sessionData.setBatteries(batteries_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param buttons
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseButtonsCallback(ButtonEvent[] buttons) {
		List<ButtonEvent> buttons_ = Arrays.asList(buttons);
		sessionData.setButtons(buttons_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param orientations
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseOrientationsCallback(OrientationEvent[] orientations) {
		List<OrientationEvent> orientations_ = Arrays.asList(orientations);
		sessionData.setOrientations(orientations_);
	}

	/**
	 * Callable from native code.
	 * 
	 * @param intervalHustles
	 *            parsed data sent back from native code
	 */
	@SuppressWarnings("unused")
	public void parseIntervalHustlesCallback(double[] intervalHustles) {
		// Each double becomes one IntervalHustle, and the order is kept. An empty array gives an
		// empty list, not null.
		List<IntervalHustle> intervalHustleList = new ArrayList<IntervalHustle>();
		for (int i = 0; i < intervalHustles.length; i++) {
			double floatHustle = intervalHustles[i];
			IntervalHustle hustle = new IntervalHustle();
			hustle.setValue(floatHustle);
			intervalHustleList.add(hustle);
		}
		sessionData.setIntervalHustles(intervalHustleList);
	}

	/**
	 * Implemented in the loaded native library, which calls back into the methods above.
	 */
	private native void parseSessionDataNative(byte[] rawData, long deviceTime);
}
