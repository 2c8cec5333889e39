/*
 * Writes a sf workout to a binary stream and reads one back into a workout the caller supplies.
 * serialize writes a version number of 1, the name, the pack, workout and order ids, one scheduled
 * date, both notes and the completion flag. It then writes the equipment ids and the training
 * components, each list preceded by its count, and each component writes its own record.
 * unserialize reads the same fields in the same order and replaces the workout's lists with new
 * ones, so any change to one method must be made in the other.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Serializes and unserializes sf workouts in the legacy stream format.
 * 
 * 
 */
public class PlannedSfWorkoutLegacySerializer {

    public void serialize(final BaseSfWorkout w, final DataOutputStream dos) throws IOException {
        // Stays 0 when there are no dates; unserialize always builds a one-item date list, so such
        // a workout comes back with a single Date at time 0.
        long scheduledDate = 0;
        List<Date> scheduleDates = w.getScheduleDates();
        if (scheduleDates != null && !scheduleDates.isEmpty()) {
            // only the first scheduled date is written
            Date date = scheduleDates.get(0);
            scheduledDate = date.getTime();
        }

        dos.writeInt(1); // version id
        // DataOutputStream.writeUTF throws NullPointerException for a null string and
        // UTFDataFormatException if the encoded text exceeds 65535 bytes, so name and both notes
        // must be non-null and within that limit.
        dos.writeUTF(w.getWorkoutName());
        dos.writeInt(w.getPackWorkoutId());
        dos.writeInt(w.getWorkoutId());
        dos.writeInt(w.getWorkoutOrderNumber());
        dos.writeLong(scheduledDate);
        dos.writeUTF(w.getShortNote());
        dos.writeUTF(w.getLongNote());
        dos.writeBoolean(w.getIsComplete());

        List<Integer> equipmentIds = w.getEquipmentIds();
        int equipmentIdsSize = equipmentIds.size();
        dos.writeInt(equipmentIdsSize);
        for (int i = 0; i < equipmentIds.size(); ++i) {
            Integer nextID = equipmentIds.get(i);
            dos.writeInt(nextID);
        }

        // serialize training components
        // TrainingComponent idx's will be implicitly written in the order
        // they are contained in the iterator.
        Collection<TrainingComponent> trainingComponents = w.getTrainingComponents();
        int trainingComponentsSize = trainingComponents.size();
        // The count comes first so the reader knows how many TrainingComponent records to
        // construct; with no count it could not tell where the list ends.
        dos.writeInt(trainingComponentsSize);

        for (TrainingComponent nextTC : trainingComponents) {
            nextTC.serialize(dos);
        }

    }

    public void unserialize(final BaseSfWorkout w, final DataInputStream dis) throws IOException {

        // The version is read only to advance the stream; its value is not checked.
        dis.readInt(); // version id, =1
        w.setWorkoutName(dis.readUTF());
        w.setPackWorkoutId(dis.readInt());
        w.setWorkoutId(dis.readInt());
        w.setWorkoutOrderNumber(dis.readInt());
        long scheduledDate = dis.readLong();
        List<Date> scheduleDates = new LinkedList<Date>();
        // Always exactly one date, even when the stored value was 0.
        scheduleDates.add(new Date(scheduledDate));
        w.setScheduleDates(scheduleDates);
        w.setShortNote(dis.readUTF());
        w.setLongNote(dis.readUTF());
        w.setIsComplete(dis.readBoolean());

        List<Integer> equipmentIds = new ArrayList<Integer>();
        int numItems = dis.readInt();
        for (int i = 0; i < numItems; ++i) {
            Integer nextID = dis.readInt();
            equipmentIds.add(nextID);
        }
        w.setEquipmentIds(equipmentIds);

        List<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();
        // numItems is reused for the component count, read straight after the last equipment id.
        numItems = dis.readInt();

        for (int i = 0; i < numItems; ++i) {
            // Each record is read into a new component, so none share state with the workout's
            // previous components.
            TrainingComponent tc = new TrainingComponent();
            tc.unserialize(dis);
            trainingComponents.add(tc);
        }
        w.setTrainingComponents(trainingComponents);
    }
}
