/*
 * Holds the parameters of an image download request: image type code, pixel size, four margins,
 * workout id and order number, unit system, speed display preference and zoom level. The full
 * constructor picks the chart type from the requested shape and fixes the margins. It then copies
 * the workout's id and order number and looks up the speed display preference for the workout's
 * activity type in GlobalSettings. The no-arg constructor leaves every value at zero or false, so
 * callers set each one through the setters.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public class DownloadImageTaskConfiguration {
    /**
     * Codes 1 to 7 are the values stored in imageType; the full constructor only ever chooses 5 or
     * 7, and the other codes have to be set through setImageType.
     */
    public static final int kImageType_RouteStreetMap = 1;
    public static final int kImageType_RouteSatelliteMap = 2;
    public static final int kImageType_RouteTerrainMap = 3;
    public static final int kImageType_AchievementsChart = 4;
    public static final int kImageType_WorkoutDetailsChart = 5;
    public static final int kImageType_MarketingMessageChart = 6;
    public static final int kImageType_WorkoutDetailsChartVariation_1 = 7;

    private int id;
    private int zoomLevel;
    private boolean metric;
    private int workoutOrderNumber;
    private int speedDisplayPref;
    private int imageType;
    private int imageWidth;
    private int imageHeight;
    private int imageMarginLeft;
    private int imageMarginRight;
    private int imageMarginTop;
    private int imageMarginBottom;

    /**
     * Only a strictly wider-than-tall size gives variation 1. For example, 800x480 gives 7, while
     * 480x800 and 500x500 both give 5.
     */
    private static int getChartTypeGivenScreenShape(int width, int height) {
        if (width > height) {
            return kImageType_WorkoutDetailsChartVariation_1;
        }
        return kImageType_WorkoutDetailsChart;
    }

    public DownloadImageTaskConfiguration() {
    }

    /**
     * Dereferences ws and globalSettings, so both must be non-null. zoomLevel is not set here and
     * stays 0.
     */
    public DownloadImageTaskConfiguration(CompletedWorkout ws, int width, int height, boolean bUseMetric, GlobalSettings globalSettings) {

        int chartType = DownloadImageTaskConfiguration.getChartTypeGivenScreenShape(width, height);

        this.setImageWidth(width);
        this.setImageHeight(height);
        // Margins are the same constants (left 20, right 4, top 12, bottom 0) whatever width and
        // height are passed.
        this.setImageMarginLeft(20);
        this.setImageMarginRight(4);
        this.setImageMarginTop(12);
        this.setImageMarginBottom(0);

        this.setImageType(chartType);

        this.setId(ws.getCompletedWorkoutId());
        this.setMetric(bUseMetric);
        this.setWorkoutOrderNumber(ws.getWorkoutOrderNumber());
        // The speed preference is looked up for this workout's activity type, so two workouts with
        // different activities can get different values from the same settings.
        this.setSpeedDisplayPref(globalSettings.getSpeedDisplayPrefForActivityID(ws.getActivityTypeId()));

    }

    public int getImageType() {
        return this.imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public boolean isMetric() {
        return this.metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public int getWorkoutOrderNumber() {
        return this.workoutOrderNumber;
    }

    public void setWorkoutOrderNumber(int workoutOrderNumber) {
        this.workoutOrderNumber = workoutOrderNumber;
    }

    public int getSpeedDisplayPref() {
        return this.speedDisplayPref;
    }

    public void setSpeedDisplayPref(int speedDisplayPref) {
        this.speedDisplayPref = speedDisplayPref;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageMarginLeft() {
        return imageMarginLeft;
    }

    public void setImageMarginLeft(int imageMarginLeft) {
        this.imageMarginLeft = imageMarginLeft;
    }

    public int getImageMarginRight() {
        return imageMarginRight;
    }

    public void setImageMarginRight(int imageMarginRight) {
        this.imageMarginRight = imageMarginRight;
    }

    public int getImageMarginTop() {
        return imageMarginTop;
    }

    public void setImageMarginTop(int imageMarginTop) {
        this.imageMarginTop = imageMarginTop;
    }

    public int getImageMarginBottom() {
        return imageMarginBottom;
    }

    public void setImageMarginBottom(int imageMarginBottom) {
        this.imageMarginBottom = imageMarginBottom;
    }
}
