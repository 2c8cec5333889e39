package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Circuit of movements in a workout, shared both for planned and
 * custom workouts.
 */
@DatabaseTable(tableName = "Circuit")
public class Circuit implements LegacySerializable, IdentifiableEntity<Integer> {

    /** Format version V1. */
    private static final int CIRCUIT_FORMAT_VERSION_V1 = 1;

    /** Table name. */
    public static final String TABLE_NAME = "Circuit";

    /** Coaching instructions column name. */
    public static final String COLUMN_COACHING_INSTRUCTIONS = "coachingInstructions";

    /** Circuit order number column name. */
    public static final String COLUMN_ORDER_NUMBER = "circuitOrderNumber";

    /** Circuit Id column name. */
    public static final String COLUMN_CIRCUIT_ID = "circuitId";

    /** Number of sets column name. */
    public static final String COLUMN_NUMSETS = "numSets";

    /** Parent training component column name. */
    public static final String COLUMN_PARENT_TRAINING_COMPONENT = "parentTrainingComponent";

    /** Id column name. */
    public static final String COLUMN_ID = "id";

    /**
     * Lazy child collection; its rows refer back through each Movement's parentCircuit column.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentCircuit")
    private Collection<Movement> movements = new ArrayList<Movement>();

    /**
     * Points to the generated id of the training component, which is created if missing and
     * refreshed on load.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_TRAINING_COMPONENT, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    private TrainingComponent parentTrainingComponent;

    @DatabaseField(canBeNull = false, columnName = COLUMN_CIRCUIT_ID)
    private int circuitId;

    @DatabaseField(canBeNull = false, columnName = COLUMN_NUMSETS)
    private int numSets;

    @DatabaseField(canBeNull = false, columnName = COLUMN_ORDER_NUMBER)
    private int circuitOrderNumber;

    /**
     * Not nullable and written with writeUTF, so it starts as an empty string.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_COACHING_INSTRUCTIONS)
    private String coachingInstructions = "";

    /** Circuit generic ID. */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * Get id for the planned workout circuits.
     * 
     * @return the circuit id
     */
    public int getCircuitId() {
        return this.circuitId;
    }

    /**
     * @return the numSets
     */
    public int getNumSets() {
        return this.numSets;
    }

    /**
     * @return the circuitOrderNumber
     */
    public int getCircuitOrderNumber() {
        return this.circuitOrderNumber;
    }

    /**
     * @return the coachingInstructions
     */
    public String getCoachingInstructions() {
        return this.coachingInstructions;
    }

    /**
     * @return the movements
     */
    public Collection<Movement> getMovements() {
        return this.movements;
    }

    /**
     * Set id for the planned workout circuits.
     * 
     * @param circuitId
     *            circuit id
     */
    public void setCircuitId(int circuitId) {
        this.circuitId = circuitId;
    }

    /**
     * @param numSets
     *            the numSets to set
     */
    public void setNumSets(int numSets) {
        this.numSets = numSets;
    }

    /**
     * @param circuitOrderNumber
     *            the circuitOrderNumber to set
     */
    public void setCircuitOrderNumber(int circuitOrderNumber) {
        this.circuitOrderNumber = circuitOrderNumber;
    }

    /**
     * @param coachingInstructions
     *            the coachingInstructions to set
     */
    public void setCoachingInstructions(String coachingInstructions) {
        this.coachingInstructions = coachingInstructions;
    }

    /**
     * @param movement
     *            the movements to set
     */
    public void setMovements(Collection<Movement> movement) {
        this.movements = movement;
    }

    /**
     * Returns parent training component.
     * @return Companent instance.
     */
    public TrainingComponent getParentTrainingComponent() {
        return this.parentTrainingComponent;
    }

    /**
     * Sets parent training component.
     * @param parentTrainingComponent Component instance.
     */
    public void setParentTrainingComponent(TrainingComponent parentTrainingComponent) {
        this.parentTrainingComponent = parentTrainingComponent;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.micoach.persistency.IdentifiableEntity#getId()
     */
    @Override
    public Integer getId() {
        return this.id;
    }

    /**
     * Set generic id.
     * @param id Circuit id.
     */
    public void setId(int id) {
        this.id = id;
    }
    
	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io.DataOutputStream)
	 */
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// Field order is the wire format: version, circuitId, numSets, circuitOrderNumber,
		// instructions, movement count, then each movement. unserialize must read the fields in
		// exactly this order.
		dos.writeInt(CIRCUIT_FORMAT_VERSION_V1);
		dos.writeInt(circuitId);
		dos.writeInt(numSets);
		dos.writeInt(circuitOrderNumber);
		dos.writeUTF(coachingInstructions);
		// A count prefix lets the reader know how many movements follow; an empty collection
		// writes 0 and nothing after it.
		dos.writeInt(movements.size());
		for (Movement nextMove : movements) {
			nextMove.serialize(dos);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java.io.DataInputStream)
	 */
	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// The version is read only to move past it, so a stream in any other version is parsed as
		// V1.
		dis.readInt();// format version, not evaluated
		circuitId = dis.readInt();
		numSets = dis.readInt();
		circuitOrderNumber = dis.readInt();
		coachingInstructions = dis.readUTF();
		// Replaces any lazy database collection with a plain list; the movements read here have no
		// parent circuit or id set.
		movements = new ArrayList<Movement>();
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			Movement move = new Movement();
			move.unserialize(dis);
			movements.add(move);
		}
	}
}
