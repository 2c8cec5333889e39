package com.lorvidex.socialsharing.shareobjects;

import com.lorvidex.socialsharing.mime.MimeType;

/**
 * <p>A utility class that wraps any single item to be shared through any of the integrated social platforms.
 */
public class ShareObject
{
	public enum PART
	{
		LINK, ADDRESS, SUBJECT, BODY
	}
	
	protected MimeType mMimeType;
	protected String mContent;
	/**
	 * Null unless the three-argument constructor was used.
	 */
	private PART mPart;

	//--------------------------------------------------------------------------

	public ShareObject(MimeType mime, String content)
	{
		mMimeType = mime;
		mContent = content;
		mPart = null;
	}

	//--------------------------------------------------------------------------

	/**
	 * Builds a ShareObject indicating which part of the text its content is, according to the <PART> object passed.
	 */
	public ShareObject(MimeType mime, String content, PART part)
	{
		mMimeType = mime;
		mContent = content;
		mPart = part;
	}

	//--------------------------------------------------------------------------

	public MimeType getMimeType()
	{
		return mMimeType;
	}

	//--------------------------------------------------------------------------

	public String getContent()
	{
		return mContent;
	}

	//--------------------------------------------------------------------------

	/**
	 * Returns which part of the text is shared, or null if none was given.
	 * 
	 * @see #ShareObject(MimeType, String, PART)
	 */
	public PART getPart()
	{
		return mPart;
	}

	//--------------------------------------------------------------------------
	
	@Override
	public String toString()
	{
		return mContent;
	}
}
