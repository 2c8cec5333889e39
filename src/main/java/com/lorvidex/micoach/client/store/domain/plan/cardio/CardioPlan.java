/*
 * Stores a cardio plan in the shared Plans table, with its interval workouts linked through each
 * workout's parentPlan field. It also reads and writes a binary form. serialize writes two header
 * ints, the plan fields, a workout count and then each workout. unserialize must read them back in
 * exactly that order.
 */
package com.lorvidex.micoach.client.store.domain.plan.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@DatabaseTable(tableName = BasePlan.TABLE_NAME)
public class CardioPlan extends BasePlan<BaseIntervalWorkout> implements LegacySerializable {
	
	/**
	 * With eager false, ORMLite reads these workouts from the database when the collection is
	 * used, not when the plan row is loaded.
	 */
	@ForeignCollectionField(eager = false, foreignFieldName = "parentPlan")
	private Collection<BaseIntervalWorkout> plannedWorkouts;

	/**
	 * The empty list lets a new plan be filled by unserialize or by callers before it has ever
	 * been loaded from the database.
	 */
	public CardioPlan() {
		setPlanType(PlanType.CARDIO);
		plannedWorkouts = new ArrayList<BaseIntervalWorkout>();
	}

	public Collection<BaseIntervalWorkout> getPlannedWorkouts() {
		return plannedWorkouts;
	}

	/**
	 * @param plannedWorkouts
	 *            the plannedWorkouts to set
	 */
	public void setPlannedWorkouts(Collection<BaseIntervalWorkout> plannedWorkouts) {
		this.plannedWorkouts = plannedWorkouts;
	}

	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		
		dos.writeInt(1); // file format version
		
		// Paired with the int that unserialize reads and discards after the version.
		dos.writeInt(0);

		dos.writeLong(this.getLastUpdated());
		dos.writeInt(this.getId());
		dos.writeUTF(this.getPlanName());
		dos.writeLong(this.getBeginDate());
		dos.writeLong(this.getEndDate());

		// serialize planned workouts
		Collection<BaseIntervalWorkout> plannedWorkouts = this.getPlannedWorkouts();
		Iterator<BaseIntervalWorkout> it = plannedWorkouts.iterator();
		// The count is written before the workouts so that unserialize knows how many to read
		// back.
		dos.writeInt(plannedWorkouts.size());
		while (it.hasNext()) {
			BaseIntervalWorkout nextWorkout = it.next();
			nextWorkout.serialize(dos);
		}
	}

	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// The version is read only to keep the stream position and is not checked.
		dis.readInt(); // file format version, ignored
		
		dis.readInt(); // ignored
		
		
		this.setLastUpdated(dis.readLong());
		this.setPlanId(dis.readInt());
		this.setPlanName(dis.readUTF());
		this.setBeginDate(dis.readLong());
		this.setEndDate(dis.readLong());
		
		// read workouts
		int numItems = dis.readInt();
		// New workouts are appended to the existing collection rather than replacing it. On a
		// fresh CardioPlan, the result holds only the workouts read here.
		Collection<BaseIntervalWorkout> plannedWorkouts = this.getPlannedWorkouts();
		for (int i = 0; i < numItems; i++) {
			BaseIntervalWorkout nextWorkout = new BaseIntervalWorkout();
			// The workout is marked as planned before its own fields are read.
			nextWorkout.setIsPlanned(true);
			nextWorkout.unserialize(dis);
			plannedWorkouts.add(nextWorkout);
		}
	}

}
