package com.lorvidex.micoach.client.store.domain.user;

/**
 * Update reports
 */
public class UpdateReports {
    /**
     * Each flag is false until it is set, so a new instance has every kind of report switched off.
     */
    private boolean reportTime;
    private boolean reportDistance;
    private boolean reportCalories;
    private boolean reportPace;
    private boolean reportTargetPace;
    private boolean reportHrm;
    /**
     * The flags are independent of each other. No setter changes another flag, and any combination
     * is allowed.
     */
    private boolean reportRepeatCoaching;

    /**
     * 
     * @return {@link Boolean#TRUE} if time feedback is enabled, otherwise
     *         {@link Boolean#FALSE}
     */
    public boolean isReportTime() {
        return reportTime;
    }

    /**
     * 
     * @param reportTime
     *            {@link Boolean}
     */
    public void setReportTime(boolean reportTime) {
        this.reportTime = reportTime;
    }

    /**
     * 
     * @return {@link Boolean#TRUE} if distance feedback is enabled, otherwise
     *         {@link Boolean#FALSE}
     */
    public boolean isReportDistance() {
        return reportDistance;
    }

    /**
     * 
     * @param reportDistance
     *            {@link Boolean}
     */
    public void setReportDistance(boolean reportDistance) {
        this.reportDistance = reportDistance;
    }

    /**
     * 
     * @return {@link Boolean#TRUE} if calorie feedback is enabled, otherwise
     *         {@link Boolean#FALSE}
     */
    public boolean isReportCalories() {
        return reportCalories;
    }

    /**
     * 
     * @param reportCalories
     *            {@link Boolean}
     */
    public void setReportCalories(boolean reportCalories) {
        this.reportCalories = reportCalories;
    }

    /**
     * 
     * @return {@link Boolean#TRUE} if pace feedback is enabled, otherwise
     *         {@link Boolean#FALSE}
     */
    public boolean isReportPace() {
        return reportPace;
    }

    /**
     * 
     * @param reportPace
     *            {@link Boolean}
     */
    public void setReportPace(boolean reportPace) {
        this.reportPace = reportPace;
    }

    /**
     * 
     * @return {@link Boolean#TRUE} if target pace feedback is enabled, otherwise
     *         {@link Boolean#FALSE}
     */
    public boolean isReportTargetPace() {
        return reportTargetPace;
    }

    /**
     * 
     * @param reportTargetPace
     *            {@link Boolean}
     */
    public void setReportTargetPace(boolean reportTargetPace) {
        this.reportTargetPace = reportTargetPace;
    }

    /**
     * 
     * @return {@link Boolean#TRUE} if heart rate feedback is enabled, otherwise
     *         {@link Boolean#FALSE}
     */
    public boolean isReportHrm() {
        return reportHrm;
    }

    /**
     * 
     * @param reportHrm
     *            {@link Boolean}
     */
    public void setReportHrm(boolean reportHrm) {
        this.reportHrm = reportHrm;
    }

    /**
     * @return {@link Boolean#TRUE} if repeat coaching feedback is enabled,
     *         otherwise {@link Boolean#FALSE}
     */
    public boolean isReportRepeatCoaching() {
        return reportRepeatCoaching;
    }

    /**
     * 
     * @param reportRepeatCoaching
     *            {@link Boolean}
     */
    public void setReportRepeatCoaching(boolean reportRepeatCoaching) {
        this.reportRepeatCoaching = reportRepeatCoaching;
    }
}
