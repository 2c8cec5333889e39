/*
 * Chooses the calibration logger at injection time from the debug level of this class's logger:
 * the file-writing logger when debug is enabled, the no-op logger otherwise.
 */
package com.lorvidex.micoach.client.batelli.calibration.logger;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

public class CalibrationDataLoggerProvider implements Provider<CalibrationDataLogger> {

    protected final static Logger LOGGER = LoggerFactory.getLogger(CalibrationDataLoggerProvider.class);

    private Context context;

    @Inject
    public CalibrationDataLoggerProvider(Context context) {
        this.context = context;
    }

    @Override
    public CalibrationDataLogger get() {
        CalibrationDataLogger cdl;
        // The check runs on every get call, so a changed logging level applies to loggers obtained
        // afterwards; instances come from the context's injector, so CalibrationDataLoggerImpl
        // stays one per context.
        if (LOGGER.isDebugEnabled()) {
            cdl = RoboGuice.getInjector(context).getInstance(CalibrationDataLoggerImpl.class);
            LOGGER.debug("Logging enabled.");
        } else {
            cdl = RoboGuice.getInjector(context).getInstance(CalibrationDataLoggerNull.class);
            LOGGER.debug("Logging disabled.");
        }
        return cdl;
    }
}
