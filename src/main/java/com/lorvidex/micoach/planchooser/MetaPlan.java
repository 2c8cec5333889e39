/*
 * Holds one plan choice (alias, target time in seconds, plan type, level, phase and gender) and
 * carries it between Android screens as Intent extras. putPlanIntoIntent writes each field under
 * the PLAN_* keys, and the Intent constructor reads them back under the same keys, so the two must
 * change together. The result entry is not part of that round trip and stays null after it.
 */
package com.lorvidex.micoach.planchooser;

import android.content.Intent;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.Gender;

public class MetaPlan {

    private String alias;
    private int targetTime;
    private PlanType planType;
    private int level;
    private int phase;
    private Gender gender;
    
    /**
     * Extra keys shared by putPlanIntoIntent and the Intent constructor; renaming one breaks
     * reading plans written by the other.
     */
    public static final String PLAN_ALIAS = "plan.alias";
    public static final String PLAN_LEVEL = "plan.level";
    public static final String PLAN_PHASE = "plan.phase";
    public static final String PLAN_TIME = "plan.time";
    public static final String PLAN_TYPE = "plan.type";
    public static final String PLAN_GENDER = "plan.gender";
    
    /**
     * Set only through setResultEntry; it is neither written to nor read from an Intent.
     */
    private DownloadContentTrainingsResultEntry resultEntry;
    
    public MetaPlan(){
        
    }

    /**
     * Missing int extras read as 0, and a missing alias, type or gender reads as null; the casts
     * assume the type and gender extras were stored as PlanType and Gender, as putPlanIntoIntent
     * does.
     */
    public MetaPlan(Intent data) {
        this.alias = data.getStringExtra(PLAN_ALIAS);
        this.level = data.getIntExtra(PLAN_LEVEL, 0);
        this.phase = data.getIntExtra(PLAN_PHASE, 0);
        this.planType = (PlanType) data.getSerializableExtra(PLAN_TYPE);
        this.targetTime = data.getIntExtra(PLAN_TIME,0);
        this.gender = (Gender) data.getSerializableExtra(PLAN_GENDER);
    }

    public void setAlias(String a) {
        alias = a;
    }

    public String getAlias() {
        return alias;
    }

    public void setTargetTime(int seconds) {
        this.targetTime = seconds;
    }

    public int getTargetTime() {
        return targetTime;
    }

    public PlanType getType() {
        return planType;
    }

    public void setPlanType(PlanType type) {
        planType = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }
    
    @Override
    public String toString() {
        // Shows only the alias, so two plans that differ only in level or phase print alike.
        return "MetaPlan [alias: " + alias + "]";
    }

    public void putPlanIntoIntent(Intent intent) {
        intent.putExtra(PLAN_ALIAS, getAlias());
        intent.putExtra(PLAN_LEVEL, getLevel());
        intent.putExtra(PLAN_PHASE, getPhase());
        intent.putExtra(PLAN_TIME, getTargetTime());
        intent.putExtra(PLAN_TYPE, getType());
        intent.putExtra(PLAN_GENDER, getGender());
    }
    
    public DownloadContentTrainingsResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(DownloadContentTrainingsResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

}
