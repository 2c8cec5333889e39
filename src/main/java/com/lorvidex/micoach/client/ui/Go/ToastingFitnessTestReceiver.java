/*
 * Reports each fitness workout callback from its superclass as a long Toast on the receiver's
 * context. Completion messages carry the fit score and a summary of each heart rate and speed zone
 * built by getZoneString, failures show the throwable, and phase changes show the phase type and
 * duration.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.widget.Toast;

import com.lorvidex.micoach.client.service.net.communication.task.dto.fitness.IntensityZone;
import com.lorvidex.micoach.client.service.workout.fittest.FitnessWorkoutStateReceiver;
import com.lorvidex.micoach.client.service.workout.fittest.phase.FitTestPhase;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;

import java.util.Collection;

public class ToastingFitnessTestReceiver extends FitnessWorkoutStateReceiver {
	private static final double METERS_TO_KM = 1000.0;

	@Override
	public void onFitTestComplete(long timestamp, FitTestResult fitTestResult) {
		toast("Fit test complete. Fitness Score:" + fitTestResult.getFitScore() + " " + getZoneString(fitTestResult.getZones()));
	}

	@Override
	public void onFail(long timestamp, Throwable throwable) {
		toast("Workout failed " + throwable);
	}

	@Override
	public void onFitnessWorkoutStateChanged(long timestmap, FitTestPhase phase) {
		toast("State changed: " + phase.getPhaseType() + " duration (sec):" + phase.getDuration()/METERS_TO_KM);
	}

	private void toast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Appends one bracketed block per zone with its zone, heart rate range and speed range, each
	 * block followed by a space; an empty collection yields an empty string.
	 */
	private String getZoneString(Collection<MiCoachZone> zones) {
		StringBuilder sb = new StringBuilder();
		for (MiCoachZone z : zones){
			sb.append("[");
			// Converts the zone's color id into the zone value shown in the message.
			sb.append(IntensityZone.Zone.parseMiCoachZoneId(z.getColorId()));
			sb.append(" hr:");
			sb.append(z.getLowerBpmBoundary());
			sb.append("-");
			sb.append(z.getUpperBpmBoundary());
			sb.append(" speed:");
			sb.append(z.getSlowSpeedBoundary()/METERS_TO_KM);
			sb.append("-");
			sb.append(z.getFastSpeedBoundary()/METERS_TO_KM);
			sb.append(" m/s] ");
		}
		return sb.toString();
	}

}
