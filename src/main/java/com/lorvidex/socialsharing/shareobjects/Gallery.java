/*
 * Collects image paths and shares them as one item whose content joins them with '%'. It can also
 * split that content back into one IMAGE share object per path.
 */
package com.lorvidex.socialsharing.shareobjects;

import com.lorvidex.socialsharing.mime.MimeType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Wrapper for multiple images
 * 
 * <p>The image paths are joined with '%' as content.
 * 
 */
public class Gallery extends ShareObject
{
	private ArrayList<String> images = new ArrayList<String>();

	//--------------------------------------------------------------------------

	public Gallery()
	{
		super(MimeType.GALLERY, "");
	}

	//--------------------------------------------------------------------------

	public void addImage(String image)
	{
		images.add(image);
	}

	//--------------------------------------------------------------------------

	@Override
	public String getContent()
	{
		Iterator<String> iterator = images.iterator();
		StringBuilder builder = new StringBuilder();
		while (iterator.hasNext())
		{
			builder.append(iterator.next());
			if (iterator.hasNext())
			{
				builder.append("%");
			}
		}
		// Rebuilds mContent on each call, so images added later appear in the next result; e.g.
		// "a.png" then "b.png" give "a.png%b.png".
		mContent = builder.toString();
		return super.getContent();
	}

	//--------------------------------------------------------------------------

	public ArrayList<ShareObject> asShareObjects()
	{
		// Splitting on '%' also splits any path that itself contains '%'. An empty gallery yields
		// one IMAGE object with empty content.
		String[] elements = getContent().split("%");
		ArrayList<ShareObject> returnArray = new ArrayList<ShareObject>();
		for (String element : elements)
		{
			System.out.println(element);
			returnArray.add(new ShareObject(MimeType.IMAGE, element));
		}
		return returnArray;
	}
}
