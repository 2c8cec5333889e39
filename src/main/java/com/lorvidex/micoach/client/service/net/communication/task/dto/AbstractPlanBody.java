/*
 * A request body that holds plan fields shared by subclasses: identifiers, a name, date and day
 * values, a race type, and two flags. Every date and day value is kept as a plain String, with no
 * parsing or checks, so the caller supplies any format the server needs. No values are derived,
 * and each accessor only reads or writes its own field.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;

public abstract class AbstractPlanBody extends OpenApiV3Request
{

    protected String trainingId;

    protected String href;

    /**
     * Kept exactly as the string the caller gives. This class never parses or checks it.
     */
    protected String startDate;

    /**
     * Also a raw string, with nothing here to check its value.
     */
    protected String longDay;

    protected String raceDate;

    protected String raceType;

    protected String planName;

    /**
     * The getter is isActive() and the setter is setActive(boolean).
     */
    protected boolean isActive;

    /**
     * Its accessors follow the same pattern: isFixedSchedule() and setFixedSchedule(boolean).
     */
    protected boolean isFixedSchedule;

    public String getTrainingId()
    {
        return trainingId;
    }

    public void setTrainingId(String trainingId)
    {
        this.trainingId = trainingId;
    }

    public String getHref()
    {
        return href;
    }

    public void setHref(String href)
    {
        this.href = href;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getLongDay()
    {
        return longDay;
    }

    public void setLongDay(String longDay)
    {
        this.longDay = longDay;
    }

    public String getRaceDate()
    {
        return raceDate;
    }

    public void setRaceDate(String raceDate)
    {
        this.raceDate = raceDate;
    }

    public String getRaceType()
    {
        return raceType;
    }

    public void setRaceType(String raceType)
    {
        this.raceType = raceType;
    }

    public String getPlanName()
    {
        return planName;
    }

    public void setPlanName(String planName)
    {
        this.planName = planName;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean isActive)
    {
        this.isActive = isActive;
    }

    public boolean isFixedSchedule()
    {
        return isFixedSchedule;
    }

    public void setFixedSchedule(boolean isFixedSchedule)
    {
        this.isFixedSchedule = isFixedSchedule;
    }

}
