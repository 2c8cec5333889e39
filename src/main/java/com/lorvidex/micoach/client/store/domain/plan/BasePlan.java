/*
 * Holds the persisted fields shared by all training plans, stored through ORMLite in the Plans
 * table and keyed by planId. Each subclass supplies its own workout collection through the
 * abstract getPlannedWorkouts. The id lookup and the date sorting both work on whatever collection
 * that method returns.
 */
package com.lorvidex.micoach.client.store.domain.plan;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * CardioPlan maps to this same table name, so plan kinds share one table and the planType column
 * records which kind each row is.
 */
@DatabaseTable(tableName = BasePlan.TABLE_NAME)
public abstract class BasePlan<T extends BaseWorkout> implements IdentifiableEntity<Integer> {
	public static final String TABLE_NAME = "Plans";
	public static final String PLAN_ID_FIELD = "planId";
	public static final String PLAN_TYPE_FIELD = "planType";
	
	

	@DatabaseField(canBeNull = false)
	private long lastUpdated;

	/**
	 * The plan id.
	 */
	@DatabaseField(id = true, canBeNull = false, columnName = BasePlan.PLAN_ID_FIELD)
	private int planId;

	/**
	 * Type of the plan.
	 */
	@DatabaseField(canBeNull = false, columnName = BasePlan.PLAN_TYPE_FIELD)
	private PlanType planType;
	/**
	 * The plan name.
	 */
	@DatabaseField(canBeNull = false)
	private String planName = "";

	/**
	 * The date the plan begins.
	 */
	@DatabaseField(canBeNull = false)
	private long beginDate;

	/**
	 * The date the plan ends.
	 */
	@DatabaseField(canBeNull = false)
	private long endDate;

	/**
	 * Boxes the int planId to satisfy IdentifiableEntity<Integer>.
	 */
	public Integer getId() {
		return this.planId;
	}
	
	public long getLastUpdated() {
		return this.lastUpdated;
	}

	public String getPlanName() {
		return this.planName;
	}

	public abstract Collection<T> getPlannedWorkouts();
	
	public long getBeginDate() {
		return this.beginDate;
	}

	public long getEndDate() {
		return this.endDate;
	}

	public void setLastUpdated(long date) {
		this.lastUpdated = date;
	}

	



	public void setPlanId(int id) {
		this.planId = id;
	}

	public void setPlanName(String name) {
		this.planName = name;
	}




	public void setBeginDate(long date) {
		this.beginDate = date;
	}

	public void setEndDate(long date) {
		this.endDate = date;
	}

	
	/**
	 * Set plan type.
	 * 
	 * @param planType
	 *            - plan type
	 */
	public void setPlanType(PlanType planType) {
		this.planType = planType;
	}

	/**
	 * Get plan type.
	 * 
	 * @return plan type
	 */
	public PlanType getPlanType() {
		return planType;
	}
	
	/**
	 * Get collection of planned workouts sorted by date (ascending order).
	 */
	public List<T> getPlannedWorkoutsByDate() {
		// Returns a new sorted list and leaves the subclass's collection in its original order.
		Collection<T> list = getPlannedWorkouts();
		return sortWorkoutsByDate(list);
	}
	/**
	 * A linear scan that returns the first workout with a matching id and skips null entries. It
	 * returns null when nothing matches or the collection is empty.
	 */
	public T findPlannedWorkoutById(int id){
		T retval = null;
		Collection<T> plannedWorkouts = getPlannedWorkouts();
		for (T wo : plannedWorkouts){
			if (wo != null && wo.getWorkoutId() == id) {
				retval = wo;
				break;
			}
		}
		return retval;
	}

	/**
	 * Return workout collection in date ascending order.
	 */
	public static<T extends BaseWorkout> List<T> sortWorkoutsByDate(Collection<T> workouts) {
		// Copying into a new ArrayList leaves the caller's collection unsorted. Collections.sort
		// is stable, so workouts with equal dates keep their original relative order.
		List<T> retval = new ArrayList<T>(workouts);
		Collections.sort(retval, new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				long date1 = getDate(o1);
				long date2 = getDate(o2);
				int ret;
				// Explicit comparisons avoid the int overflow that casting (date1 - date2) to int
				// could produce for dates far apart.
				if (date1 > date2) {
					ret = 1;
				} else if (date1 < date2) {
					ret = -1;
				} else {
					ret = 0;
				}
				return ret;
			}


			// Only the first schedule date counts. A null or empty schedule list gives 0, so an
			// unscheduled workout sorts ahead of any workout scheduled after 1970.
			private long getDate(T o1) {
				long retval = 0;
				List<Date> dates = o1.getScheduleDates();
				if (dates != null && !dates.isEmpty()) {
					retval = dates.get(0).getTime();
				}
				return retval;
			}
		});
		return retval;
	}


}
