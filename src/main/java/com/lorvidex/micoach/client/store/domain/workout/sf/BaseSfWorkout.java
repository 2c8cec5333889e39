package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Class which implements workout shared both for planned and custom workouts.
 */
@DatabaseTable(tableName = "SfWorkouts")
public class BaseSfWorkout extends BaseWorkout implements LegacySerializable {

    /** Table name. */
    public static final String TABLE_NAME = "SfWorkouts";

    /**
     * Defaults to an empty string because the column is not nullable and the legacy serializer
     * writes it with writeUTF.
     */
    @DatabaseField(canBeNull = false)
    private String equipmentType = "";

    /**
     * Stored as one serialized blob rather than a child table, which is why the field is typed
     * ArrayList instead of List.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> equipmentIds = new ArrayList<Integer>();

    /**
     * Lazy collection: when loaded from the database, iterating it reads the child rows, so it
     * needs an open connection.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentWorkout")
    private Collection<TrainingComponent> trainingComponents = new ArrayList<TrainingComponent>();

    @ForeignCollectionField(eager = false, foreignFieldName = "parentWorkout")
    private Collection<MovementSet> movementSets = new ArrayList<MovementSet>();

    /**
     * Linked by the plan's planId rather than its generated id. Auto-create inserts the plan if it
     * is missing, and auto-refresh loads it along with the workout.
     */
    @DatabaseField(canBeNull = true, columnName = "parentPlan", foreign = true, foreignAutoCreate = true,  foreignAutoRefresh = true, foreignColumnName = "planId")
    private SfPlan parentPlan;

    @DatabaseField(canBeNull = false)
    private boolean isComplete;
    
    @DatabaseField(canBeNull = false)
    private int packWorkoutId;
    
    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.domain.workout.BaseWorkout#getWorkoutClass()
     */
    @Override
    public int getWorkoutClass() {
        // 4: planned SF workout, 2: custom SF workout
        return (isPlanned()) ? 4 : 2;
    }
    
    /**
     * Returns parent plan.
     * @return Plan instance.
     */
    public SfPlan getParentPlan() {
        return parentPlan;
    }
    
    /**
     * Sets parent plan.
     * @param parentPlan Plan instance.
     */
    public void setParentPlan(SfPlan parentPlan) {
        this.parentPlan = parentPlan;
    }

    /**
     * Get collection of equipment ids.
     * @return Equipment ids collection.
     */
    public List<Integer> getEquipmentIds() {
        return this.equipmentIds;
    }
    
    /**
     * Get one or more training components to be used during the workout. Each training component defines a portion of
     * the workout and any special coaching/training parameters used to complete the workout.
     * @return Training components collection.
     */
    public Collection<TrainingComponent> getTrainingComponents() {
        return this.trainingComponents;
    }
    
    /**
     * Set collection of equipment ids.
     * @param equipmentIds Equipment ids collection.
     */
    public void setEquipmentIds(List<Integer> equipmentIds) {
        // Copies the list so later changes to the caller's list do not affect the stored one; a
        // null argument throws.
        this.equipmentIds = new ArrayList<Integer>(equipmentIds);
    }
    
    /**
     * Set one or more training components to be used during the workout. Each training component defines a portion of
     * the workout and any special coaching/training parameters used to complete the workout.
     * @param trainingComponents Trianing components collection.
     */
    public void setTrainingComponents(Collection<TrainingComponent> trainingComponents) {
        this.trainingComponents = trainingComponents;
    }
    
    public int getPackWorkoutId() {
        return packWorkoutId;
    }
    
    public void setPackWorkoutId(int packWorkoutId) {
        this.packWorkoutId = packWorkoutId;
    }
    
    public String getEquipmentType() {
        return equipmentType;
    }
    
    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }
    
    /**
     * @return the movementSets
     */
    public Collection<MovementSet> getMovementSets() {
        return movementSets;
    }

    /**
     * @param movementSets the movementSets to set
     */
    public void setMovementSets(Collection<MovementSet> movementSets) {
        this.movementSets = movementSets;
    }
    
    public boolean getIsComplete() {
        return isComplete;
    }
    
    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }
    
    /**
     * Returns the first schedule date, or null when there are no dates.
     */
    public Date getScheduledDate() {
        Date date = null;
        List<Date> dates = getScheduleDates();
        if (dates != null && !dates.isEmpty()) {
            date = dates.get(0);
        }
        return date;
    }

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io.DataOutputStream)
	 */
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// The stream format depends on isPlanned, so that flag must be set before either serialize
		// or unserialize is called.
		if (isPlanned()) {
			new PlannedSfWorkoutLegacySerializer().serialize(this, dos);
		}else{
			new CustomSfWorkoutLegacySerializer().serialize(this, dos);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java.io.DataInputStream)
	 */
	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		if (isPlanned()) {
            new PlannedSfWorkoutLegacySerializer().unserialize(this, dis);
        }else{
            new CustomSfWorkoutLegacySerializer().unserialize(this, dis);
        }
	}
	
}
