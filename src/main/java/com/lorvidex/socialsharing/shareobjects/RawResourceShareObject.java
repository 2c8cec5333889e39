/*
 * Exposes an app raw resource as shareable content by copying it into the app's private files
 * directory. The constructor splits the given name into a base name and an extension. getContent
 * looks up the raw resource by the base name, copies it to a file of that same name and returns
 * that file's path, or an empty string on failure. The static copy helper can also be called on
 * its own with any raw resource name.
 */
package com.lorvidex.socialsharing.shareobjects;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>A utility class to wrap an Android raw resource
 * 
 */
public class RawResourceShareObject extends ShareObject
{
	private String mFileName = "";
	private String mExtension = "";
	private Context mContext;

	//--------------------------------------------------------------------------

	public RawResourceShareObject(MimeType mime, String fileName, Context context)
	{
		super(mime, "");
		mFileName = fileName;
		mContext = context;
		parseFileNameAndExtension();
	}

	//--------------------------------------------------------------------------

	private void parseFileNameAndExtension()
	{
		// With no dot, lastIndexOf returns -1, so the name is kept whole and the extension stays
		// empty.
		int lastPointPosition = mFileName.lastIndexOf(".");
		if (lastPointPosition < 0)
		{
			return;
		}
		// For "clip.mp4" this gives extension "mp4" and name "clip"; for "a.b.c" only the last
		// part, "c", becomes the extension.
		mExtension = mFileName.substring(lastPointPosition + 1, mFileName.length());
		mFileName = mFileName.substring(0, lastPointPosition);
	}

	//--------------------------------------------------------------------------

	public String getFileName()
	{
		return mFileName;
	}
	
	//--------------------------------------------------------------------------

	public String getExtension()
	{
		return mExtension;
	}

	//--------------------------------------------------------------------------

	@Override
	public String getContent()
	{
		// Passes the base name without its extension, which is how raw resources are identified.
		File f = createFileFromResource(mContext, mFileName);
		if (f == null)
		{
			return "";
		}
		Uri uri = Uri.fromFile(f);
		// Returns the absolute path without its leading '/'.
		return uri.getPath().substring(1);
	}

	//--------------------------------------------------------------------------

	public static File createFileFromResource(Context context, String fileName)
	{
		File outputFile = null;

		try
		{
			int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
			InputStream in = context.getResources().openRawResource(resourceId);

			String outputFileName = fileName;
			// The copy is named by the resource name without extension; MODE_PRIVATE replaces an
			// earlier copy of the same name.
			FileOutputStream out = context.openFileOutput(outputFileName, Context.MODE_PRIVATE);

			Utils.copyFile(in, out);

			in.close();
			out.flush();
			out.close();

			outputFile = context.getFileStreamPath(outputFileName);
		}
		catch (IOException e)
		{
			// Logs the error and falls through, so the caller gets null.
			Log.e("", "Failed to copy asset file: " + fileName, e);
		}

		return outputFile;
	}
}
