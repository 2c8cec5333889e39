package com.lorvidex.micoach.client.store.domain.narration;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * This class will contain Narration entries loaded from the reference database.
 */
@DatabaseTable(tableName = NarrationDescription.TABLE_NAME)
public class NarrationDescription implements LegacySerializable {
    // COLUMN NAMES

    /** Table identifier */
    public static final String TABLE_NAME = "NarrationDescription";

    /** Identity column */
    public static final String ID_FIELD = "id";

    /** Name column */
    public static final String NAME_FIELD = "name";

    /** The update date of the narration bank. */
    public static final String UPDATE_TIME_FIELD = "updateTime";

    /** Our language code. */
    public static final String LANGUAGE_CODE_FIELD = "languageCode";

    /** Display order column */
    public static final String DISPLAY_ORDER_FIELD = "displayOrder";

    /**
     * The id comes from the reference data, not the database, so each row must be given a unique
     * narration id before insert.
     */
    @DatabaseField(columnName = ID_FIELD, allowGeneratedIdInsert = false, id = true, canBeNull = false)
    private int narrationId;

    @DatabaseField(columnName = NAME_FIELD, canBeNull = false)
    private String name;

    /**
     * Stored as epoch milliseconds in a long column, matching the long written by serialize.
     */
    @DatabaseField(columnName = UPDATE_TIME_FIELD, canBeNull = false, dataType = DataType.DATE_LONG)
    private Date updateTime;

    @DatabaseField(columnName = LANGUAGE_CODE_FIELD, canBeNull = false)
    private String languageCode;
    
    /**
     * Display order is kept in the database only and is not in the serialized stream, so after
     * unserialize it stays 0.
     */
    @DatabaseField( columnName = DISPLAY_ORDER_FIELD, canBeNull = false )
    private int displayOrder;

    /**
     * @return the narrationId
     */
    public int getNarrationId() {
        return narrationId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the updateTime
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * @return the languageCode
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * @param narrationId
     *            the narrationId to set
     */
    public void setNarrationId(int narrationId) {
        this.narrationId = narrationId;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param updateTime
     *            the updateTime to set
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @param languageCode
     *            the languageCode to set
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public void setDisplayOrder( int displayOrder )
    {
        this.displayOrder = displayOrder;
    }

    @Override
    public void serialize(DataOutputStream os) throws IOException {
        // The field order is id, name, update time, language code; unserialize reads in this exact
        // order. A null name, update time or language code throws here, since writeUTF and getTime
        // need values.
        os.writeInt(narrationId);
        // writeUTF fails for strings whose encoded form exceeds 65535 bytes.
        os.writeUTF(name);
        os.writeLong(updateTime.getTime());
        os.writeUTF(languageCode);
    }

    @Override
    public void unserialize(DataInputStream is) throws IOException {
        narrationId = is.readInt();
        name = is.readUTF();
        updateTime = new Date(is.readLong());
        languageCode = is.readUTF();
    }
}
