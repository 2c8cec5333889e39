/*
 * Describes a shoe by id, name and mileage, persisted as an ORMLite row and streamed in the order
 * shoeId, name, mileage by serialize and unserialize. shoeId is both the primary key and the value
 * getId returns. Because it travels in the stream, a record read back keeps its id.
 */
package com.lorvidex.micoach.client.store.domain.marketing;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@DatabaseTable(tableName = ShoeDescription.TABLE_NAME)
public class ShoeDescription implements LegacySerializable, IdentifiableEntity<Integer>
{
	public static final String TABLE_NAME = "ShoeDescription";
			
	public static final String COLUMN_ID = "shoeId";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_MILEAGE = "mileage";

	/**
	 * Primary key supplied by the code, not generated by the database, so it must be set through
	 * setShoeId or unserialize before the row is saved.
	 */
	@DatabaseField(columnName = COLUMN_ID, canBeNull = false, id = true)
	private int shoeId;
	
	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
	private String name;
	
	@DatabaseField(columnName = COLUMN_MILEAGE, canBeNull = false)
	private int mileage;
	
	public int getShoeId() {
		return shoeId;
	}

	public String getName() {
		return name;
	}

	public int getMileage() {
		return mileage;
	}

	public void setShoeId(int shoeId) {
		this.shoeId = shoeId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	/**
	 * name has no default and must be non-null here, because writeUTF rejects null; the read order
	 * in unserialize must stay int, string, int to match.
	 */
	@Override
	public void serialize(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.shoeId);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeInt(this.mileage);
	}

	@Override
	public void unserialize(DataInputStream dataInputStream) throws IOException {
		this.shoeId = dataInputStream.readInt();
		this.name = dataInputStream.readUTF();
		this.mileage = dataInputStream.readInt();
	}

	@Override
	public Integer getId() {
		return shoeId;
	}

}
