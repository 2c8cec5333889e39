package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * This class maps the IntervalWorkouts table.
 */
@DatabaseTable( tableName = BaseIntervalWorkout.TABLE_NAME )
public class BaseIntervalWorkout extends BaseWorkout implements LegacySerializable
{
    /**
     * Database table name
     */
    public static final String TABLE_NAME = "IntervalWorkouts";

    /**
     * Database model interval definition field name
     */
    public static final String INTERVAL_DEFINITION_FIELD = "intervalDefinition";

    /**
     * True if this workout is an assessment.
     */
    @DatabaseField( canBeNull = false )
    private boolean assessment;

    /**
     * True if this workout was completed, false otherwise.
     */
    @DatabaseField( canBeNull = false )
    private boolean isCompleted;
    
    /**
     * True if this workout has an associated route for tracking the run/walk
     * workout.
     */
    @DatabaseField( canBeNull = false )
    private boolean hasRoute;

    /**
     * If this workout has an associated route, store the route id.
     */
    @DatabaseField( canBeNull = false )
    private int routeId;

    /**
     * Used for linking the workout with the plan.
     */
    @DatabaseField( canBeNull = true, columnName = "parentPlan", foreign = true,
            foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "planId" )
    private CardioPlan parentPlan;

    /**
     * Used for linking the workout with its intervals.
     */
    @DatabaseField( columnName = BaseIntervalWorkout.INTERVAL_DEFINITION_FIELD, foreign = true,
            foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id" )
    private IntervalDefinition intervalDefinition = new IntervalDefinition();

    @Override
    public int getWorkoutClass()
    {
        // 3 and 1 match WorkoutType PLAN and FREE values, so a planned workout reports the plan
        // class and any other reports the free class.
        return isPlanned() ? 3 : 1;
    }

    /**
     * @return the intervalDefinition
     */
    public IntervalDefinition getIntervalDefinition()
    {
        return this.intervalDefinition;
    }

    /**
     * @param intervalDefinition
     *            the intervalDefinition to set
     */
    public void setIntervalWorkout( IntervalDefinition intervalDefinition )
    {
        this.intervalDefinition = intervalDefinition;
    }

    /**
     * @return the assessment
     */
    public boolean getIsAssessment()
    {
        return assessment;
    }

    /**
     * @param isAssessment
     *            the assessment to set
     */
    public void setIsAssessment( boolean isAssessment )
    {
        assessment = isAssessment;
    }

    /**
     * @return the isCompleted
     */
    public boolean getIsCompleted()
    {
        return this.isCompleted;
    }

    /**
     * Returns True if this workout has an associated route.
     * 
     * @return true if a route is associated
     */
    public boolean getHasRoute()
    {
        return this.hasRoute;
    }

    /**
     * Returns the route Id if this workout has an associated route.
     * 
     * @return the route id
     */
    public int getRouteId()
    {
        return this.routeId;
    }

    /**
     * @param isCompleted
     *            the isCompleted to set
     */
    public void setIsCompleted( boolean isCompleted )
    {
        this.isCompleted = isCompleted;
    }

    /**
     * @param hasRoute
     *            whether this workout has an associated route
     */
    public void setHasRoute( boolean hasRoute )
    {
        this.hasRoute = hasRoute;
    }

    /**
     * @param routeId
     *            the id of the associated route
     */
    public void setRouteId( int routeId )
    {
        this.routeId = routeId;
    }

    /**
     * @return the parentPlan
     */
    public CardioPlan getParentPlan()
    {
        return this.parentPlan;
    }

    /**
     * @param parentPlan
     *            the parentPlan to set
     */
    public void setParentPlan( CardioPlan parentPlan )
    {
        this.parentPlan = parentPlan;
    }

    /**
     * Returns the scheduled date. If the attribute scheduleDates is either
     * empty or null returns null. Otherwise the first element of scheduleDates
     * is returned.
     * 
     * @return scheduled date or null if not available.
     */
    public Date getScheduledDate()
    {
        // Only the first date is returned; later entries are ignored here.
        List<Date> scheduledDates = getScheduleDates();
        Date result = null;

        if( scheduledDates != null && !scheduledDates.isEmpty() )
        {
            result = scheduledDates.get( 0 );
        }

        return result;
    }

    /**
     * The planned flag picks the serializer. unserialize tests the same flag, so it must already
     * be set on the target before reading; otherwise the bytes are read with the wrong layout.
     */
    @Override
    public void serialize( DataOutputStream dos ) throws IOException
    {
        if( isPlanned() )
        {
            new PlannedIntervalWorkoutLegacySerializer().serialize( this, dos );
        }
        else
        {
            new CustomIntervalWorkoutLegacySerializer().serialize( this, dos );
        }
    }

    @Override
    public void unserialize( DataInputStream dis ) throws IOException
    {
        if( isPlanned() )
        {
            new PlannedIntervalWorkoutLegacySerializer().unserialize( this, dis );
        }
        else
        {
            new CustomIntervalWorkoutLegacySerializer().unserialize( this, dis );
        }
    }
}
