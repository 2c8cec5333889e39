package com.lorvidex.socialsharing.shareobjects;

import com.lorvidex.socialsharing.exceptions.LinkMalformedException;
import com.lorvidex.socialsharing.mime.MimeType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>Wrapper for links
 * 
 * <p>The content must be a well-formed URL, otherwise a {@link LinkMalformedException} is thrown.
 * 
 */
public class LinkShareObject extends ShareObject
{   
	public LinkShareObject(String content) throws LinkMalformedException
	{
		// The content is kept even though it is only checked after super runs, because super must
		// be the first call.
		super(MimeType.LINK, content);

		try
		{
			// The URL is built only to check that the text parses; the object itself is discarded.
			new URL(content);
		}
		catch (MalformedURLException e)
		{
			throw new LinkMalformedException(content);
		}
	}
}
