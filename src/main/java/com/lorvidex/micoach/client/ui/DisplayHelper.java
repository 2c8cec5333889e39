/*
 * Reports screen size from display metrics regardless of orientation: width is the shorter side
 * and height the longer, so a 1920x1080 landscape reading gives width 1080 and height 1920.
 */
package com.lorvidex.micoach.client.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.inject.Inject;

public class DisplayHelper
{
	private Resources resources;

	@Inject
	public DisplayHelper( Context context )
	{
		this( context.getResources() );
	}

	public DisplayHelper( Resources resources )
	{
		this.resources = resources;
	}

	private DisplayMetrics getMetrics()
	{
		return this.resources.getDisplayMetrics();
	}

	public int getScreenWidth()
	{
		DisplayMetrics metrics = getMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	public int getScreenHeight()
	{
		DisplayMetrics metrics = getMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
