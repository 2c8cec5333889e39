/*
 * Holds a user's weekly schedule choices for a plan: day entries with a checked flag, the allowed
 * range of checked days, race-day and plan-type values, and the plan entry they belong to.
 * addScheduleDate merges days by id, so each id appears once and keeps its first position.
 * setRecommendedDays packs the checked flags into a bit mask on the plan entry, getRecommendedDays
 * and isDayChecked read them back by day name, and isFrequencyOk tests the checked count against
 * the range from setMaxAndMinAllowedFrequency.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;

import java.util.ArrayList;

public class ScheduleData
{
    /**
     * Null until the first addScheduleDate or setPerWeekDateFrequency. setRecommendedDays,
     * getRecommendedDays and isDayChecked iterate it without a null check.
     */
    private ArrayList<ScheduleDate> perWeekDateFrequency;
    private boolean raceDay;
    private PlanType planType;

    private int maxAllowedFrequency;
    private int minAllowedFrequency;
    
    private DownloadContentTrainingsResultEntry planEntry;
    
    private boolean planActive;

    /**
     * @param planEntry the plan entry
     * @param planActive whether the plan is active
     */
    public ScheduleData(DownloadContentTrainingsResultEntry planEntry, boolean planActive)
    {
        super();
        this.planEntry = planEntry;
        this.planActive = planActive;
    }

    /**
     * @return the perWeekDateFrequency
     */
    public ArrayList<ScheduleDate> getPerWeekDateFrequency()
    {
        return perWeekDateFrequency;
    }

    /**
     * @param perWeekDateFrequency the perWeekDateFrequency to set
     */
    public void setPerWeekDateFrequency(ArrayList<ScheduleDate> perWeekDateFrequency)
    {
        this.perWeekDateFrequency = perWeekDateFrequency;
    }

    public void addScheduleDate(ScheduleDate scheduleDate)
    {
        // Created lazily so the merge below always has a list to search.
        if (perWeekDateFrequency == null)
            perWeekDateFrequency = new ArrayList<ScheduleDate>();

        checkScheduleDate(scheduleDate);
    }


    /**
     * Builds a binary string from the last entry to the first, so entry 0 becomes the lowest bit.
     * For example, flags checked, unchecked, checked give "101", which is 5, and checked, checked,
     * unchecked give "011", which is 3.
     */
    public void setRecommendedDays()
    {
        String checkedState = new String();

        for (int i = getPerWeekDateFrequency().size() - 1; i >= 0; i--)
        {
            checkedState += perWeekDateFrequency.get(i).isChecked() ? "1" : "0";
        }

        // With an empty list the string is empty and parseInt throws NumberFormatException; the
        // mask is written onto planEntry.
        planEntry.setRecommendedDaysOfWeek(Integer.parseInt(checkedState, 2));
    }
    
    /**
     * Returns the checked days' names in list order. A checked entry whose id is not found in
     * longDayNames is left out.
     */
    public String[] getRecommendedDays(String[] longDayNames)
    {
        ArrayList<String> retArray = new ArrayList<String>();
        for (ScheduleDate date : perWeekDateFrequency)
        {
            if(date.isChecked()) {
                for(int i = 0; i < longDayNames.length; i++) 
                {
                    if(longDayNames[i].equals(date.getId())) {
                        retArray.add(longDayNames[i]);                              
                            break;
                    }
                }
            }
        }
        
        return retArray.toArray(new String[retArray.size()]);
    }

    /**
     * An entry with the same id keeps its object and position and only takes the new checked flag;
     * otherwise the new entry is appended.
     */
    private void checkScheduleDate(ScheduleDate scheduleDate)
    {
        boolean itemFound = false;
        for (ScheduleDate date : perWeekDateFrequency)
        {
            if (date.getId().equals(scheduleDate.getId()))
            {
                date.setChecked(scheduleDate.isChecked());
                itemFound = true;
                break;
            }
        }

        if (!itemFound)
            perWeekDateFrequency.add(scheduleDate);

    }

    public boolean isRaceDay()
    {
        return raceDay;
    }

    public void setRaceDay(boolean raceDay)
    {
        this.raceDay = raceDay;
    }

    /**
     * @return whether the number of checked days is within the allowed frequency
     */
    public boolean isFrequencyOk()
    {
        boolean retValue = true;

        // No days at all never passes, whatever the range.
        if (perWeekDateFrequency == null || perWeekDateFrequency.isEmpty())//no frequency was checked
            retValue = false;
        else
        {
            int checked = 0;
            for (ScheduleDate scheduleDate : perWeekDateFrequency)
            {
                if (scheduleDate.isChecked())
                {
                    checked++;
                }

            }

            // Equal bounds need an exact count; otherwise the range is inclusive. For example, min
            // 2 and max 4 pass 3 checked days but fail 5. Until the range is set both bounds are
            // 0, so only a non-empty list with no checked day passes.
            if (maxAllowedFrequency == minAllowedFrequency)
            {
                if (checked != maxAllowedFrequency)
                {
                    retValue = false;
                }
            }
            else if (checked > maxAllowedFrequency || checked < minAllowedFrequency)
            {
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * @param min the minimum allowed frequency
     * @param max the maximum allowed frequency
     */
    public void setMaxAndMinAllowedFrequency(int min, int max)
    {
        // The minimum comes first, unlike the method name's order.
        minAllowedFrequency = min;
        maxAllowedFrequency = max;
    }

    public boolean isDayChecked(String dayName)
    {
        // Stays false when no entry has the given id.
        boolean checked = false;

        for (ScheduleDate date : perWeekDateFrequency)
        {
            if (date.getId().equals(dayName))
            {
                checked = date.isChecked();
                break;
            }
        }
        return checked;
    }

    /**
     * @return the planEntry
     */
    public DownloadContentTrainingsResultEntry getPlanEntry()
    {
        return planEntry;
    }

    /**
     * @param planEntry the planEntry to set
     */
    public void setPlanEntry(DownloadContentTrainingsResultEntry planEntry)
    {
        this.planEntry = planEntry;
    }

    /**
     * @return the planActive
     */
    public boolean isPlanActive()
    {
        return planActive;
    }

    public boolean isFixedSchedule()
    {
        // Delegates to planEntry, which must be non-null.
        return planEntry.isFixedSchedule();
    }
    
    /**
     * @param planActive the planActive to set
     */
    public void setPlanActive(boolean planActive)
    {
        this.planActive = planActive;
    }

    /**
     * @return the planType
     */
    public PlanType getPlanType()
    {
        return planType;
    }

    /**
     * @param planType the planType to set
     */
    public void setPlanType(PlanType planType)
    {
        this.planType = planType;
    }

    /**
     * @return the maxAllowedFrequency
     */
    public int getMaxAllowedFrequency()
    {
        return maxAllowedFrequency;
    }

    /**
     * @return the minAllowedFrequency
     */
    public int getMinAllowedFrequency()
    {
        return minAllowedFrequency;
    }

    

}
