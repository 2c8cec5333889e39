package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.CustomWorkouts;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.SfWorkoutUtils;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Store class for CustomWorkouts.
 * 
 * Facilitates the storage of custom workouts to RMS.
 * @deprecated Direct processing of records in rms has been deprecated
 */
@Deprecated
public class CustomWorkoutsStore extends BaseStore
{

    /**
     * Default store name.
     */
    public final static String DEFAULT_CUSTOM_WORKOUTS_STORE_NAME = "mi_custom_workouts.dat";

    private final CustomWorkouts workouts = new CustomWorkouts();

    /**
     * @param storeName
     *            the storeName to set
     * @param filePathProvider
     * @throws RecordStoreException
     */
    public CustomWorkoutsStore(FilePathProvider filePathProvider, String storeName) throws RecordStoreException
    {
        super(filePathProvider, storeName);
        // Loads or creates the file during construction, so the workout list is ready right after
        // injection.
        this.createDataStoreFile();
    }
    /**
     * @param filePathProvider
     * @throws RecordStoreException
     */
    @Inject
    public CustomWorkoutsStore(FilePathProvider filePathProvider) throws RecordStoreException
    {
        this(filePathProvider, DEFAULT_CUSTOM_WORKOUTS_STORE_NAME);
    }

    public List<BaseWorkout> getCustomWorkouts()
    {
        return workouts.getCustomWorkouts();
    }

    public void setCustomWorkouts(List<BaseWorkout> customWorkouts)
    {
        this.workouts.setCustomWorkouts(customWorkouts);
    }

    /**
     * @see BaseStore#initialize()
     */
    @Override
    protected void initialize()
    {
        this.workouts.setCustomWorkouts(new ArrayList<BaseWorkout>());
    }

    /**
     * @see BaseStore#writeToStream(DataOutputStream)
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException
    {
        // write the version # of data stored in the file
        int formatVersion = 2;
        stream.writeInt(formatVersion); // format ver 2

        stream.writeInt(this.workouts.getCustomWorkouts().size());
        // process the custom workout list
        for (int idx = 0; idx < this.workouts.getCustomWorkouts().size(); idx++)
        { // for each of the entries in the custom workouts list

            BaseWorkout nextWO = this.workouts.getCustomWorkouts().get(idx);

            if (nextWO instanceof BaseIntervalWorkout)
            {
                stream.writeInt(1); // does not support cardio + fit, version is simply 1 to distinguish from 2
                ((BaseIntervalWorkout) nextWO).serialize(stream);
            }
            else if (nextWO instanceof BaseSfWorkout)
            {
                stream.writeInt(2); // marker for fit
                ((BaseSfWorkout) nextWO).serialize(stream);
            }
            
        }
    }

    /**
     * @see BaseStore#readFromStream(DataInputStream)
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException
    {

        // read the version # of data stored in the file
        int formatVersion = stream.readInt();

        // Format 1 files hold only interval workouts without per-item markers.
        if (formatVersion < 2)
        { //  v1 = cardio only
            this.workouts.setCustomWorkouts(new ArrayList<BaseWorkout>());
            // Get the number of items in the list
            int numItems = stream.readInt();

            for (int idx = 0; idx < numItems; idx++)
            {
                BaseIntervalWorkout nextWO = new BaseIntervalWorkout();
                this.workouts.getCustomWorkouts().add(nextWO);
                nextWO.unserialize(stream);
            }
        }
        else
        {
            // our custom format is 2 or better (up to current)
            int woType; // used as an integer transition type before enum is applied
            this.workouts.setCustomWorkouts(new ArrayList<BaseWorkout>());
            // Get the number of items in the list
            int numItems = stream.readInt();

            // An unknown marker reads nothing further for that item, so the next read starts
            // inside unparsed data.
            for (int idx = 0; idx < numItems; idx++)
            {
                woType = stream.readInt();
                if (woType == 1)
                {
                    BaseIntervalWorkout nextWO = new BaseIntervalWorkout();
                    nextWO.unserialize(stream);
                    this.workouts.getCustomWorkouts().add(nextWO);
                }
                else if (woType == 2)
                { // SF WO 
                    BaseSfWorkout nextWO = new BaseSfWorkout();
                    nextWO.unserialize(stream);
                    this.workouts.getCustomWorkouts().add(nextWO);
                }

            }
            
        }
    }

    /**
     * Locates a specific custom workout based on supplied id
     * @param id 
     * @return workout or null if not found
     */
    public BaseIntervalWorkout findCustomWorkoutByID(int id)
    {
        BaseIntervalWorkout retval = null;
        for (BaseWorkout wo : this.workouts.getCustomWorkouts())
        {
            if (wo instanceof BaseIntervalWorkout && !((BaseIntervalWorkout)wo).isPlanned() 
                    && ((BaseIntervalWorkout) wo).getWorkoutId() == id)
            {
                retval = (BaseIntervalWorkout) wo;
                break; // exit for loop
            }
        }
        return retval;
    }

    /**
     * Locates a specific custom SF workout based on supplied id
     * @param id 
     * @return workout or null if not found
     */
    public BaseSfWorkout findSfCustomWorkoutByID(int id)
    {
        BaseSfWorkout retval = null;
        for (BaseWorkout wo : this.workouts.getCustomWorkouts())
        {
            if (wo instanceof BaseSfWorkout && !((BaseSfWorkout)wo).isPlanned() 
                    && SfWorkoutUtils.determineSfWorkoutId((BaseSfWorkout) wo) == id)
            {
                retval = (BaseSfWorkout) wo;
                break; // exit for loop
            }
        }
        return retval;
    }
}
