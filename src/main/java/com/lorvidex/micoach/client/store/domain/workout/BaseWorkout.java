/*
 * Abstract base for workouts stored through ORMLite annotations. The annotated fields are
 * persisted: id, planned flag, name, order number, notes, schedule dates and list order. refCon is
 * not annotated, so it is kept in memory only. Each subclass supplies its own class number through
 * getWorkoutClass.
 */
package com.lorvidex.micoach.client.store.domain.workout;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseWorkout implements IdentifiableEntity<Integer>, Cloneable
{
    public static final String IS_PLANNED_FIELD = "isPlanned";
    
    public static final String PARENT_PLAN_FIELD = "parentPlan";
    
    /**
     * Matches the explicit column name on workoutId, so queries must use "id" rather than the Java
     * field name.
     */
    public static final String ID_FIELD = "id";
    
    public static final String LIST_ORDER_FIELD = "listOrder";
    
    /**
     * Primary key of the row.
     */
    @DatabaseField(canBeNull = false, columnName = "id", id = true)
    private int workoutId;
    
    @DatabaseField(canBeNull = false)
    private boolean isPlanned;
    
    @DatabaseField(canBeNull = false)
    private String workoutName = "";

    @DatabaseField(canBeNull = false)
    private int workoutOrderNumber;

    @DatabaseField(canBeNull = false)
    private String shortNote = "";
    
    @DatabaseField(canBeNull = false)
    private String longNote = "";
    
    /**
     * Declared as ArrayList rather than List so that the value is Serializable and can be stored
     * as one serialized column.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<Date> scheduleDates;
    
    @DatabaseField(canBeNull = false, columnName = "listOrder")
    private int listOrder;
    
    /**
     * Not annotated, so it is never written to or read from the database.
     */
    private Object refCon;

    public Object getRefCon()
    {
        return refCon;
    }

    public void setRefCon(Object refcon)
    {
        this.refCon = refcon;
    }

    public String getWorkoutName()
    {
        return workoutName;
    }

    public void setWorkoutName(String workoutName)
    {
        this.workoutName = workoutName;
    }

    public int getWorkoutOrderNumber()
    {
        return workoutOrderNumber;
    }

    public void setWorkoutOrderNumber(int orderNumber)
    {
        this.workoutOrderNumber = orderNumber;
    }
    
    public String getShortNote()
    {
        return shortNote;
    }

    public String getLongNote()
    {
        return longNote;
    }

    public void setShortNote(String note)
    {
        this.shortNote = note;
    }

    public void setLongNote(String note)
    {
        this.longNote = note;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this workout's dates.
     */
    public List<Date> getScheduleDates()
    {
        return scheduleDates;
    }

    public void setScheduleDates(List<Date> scheduleDates)
    {
        // Copies the argument, so later changes to the caller's list do not reach this object; a
        // null argument throws NullPointerException.
        this.scheduleDates = new ArrayList<Date>(scheduleDates);
    }
    
    public abstract int getWorkoutClass();
    
    public int getWorkoutId()
    {
        return workoutId;
    }

    public void setWorkoutId(int workoutId)
    {
        this.workoutId = workoutId;
    }

    @Override
    public Integer getId()
    {
        return workoutId;
    }
    
    public boolean isPlanned()
    {
        return isPlanned;
    }
    
    public void setIsPlanned(boolean isPlanned)
    {
        this.isPlanned = isPlanned;
    }
    
    public int getListOrder()
    {
        return listOrder;
    }
    
    public void setListOrder(int listOrder)
    {
        this.listOrder = listOrder;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
