/*
 * Builds the rows of the home workouts list and, for the plan view, a date-ordered pager of
 * upcoming workouts. generateListItems loads the sf plan, the cardio plan and the custom workout
 * list from the providers. It collects uncompleted planned workouts from active plans, plus future
 * schedule dates of custom workouts, into WorkoutPagerItem objects. condenseWorkouts then merges
 * same-day sf and cardio items, the list is sorted by date, and getPagerType chooses a single or
 * double pager. The shared today field is assigned in generateListItems before addCustomWorkouts
 * and condenseWorkouts read it, so those helpers depend on that call order.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.ui.planchooser.CustomDate;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

public class WorkoutListFactory {
	private final Provider<PlanService> planServiceProvider;
	private final Provider<CustomWorkoutListService> workoutListServiceProvider;
	private CompletedWorkoutService completedWorkoutService;
	private PullupTypeResolvedListener pullupTypeResolvedListener;
    /**
     * Current day with its time cleared by CustomDate.clearTimeInCalendar, reassigned on every
     * generateListItems call; condenseWorkouts also switches its zone to GMT when it appends a
     * day-off item.
     */
    private Calendar today;
    private LocalSettingsService localSettingsService;

    public WorkoutListFactory(Provider<PlanService> planServiceProvider, Provider<CustomWorkoutListService> workoutListServiceProvider, 
            CompletedWorkoutService completedWorkoutService, LocalSettingsService localSettingsService) {
		this.planServiceProvider = planServiceProvider;
		this.workoutListServiceProvider = workoutListServiceProvider;
		this.completedWorkoutService = completedWorkoutService;
        this.localSettingsService = localSettingsService;
	}

	/**
	 * Generates workout list for the given adapter type.
	 * 
	 * @param activity
	 *            Context
	 * @param listItems
	 *            List to populate
	 * @param adapterType
	 *            WorkoutAdapterType
	 * @return indicate what pullup item type have been resolved
	 */
	public WorkoutAdapterItemType generateListItems(Context activity, List<WorkoutsListItem> listItems, WorkoutAdapterType adapterType) {
		// The caller's list is emptied first, so each call rebuilds it rather than appending to
		// earlier results.
		listItems.clear();

		SfPlan sfPlan;
		CardioPlan cardioPlan;
		List<BaseWorkout> allWorkouts;

		try {
			PlanService planService = planServiceProvider.get();
			CustomWorkoutListService workoutListService = workoutListServiceProvider.get();

			sfPlan = planService.getSfPlan();
			cardioPlan = planService.getCardioPlan();
			allWorkouts = workoutListService.getAllWorkouts();
		} catch (DataAccessException e) {
			cardioPlan = new CardioPlan();
			sfPlan = new SfPlan();
			allWorkouts = new ArrayList<BaseWorkout>();
		}

		List<WorkoutPagerItem> workoutPagerItemsList = new ArrayList<WorkoutPagerItem>();
		boolean completedWorkoutFound = false;

		if (PlansHelper.isPlanActive(sfPlan)) {
			for (BaseSfWorkout sfWorkout : sfPlan.getPlannedWorkoutsByDate()) {
				if (sfWorkout == null) {
					continue;
				}

				// Once one check returns true, later sf workouts are not checked again;
				// checkForCompletedWorkout also rewrites the schedule dates of the workout it
				// matches.
				if (!completedWorkoutFound) {
					completedWorkoutFound = WorkoutUtils.checkForCompletedWorkout(sfWorkout, 2, completedWorkoutService);
				}

				if (!sfWorkout.getIsComplete()) {
					workoutPagerItemsList.add(new WorkoutPagerItem(sfWorkout));
				}
			}
		}

		if (PlansHelper.isPlanActive(cardioPlan)) {
			boolean cardioCompletedWorkoutFound = false;

			for (BaseIntervalWorkout intervalWorkout : cardioPlan.getPlannedWorkoutsByDate()) {
				// This check runs before the isPlanned filter below, so unplanned interval
				// workouts can still be matched against completed workouts.
				if (!cardioCompletedWorkoutFound) {
					cardioCompletedWorkoutFound = WorkoutUtils.checkForCompletedWorkout(intervalWorkout, 1, completedWorkoutService);
				}

				if (!intervalWorkout.isPlanned()) {
					continue;
				}

				if (!intervalWorkout.getIsCompleted()) {
					workoutPagerItemsList.add(new WorkoutPagerItem(intervalWorkout));
				}
			}
		}

        // Must be set before addCustomWorkouts and condenseWorkouts, which both compare schedule
        // dates against this calendar.
        today = Calendar.getInstance();
        CustomDate.clearTimeInCalendar(today);
        
		addCustomWorkouts(today, allWorkouts, workoutPagerItemsList);

		// Merging happens before sorting, so each item is only compared with items after it in
		// insertion order: sf plan items first, then cardio plan items, then custom ones.
		workoutPagerItemsList = condenseWorkouts(workoutPagerItemsList);
		Collections.sort(workoutPagerItemsList, new WorkoutItemComparator());
		final WorkoutAdapterItemType pagerType = getPagerType(workoutPagerItemsList);

		// The listener is told the pager type for every adapter type, including ALL, which does
		// not display the pager.
		if (pullupTypeResolvedListener != null) {
			pullupTypeResolvedListener.onPullupTypeResolved(pagerType);
		}
		// ALL lists every custom workout; TRAINING_PLAN_AND_SINGLE shows the pager (if any), a
		// header, the free-workout row, up to two suggestions and a see-all row; TWO_ITEMS shows
		// only the suggestions.
		switch (adapterType) {
		case ALL:
			for (BaseWorkout workout : allWorkouts) {
				if (workout instanceof BaseIntervalWorkout) {
					listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, workout));
				} else if (workout instanceof BaseSfWorkout) {
					listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, workout));
				}
			}
			break;
		case TRAINING_PLAN_AND_SINGLE:
			WorkoutsListItem pagerListItem = null;
			if (pagerType != null) {
				pagerListItem = new WorkoutsListItem(pagerType); 
				pagerListItem.setPagerAdapter(new WorkoutPagerAdapter(pagerType, workoutPagerItemsList, localSettingsService));
				listItems.add(pagerListItem);
			}
			listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.HEADER, activity.getString(R.string.home_workout_more_workouts)));
			listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.FREE));
			addSuggestedWorkouts(listItems, allWorkouts, 2);
			listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SEE_ALL));
			break;
		case TWO_ITEMS:
			addSuggestedWorkouts(listItems, allWorkouts, 2);
		}
		return pagerType;
	}

	/**
	 * Returns null for an empty list, which makes the caller skip the pager row. Otherwise it
	 * returns DOUBLE_PAGER as soon as any item holds both an interval and an sf workout, and
	 * SINGLE_PAGER when none does.
	 */
	private WorkoutAdapterItemType getPagerType(List<WorkoutPagerItem> workoutPagerItemsList) {
		if (workoutPagerItemsList == null || workoutPagerItemsList.isEmpty()) {
			return null;
		}

		for (WorkoutPagerItem workoutPagerItem : workoutPagerItemsList) {
			if (workoutPagerItem.getIntervalWorkout() != null && workoutPagerItem.getSfWorkout() != null) {
				return WorkoutAdapterItemType.DOUBLE_PAGER;
			}
		}

		return WorkoutAdapterItemType.SINGLE_PAGER;
	}

	/**
	 * The limit counts positions in the source list, not rows added. For example, if the first of
	 * three workouts is neither interval nor sf, only one row is added when the maximum is 2.
	 */
	private void addSuggestedWorkouts(List<WorkoutsListItem> listItems, List<BaseWorkout> baseWorkouts, int maxNumberOfWorkouts) {
		for (int i = 0; i < baseWorkouts.size() && i < maxNumberOfWorkouts; i++) {
			BaseWorkout workout = baseWorkouts.get(i);
			if (workout instanceof BaseIntervalWorkout) {
				listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.CARDIO, workout));
			} else if (workout instanceof BaseSfWorkout) {
				listItems.add(new WorkoutsListItem(WorkoutAdapterItemType.SF, workout));
			}
		}
	}

	/**
	 * Adds one pager item per schedule date that CustomDate.isDateAfter reports as after
	 * planStartDate. For example, a custom workout with three dates, two of them after today,
	 * contributes two items. Workouts that are neither sf nor interval, and clone failures, are
	 * skipped.
	 */
	private void addCustomWorkouts(Calendar planStartDate, List<BaseWorkout> customWorkouts, List<WorkoutPagerItem> workoutPagerItems) {
	    for (BaseWorkout workout : customWorkouts) {
	        for (Date customWorkoutDate : workout.getScheduleDates()) {
	            // Stored dates are read in a GMT calendar, matching how the rest of this file and
	            // the pager adapter interpret schedule dates.
	            Calendar customCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	            customCal.setTimeInMillis(customWorkoutDate.getTime());
	            if (CustomDate.isDateAfter(customCal, planStartDate)) {
	                try {
                        // A clone lets each pager item carry exactly one date without changing the
                        // date list of the stored custom workout.
                        BaseWorkout tempWorkout = (BaseWorkout) workout.clone();
                        List<Date> scheduledDate = new ArrayList<Date>();
                        scheduledDate.add(customWorkoutDate);
                        tempWorkout.setScheduleDates(scheduledDate);
                        
                        WorkoutPagerItem workoutPagerItem;
                        if (tempWorkout instanceof BaseSfWorkout) {
                            workoutPagerItem = new WorkoutPagerItem(null, (BaseSfWorkout) tempWorkout);
                        } else if (tempWorkout instanceof BaseIntervalWorkout) {
                            workoutPagerItem = new WorkoutPagerItem((BaseIntervalWorkout) tempWorkout, null);
                        } else {
                            continue;
                        }
                        workoutPagerItems.add(workoutPagerItem);
                    } catch (CloneNotSupportedException e) {
                        continue;
                    }
	            }
	        }
	    }
	}
	
	/**
	 * Pairs each item with one later item of the other kind on the same day and removes the
	 * partner from the input list. For example, [sf Mon, cardio Tue, cardio Mon] becomes
	 * [sf+cardio Mon, cardio Tue]. Each surviving item is copied to the result.
	 */
	private ArrayList<WorkoutPagerItem> condenseWorkouts(List<WorkoutPagerItem> workoutPagerItems) {
		ArrayList<WorkoutPagerItem> result = new ArrayList<WorkoutPagerItem>();
		boolean todaysWorkoutFound = false;
		for (int i = 0; i < workoutPagerItems.size(); i++) {
			BaseSfWorkout sfWorkout = workoutPagerItems.get(i).getSfWorkout();
			BaseIntervalWorkout intervalWorkout = workoutPagerItems.get(i).getIntervalWorkout();

			if (sfWorkout == null) {
				Date intervalWorkoutDate = intervalWorkout.getScheduledDate();

				for (int j = i + 1; j < workoutPagerItems.size(); j++) {
					BaseSfWorkout nextSfWorkout = workoutPagerItems.get(j).getSfWorkout();

					if (nextSfWorkout != null) {

						boolean dateEqual = DateUtils.isSameDay(intervalWorkoutDate, nextSfWorkout.getScheduledDate());

						if (dateEqual) {
							// After the first merge the slot is filled, so the next same-day match
							// ends the scan; an item never takes more than one partner.
							if (workoutPagerItems.get(i).getSfWorkout() != null) {
								break;
							}
							workoutPagerItems.get(i).setSfWorkout(nextSfWorkout);
							workoutPagerItems.remove(j);
						}
					}
				}
			} else {
				Date sfWorkoutDate = sfWorkout.getScheduledDate();

				for (int j = i + 1; j < workoutPagerItems.size(); j++) {
					BaseIntervalWorkout nextIntervalWorkout = workoutPagerItems.get(j).getIntervalWorkout();

					if (nextIntervalWorkout != null) {
						boolean dateEqual = DateUtils.isSameDay(sfWorkoutDate, nextIntervalWorkout.getScheduledDate());

						if (dateEqual) {
							if (workoutPagerItems.get(i).getIntervalWorkout() != null) {
								break;
							}
							workoutPagerItems.get(i).setIntervalWorkout(nextIntervalWorkout);
							workoutPagerItems.remove(j);
						}
					}
				}
			}
			// An item counts as today's when its leading workout's first schedule date, read in
			// GMT, falls on the same day as today.
			BaseWorkout workout = workoutPagerItems.get(i).getWorkout();
			if (workout != null) {
				Date scheduleDate = workout.getScheduleDates().get(0);
                Calendar scheduleCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                scheduleCal.setTimeInMillis(scheduleDate.getTime());

                if (DateUtils.isSameDay(scheduleCal, today)) {
                    todaysWorkoutFound = true;
                }
			}
			result.add(workoutPagerItems.get(i));
		}
		// When no item falls on today, an interval workout dated today is appended and flagged as
		// a day off, so the pager still has a page for today. An empty list stays empty, so
		// getPagerType still returns null for it.
		if (!todaysWorkoutFound && !result.isEmpty()) {
			BaseIntervalWorkout intervalWorkout = new BaseIntervalWorkout();
			List<Date> scheduleDates = new ArrayList<Date>();
			today.setTimeZone(TimeZone.getTimeZone("GMT"));
			scheduleDates.add(today.getTime());
			intervalWorkout.setScheduleDates(scheduleDates);
			WorkoutPagerItem pagerItem = new WorkoutPagerItem(intervalWorkout);
			pagerItem.setDayOff(true);
			result.add(pagerItem);
		}
		return result;
	}

	/**
	 * Returns null when the workout has no schedule dates, which the comparator treats as equal to
	 * anything.
	 */
	private Date getScheduledDateForWorkout(BaseWorkout workout) {
		List<Date> scheduleDates = workout.getScheduleDates();
		Date result = null;
		if (scheduleDates != null && !scheduleDates.isEmpty()) {
			result = scheduleDates.get(0);
		}
		return result;
	}

	/**
	 * Orders items by their leading workout's first schedule date. If either date is null, compare
	 * returns 0, so those items compare as equal to every other item.
	 */
	private class WorkoutItemComparator implements Comparator<WorkoutPagerItem> {

		@Override
		public int compare(WorkoutPagerItem lhs, WorkoutPagerItem rhs) {
			Date lhsWorkoutDate = getScheduledDateForWorkout(lhs.getWorkout());
			Date rhsWorkoutDate = getScheduledDateForWorkout(rhs.getWorkout());

			if (lhsWorkoutDate != null && rhsWorkoutDate != null) {
				return lhsWorkoutDate.compareTo(rhsWorkoutDate);
			}

			return 0;
		}
	}

	/**
	 * @param pullupTypeResolvedListener
	 *            the pullupTypeResolvedListener to set
	 */
	public void setPullupTypeResolvedListener(PullupTypeResolvedListener pullupTypeResolvedListener) {
		this.pullupTypeResolvedListener = pullupTypeResolvedListener;
	}

}
