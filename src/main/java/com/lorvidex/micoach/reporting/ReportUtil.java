/*
 * Forwards handled exceptions, breadcrumb messages and the reporting on/off switch to an optional
 * ReportListener that Guice injects into a static field; until one is injected, every call does
 * nothing.
 */
package com.lorvidex.micoach.reporting;

import com.google.inject.Inject;

public final class ReportUtil {

   public interface ReportListener {
      void logHandledException(Throwable cause);

      void setReporting(boolean isActive);

      void logBreadcrumb(String message);
   }

   /**
    * Optional injection leaves the field null when no listener is bound, which the null checks
    * below cover.
    */
   @Inject(optional = true)
   private static ReportListener reporter;

   private ReportUtil() {
      // utility class
   }

   public static void logHandledException(final Throwable cause) {
      if (reporter != null) {
         reporter.logHandledException(cause);
      }
   }

   public static void setReporting(final boolean isActive) {
      if (reporter != null) {
         reporter.setReporting(isActive);
      }
   }

   public static void logBreadcrumb(final String message) {
      if (reporter != null) {
         reporter.logBreadcrumb(message);
      }
   }
}
