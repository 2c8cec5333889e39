/*
 * Writes and reads a custom SF workout as a flat binary record through DataOutputStream and
 * DataInputStream. The record holds a version int, the id, name, pack workout id, notes and
 * equipment type, then three count-prefixed lists: equipment ids, training components and schedule
 * dates. The stream has no field tags, so unserialize must read in exactly the order serialize
 * writes. BaseSfWorkout uses this class when the workout is not planned.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Legacy serializer for custom SF workouts.
 */
public class CustomSfWorkoutLegacySerializer {
	
    /**
     * Format version V1.
     */
    private static final int WORKOUT_FORMAT_VERSION_V1 = 1;
    
    
	/** Serializes object.
	 * @param w
	 * @param dos
	 * @throws IOException 
	 */
	public void serialize(BaseSfWorkout w,DataOutputStream dos) throws IOException {
		// unserialize reads and ignores this value.
		dos.writeInt(WORKOUT_FORMAT_VERSION_V1);
		dos.writeInt(w.getWorkoutId());
		// writeUTF throws NullPointerException on null, so the name, notes and equipment type must
		// be non-null.
		dos.writeUTF(w.getWorkoutName());
		dos.writeInt(w.getPackWorkoutId());
		dos.writeUTF(w.getShortNote());
		dos.writeUTF(w.getLongNote());
		dos.writeUTF(w.getEquipmentType());
		List<Integer> equipmentIds = w.getEquipmentIds();
		int equipmentSize = equipmentIds.size();
		// Each list is written as its count followed by its items, so the reader knows how many to
		// consume; for example, ids [3, 7] are written as 2, 3, 7.
		dos.writeInt(equipmentSize);
		for (int i = 0; i < equipmentIds.size(); i++) {
			Integer nextId = equipmentIds.get(i);
			dos.writeInt(nextId);
		}
		Collection<TrainingComponent> trainingComponents = w
				.getTrainingComponents();
		int trainingComponentsSize = trainingComponents.size();
		dos.writeInt(trainingComponentsSize);
		for (TrainingComponent nextTC : trainingComponents) {
			nextTC.serialize(dos);
		}
		List<java.util.Date> scheduleDates = w.getScheduleDates();
		int size = scheduleDates.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			java.util.Date date = scheduleDates.get(i);
			// Each date is wrapped in a record that also carries the workout's movement sets, id
			// and pack id, so the movement sets are written once per date, and not at all when
			// there are no dates.
			SfCustomWorkoutScheduledDate custDate = new SfCustomWorkoutScheduledDate();
			custDate.setMovementSets(w.getMovementSets());
			custDate.setSchedWorkoutId(w.getWorkoutId());
			custDate.setSchedDate(date.getTime());
			custDate.setUserPackWorkoutId(w.getPackWorkoutId());
			custDate.serialize(dos);
		}
	}

	/** UnSerializes object.
	 * @param w
	 * @param dis
	 * @throws IOException 
	 */
	public void unserialize(BaseSfWorkout w,DataInputStream dis) throws IOException {
		// Reading out of order would shift every later field.
		dis.readInt();// format version, not evaluated
		w.setWorkoutId(dis.readInt());
		w.setWorkoutName(dis.readUTF());
		w.setPackWorkoutId(dis.readInt());
		w.setShortNote(dis.readUTF());
		w.setLongNote(dis.readUTF());
		w.setEquipmentType(dis.readUTF());
		List<Integer> equipmentIds = new ArrayList<Integer>();
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			Integer nextId = dis.readInt();
			equipmentIds.add(nextId);
		}
		w.setEquipmentIds(equipmentIds);

		List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();
		numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			TrainingComponent tc = new TrainingComponent();
			tc.unserialize(dis);
			trainingComponents.add(tc);
		}
		w.setTrainingComponents(trainingComponents);
		List<java.util.Date> scheduledDates = new ArrayList<java.util.Date>();
		numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			SfCustomWorkoutScheduledDate date = new SfCustomWorkoutScheduledDate();
			date.unserialize(dis);
			// Only the scheduled time is taken from each record; this method never calls
			// setMovementSets.
			scheduledDates.add(new java.util.Date(date.getSchedDate()));
		}
		w.setScheduleDates(scheduledDates);
	}
	
}
