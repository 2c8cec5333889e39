package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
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
 * Represents a training component (grouping of circuits) within a training
 * session
 */
@DatabaseTable(tableName = TrainingComponent.TABLE_NAME)
public class TrainingComponent implements LegacySerializable, IdentifiableEntity<Integer>
{
    /**
     * Table name.
     */
    public static final String TABLE_NAME = "TrainingComponent";

    /**
     * id field.
     */
    public static final String COLUMN_ID = "id";

    /**
     * tcId field.
     */
    public static final String COLUMN_TC_ID = "tcId";

    /**
     * name field.
     */
    public static final String COLUMN_NAME = "name";

    /**
     * description field.
     */
    public static final String COLUMN_DESCRIPTION = "description";

    /**
     * orderNumber field.
     */
    public static final String COLUMN_ORDER_NUMBER = "order_Number";

    /**
     * recommendedTime field.
     */
    public static final String COLUMN_RECOMMENDED_TIME = "recommendedTime";

    /**
     * colorId field.
     */
    public static final String COLUMN_COLOR_ID = "colorId";

    /**
     * parentWorkout field.
     */
    public static final String COLUMN_PARENT_WORKOUT = "parentWorkout";

    /**
     * parentCompletedWorkout field.
     */
    public static final String COLUMN_PARENT_COMPLETED_WORKOUT = "parentCompletedWorkout";

    /**
     * Black color id.
     */
    public static final int TC_COLOR_BLACK_ID = 3;

    /**
     * Red color id.
     */
    public static final int TC_COLOR_RED_ID = 4;

    /**
     * Green color id.
     */
    public static final int TC_COLOR_GREEN_ID = 1;

    /**
     * Yellow color id.
     */
    public static final int TC_COLOR_YELLOW_ID = 2;

    /**
     * Blue color id.
     */
    public static final int TC_COLOR_BLUE_ID = 5;

    /**
     * Yellow color rgb code.
     */
    public static final int TC_COLOR_YELLOW_RGB = 0xffffd200;

    /**
     * Green color rgb code.
     */
    public static final int TC_COLOR_GREEN_RGB = 0xff8fd652;

    /**
     * Black color rgb code.
     */
    public static final int TC_COLOR_BLACK_RGB = 0xff000000;

    /**
     * Red color rgb code.
     */
    public static final int TC_COLOR_RED_RGB = 0xffff301c;

    /**
     * Blue color rgb code.
     */
    public static final int TC_COLOR_BLUE_RGB = 0xff0079c3;

    /**
     * Written as the first int of every serialized component; unserialize reads it back but
     * ignores it, so a layout change cannot yet be told apart on read.
     */
    private static final int TC_FORMAT_VERSION_V1 = 1;

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, columnName = COLUMN_TC_ID)
    private int tcId;

    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME)
    private String name = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_DESCRIPTION)
    private String description = "";

    @DatabaseField(canBeNull = false, columnName = COLUMN_ORDER_NUMBER)
    private int orderNumber;

    @DatabaseField(canBeNull = false, columnName = COLUMN_RECOMMENDED_TIME)
    private int recommendedTime;

    @DatabaseField(canBeNull = false, columnName = COLUMN_COLOR_ID)
    private int colorId;

    /**
     * Only one of the two parent links is expected per row; both are nullable because a component
     * belongs either to a planned workout or to a completed one.
     */
    @DatabaseField(columnName = COLUMN_PARENT_WORKOUT, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "id", canBeNull = true)
    private BaseSfWorkout parentWorkout;

    /**
     * Joins on the completed workout's workoutTs column rather than a generated id, so that
     * timestamp must stay unique per completed workout.
     */
    @DatabaseField(columnName = COLUMN_PARENT_COMPLETED_WORKOUT, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = "workoutTs", canBeNull = true)
    private CompletedWorkout parentCompletedWorkout;

    /**
     * Lazy collection: reading it outside an open DAO context hits the database on iteration.
     * After unserialize it is replaced by a plain ArrayList.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "parentTrainingComponent")
    private Collection<Circuit> circuits = new ArrayList<Circuit>();

    /**
     * @return the tcId
     */
    public int getTcId()
    {
        return tcId;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return the orderNumber
     */
    public int getOrderNumber()
    {
        return orderNumber;
    }

    /**
     * @return the recommendedTime
     */
    public int getRecommendedTime()
    {
        return recommendedTime;
    }

    /**
     * @return the colorId
     */
    public int getColorId()
    {
        return colorId;
    }

    /**
     * @return the circuits
     */
    public Collection<Circuit> getCircuits()
    {
        return circuits;
    }

    /**
     * @param id the tcId to set
     */
    public void setTcId(int id)
    {
        this.tcId = id;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @param orderNum the orderNumber to set
     */
    public void setOrderNumber(int orderNum)
    {
        this.orderNumber = orderNum;
    }

    /**
     * @param time the recommendedTime to set
     */
    public void setRecommendedTime(int time)
    {
        this.recommendedTime = time;
    }

    /**
     * @param colorId the colorId to set
     */
    public void setColorId(int colorId)
    {
        this.colorId = colorId;
    }

    /**
     * @param circuits the circuits to set
     */
    public void setCircuits(Collection<Circuit> circuits)
    {
        this.circuits = circuits;
    }

    /**
     * @return the parent completed workout
     */
    public CompletedWorkout getParentCompletedWorkout()
    {
        return parentCompletedWorkout;
    }

    /**
     * @param parentWorkout the parent completed workout to set
     */
    public void setParentCompletedWorkout(CompletedWorkout parentWorkout)
    {
        this.parentCompletedWorkout = parentWorkout;
    }

    /**
     * @return the parent workout
     */
    public BaseSfWorkout getParentWorkout()
    {
        return parentWorkout;
    }

    /**
     * @param parentWorkout the parent workout to set
     */
    public void setParentWorkout(BaseSfWorkout parentWorkout)
    {
        this.parentWorkout = parentWorkout;
    }

    @Override
    public Integer getId()
    {
        return this.id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Field order here is the wire format and must match unserialize exactly. writeUTF throws
     * NullPointerException if name or description was set to null.
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException
    {
        dos.writeInt(TC_FORMAT_VERSION_V1);
        dos.writeInt(this.tcId);
        dos.writeUTF(this.name);
        dos.writeUTF(this.description);
        dos.writeInt(this.orderNumber);
        dos.writeInt(this.recommendedTime);
        dos.writeInt(this.colorId);

        // The count is written before the circuits so the reader knows how many to read back; an
        // empty list writes 0 and no circuit data.
        dos.writeInt(this.circuits.size());

        for (Circuit nextCircuit : this.circuits)
        {
            nextCircuit.serialize(dos);
        }
    }

    /**
     * Replaces the circuit collection with a fresh list, so any database-backed collection is
     * dropped and the circuits lose their parent link until reassigned.
     */
    @Override
    public void unserialize(DataInputStream dis) throws IOException
    {
        @SuppressWarnings("unused")
        int version = dis.readInt();
        this.tcId = dis.readInt();
        this.name = dis.readUTF();
        this.description = dis.readUTF();
        this.orderNumber = dis.readInt();
        this.recommendedTime = dis.readInt();
        this.colorId = dis.readInt();

        this.circuits = new ArrayList<Circuit>();
        int numItems = dis.readInt();
        for (int i = 0; i < numItems; i++)
        {
            Circuit circuit = new Circuit();
            circuit.unserialize(dis);
            this.circuits.add(circuit);
        }
    }
}
