package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Descriptive info for a movement: name, description, coach tips, feel-it text and the ids of its thumbnail and
 * video urls.
 * 
 * 
 */
@DatabaseTable(tableName = SfMovementInfoEntry.TABLE_NAME)
public class SfMovementInfoEntry implements LegacySerializable, IdentifiableEntity<Integer> {

    /**
     * The sf movement info table name.
     */
    public static final String TABLE_NAME = "SfMovementInfoEntry";

    /**
     * The sf movement info id column name.
     */
    public static final String COLUMN_ID = "id";

    /**
     * The sf movement info db id column name.
     */
    public static final String COLUMN_MOVEMENT_ID = "movementId";

    /**
     * The sf movement info's name column name.
     */
    public static final String COLUMN_NAME = "name";

    /**
     * The sf movement info's description column name.
     */
    public static final String COLUMN_DESCRIPTION = "description";

    /**
     * The sf movement info's coach tips column name.
     */
    public static final String COLUMN_COACH_TIPS = "coachTips";

    /**
     * The sf movement info's feel it text column name.
     */
    public static final String COLUMN_FEEL_IT_TEXT = "feelItText";

    /** The sf movement info's thumbnail url id column name. */
    public static final String COLUMN_THUMBNAIL_URL_ID = "thumbnailUrlId";
    
    /** The sf movement info's video url id column name. */
    public static final String COLUMN_VIDEO_URL_ID = "videoUrlId";
    
    /**
     * The database generates id on insert. It is separate from movementId and is not included in
     * the legacy stream.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_MOVEMENT_ID, canBeNull = false)
    private int movementId;

    /**
     * The text fields default to "" because the columns are non-null, and because writeUTF throws
     * on null. Setting any of them to null breaks both saving and serializing.
     */
    @DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
    private String name = "";

    @DatabaseField(columnName = COLUMN_DESCRIPTION, canBeNull = false)
    private String description = "";

    @DatabaseField(columnName = COLUMN_COACH_TIPS, canBeNull = false)
    private String coachTips = "";

    @DatabaseField(columnName = COLUMN_FEEL_IT_TEXT, canBeNull = false)
    private String feelItText = "";

    /**
     * This matches the urlId of an SfMediaUrlEntry. The same applies to videoUrlId.
     */
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL_ID, canBeNull = false)
    private int thumbnailUrlId;

    @DatabaseField(columnName = COLUMN_VIDEO_URL_ID, canBeNull = false)
    private int videoUrlId;    

    // constant - not modifiable
    private static final int SF_MOVEMENT_INFO_FORMAT_VERSION_V1 = 1;

    public SfMovementInfoEntry() {
    }

    /**
     * The field order is the wire format, and unserialize must read the same fields in the same
     * order. Each string is limited to 65535 encoded bytes by writeUTF.
     */
    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        int formatVersion = SF_MOVEMENT_INFO_FORMAT_VERSION_V1;
        dos.writeInt(formatVersion);

        dos.writeInt(movementId);
        dos.writeUTF(name);
        dos.writeUTF(description);
        dos.writeUTF(coachTips);
        dos.writeUTF(feelItText);
        dos.writeInt(thumbnailUrlId);
        dos.writeInt(videoUrlId);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {

        // The version is read only to keep the stream aligned, and the V1 layout is always
        // assumed.
        dis.readInt(); // format version

        movementId = dis.readInt();
        name = dis.readUTF();
        description = dis.readUTF();
        coachTips = dis.readUTF();
        feelItText = dis.readUTF();
        thumbnailUrlId = dis.readInt();
        videoUrlId = dis.readInt();
    }

    /**
     * @return the movementId
     */
    public int getMovementId() {
        return movementId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the coachTips
     */
    public String getCoachTips() {
        return coachTips;
    }

    /**
     * @return the feelItText
     */
    public String getFeelItText() {
        return feelItText;
    }

    /**
     * @return the thumbnailUrlId
     */
    public int getThumbnailUrlId() {
        return thumbnailUrlId;
    }

    /**
     * @return the videoUrlId
     */
    public int getVideoUrlId() {
        return videoUrlId;
    }    
    /**
     * @param movementId
     *            the movementId to set
     */
    public void setMovementId(int movementId) {
        this.movementId = movementId;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param coachTips
     *            the coachTips to set
     */
    public void setCoachTips(String coachTips) {
        this.coachTips = coachTips;
    }

    /**
     * @param feelItText
     *            the feelItText to set
     */
    public void setFeelItText(String feelItText) {
        this.feelItText = feelItText;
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

    @Override
    public Integer getId() {
        return id;
    }
}
