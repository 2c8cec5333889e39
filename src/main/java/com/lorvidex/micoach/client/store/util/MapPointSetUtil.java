/*
 * Builds the path of a workout's map point-set file. It takes the file name after the last "/" of
 * the workout store's data file path, appends "_datapointset.dat" and places it in the app's
 * private "mapdata" folder.
 */
package com.lorvidex.micoach.client.store.util;

import android.content.Context;

import com.lorvidex.micoach.client.store.legacy.WorkoutStore;

import java.io.File;

public final class MapPointSetUtil
{

	private MapPointSetUtil()
	{
	}

	public static String getMapPointSetPath(Context context, WorkoutStore ws)
	{
		String path = ws.formulateDataStoreFilePath();
		return getMapPointSetPath(context, path);
	}

	private static String getMapPointSetPath(Context context, String path)
	{
		// With no "/" in the path, lastIndexOf gives -1, so the whole path is kept as the name.
		// For example, "x/mi_wrkdata5" gives "mi_wrkdata5_datapointset.dat".
		int beginningOfName = path.lastIndexOf("/");
		String justName = path.substring(beginningOfName + 1) + "_datapointset.dat";

		File dir = context.getDir("mapdata", Context.MODE_PRIVATE);
		return dir.getPath() + "/" + justName;
	}
}
