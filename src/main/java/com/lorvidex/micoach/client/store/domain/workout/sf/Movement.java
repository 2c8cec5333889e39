package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class for building movements in a workout.
 */
@DatabaseTable(tableName = "Movement")
public class Movement implements LegacySerializable, IdentifiableEntity<Integer> {

    /** Format version V1. */
    private static final int MOVEMENT_FORMAT_VERSION_V1 = 1;

    /** Constant for Reps loading type. */
    public static final int MOVEMENT_LOADING_TYPE_REPS = 1;

    /** Constant for Time loading type. */
    public static final int MOVEMENT_LOADING_TYPE_TIME = 2;

    /** Table Name. */
    public static final String TABLE_NAME = "Movement";

    /** Movement id column name. */
    public static final String COLUMN_MOVEMENT_ID = "movementId";

    /** Circuit movement id column name. */
    public static final String COLUMN_CIRCUIT_MOVEMENT_ID = "circuitMovementId";

    /** Movement loading type column name. */
    public static final String COLUMN_LOADING_TYPE = "movementLoadingType";

    /** Movement order number column name. */
    public static final String COLUMN_ORDER_NUMBER = "movementOrderNumber";

    /** Thumbnail Url Id. column name. */
    public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";

    /** Video Url Id. column name. */
    public static final String COLUMN_VIDEO_URL_ID = "videoUrlId";

    /** Equipment Ids column name. */
    public static final String COLUMN_EQUIPMENT_IDS = "equipmentIds";

    /** Id column name. */
    public static final String COLUMN_ID = "id";

    /** Parent Circuit column name. */
    public static final String COLUMN_PARENT_CIRCUIT = "parentCircuit";

    /**
     * Lazy child collection that is linked back through each MovementSet's parentMovement column.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentMovement")
    private Collection<MovementSet> movementSets = new ArrayList<MovementSet>();

    /**
     * References the generated id of the parent circuit, which is auto-created and refreshed on
     * load.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_PARENT_CIRCUIT, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    private Circuit parentCircuit;

    @DatabaseField(canBeNull = false, columnName = COLUMN_MOVEMENT_ID)
    private int movementId;

    @DatabaseField(canBeNull = false, columnName = COLUMN_CIRCUIT_MOVEMENT_ID)
    private int circuitMovementId;

    /**
     * Starts as REPS (1); TIME is 2. Other values are written and read back unchanged.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_LOADING_TYPE)
    private int movementLoadingType = MOVEMENT_LOADING_TYPE_REPS;

    @DatabaseField(canBeNull = false, columnName = COLUMN_ORDER_NUMBER)
    private int movementOrderNumber;

    @DatabaseField(canBeNull = false, columnName = COLUMN_THUMBNAIL_URL_ID)
    private int thumbnailUrlId;

    @DatabaseField(canBeNull = false, columnName = COLUMN_VIDEO_URL_ID)
    private int videoUrlId;

    /**
     * Stored as one serialized blob in a single column, not as a child table.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE, columnName = COLUMN_EQUIPMENT_IDS)
    private ArrayList<Integer> equipmentIds = new ArrayList<Integer>();

    /** Movement generic ID. */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * @return the movementId
     */
    public int getMovementId() {
        return this.movementId;
    }

    /**
     * @return the circuitMovementId
     */
    public int getCircuitMovementId() {
        return this.circuitMovementId;
    }

    /**
     * @return the movementLoadingType
     */
    public int getMovementLoadingType() {
        return this.movementLoadingType;
    }

    /**
     * @return the movementOrderNumber
     */
    public int getMovementOrderNumber() {
        return this.movementOrderNumber;
    }

    /**
     * @return the thumbnailUrlId
     */
    public int getThumbnailUrlId() {
        return this.thumbnailUrlId;
    }

    /**
     * @return the videoUrlId
     */
    public int getVideoUrlId() {
        return this.videoUrlId;
    }

    /**
     * @return the equipmentIds
     */
    public List<Integer> getEquipmentIds() {
        return this.equipmentIds;
    }

    /**
     * @return the movementSets
     */
    public Collection<MovementSet> getMovementSets() {
        return this.movementSets;
    }

    /**
     * @param movementId
     *            the id to set
     */
    public void setMovementId(int movementId) {
        this.movementId = movementId;
    }

    /**
     * @param circuitId
     *            the id to set
     */
    public void setCircuitMovementId(int circuitId) {
        this.circuitMovementId = circuitId;
    }

    /**
     * @param movementLoadingType
     *            the movementLoadingType to set
     */
    public void setMovementLoadingType(int movementLoadingType) {
        this.movementLoadingType = movementLoadingType;
    }

    /**
     * @param movementOrderNumber
     *            the movementOrderNumber to set
     */
    public void setMovementOrderNumber(int movementOrderNumber) {
        this.movementOrderNumber = movementOrderNumber;
    }

    /**
     * @param thumbnailUrlId
     *            the thumbnailUrlId to set
     */
    public void setThumbnailUrlId(int thumbnailUrlId) {
        this.thumbnailUrlId = thumbnailUrlId;
    }

    /**
     * @param videoUrlId
     *            the videoUrlId to set
     */
    public void setVideoUrlId(int videoUrlId) {
        this.videoUrlId = videoUrlId;
    }

    /**
     * @param equipmentIds
     *            the equipmentIds to set
     */
    public void setEquipmentIds(List<Integer> equipmentIds) {
        // The List overload copies its argument, while the ArrayList overload below keeps the
        // caller's instance. An ArrayList argument resolves to that overload and is shared.
        this.equipmentIds = new ArrayList<Integer>(equipmentIds);
    }

    /**
     * @param movementSets
     *            the movementSets to set
     */
    public void setMovementSets(Collection<MovementSet> movementSets) {
        this.movementSets = movementSets;
    }

    /**
     * Returns parent circuit instance.
     * @return Circuit instance.
     */
    public Circuit getParentCircuit() {
        return this.parentCircuit;
    }

    /**
     * Sets parent circuit instance.
     * @param parentCircuit Circuit instance.
     */
    public void setParentCircuit(Circuit parentCircuit) {
        this.parentCircuit = parentCircuit;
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
     * @param id Movement id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Set equipment ids.
     * @param equipmentIds Equipment ids collection.
     */
    public void setEquipmentIds(ArrayList<Integer> equipmentIds) {
        this.equipmentIds = equipmentIds;
    }

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#serialize(java.io.DataOutputStream)
	 */
	@Override
	public void serialize(DataOutputStream dos) throws IOException {
		// Wire order: version, six int fields, the equipment id count and ids, then the set count
		// and sets. unserialize reads in the same order.
		dos.writeInt(MOVEMENT_FORMAT_VERSION_V1);
		dos.writeInt(movementId);
		dos.writeInt(circuitMovementId);
		dos.writeInt(movementLoadingType);
		dos.writeInt(movementOrderNumber);
		dos.writeInt(thumbnailUrlId);
		dos.writeInt(videoUrlId);
		dos.writeInt(equipmentIds.size());
		for (int i= 0; i < equipmentIds.size(); i++) {
			Integer nextID = equipmentIds.get(i);
			// Unboxing a null id throws NullPointerException partway through the write, which
			// leaves the stream truncated.
			dos.writeInt(nextID);
		}
		dos.writeInt(movementSets.size());
		for (MovementSet nextMoveSet : movementSets) {
			nextMoveSet.serialize(dos);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvidex.micoach.client.store.domain.LegacySerializable#unserialize(java.io.DataInputStream)
	 */
	@Override
	public void unserialize(DataInputStream dis) throws IOException {
		// The version is skipped without any check.
		dis.readInt();// format version, not evaluated
		movementId = dis.readInt();
		circuitMovementId = dis.readInt();
		movementLoadingType = dis.readInt();
		movementOrderNumber = dis.readInt();
		thumbnailUrlId = dis.readInt();
		videoUrlId = dis.readInt();
		equipmentIds = new ArrayList<Integer>();
		int numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			Integer nextID = dis.readInt();
			equipmentIds.add(nextID);
		}
		// New list each time; the sets read here have no parent movement or id set.
		movementSets = new ArrayList<MovementSet>();
		numItems = dis.readInt();
		for (int i = 0; i < numItems; i++) {
			MovementSet moveSet = new MovementSet();
			moveSet.unserialize(dis);
			movementSets.add(moveSet);
		}
	}

}
