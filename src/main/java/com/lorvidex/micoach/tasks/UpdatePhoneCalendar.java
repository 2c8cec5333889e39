/*
 * Brings the phone calendar in line with the current cardio and strength plans. run loads both
 * plans and keeps a plan only if it is active and already synced. It asks a remover to clear the
 * calendar entries of each plan not kept, and queues each kept plan for a fresh sync. Removal and
 * sync report back through callbacks on this object, and the task listener gets one finish call
 * once nothing is left outstanding.
 */
package com.lorvidex.micoach.tasks;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.planchooser.calendar_sync.MultiPlansCalendarRemove;
import com.lorvidex.micoach.planchooser.calendar_sync.PlannedWorkoutCalendarSync;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes inactive or unsynced plans from the phone calendar and resyncs the remaining ones.
 */
public class UpdatePhoneCalendar implements CompletionTask, MultiPlansCalendarRemove.MultiPlansCalendarRemoveListener,
		PlannedWorkoutCalendarSync.SyncListener {

	private CompletionTaskListener listener;
	private final Context context;
	private final Provider<PlanService> planServiceProvider;
	/**
	 * Number of sync updates not yet answered; it is set before the updates start and decremented
	 * by checkFinished.
	 */
	private int pendingSync = 0;
	private Throwable syncError;
	private PlannedWorkoutCalendarSync sync;
	private MultiPlansCalendarRemove remover;
	private List<BasePlan<? extends BaseWorkout>> syncPlans = new ArrayList<BasePlan<? extends BaseWorkout>>();

	public UpdatePhoneCalendar(final Context context, final Provider<PlanService> planServiceProvider) {
		this.context = context;
		this.planServiceProvider = planServiceProvider;
	}

	@Override
	public void run(final CompletionTaskListener listener) {
		this.listener = listener;

		this.sync = new PlannedWorkoutCalendarSync(context);

		CardioPlan cardioPlan = null;
		// A DataAccessException while loading a plan is swallowed and leaves that plan null.
		try {
			cardioPlan = planServiceProvider.get().getCardioPlan();
		} catch (DataAccessException e) {
		}
		SfPlan sfPlan = null;
		try {
			sfPlan = planServiceProvider.get().getSfPlan();
		} catch (DataAccessException e) {
		}

		boolean keepSf = PlansHelper.isPlanActive(sfPlan) && sync.isSynced(sfPlan);
		boolean keepCardio = PlansHelper.isPlanActive(cardioPlan) && sync.isSynced(cardioPlan);

		List<Integer> removeIds = new ArrayList<Integer>();
		// A kept plan is queued only when it is non-null, so a kept but null plan is neither
		// removed nor synced.
		if (!keepCardio) {
			removeIds.add(PlannedWorkoutCalendarSync.CALENDAR_CARDIO_PLAN_ID);
		} else if (cardioPlan != null) {
			syncPlans.add(cardioPlan);
		}
		if (!keepSf) {
			removeIds.add(PlannedWorkoutCalendarSync.CALENDAR_SF_PLAN_ID);
		} else if (sfPlan != null) {
			syncPlans.add(sfPlan);
		}

		// With nothing to remove, the remover is skipped and the sync stage starts directly; with
		// nothing to do at all, the listener gets success at once.
		if (removeIds.size() == 0 && syncPlans.size() == 0) {
			listener.onCompletionTaskFinished(null);
		} else if (removeIds.size() != 0) {
			this.remover = new MultiPlansCalendarRemove(context, removeIds, this);
			this.remover.start();
		} else {
			onCalendarRemoveFinished();
		}
	}

	@Override
	public void cancel() {
		if (sync != null) {
			sync.cancel();
		}
	}

	@Override
	public void onCalendarRemoveFinished() {
		int syncSize = syncPlans.size();
		if (syncSize > 0) {
			// The counter is set to the full count before any update starts, so a callback that
			// arrives during the loop cannot drive it to zero early.
			pendingSync = syncSize;
			for (BasePlan<? extends BaseWorkout> plan : syncPlans) {
				sync.update(plan, this);
			}
		} else {
			listener.onCompletionTaskFinished(null);
		}
	}

	@Override
	public void onFinished() {
		checkFinished();
	}

	@Override
	public void onFailed(final Throwable error) {
		this.syncError = error;
		checkFinished();
	}

	private void checkFinished() {
		pendingSync--;
		if (pendingSync == 0) {
			// Only the last error is kept: with two plans, onFinished takes the counter from 2 to
			// 1 and onFailed takes it to 0, which reports that failure's toString.
			listener.onCompletionTaskFinished(syncError != null ? syncError.toString() : null);
		}
	}
}
