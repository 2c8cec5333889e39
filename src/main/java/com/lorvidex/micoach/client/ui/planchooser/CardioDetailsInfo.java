/*
 * Carries the details of one downloaded plan to the plan details screen as a mutable bean: every
 * field starts at 0 or null and changes only through its setter. The counts, the texts and the
 * list of trainings are independent; no value here is computed from another.
 * PlanChooserGraphView.initializeColumns reads getTrainings to build its bars.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ContentTrainingsResultTrainingEntry;

import java.util.List;

/**
 * The details of a downloaded plan shown by the plan details screen: its size, its texts and, for
 * cardio plans, its trainings.
 */
public class CardioDetailsInfo {

    /**
     * Stored as set; nothing here computes it from numWeeks and numPerWeek.
     */
    private int workouts;

    /**
     * Zero until setNumWeeks is called.
     */
    private int numWeeks;

    /**
     * Zero until setNumPerWeek is called.
     */
    private int numPerWeek;

    /**
     * Null until set; the same holds for every text field below.
     */
    private String title;

    private String description;

    private String scheduleDescription;

    private String equipment;

    private String whatToExpect;

    private String benefits;

    /**
     * Null until setTrainings is called; PlanChooserGraphView then builds no columns and draws
     * nothing instead of failing.
     */
    private List<ContentTrainingsResultTrainingEntry> trainings;

    /**
     * @return the number of workouts of the plan
     */
    public int getWorkouts() {
        return workouts;
    }

    /**
     * @param workouts the number of workouts of the plan
     */
    public void setWorkouts(int workouts) {
        // No range check: zero or a negative count is stored as given, as in the other count
        // setters.
        this.workouts = workouts;
    }

    /**
     * @return the length of the plan in weeks
     */
    public int getNumWeeks() {
        return numWeeks;
    }

    /**
     * @param numWeeks the length of the plan in weeks
     */
    public void setNumWeeks(int numWeeks) {
        this.numWeeks = numWeeks;
    }

    /**
     * @return the number of workouts a week
     */
    public int getNumPerWeek() {
        return numPerWeek;
    }

    /**
     * @param numPerWeek the number of workouts a week
     */
    public void setNumPerWeek(int numPerWeek) {
        this.numPerWeek = numPerWeek;
    }

    /**
     * @return the plan title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the plan title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the plan description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the plan description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the description of the plan's schedule
     */
    public String getScheduleDescription() {
        return scheduleDescription;
    }

    /**
     * @param scheduleDescription the description of the plan's schedule
     */
    public void setScheduleDescription(String scheduleDescription) {
        this.scheduleDescription = scheduleDescription;
    }

    /**
     * @return the equipment the plan needs, as one line
     */
    public String getEquipment() {
        return equipment;
    }

    /**
     * @param equipment the equipment the plan needs, as one line
     */
    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    /**
     * @return what the plan's user can expect
     */
    public String getWhatToExpect() {
        return whatToExpect;
    }

    /**
     * @param whatToExpect what the plan's user can expect
     */
    public void setWhatToExpect(String whatToExpect) {
        this.whatToExpect = whatToExpect;
    }

    /**
     * @return the benefits of the plan
     */
    public String getBenefits() {
        return benefits;
    }

    /**
     * @param benefits the benefits of the plan
     */
    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    /**
     * @return the trainings of the plan
     */
    public List<ContentTrainingsResultTrainingEntry> getTrainings() {
        return trainings;
    }

    /**
     * @param trainings the trainings of the plan
     */
    public void setTrainings(List<ContentTrainingsResultTrainingEntry> trainings) {
        // The list is kept, not copied, so the graph picks up later changes to it only when
        // initializeColumns runs again.
        this.trainings = trainings;
    }
}
