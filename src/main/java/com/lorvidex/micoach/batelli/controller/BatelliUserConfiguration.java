/*
 * Holds one user's settings: a screen array, a user id, two sets of five zone bounds (heart rate
 * and pace), weight, height, age, and a group of display and coaching preferences stored as small
 * enums. Every field has a plain getter and setter, and no setter checks or changes its value.
 * Each enum preference also has an Ordinal getter that turns the setting into an int. That getter
 * returns the constant's position and maps an unset (null) field to 0, so an unset preference
 * reads the same as the first constant of its enum.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliUserConfiguration {
    /**
     * The Ordinal getters return positions in declaration order, so reordering any of these enums
     * changes the ints they report. Here Disable is 0 and Enable is 1.
     */
    public enum DoubleMetricDisplayPreference {
        kDoubleMetricDisplayPreferenceDisable,
        kDoubleMetricDisplayPreferenceEnable
    }
    
    public enum CoachingMethodPreference {
        kCoachingMethodPreferenceHeartRate,
        kCoachingMethodPreferencePace
    }
    
    public enum WorkoutViewPreference {
        kWorkoutViewPreferenceSingleMetrics,
        kWorkoutViewPreferenceDoubleMetrics
    }
    
    public enum UnitPreference {
        kUnitPreferenceMetric,
        kUnitPreferenceImperial
    }
    public enum TimeFormatPreference {
        kTimeFormatPreference24H,
        kTimeFormatPreference12H
    }
    
    public enum GenderPreference {
        kGenderPreferenceFemale,
        kGenderPreferenceMale
    }
    
    public enum SplitModePreference {
        kSplitModePreferenceTime,
        kSplitModePreferenceDistance
    }
    
    /**
     * Unlike SplitModePreference, this enum has a third constant. kAutoSplitModeNoSplit is at
     * position 0, so its ordinal runs from 0 to 2.
     */
    public enum AutoSplitMode {
        kAutoSplitModeNoSplit,
        kAutoSplitModeTime,
        kAutoSplitModeDistance
    }
    /**
     * The array reference is stored and returned as given, without a copy, so changes the caller
     * makes to the array show through here.
     */
    private BatelliScreen[] screens;
    private long uniqueUserId;
    /**
     * Nothing in this class checks that the five heart-rate bounds are in any order relative to
     * each other; any int is accepted.
     */
    private int heartRateZoneRedTop;
    private int heartRateZoneYellowTop;
    private int heartRateZoneGreenTop;
    private int heartRateZoneBlueTop;
    private int heartRateZoneBlueMin;
    private int weight;
    private int height;
    private int age;
    /**
     * The pace bounds are likewise stored unchecked and separately from the heart-rate bounds, so
     * which set is used is decided outside this class.
     */
    private int paceZoneRedTop;
    private int paceZoneYellowTop;
    private int paceZoneGreenTop;
    private int paceZoneBlueTop;
    private int paceZoneBlueMin;
    /**
     * These enum fields stay null until their setters are called. The matching Ordinal getters
     * report that null state as 0.
     */
    private DoubleMetricDisplayPreference doubleMetricDisplay;
    private CoachingMethodPreference coachingMethod;
    private WorkoutViewPreference workoutView;
    private UnitPreference unit;
    private TimeFormatPreference timeFormat;
    private GenderPreference gender;
    private SplitModePreference splitMode;
    /**
     * Stored apart from autoSplitMode: it keeps its value even when the mode is
     * kAutoSplitModeNoSplit, and it is 0 until set.
     */
    private int autoSplitValue;
    private AutoSplitMode autoSplitMode;
    /**
     * Defaults to false until setShowDoubleMetricNames is called.
     */
    private boolean showDoubleMetricNames;

    public BatelliUserConfiguration() {
    }

    public BatelliScreen[] getScreens() {
        return this.screens;
    }

    public void setScreens(BatelliScreen[] screens) {
        this.screens = screens;
    }

    public long getUniqueUserId() {
        return this.uniqueUserId;
    }

    public void setUniqueUserId(long uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
    }

    public int getHeartRateZoneRedTop() {
        return this.heartRateZoneRedTop;
    }

    public void setHeartRateZoneRedTop(int heartRateZoneRedTop) {
        this.heartRateZoneRedTop = heartRateZoneRedTop;
    }

    public int getHeartRateZoneYellowTop() {
        return this.heartRateZoneYellowTop;
    }

    public void setHeartRateZoneYellowTop(int heartRateZoneYellowTop) {
        this.heartRateZoneYellowTop = heartRateZoneYellowTop;
    }

    public int getHeartRateZoneGreenTop() {
        return this.heartRateZoneGreenTop;
    }

    public void setHeartRateZoneGreenTop(int heartRateZoneGreenTop) {
        this.heartRateZoneGreenTop = heartRateZoneGreenTop;
    }

    public int getHeartRateZoneBlueTop() {
        return this.heartRateZoneBlueTop;
    }

    public void setHeartRateZoneBlueTop(int heartRateZoneBlueTop) {
        this.heartRateZoneBlueTop = heartRateZoneBlueTop;
    }

    public int getHeartRateZoneBlueMin() {
        return this.heartRateZoneBlueMin;
    }

    public void setHeartRateZoneBlueMin(int heartRateZoneBlueMin) {
        this.heartRateZoneBlueMin = heartRateZoneBlueMin;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getPaceZoneRedTop() {
        return this.paceZoneRedTop;
    }

    public void setPaceZoneRedTop(int paceZoneRedTop) {
        this.paceZoneRedTop = paceZoneRedTop;
    }

    public int getPaceZoneYellowTop() {
        return this.paceZoneYellowTop;
    }

    public void setPaceZoneYellowTop(int paceZoneYellowTop) {
        this.paceZoneYellowTop = paceZoneYellowTop;
    }

    public int getPaceZoneGreenTop() {
        return this.paceZoneGreenTop;
    }

    public void setPaceZoneGreenTop(int paceZoneGreenTop) {
        this.paceZoneGreenTop = paceZoneGreenTop;
    }

    public int getPaceZoneBlueTop() {
        return this.paceZoneBlueTop;
    }

    public void setPaceZoneBlueTop(int paceZoneBlueTop) {
        this.paceZoneBlueTop = paceZoneBlueTop;
    }

    public int getPaceZoneBlueMin() {
        return this.paceZoneBlueMin;
    }

    public void setPaceZoneBlueMin(int paceZoneBlueMin) {
        this.paceZoneBlueMin = paceZoneBlueMin;
    }

    public DoubleMetricDisplayPreference getDoubleMetricDisplay() {
        return this.doubleMetricDisplay;
    }
    
    public int getDoubleMetricDisplayOrdinal() {
        // Returns 0 both when the preference is unset and when it is Disable, so this method
        // cannot tell the two apart; getDoubleMetricDisplay returns null in the unset case.
        return (this.doubleMetricDisplay == null) ? 0 : this.doubleMetricDisplay.ordinal();
    }

    public void setDoubleMetricDisplay(DoubleMetricDisplayPreference doubleMetricDisplay) {
        this.doubleMetricDisplay = doubleMetricDisplay;
    }

    public CoachingMethodPreference getCoachingMethod() {
        return this.coachingMethod;
    }

    public int getCoachingMethodOrdinal() {
        // An unset coaching method reads 0, the same as kCoachingMethodPreferenceHeartRate; Pace
        // gives 1.
        return (this.coachingMethod == null) ? 0 : this.coachingMethod.ordinal();
    }
    
    public void setCoachingMethod(CoachingMethodPreference coachingMethod) {
        this.coachingMethod = coachingMethod;
    }

    public WorkoutViewPreference getWorkoutView() {
        return this.workoutView;
    }
    
    public int getWorkoutViewOrdinal() {
        // An unset view reads 0, the same as SingleMetrics; DoubleMetrics gives 1.
        return (this.workoutView == null) ? 0 : this.workoutView.ordinal();
    }
    
    public void setWorkoutView(WorkoutViewPreference workoutView) {
        this.workoutView = workoutView;
    }

    public UnitPreference getUnit() {
        return this.unit;
    }

    public int getUnitOrdinal() {
        // An unset unit reads 0, the same as metric; imperial gives 1.
        return (this.unit == null) ? 0 : this.unit.ordinal();
    }
    
    public void setUnit(UnitPreference unit) {
        this.unit = unit;
    }

    public TimeFormatPreference getTimeFormat() {
        return this.timeFormat;
    }
    
    public int getTimeFormatOrdinal() {
        // An unset format reads 0, the same as 24H; 12H gives 1.
        return (this.timeFormat == null) ? 0 : this.timeFormat.ordinal();
    }

    public void setTimeFormat(TimeFormatPreference timeFormat) {
        this.timeFormat = timeFormat;
    }

    public GenderPreference getGender() {
        return this.gender;
    }

    public int getGenderOrdinal() {
        // An unset gender reads 0, the same as kGenderPreferenceFemale; male gives 1.
        return (this.gender == null) ? 0 : this.gender.ordinal();
    }
    
    public void setGender(GenderPreference gender) {
        this.gender = gender;
    }

    public SplitModePreference getSplitMode() {
        return this.splitMode;
    }

    public int getSplitModeOrdinal() {
        // An unset split mode reads 0, the same as Time; Distance gives 1.
        return (this.splitMode == null) ? 0 : this.splitMode.ordinal();
    }
    
    public void setSplitMode(SplitModePreference splitMode) {
        this.splitMode = splitMode;
    }

    public int getAutoSplitValue() {
        return this.autoSplitValue;
    }

    public void setAutoSplitValue(int autoSplitValue) {
        this.autoSplitValue = autoSplitValue;
    }

    public AutoSplitMode getAutoSplitMode() {
        return this.autoSplitMode;
    }

    public int getAutoSplitModeOrdinal() {
        // The result can be 0, 1 or 2. An unset mode reads 0, the same as kAutoSplitModeNoSplit,
        // and distance gives 2.
        return (this.autoSplitMode == null) ? 0 : this.autoSplitMode.ordinal();
    }
    
    public void setAutoSplitMode(AutoSplitMode autoSplitMode) {
        this.autoSplitMode = autoSplitMode;
    }

    public boolean shouldShowDoubleMetricNames() {
        return this.showDoubleMetricNames;
    }

    public void setShowDoubleMetricNames(boolean showDoubleMetricNames) {
        this.showDoubleMetricNames = showDoubleMetricNames;
    }
}
