/*
 * Holds a plan fixed to the SF plan type, whose planned workouts live in a lazily loaded ORM
 * foreign collection linked back through each workout's parentPlan field. It writes and reads
 * itself in one binary layout: a format-version int, the header fields, an empty placeholder
 * string, then a workout count followed by each workout's own encoding. unserialize must read
 * fields in exactly the order serialize writes them.
 */
package com.lorvidex.micoach.client.store.domain.plan.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class SfPlan.
 */
@DatabaseTable(tableName = "Plans")
public class SfPlan extends BasePlan<BaseSfWorkout> implements LegacySerializable {
    
    /** The planned workouts. */
    @ForeignCollectionField(foreignFieldName = "parentPlan", eager = false)
    private Collection<BaseSfWorkout> plannedWorkouts;
    
    /**
     * Instantiates a new sf plan.
     */
    public SfPlan() {
        setPlanType(PlanType.SF);
        // Starts empty, so an instance built here but not loaded by the ORM can still be read into
        // or written without a null check.
        plannedWorkouts = new ArrayList<BaseSfWorkout>();
    }

    @Override
    public Collection<BaseSfWorkout> getPlannedWorkouts() {
        return plannedWorkouts;
    }

    /**
     * Sets the planned workouts.
     * 
     * @param plannedWorkouts
     *            the new planned workouts
     */
    public void setPlannedWorkouts(Collection<BaseSfWorkout> plannedWorkouts) {
        this.plannedWorkouts = plannedWorkouts;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        
        dos.writeInt(1);
        dos.writeLong(getLastUpdated());
        dos.writeInt(getId());
        dos.writeUTF(getPlanName());
        dos.writeLong(getBeginDate());
        dos.writeLong(getEndDate());
        // unserialize reads and discards this string, so it must stay to keep the two sides
        // aligned.
        dos.writeUTF("");
        
        Collection<BaseSfWorkout> plannedWorkouts = getPlannedWorkouts();
        
        // The count tells unserialize how many workout records follow; with zero workouts nothing
        // more is written.
        dos.writeInt(plannedWorkouts.size());
        for (BaseSfWorkout nextWorkout : plannedWorkouts) {
            
            nextWorkout.serialize(dos);
        }
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        
        // Format version, currently unused
        dis.readInt();
        setLastUpdated(dis.readLong());
        setPlanId(dis.readInt());
        setPlanName(dis.readUTF());
        setBeginDate(dis.readLong());
        setEndDate(dis.readLong());
        // Unused string field
        dis.readUTF();
        
        int numItems = dis.readInt();
        Collection<BaseSfWorkout> plannedWorkouts = getPlannedWorkouts();
        
        for (int i = 0; i < numItems; i++) {
            
            BaseSfWorkout nextWorkout = new BaseSfWorkout();
            // Each decoded workout is flagged as planned before its own fields are read.
            nextWorkout.setIsPlanned(true);
            nextWorkout.unserialize(dis);
            // Appends to whatever the collection already holds, so reading into an instance that
            // already has workouts keeps both sets.
            plannedWorkouts.add(nextWorkout);
        }
    }
    
}
