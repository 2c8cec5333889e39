/*
 * Exposes a file bundled in the app's assets as shareable content by copying it into the app's
 * private files directory when asked. The constructor stores the asset path and context and
 * derives the output name from the path's last segment. getContent then does the copy and returns
 * the copied file's path, or an empty string if copying failed.
 */
package com.lorvidex.socialsharing.shareobjects;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description A utility class that wraps an Android asset resource
 */
public class AssetsResourceShareObject extends ShareObject
{
	private String mFilePath = "";
	private String mOutputFileName = "";
	private Context mContext;

	//--------------------------------------------------------------------------

	public AssetsResourceShareObject(MimeType mime, String filePath, Context context)
	{
		// The content starts empty because getContent computes it from the asset on each call
		// rather than reading the stored field.
		super(mime, "");
		mFilePath = filePath;
		mContext = context;
		parseOutPutFileName();
	}

	//--------------------------------------------------------------------------

	private void parseOutPutFileName()
	{
		// Keeps the text after the last '/', e.g. "img/logo.png" gives "logo.png"; with no '/',
		// lastIndexOf returns -1, so the whole path is kept.
		mOutputFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
	}

	//--------------------------------------------------------------------------

	public String getOutputFileName()
	{
		return mOutputFileName;
	}

	//--------------------------------------------------------------------------

	@Override
	public String getContent()
	{
		// Copies the asset again on every call, overwriting the earlier copy of the same name.
		File f = createFileFromAsset(mContext, mFilePath);
		if (f == null)
		{
			return "";
		}
		Uri uri = Uri.fromFile(f);
		// Drops the leading '/' of the absolute path.
		return uri.getPath().substring(1);
	}

	//--------------------------------------------------------------------------

	private File createFileFromAsset(Context context, String asset)
	{
		File outputFile = null;
		AssetManager am = context.getAssets();

		try
		{
			InputStream in = am.open(asset);

			// MODE_PRIVATE replaces any existing file of that name in the app's files directory.
			FileOutputStream out = context.openFileOutput(mOutputFileName, Context.MODE_PRIVATE);

			Utils.copyFile(in, out);

			in.close();
			out.flush();
			out.close();

			// Only reached after a successful copy, so an IOException leaves the method returning
			// null.
			outputFile = context.getFileStreamPath(mOutputFileName);

		}
		catch (IOException e)
		{
			// ignore exception
		}

		return outputFile;
	}
}
