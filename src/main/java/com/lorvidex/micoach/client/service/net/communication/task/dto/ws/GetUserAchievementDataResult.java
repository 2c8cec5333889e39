package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.store.domain.achievements.Achievements;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * Response body for Getting the User Achievement Data.
 * 
 */
public class GetUserAchievementDataResult extends MobileWsResponse
{

    /**
     * Bound to the JSON key Achievements; null rather than empty when the key is missing.
     */
    @SerializedName("Achievements")
    private Collection<Achievements> achievements;

    /**
     * Returns the achievements.
     * 
     * @return the achievements
     */
    public Collection<Achievements> getAchievements()
    {
        return achievements;
    }

    /**
     * Sets the achievements.
     * 
     * @param achievements
     *            the achievements to set
     */
    public void setAchievements(Collection<Achievements> achievements)
    {
        this.achievements = achievements;
    }

}
