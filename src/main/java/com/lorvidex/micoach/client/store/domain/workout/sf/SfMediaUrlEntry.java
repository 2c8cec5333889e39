/*
 * A media url record keyed by urlId, stored through ORMLite annotations and also written to or
 * read from a binary stream. The stream layout is a version number of 1, the id, the type and the
 * url text. getPathToMediaFile turns the id and the url's extension into a local file name. refCon
 * has no database column and is not in the stream, so it is lost on both paths.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Entry for a media url (thumbnail or video), keyed by its url id.
 * 
 */
@DatabaseTable(tableName = SfMediaUrlEntry.DATATABLE_NAME)
public class SfMediaUrlEntry implements LegacySerializable {

    public static final String DATATABLE_NAME = "SfMediaUrlEntry";
    public static final String URL_FIELD = "url";
    public static final String URL_INDEX_FIELD = "urlId";

    private static final String URL_TYPE_FIELD = "urlType";

    public static final int SF_MEDIA_URL_TYPE_UNKNOWN = 0;
    public static final int SF_MEDIA_URL_TYPE_THUMBNAIL = 1;
    public static final int SF_MEDIA_URL_TYPE_VIDEO = 2;

    // constant - not modifiable
    private static final int SF_MEDIA_URL_FORMAT_VERSION_V1 = 1;

    /**
     * id = true makes urlId the primary key, set by the caller rather than generated.
     */
    @DatabaseField(columnName = URL_INDEX_FIELD, id = true, canBeNull = false)
    private int urlId;

    @DatabaseField(columnName = URL_TYPE_FIELD, canBeNull = false)
    private int urlType = SF_MEDIA_URL_TYPE_UNKNOWN;

    @DatabaseField(columnName = URL_FIELD, canBeNull = false)
    private String urlStr = "";

    // refCon is a temporary value, not required to be stored
    private int refCon;

    public SfMediaUrlEntry() {
    }

    /**
     * The argument is ignored; the entry starts the same as with the no-argument constructor.
     */
    public SfMediaUrlEntry(FilePathProvider pathProvider) {

    }

    public int getURLID() {
        return urlId;
    }

    public int getURLType() {
        return urlType;
    }

    public String getURLStr() {
        return urlStr;
    }

    public int getRefCon() {
        return refCon;
    }

    public void setURLID(int urlID) {
        this.urlId = urlID;
    }

    public void setURLType(int urlType) {
        this.urlType = urlType;
    }

    public void setURLStr(String urlStr) {
        this.urlStr = urlStr;
    }

    public void setRefCon(int refCon) {
        this.refCon = refCon;
    }

    /**
     * Gets the media file name for this entry: the url id followed by the url's file extension, if any.
     */
    public String getPathToMediaFile() {
        // get filename extension

        int periodIdx = urlStr.lastIndexOf('.');
        String fileExtension;
        // Example: urlId 42 with "a/b/clip.mp4" gives ".mp4" and so "42.mp4"; with no period the
        // result is just "42". The search runs over the whole url, so "a.b/clip" gives ".b/clip".
        if (periodIdx < 0) {
            fileExtension = "";
        } else {
            fileExtension = urlStr.substring(periodIdx);
        }
        return Integer.toString(urlId) + fileExtension;

    }

    @Override
    public void serialize(DataOutputStream dos) throws IOException {
        int formatVersion = SF_MEDIA_URL_FORMAT_VERSION_V1;
        dos.writeInt(formatVersion);

        dos.writeInt(urlId);
        dos.writeInt(urlType);
        // urlStr defaults to "" so writeUTF has a non-null string unless setURLStr was given null.
        dos.writeUTF(urlStr);
    }

    @Override
    public void unserialize(DataInputStream dis) throws IOException {
        // The version is read only to advance the stream; its value is not checked.
        dis.readInt(); // format version

        urlId = dis.readInt();
        urlType = dis.readInt();
        urlStr = dis.readUTF();
    }

    @Override
    public String toString() {
        // refCon appears here though it is neither stored nor serialized.
        return "SfMediaUrlEntry [urlId=" + urlId + ", urlType=" + urlType + ", urlStr=" + urlStr + ", refCon="
                + refCon + "]";
    }
}
