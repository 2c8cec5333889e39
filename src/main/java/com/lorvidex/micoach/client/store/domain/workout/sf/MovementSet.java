package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * In order to specify guidance for how many reps/duration/load the body has carried out in any one iteration of a
 * movement
 */
@DatabaseTable(tableName = MovementSet.TABLE_NAME)
public class MovementSet implements LegacySerializable, IdentifiableEntity<Integer> {

    /**
     * The Movement Set table name.
     */
    public static final String TABLE_NAME = "MovementSet";

    /**
     * The Movement Set id column name.
     */
    public static final String COLUMN_ID = "id";

    /**
     * The Movement Set circuit movement id column name.
     */
    public static final String COLUMN_CIRCUIT_MOVEMENT_ID = "circuitMovementId";

    /**
     * The Movement Set circuit movement set id column name.
     */
    public static final String COLUMN_CIRCUIT_MOVEMENT_SET_ID = "circuitMovementSetId";

    /**
     * The Movement Set parent movement column name.
     */
    public static final String COLUMN_PARENT_MOVEMENT = "parentMovement";

    /**
     * The Movement Set parent workout column name.
     */
    public static final String COLUMN_PARENT_WORKOUT = "parentWorkout";

    /**
     * The Movement Set prescribed reps column name.
     */
    public static final String COLUMN_PRESCRIBED_REPS = "prescribedReps";

    /**
     * The Movement Set prescribed time column name.
     */
    public static final String COLUMN_PRESCRIBED_TIME = "prescribedTime";

    /**
     * The Movement Set prescribed load column name.
     */
    public static final String COLUMN_PRESCRIBED_LOAD = "prescribedLoad";

    /**
     * The Movement Set prescribed reps plan column name.
     */
    public static final String COLUMN_PRESCRIBED_REPS_FROM_PLAN = "prescribedRepsFromPlan";

    /**
     * The Movement Set prescribed time plan column name.
     */
    public static final String COLUMN_PRESCRIBED_TIME_FROM_PLAN = "prescribedTimeFromPlan";

    /**
     * The Movement Set prescribed load plan column name.
     */
    public static final String COLUMN_PRESCRIBED_LOAD_FROM_PLAN = "prescribedLoadFromPlan";

    /**
     * The Movement Set prescribed changed mask column name.
     */
    public static final String COLUMN_PRESCRIBED_CHANGED_MASK = "prescriptionChangedMask";

    /**
     * The Movement Set movement id column name.
     */
    public static final String COLUMN_MOVEMENT_ID = "movementId";

    /**
     * The Movement Set set order number column name.
     */
    public static final String COLUMN_SET_ORDER_NUMBER = "setOrderNumber";

    /**
     * The Movement Set completed reps column name.
     */
    public static final String COLUMN_COMPLETED_REPS = "completedReps";

    /**
     * The Movement Set completed time column name.
     */
    public static final String COLUMN_COMPLETED_TIME = "completedTime";

    /**
     * The Movement Set completed load column name.
     */
    public static final String COLUMN_COMPLETED_LOAD = "completedLoad";

    /**
     * The Movement Set updated date column name.
     */
    public static final String COLUMN_UPDATE_DATE = "updatedDate";

    // Bit masks, to indicate whether in this prescription components came from the plan,
    // or the custom workout would override the planned value

    public static final int REPS_CHANGED_MASK = (1 << 0);
    /**
     * Each flag takes its own bit, so flags combine with OR and are tested with AND. For example,
     * REPS and LOAD changed together give 1 | 4 = 5.
     */
    public static final int TIME_CHANGED_MASK = (1 << 1);
    public static final int LOAD_CHANGED_MASK = (1 << 2);

    /**
     * generatedId means the database assigns this value on insert. It is not part of the legacy
     * stream, so serialize never writes it and unserialize never restores it.
     */
    @DatabaseField(columnName = COLUMN_ID, canBeNull = false, generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_CIRCUIT_MOVEMENT_SET_ID, canBeNull = false)
    private int circuitMovementSetId;

    @DatabaseField(columnName = COLUMN_SET_ORDER_NUMBER, canBeNull = false)
    private int setOrderNumber;

    /**
     * The value -1 marks a prescription that has not been given. Zero cannot do this job, because
     * zero can be a real prescribed amount.
     */
    @DatabaseField(columnName = COLUMN_PRESCRIBED_REPS, canBeNull = false)
    private int prescribedReps = -1;

    @DatabaseField(columnName = COLUMN_PRESCRIBED_TIME, canBeNull = false)
    private int prescribedTime = -1;

    @DatabaseField(columnName = COLUMN_PRESCRIBED_LOAD, canBeNull = false)
    private int prescribedLoad = -1;

    /**
     * The FromPlan values keep the plan's own prescription. A changed value can then be compared
     * with it, or restored from it.
     */
    @DatabaseField(columnName = COLUMN_PRESCRIBED_REPS_FROM_PLAN, canBeNull = false)
    private int prescribedRepsFromPlan = -1;

    @DatabaseField(columnName = COLUMN_PRESCRIBED_TIME_FROM_PLAN, canBeNull = false)
    private int prescribedTimeFromPlan = -1;

    @DatabaseField(columnName = COLUMN_PRESCRIBED_LOAD_FROM_PLAN, canBeNull = false)
    private int prescribedLoadFromPlan = -1;

    /**
     * This holds REPS_CHANGED_MASK, TIME_CHANGED_MASK and LOAD_CHANGED_MASK ORed together. A value
     * of 0 means no component was changed.
     */
    @DatabaseField(columnName = COLUMN_PRESCRIBED_CHANGED_MASK, canBeNull = false)
    private int prescriptionChangedMask;

    @DatabaseField(columnName = COLUMN_MOVEMENT_ID, canBeNull = false)
    private int movementId;

    @DatabaseField(columnName = COLUMN_CIRCUIT_MOVEMENT_ID, canBeNull = false)
    private int circuitMovementId;

    /**
     * Completed values start at 0, not -1, so a set that has not been done reads as zero work.
     */
    @DatabaseField(columnName = COLUMN_COMPLETED_REPS, canBeNull = false)
    private int completedReps;

    @DatabaseField(columnName = COLUMN_COMPLETED_TIME, canBeNull = false)
    private int completedTime;

    @DatabaseField(columnName = COLUMN_COMPLETED_LOAD, canBeNull = false)
    private int completedLoad;

    /**
     * This is written and read as an 8-byte long, unlike the int fields around it.
     */
    @DatabaseField(columnName = COLUMN_UPDATE_DATE, canBeNull = false)
    private long updatedDate;

    /**
     * foreignAutoCreate means saving this set also inserts a parent movement that has not yet been
     * saved. Neither parent is written to the legacy stream.
     */
    @DatabaseField(columnName = COLUMN_PARENT_MOVEMENT, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, canBeNull = true)
    private Movement parentMovement;

    @DatabaseField(columnName = COLUMN_PARENT_WORKOUT, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, canBeNull = true)
    private BaseSfWorkout parentWorkout;

    /**
     * This number is written first in every serialized set. It is read back but not checked.
     */
    private static final int MOVEMENT_SET_FORMAT_VERSION_V1 = 1;

    public MovementSet() {
    }

    /**
     * @return the circuitMovementSetId
     */
    public int getCircuitMovementSetId() {
        return circuitMovementSetId;
    }

    /**
     * @return the setOrderNumber
     */
    public int getSetOrderNumber() {
        return setOrderNumber;
    }

    /**
     * @return the prescribedReps
     */
    public int getPrescribedReps() {
        return prescribedReps;
    }

    /**
     * @return the prescribedTime
     */
    public int getPrescribedTime() {
        return prescribedTime;
    }

    /**
     * @return the prescribedLoad
     */
    public int getPrescribedLoad() {
        return prescribedLoad;
    }

    /**
     * @return the prescribedReps from plan
     */
    public int getPrescribedRepsFromPlan() {
        return prescribedRepsFromPlan;
    }

    /**
     * @return the prescribedTime from plan
     */
    public int getPrescribedTimeFromPlan() {
        return prescribedTimeFromPlan;
    }

    /**
     * @return the prescribedLoad from plan
     */
    public int getPrescribedLoadFromPlan() {
        return prescribedLoadFromPlan;
    }

    /**
     * @return mask for the prescription. See REPS_CHANGED_MASK, TIME_CHANGED_MASK, LOAD_CHANGED_MASK
     */
    public int getPrescriptionChangedMask() {
        return prescriptionChangedMask;
    }

    /**
     * @return the movementId
     */
    public int getMovementId() {
        return movementId;
    }

    /**
     * @return the circuitMovementId
     */
    public int getCircuitMovementId() {
        return circuitMovementId;
    }

    /**
     * @return the completedReps
     */
    public int getCompletedReps() {
        return completedReps;
    }

    /**
     * @return the completedTime
     */
    public int getCompletedTime() {
        return completedTime;
    }

    /**
     * @return the completedLoad
     */
    public int getCompletedLoad() {
        return completedLoad;
    }

    /**
     * @return the updated date for the set
     */
    public long getUpdatedDate() {
        return updatedDate;
    }

    /**
     * @param circuitMovementSetId
     *            the circuitMovementSetId to set
     */
    public void setCircuitMovementSetId(int circuitMovementSetId) {
        this.circuitMovementSetId = circuitMovementSetId;
    }

    /**
     * @param setOrderNumber
     *            the setOrderNumber to set
     */
    public void setSetOrderNumber(int setOrderNumber) {
        this.setOrderNumber = setOrderNumber;
    }

    /**
     * @param prescribedReps
     *            the prescribedReps to set
     */
    public void setPrescribedReps(int prescribedReps) {
        this.prescribedReps = prescribedReps;
    }

    /**
     * @param prescribedTime
     *            the prescribedTime to set
     */
    public void setPrescribedTime(int prescribedTime) {
        this.prescribedTime = prescribedTime;
    }

    /**
     * @param prescribedLoad
     *            the prescribedLoad to set
     */
    public void setPrescribedLoad(int prescribedLoad) {
        this.prescribedLoad = prescribedLoad;
    }

    /**
     * @param prescribedRepsFromPlan
     *            the prescribedReps fromPlan to set
     */
    public void setPrescribedRepsFromPlan(int prescribedRepsFromPlan) {
        this.prescribedRepsFromPlan = prescribedRepsFromPlan;
    }

    /**
     * @param prescribedTimeFromPlan
     *            the prescribedTime fromPlan to set
     */
    public void setPrescribedTimeFromPlan(int prescribedTimeFromPlan) {
        this.prescribedTimeFromPlan = prescribedTimeFromPlan;
    }

    /**
     * @param prescribedLoadFromPlan
     *            the prescribedLoad fromPlan to set
     */
    public void setPrescribedLoadFromPlan(int prescribedLoadFromPlan) {
        this.prescribedLoadFromPlan = prescribedLoadFromPlan;
    }

    /**
     * @param prescriptionChangedMask
     *            bit mask for the prescription. See REPS_CHANGED_MASK, TIME_CHANGED_MASK, LOAD_CHANGED_MASK
     */
    public void setPrescriptionChangedMask(int prescriptionChangedMask) {
        this.prescriptionChangedMask = prescriptionChangedMask;
    }

    /**
     * @param movementId
     *            the movementId to set
     */
    public void setMovementId(int movementId) {
        this.movementId = movementId;
    }

    /**
     * @param circuitMovementId
     *            the circuitMovementId to set
     */
    public void setCircuitMovementId(int circuitMovementId) {
        this.circuitMovementId = circuitMovementId;
    }

    /**
     * @param completedReps
     *            the completedReps to set
     */
    public void setCompletedReps(int completedReps) {
        this.completedReps = completedReps;
    }

    /**
     * @param completedTime
     *            the completedTime to set
     */
    public void setCompletedTime(int completedTime) {
        this.completedTime = completedTime;
    }

    /**
     * @param completedLoad
     *            the completedLoad to set
     */
    public void setCompletedLoad(int completedLoad) {
        this.completedLoad = completedLoad;
    }

    /**
     * @param updatedDate
     *            the updatedDate to set
     */
    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the parentMovement
     */
    public Movement getParentMovement() {
        return parentMovement;
    }

    /**
     * @param parentMovement
     *            the parentMovement to set
     */
    public void setParentMovement(Movement parentMovement) {
        this.parentMovement = parentMovement;
    }

    /**
     * @return the parentWorkout
     */
    public BaseSfWorkout getParentWorkout() {
        return parentWorkout;
    }

    /**
     * @param parentWorkout
     *            the parentWorkout to set
     */
    public void setParentWorkout(BaseSfWorkout parentWorkout) {
        this.parentWorkout = parentWorkout;
    }

    /**
     * The field order here is the wire format. unserialize must read the same fields in the same
     * order and with the same widths: fourteen ints and then one long. Any reordering shifts every
     * later field in the stream.
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        dos.writeInt(MOVEMENT_SET_FORMAT_VERSION_V1);

        dos.writeInt(circuitMovementSetId);
        dos.writeInt(setOrderNumber);
        dos.writeInt(prescribedReps);
        dos.writeInt(prescribedTime);
        dos.writeInt(prescribedLoad);
        dos.writeInt(prescribedRepsFromPlan);
        dos.writeInt(prescribedTimeFromPlan);
        dos.writeInt(prescribedLoadFromPlan);
        dos.writeInt(prescriptionChangedMask);
        dos.writeInt(movementId);
        dos.writeInt(circuitMovementId);
        dos.writeInt(completedReps);
        dos.writeInt(completedTime);
        dos.writeInt(completedLoad);
        dos.writeLong(updatedDate);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is consumed so that the stream stays aligned. All versions are then parsed
        // with the V1 layout.
        dis.readInt(); // format version

        circuitMovementSetId = dis.readInt();
        setOrderNumber = dis.readInt();
        prescribedReps = dis.readInt();
        prescribedTime = dis.readInt();
        prescribedLoad = dis.readInt();
        prescribedRepsFromPlan = dis.readInt();
        prescribedTimeFromPlan = dis.readInt();
        prescribedLoadFromPlan = dis.readInt();
        prescriptionChangedMask = dis.readInt();
        movementId = dis.readInt();
        circuitMovementId = dis.readInt();
        completedReps = dis.readInt();
        completedTime = dis.readInt();
        completedLoad = dis.readInt();
        updatedDate = dis.readLong();
    }

}
