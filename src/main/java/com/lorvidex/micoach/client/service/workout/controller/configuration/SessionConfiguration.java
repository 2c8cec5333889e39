package com.lorvidex.micoach.client.service.workout.controller.configuration;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.List;

/**
 * The class that contains the paramaters on how the wokrout will be executed.
 */
public class SessionConfiguration {

    /**
     * The flag indicating that the workout will be started with HRM
     */
    private boolean hrm;

    /**
     * The flag indicating that the workout will be started with remote
     */
    private boolean remoteStarted;
    
    /**
     * The flag indicating that the workout will be started with GPS
     */
    private boolean gps;

    /**
     * The flag indicating that the workout will be started with SDM
     */
    private boolean sdm;

    /**
     * The flag indicating that the workout will be started with Marathon Mode
     */
    private boolean marathonMode;

    /**
     * The flag indicating that the workout will be started with Batelli dual mode
     */
    private boolean batelliDualMode;

    /**
     * The flag indicating that that this is an assessment workout
     */
    private boolean assessment;

    /**
     * The flag indicating that the planned for today.
     */
    private boolean plannedForToday;

    /**
     * The ghost source workout
     */
    private CompletedWorkout ghostSource;

    /**
     * The replay source workout
     */
    private CompletedWorkout replaySource;

    /**
     * The SF training component that the workout is configured from
     */
    private List<TrainingComponent> sfTrainingComponents;

    /**
     * The user Batelli pressure mode preference
     */
    private BatelliPreferences batelliPreferences;

    /**
     * @return the hrm
     */
    public boolean isHrm() {
        // Plain holder of start flags and sources; nothing here checks that the flags agree with
        // each other, and every flag is false and every reference null until set.
        return this.hrm;
    }

    /**
     * @param hrm
     *            the hrm to set
     */
    public void setHrm(final boolean hrm) {
        this.hrm = hrm;
    }

    /**
     * @return the gps
     */
    public boolean isGps() {
        return this.gps;
    }

    /**
     * @param gps the gps to set
     */
    public void setGps(boolean gps) {
        this.gps = gps;
    }

    /**
     * @return the plannedForToday
     */
    public boolean isPlannedForToday() {
        return this.plannedForToday;
    }

    /**
     * @param plannedForToday
     *            the plannedForToday to set
     */
    public void setPlannedForToday(final boolean plannedForToday) {
        this.plannedForToday = plannedForToday;
    }

    /**
     * @return the ghostSource
     */
    public CompletedWorkout getGhostSource() {
        // Null unless a ghost workout was set; callers must handle the null case.
        return this.ghostSource;
    }

    /**
     * @param ghostSource
     *            the ghostSource to set
     */
    public void setGhostSource(final CompletedWorkout ghostSource) {
        this.ghostSource = ghostSource;
    }

    /**
     * @return the replaySource
     */
    public CompletedWorkout getReplaySource() {
        // Null unless a replay workout was set; nothing here stops both ghost and replay sources
        // being set at once.
        return this.replaySource;
    }

    /**
     * @param replaySource
     *            the replaySource to set
     */
    public void setReplaySource(final CompletedWorkout replaySource) {
        this.replaySource = replaySource;
    }

    /**
     * @return the sdm
     */
    public boolean isSdm() {
        return this.sdm;
    }

    /**
     * @param sdm
     *            the sdm to set
     */
    public void setSdm(final boolean sdm) {
        this.sdm = sdm;
    }

    /**
     * @return the marathonMode
     */
    public boolean isMarathonMode() {
        return this.marathonMode;
    }

    /**
     * @param marathonMode
     *            the marathonMode to set
     */
    public void setMarathonMode(final boolean marathonMode) {
        this.marathonMode = marathonMode;
    }
    
    
    /**
     * @return the batelliDualMode
     */
    public boolean isBatelliDualMode() {
        return this.batelliDualMode;
    }

    
    /**
     * @param batelliDualMode the batelliDualMode to set
     */
    public void setBatelliDualMode(boolean batelliDualMode) {
        this.batelliDualMode = batelliDualMode;
    }

    /**
     * @return the assessment
     */
    public boolean isAssessment() {
        return this.assessment;
    }

    /**
     * @param assessment
     *            the assessment to set
     */
    public void setAssessment(final boolean assessment) {
        this.assessment = assessment;
    }
    
    /**
     * @return the remoteStarted
     */
    public boolean isRemoteStarted() {
        return this.remoteStarted;
    }
    
    /**
     * @param remoteStarted
     *            the remoteStarted to set
     */
    public void setRemoteStarted(final boolean remoteStarted) {
        this.remoteStarted = remoteStarted;
    }
    

    /**
     * @return the sfTrainingComponents
     */
    public List<TrainingComponent> getSfTrainingComponents() {
        // The list is stored and returned as given, so changes made by the caller after setting it
        // show through here.
        return this.sfTrainingComponents;
    }

    /**
     * @param sfTrainingComponents
     *            the sfTrainingComponents to set
     */
    public void setSfTrainingComponents(final List<TrainingComponent> sfTrainingComponents) {
        // Accepts null; readers of the configuration must allow for no training components.
        this.sfTrainingComponents = sfTrainingComponents;
    }

    /**
     * @return the batelliPreferences
     */
    public BatelliPreferences getBatelliPreferences() {
        // Null until set.
        return batelliPreferences;
    }

    /**
     * @param batelliPreferences the batelliPreferences to set
     */
    public void setBatelliPreferences(BatelliPreferences batelliPreferences) {
        this.batelliPreferences = batelliPreferences;
    }

    
}
