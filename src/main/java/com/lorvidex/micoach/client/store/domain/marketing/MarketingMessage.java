/*
 * Holds one marketing message, with its content ids, title, link, category, two dates and an
 * optional thumbnail image, both as an ORMLite row and as a fixed-order binary record. serialize
 * writes the scalar fields and then the thumbnail as a length-prefixed byte block, and unserialize
 * reads back exactly that sequence. Any field added or moved must therefore change both methods
 * together. The database id is not in the record.
 */
package com.lorvidex.micoach.client.store.domain.marketing;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Marketing message
 * 
 */
@DatabaseTable(tableName = MarketingMessage.TABLE_NAME)
public class MarketingMessage implements LegacySerializable, IdentifiableEntity<Integer>
{
	public static final String	TABLE_NAME	= "MarketingMessage";

	public static final String	COLUMN_ID	            = "id";
	public static final String	COLUMN_CONTENT_ID_STR	= "contentIdStr";
	public static final String	COLUMN_CONTENT_ID	    = "contentId";
	public static final String	COLUMN_TITLE	        = "title";
	public static final String	COLUMN_URL	            = "url";
	public static final String	COLUMN_URL_TITLE	    = "urlTitle";
	public static final String	COLUMN_CATEGORY	        = "category";
	public static final String	COLUMN_EXPIRATION_DATE	= "expirationDate";
	public static final String	COLUMN_CREATION_DATE	= "creationDate";
	public static final String	COLUMN_THUMBNAIL_FORMAT	= "thumbnailFormat";
	public static final String	COLUMN_THUMBNAIL	    = "thumbnail";
	
	/**
	 * Codes for thumbnailFormat; the table and the stream keep the raw int, so a value outside
	 * these three is stored and read back unchanged.
	 */
	public static final int	IMAGE_TYPE_UNKNOWN	= 0;
	public static final int	IMAGE_TYPE_JPEG	    = 1;
	public static final int	IMAGE_TYPE_PNG	    = 2;

	/**
	 * Assigned by the database on insert and left out of the binary record, so unserialize never
	 * changes it and a message filled from a stream keeps whatever id it already had.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private int				id;

	/**
	 * The string fields start empty so a new object meets the not-null columns and can pass
	 * through writeUTF before any setter is called.
	 */
	@DatabaseField(columnName = COLUMN_CONTENT_ID_STR, canBeNull = false)
	private String			contentIdStr	= "";

	@DatabaseField(columnName = COLUMN_CONTENT_ID, canBeNull = false)
	private int				contentId;

	@DatabaseField(columnName = COLUMN_TITLE, canBeNull = false)
	private String			title			= "";

	@DatabaseField(columnName = COLUMN_URL, canBeNull = false)
	private String			url				= "";

	@DatabaseField(columnName = COLUMN_URL_TITLE, canBeNull = false)
	private String			urlTitle		= "";

	@DatabaseField(columnName = COLUMN_CATEGORY, canBeNull = false)
	private int				category;

	@DatabaseField(columnName = COLUMN_EXPIRATION_DATE, canBeNull = false)
	private long			expirationDate;

	@DatabaseField(columnName = COLUMN_CREATION_DATE, canBeNull = false)
	private long			creationDate;

	@DatabaseField(columnName = COLUMN_THUMBNAIL_FORMAT, canBeNull = false)
	private int			    thumbnailFormat	= IMAGE_TYPE_UNKNOWN;

	/**
	 * The only nullable column; ORMLite stores the array through Java serialization.
	 */
	@DatabaseField(columnName = COLUMN_THUMBNAIL, canBeNull = true, dataType = DataType.SERIALIZABLE)
	private byte[]	        thumbnail;

	@Override
	public void serialize(DataOutputStream dataOutputStream) throws IOException {

		// Write Business object for MarketingMessage
		dataOutputStream.writeUTF(this.contentIdStr);
		dataOutputStream.writeInt(this.contentId);
		dataOutputStream.writeUTF(this.title);
		dataOutputStream.writeUTF(this.url);
		dataOutputStream.writeUTF(this.urlTitle);
		dataOutputStream.writeInt(this.category);
		dataOutputStream.writeLong(this.expirationDate);
		dataOutputStream.writeLong(this.creationDate);
		dataOutputStream.writeInt(this.thumbnailFormat);

		// A missing thumbnail is written as length 0 with no bytes after it; a 3-byte image, for
		// example, writes the int 3 followed by those 3 bytes.
		if (thumbnail != null) {
			dataOutputStream.writeInt(thumbnail.length);
			dataOutputStream.write(thumbnail, 0, thumbnail.length);

		}
		else {
			dataOutputStream.writeInt(0);
		}
	
	}

	@Override
	public void unserialize(DataInputStream dataInputStream) throws IOException {

		// Read Business object for MarketingMessage
		this.contentIdStr = dataInputStream.readUTF();
		this.contentId = dataInputStream.readInt();
		this.title = dataInputStream.readUTF();
		this.url = dataInputStream.readUTF();
		this.urlTitle = dataInputStream.readUTF();
		this.category = dataInputStream.readInt();
		this.expirationDate = dataInputStream.readLong();
		this.creationDate = dataInputStream.readLong();
		this.thumbnailFormat = dataInputStream.readInt();

		// Check there is a thumbnail
		int thumbLen = dataInputStream.readInt();
		// Any length of 0 or less yields null, so an empty array written by serialize comes back
		// as null, not as an empty array; readFully throws EOFException if the stream ends before
		// thumbLen bytes arrive.
		if (thumbLen > 0) {
			thumbnail = new byte[thumbLen];
			dataInputStream.readFully(thumbnail, 0, thumbLen);
		}

		else {
			thumbnail = null;
		}
	}

	public String getContentIdStr()
	{
		return contentIdStr;
	}

	public int getContentId()
	{
		return contentId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUrlTitle()
	{
		return urlTitle;
	}

	public int getCategory()
	{
		return category;
	}

	public long getExpirationDate()
	{
		return expirationDate;
	}

	public long getCreationDate()
	{
		return creationDate;
	}

	public int getThumbnailFormat()
	{
		return thumbnailFormat;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it alter this message's
	 * thumbnail.
	 */
	public byte[] getThumbnail()
	{
		return thumbnail;
	}

	public void setContentIdStr(String contentIdStr)
	{
		this.contentIdStr = contentIdStr;
	}

	public void setContentId(int contentId)
	{
		this.contentId = contentId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setUrlTitle(String urlTitle)
	{
		this.urlTitle = urlTitle;
	}

	public void setCategory(int category)
	{
		this.category = category;
	}

	public void setExpirationDate(long expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public void setCreationDate(long creationDate)
	{
		this.creationDate = creationDate;
	}

	public void setThumbnailFormat(int thumbnailFormat)
	{
		this.thumbnailFormat = thumbnailFormat;
	}

	public void setThumbnail(byte[] thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	@Override
	public Integer getId()
	{
		return id;
	}
}
