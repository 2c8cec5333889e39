/*
 * Holds the result of a user-data sync task as a flat set of independently settable fields with no
 * logic. Each getter returns exactly the reference its setter stored. Two boolean-and-plan pairs
 * cover the cardio plan and the SF plan, but the class does not link a flag to whether its plan
 * field is set, so readers must check both. Object and list fields start null, and the booleans
 * start false.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.streamreader.WorkoutReaderDao;
import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;

import java.util.LinkedList;
import java.util.List;

public class SyncUserDataResponse implements ServerCommunicationTaskResult
{
    /**
     * Defaults to false, so a response whose setter was never called reads as changed even when
     * newPlan is null.
     */
    private boolean planDidntChange;
    private CardioPlan newPlan;
    
    /**
     * Behaves like planDidntChange, but for the SF plan: it defaults to false and is independent
     * of newSFPlan.
     */
    private boolean sfPlanDidntChange;
    private SfPlan newSFPlan;
    
    /**
     * List fields are stored by reference without copying, so later changes to a list passed in
     * are visible through the getter.
     */
    private List<BaseWorkout> customWorkouts;
    private List<NarrationDescription> narrationDescriptions;
    private List<NewsMessage> newsMessages;
    private List<ShoeDescription> shoeDescriptions;
    
    private List<MarketingMessage> marketingMessages;
    private List<AboutTipsContent> aboutTipsContents;
    
    private GlobalSettings globalSettings;
    
    /**
     * Boxed Integer, so an unset id is null rather than 0, and unboxing it into an int without a
     * null check throws NullPointerException.
     */
    private Integer currentNarrationId;
    
    private List<SfMediaUrlEntry> sfMediaUrlEntries;
    /**
     * The only field whose element type comes from the streamreader package rather than the store
     * domain.
     */
    private List<WorkoutReaderDao> workoutReaderDaos;
    private List<SfMovementInfoEntry> sfMovementInfoEntries;
    
    /**
     * Declared as LinkedList, not List, so callers holding another List implementation must copy
     * it into a LinkedList before passing it to the setter.
     */
    private LinkedList<SfEquipmentEntry> equipmentInfoTable;
    private UserProfile userProfile;
    
    /**
     * Constructor.
     */
    public SyncUserDataResponse()
    {
        // Sets nothing, so every list and object field stays null until its setter runs, and
        // consumers must null-check any part that was not filled in.
        super();
    }

    /**
     * Because of the negative name, a true return means the cardio plan is unchanged.
     */
    public boolean isPlanDidntChange() {
        return planDidntChange;
    }

    public void setPlanDidntChange(boolean planDidntChange) {
        this.planDidntChange = planDidntChange;
    }

    public CardioPlan getNewPlan() {
        return newPlan;
    }

    public void setNewPlan(CardioPlan newPlan) {
        this.newPlan = newPlan;
    }

    public boolean isSfPlanDidntChange() {
        return sfPlanDidntChange;
    }

    public void setSfPlanDidntChange(boolean sfPlanDidntChange) {
        this.sfPlanDidntChange = sfPlanDidntChange;
    }

    public SfPlan getNewSFPlan() {
        return newSFPlan;
    }

    public void setNewSFPlan(SfPlan newSFPlan) {
        this.newSFPlan = newSFPlan;
    }

    public List<BaseWorkout> getCustomWorkouts() {
        return customWorkouts;
    }

    public void setCustomWorkouts(List<BaseWorkout> customWorkouts) {
        this.customWorkouts = customWorkouts;
    }

    public List<NarrationDescription> getNarrationDescriptions() {
        return narrationDescriptions;
    }

    public void setNarrationDescriptions(List<NarrationDescription> narrationDescriptions) {
        this.narrationDescriptions = narrationDescriptions;
    }

    public List<NewsMessage> getNewsMessages() {
        return newsMessages;
    }

    public void setNewsMessages(List<NewsMessage> newsMessages) {
        this.newsMessages = newsMessages;
    }

    public List<ShoeDescription> getShoeDescriptions() {
        return shoeDescriptions;
    }

    public void setShoeDescriptions(List<ShoeDescription> shoeDescriptions) {
        this.shoeDescriptions = shoeDescriptions;
    }

    public List<MarketingMessage> getMarketingMessages() {
        return marketingMessages;
    }

    public void setMarketingMessages(List<MarketingMessage> marketingMessages) {
        this.marketingMessages = marketingMessages;
    }

    public List<AboutTipsContent> getAboutTipsContents() {
        return aboutTipsContents;
    }

    public void setAboutTipsContents(List<AboutTipsContent> aboutTipsContents) {
        this.aboutTipsContents = aboutTipsContents;
    }

    public Integer getCurrentNarrationId() {
        return currentNarrationId;
    }

    public void setCurrentNarrationId(Integer currentNarrationId) {
        this.currentNarrationId = currentNarrationId;
    }
    
    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public void setGlobalSettings(GlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
    }

    public List<SfMediaUrlEntry> getSfMediaUrlEntries()
    {
        return sfMediaUrlEntries;
    }

    public void setSfMediaUrlEntries( List<SfMediaUrlEntry> sfMediaUrlEntries )
    {
        this.sfMediaUrlEntries = sfMediaUrlEntries;
    }

    public LinkedList<SfEquipmentEntry> getEquipmentInfoTable()
    {
        return equipmentInfoTable;
    }

    /**
     * The parameter name differs from the field, so the assignment does not need this.
     */
    public void setEquipmentInfoTable( LinkedList<SfEquipmentEntry> equipmentInfoTableStore )
    {
        equipmentInfoTable = equipmentInfoTableStore;
    }

    public List<WorkoutReaderDao> getWorkoutReaderDaos()
    {
        return workoutReaderDaos;
    }

    public void setWorkoutReaderDaos( List<WorkoutReaderDao> workoutReaderDaos )
    {
        this.workoutReaderDaos = workoutReaderDaos;
    }

    public List<SfMovementInfoEntry> getSfMovementInfoEntries()
    {
        return sfMovementInfoEntries;
    }

    public void setSfMovementInfoEntries( List<SfMovementInfoEntry> sfMovementInfoEntries )
    {
        this.sfMovementInfoEntries = sfMovementInfoEntries;
    }

    public void setUserProfile( UserProfile userProfileFromWeb )
    {
        this.userProfile = userProfileFromWeb;
    }

    public UserProfile getUserProfile()
    {
        return userProfile;
    }

}
