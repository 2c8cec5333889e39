/*
 * Groups the plans offered for one objective under an id, an objective type, an image URI, an
 * optional gender and a target distance; PlanXmlParser fills it from an objective element and
 * appends each of its plan elements in document order.
 */
package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.store.domain.user.Gender;

import java.util.ArrayList;
import java.util.List;

public class PlanObjective {

    private String id;
    private PlanObjectiveType type;
    private int targetDistance;
    /**
     * Starts empty; getPlans returns this live list, so a caller that changes it changes the
     * objective.
     */
    private List<MetaPlan> plans = new ArrayList<MetaPlan>();

    private String imageUri;
    

    /**
     * Left null when the source element has no gender attribute.
     */
    private Gender gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PlanObjectiveType getType() {
        return type;
    }

    public void setType(PlanObjectiveType type) {
        this.type = type;
    }

    public void setGenderType(Gender genderType) {
        this.gender = genderType;
    }
    
    public Gender getGender(){
        return this.gender;
    }
    

    public void setTargetDistance(int targetDistance) {
        this.targetDistance = targetDistance;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public int getTargetDistance() {
        return targetDistance;
    }

    public List<MetaPlan> getPlans() {
        return plans;
    }

    public void addPlan(MetaPlan plan) {
        plans.add(plan);
    }
}
