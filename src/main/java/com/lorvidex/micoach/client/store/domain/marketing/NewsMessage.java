/*
 * Holds a news text with an expiration time and a priority, persisted through ORMLite and streamed
 * as message, expirationDate, priority in that order by serialize and unserialize. compareTo ranks
 * messages by priority alone, lower values before higher ones.
 */
package com.lorvidex.micoach.client.store.domain.marketing;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.lorvidex.utils.UtilsVectorComparator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@DatabaseTable(tableName = NewsMessage.TABLE_NAME)
public class NewsMessage implements UtilsVectorComparator, LegacySerializable, IdentifiableEntity<Integer>
{
	public static final String	TABLE_NAME	        = "NewsMessage";
	public static final String	COLUMN_ID	        = "id";
	public static final String	COLUMN_MESSAGE	    = "message";
	public static final String	COLUMN_EXPIRATION_DATE	= "expirationDate";
	public static final String	COLUMN_PRIORITY	    = "priority";

	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private int id;
	
	/**
	 * Has no initial value, so it must be set before serialize, since writeUTF cannot write a null
	 * string.
	 */
	@DatabaseField(columnName = COLUMN_MESSAGE, canBeNull = false)
	private String message;
	
	@DatabaseField(columnName = COLUMN_EXPIRATION_DATE, canBeNull = false)
	private long expirationDate;
	
	/**
	 * Stays 1 until a setter or unserialize supplies another value.
	 */
	@DatabaseField(columnName = COLUMN_PRIORITY, canBeNull = false)
	private int priority			= 1;

	public String getMessage()
	{
		return message;
	}

	public long getExpirationDate()
	{
		return expirationDate;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setExpirationDate(long expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	@Override
	public int compareTo(UtilsVectorComparator anotherObj)
	{

		// The argument must be a NewsMessage; any other implementation fails here with a
		// ClassCastException.
		NewsMessage newsMessage = (NewsMessage) anotherObj;

		// Equal priorities give 0; for example priority 1 against 3 gives -1 and 3 against 1 gives
		// 1, while expiration date and text never break ties.
		int result = 0;

		if (this.priority < newsMessage.priority) {
			result = -1;
		}

		if (this.priority > newsMessage.priority) {
			result = 1;
		}

		return result;

	}

	@Override
	public void serialize(DataOutputStream dataOutputStream) throws IOException
	{

		// Serialize basic data
		dataOutputStream.writeUTF(this.message);
		dataOutputStream.writeLong(this.expirationDate);
		dataOutputStream.writeInt(this.priority);

	}

	@Override
	public void unserialize(DataInputStream dataInputStream) throws IOException
	{
		// Deserialize basic data

		this.message = dataInputStream.readUTF();
		this.expirationDate = dataInputStream.readLong();
		this.priority = dataInputStream.readInt();

	}

	@Override
	public Integer getId()
	{
		return id;
	}
}
