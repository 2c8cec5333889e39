/*
 * Sends breadcrumbs, handled exceptions and the reporting opt-out setting to the Crittercism crash
 * reporter on behalf of ReportUtil. Constructing it initializes the library with the app id from
 * string resources, and RoboGuice creates one per context.
 */
package com.lorvidex.micoach.client.service.util;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.crittercism.app.Crittercism;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * Crittercism Api getter for ReportUtil
 */
@ContextSingleton
public class CrittercismApi implements ReportUtil.ReportListener
{
    @Inject
    public CrittercismApi(Context context)
    {
        String appId = context.getString(R.string.crittercism_app_id);
        
        Crittercism.initialize(context, appId);
    }

    @Override
    public void logBreadcrumb(String message)
    {
        Crittercism.leaveBreadcrumb(message);
    }

    @Override
    public void logHandledException(Throwable t)
    {
        Crittercism.logHandledException(t);
    }

	@Override
	public void setReporting(boolean reporting) 
	{
		// Reporting switched on means opting out is off, hence the inversion.
		Crittercism.setOptOutStatus(!reporting);
	}	
}
