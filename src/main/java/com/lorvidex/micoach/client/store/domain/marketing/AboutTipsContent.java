/*
 * Holds one piece of about/tips text for a language code, kept as an ORMLite row and also written
 * to and read from a binary stream. serialize and unserialize handle the same two strings in the
 * same order, langCode then content, so a change to one method must be matched in the other.
 */
package com.lorvidex.micoach.client.store.domain.marketing;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@DatabaseTable(tableName = AboutTipsContent.TABLE_NAME)
public class AboutTipsContent implements LegacySerializable, IdentifiableEntity<Integer>
{
	public static final String TABLE_NAME = "AboutTipsContent";
	
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_LANG = "langCode";
	public static final String COLUMN_CONTENT = "content";
	
	/**
	 * The database assigns this key on insert and it is not part of the stream, so it stays 0 on a
	 * new or stream-filled object until ORMLite stores the row.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private int id;
	
	/**
	 * Both strings start empty so a fresh object meets the not-null columns before any setter
	 * runs.
	 */
	@DatabaseField(columnName = COLUMN_LANG, canBeNull = false)
	private String langCode = "";
	
	@DatabaseField(columnName = COLUMN_CONTENT, canBeNull = false)
	private String content  = "";

	public String getLangCode() {
		return langCode;
	}

	public String getContent() {
		return content;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * writeUTF writes a two-byte length plus modified UTF-8, so neither string may be null or
	 * encode to more than 65535 bytes.
	 */
	@Override
	public void serialize(DataOutputStream dataOutputStream) throws IOException
	{
		// Serialize basic data

		dataOutputStream.writeUTF(langCode);
		dataOutputStream.writeUTF(content);

	}

	@Override
	public void unserialize(DataInputStream dataInputStream) throws IOException
	{
		// Deserialize basic data

		langCode = dataInputStream.readUTF();
		content  = dataInputStream.readUTF();

	}

	@Override
	public Integer getId()
	{
		return id;
	}
}
