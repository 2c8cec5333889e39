package com.lorvidex.micoach.client.store.domain.narration;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encapsulates aditional narrations and their parent intervals
 */
@DatabaseTable(tableName = AdditionalNarration.TABLE_NAME)
public class AdditionalNarration implements LegacySerializable, IdentifiableEntity<Integer>
{
    /** the name of the table */
    public static final String TABLE_NAME = "AdditionalNarration";

    /** the name of the phrase id column */
    public static final String COLUMN_PHRASE_ID = "phraseId";

    /** the name of the time offset column */
    public static final String COLUMN_TIME_OFFSET = "timeOffset";

    /** this covers the 1:N relationship to interval */
    public static final String COLUMN_PARENT_INTERVAL = "parentInterval";

    /** the name of the id column */
    public static final String COLUMN_ID = "id";

    /** internal database id */
    @DatabaseField( columnName = COLUMN_ID, generatedId = true, canBeNull = false, useGetSet = false )
    private int id;

    /** the phrase that is narrated */
    @DatabaseField( columnName = COLUMN_PHRASE_ID, canBeNull = false, dataType = DataType.ENUM_STRING, useGetSet = false )
    private SteveIndex phraseId = SteveIndex.UNKNOWN;

    /** offset time for the phrase */
    @DatabaseField( columnName = COLUMN_TIME_OFFSET, canBeNull = false, useGetSet = false )
    private int timeOffset;

    /**
     * Nullable foreign key to the owning interval; ORMLite creates the interval row if missing on
     * insert and refreshes it whenever this narration is loaded.
     */
    @DatabaseField( columnName = COLUMN_PARENT_INTERVAL, canBeNull = true, foreignAutoCreate = true,
            foreign = true, foreignAutoRefresh = true )
    private Interval parentInterval;

    /**
     * Initializes a new instance of the AdditionalNarration class
     */
    public AdditionalNarration()
    {

    }

    /**
     * Initializes a new instance of the AdditionalNarration class
     * @param other the source for the copy constructor
     */
    public AdditionalNarration( AdditionalNarration other )
    {
        // The copy takes only the phrase and offset; the id stays 0 and the parent interval null,
        // so the copy is saved as a new row with no parent until one is set.
        this.phraseId = other.phraseId;
        this.timeOffset = other.timeOffset;
    }

    /**
     * get the phrase
     * @return the phrase
     */
    public SteveIndex getPhraseId()
    {
        return phraseId;
    }

    /**
     * get time offset
     * @return the time offset
     */
    public int getTimeOffset()
    {
        return timeOffset;
    }

    /**
     * set the phrase
     * @param value the phrase to set
     */
    public void setPhraseId( SteveIndex value )
    {
        this.phraseId = value;
    }

    /**
     * Time offset
     * @param value the time this note is narrated
     */
    public void setTimeOffset( int value )
    {
        this.timeOffset = value;
    }

    @Override
    public void serialize( DataOutputStream os ) throws IOException
    {
        // Writes two ints, phrase value then offset; unserialize must read them in this same
        // order, and neither the id nor the parent is part of the stream.
        os.writeInt( this.phraseId.getValue() );
        os.writeInt( this.timeOffset );
    }

    @Override
    public void unserialize( DataInputStream is ) throws IOException
    {
        // Reads the phrase by its int value, not by name, unlike the database column, which stores
        // the enum name as a string.
        this.phraseId = SteveIndex.valueOf( is.readInt() );
        this.timeOffset = is.readInt();
    }

    @Override
    public Integer getId()
    {
        return this.id;
    }

    /**
     * Takes an int while getId returns a boxed Integer, because the column is a generated int id.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Gets the interval this narration is part of
     * 
     * @return A parent instance or null
     */
    public Interval getParentInterval()
    {
        return parentInterval;
    }

    /**
     * Sets an Interval that this narration is part of
     * 
     * @param parentInterval
     *            The new parent
     */
    public void setParentInterval( Interval parentInterval )
    {
        this.parentInterval = parentInterval;
    }
}
