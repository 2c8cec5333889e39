/*
 * Describes one piece of equipment known to the SF backend by its equipment id, name, thumbnail id
 * and description. It is stored both as an ORMLite row and as a versioned binary record. The
 * generated row id is separate from equipmentId, has no setter, and is not part of the binary
 * record.
 */
package com.lorvidex.micoach.client.store.domain.accessory;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@DatabaseTable(tableName = SfEquipmentEntry.TABLE_NAME)
public class SfEquipmentEntry implements LegacySerializable, IdentifiableEntity<Integer> {

    /**
     * Written first in each record; unserialize reads and ignores it.
     */
    private static final int SF_EQUIPMENT_INFO_FORMAT_VERSION_V1 = 1;

    public static final String TABLE_NAME = "SfEquipmentEntry";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_EQUIPMENT_ID = "equipmentId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";
    public static final String COLUMN_DESCRIPTION = "description";

    @DatabaseField(columnName = COLUMN_ID, generatedId = true, canBeNull = false)
    private int id;

    /**
     * Equipment ID as known by SF backend.
     */
    @DatabaseField(columnName = COLUMN_EQUIPMENT_ID, canBeNull = false)
    private int equipmentId;

    /**
     * The database default and the field initializer both give an empty string, so the non-null
     * column holds even when no name is set. The same holds for the description.
     */
    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false, defaultValue = "")
    private String name = "";

    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL_ID, canBeNull = false)
    private int thumbnailUrlId;

    @DatabaseField(columnName = COLUMN_DESCRIPTION, canBeNull = false, defaultValue = "")
    private String description = "";

    /**
     * Returns identifier under which this equipment is known by SF backend. 
     * @return Equipment id.
     */
    public int getEquipmentId() {
        return equipmentId;
    }

    public String getName() {
        return name;
    }

    public int getThumbnailUrlId() {
        return thumbnailUrlId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets identifier under which this equipment is known by SF backend.
     */
    public void setEquipmentId(int id) {
        this.equipmentId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnailUrlId(int id) {
        this.thumbnailUrlId = id;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        // This field order is the record layout, and unserialize reads it back in the same order.
        // writeUTF fails on a null name or description.
        dos.writeInt(SF_EQUIPMENT_INFO_FORMAT_VERSION_V1);
        dos.writeInt(equipmentId);
        dos.writeUTF(name);
        dos.writeInt(thumbnailUrlId);
        dos.writeUTF(description);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // format version, not used
        dis.readInt();

        equipmentId = dis.readInt();
        name = dis.readUTF();
        thumbnailUrlId = dis.readInt();
        description = dis.readUTF();
    }

    /**
     * Returns 0 until ORMLite generates the row id on insert.
     */
    @Override
    public Integer getId() {
        return id;
    }
}
