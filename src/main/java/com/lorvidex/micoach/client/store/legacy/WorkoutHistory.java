/*
 * Keeps an in-memory list of WorkoutStore objects read from the workouts folder, ordered newest
 * first by workout timestamp. loadHistory rebuilds that list from the files on disk, deletes the
 * oldest synchronized workouts beyond the configured maximum, and then deletes uploaded-data files
 * that no listed synchronized workout claims. The finder methods scan the list by status,
 * timestamp or id, and the removal methods delete a workout's files as well as its list entry. The
 * list stays empty until loadHistory has run, so callers load the history before querying it.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Manages a list of saved workouts
 */
@Deprecated
public class WorkoutHistory
{
    /**
     * Kept in descending workout-timestamp order by addWorkoutToList, so index 0 is the newest
     * workout and the last index is the oldest.
     */
    private List<WorkoutStore> fWorkouts;
    /**
     * The maximum number of workouts to keep - this will loop the list and remove oldest completed/submitted (not
     * saved) workouts
     */
    private int fMaxWorkouts;
    /** File path provider */
    private FilePathProvider filePathProvider;

    /**
     * Handed to every WorkoutStore that loadHistory constructs.
     */
    private UserProfileStore userProfileStore;

    /**
     * maxWorkouts caps how many synchronized workouts loadHistory keeps; workouts with any other
     * status are never pruned by that cap.
     */
    public WorkoutHistory(FilePathProvider filePathProvider, UserProfileStore userProfileStore, int maxWorkouts)
    {
        fWorkouts = new ArrayList<WorkoutStore>();
        this.filePathProvider = filePathProvider;
        fMaxWorkouts = maxWorkouts;
        this.userProfileStore = userProfileStore;
    }

    /**
     * When withFitTest is false, fit-test workouts are left out of the list. Synchronized fit
     * tests that are left out have their ids kept, so the cleanup step does not delete their
     * uploaded data files.
     */
    public void loadHistory(boolean withFitTest)
    {
        int numExpendableWorkouts = 0;
        List<String> excludedFitTestIds = new ArrayList<String>();
        // Clearing first lets repeated calls rebuild the list instead of adding duplicates.
        fWorkouts.clear();

        // Open all workout info item files with appropriate prefix
        List<String> fileList = getWorkoutFilesList(WorkoutStore.getStorePrefix());

        // Initialize workout information objects and add them to database in ordered way
        WorkoutStore nextStore;

        for (int i = 0; i < fileList.size(); i++)
        {
            String fileName = fileList.get(i);
            nextStore = null;

            try
            {
                nextStore = new WorkoutStore(filePathProvider, userProfileStore, fileName, false);

                // Uses the same fit-test condition as the add below, so the count equals the
                // number of synchronized workouts that actually end up in the list.
                if (nextStore.getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED
                                && (withFitTest || !nextStore.getEntity().isFitTest()))
                {
                    // Only workouts that are put in the list are counted.
                    numExpendableWorkouts++;
                }

                if (withFitTest || !nextStore.getEntity().isFitTest())
                {
                    addWorkoutToList(nextStore);
                }
                else if (nextStore.getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED)
                {
                    // Ids are kept as decimal strings because the cleanup step compares them with
                    // file-name suffixes.
                    excludedFitTestIds.add(Integer.toString(nextStore.getEntity().getCompletedWorkoutId()));
                }
            }
            catch (Exception e)
            {
                // nextStore is non-null only when the constructor succeeded and a later call
                // threw; in that case the store's files are deleted. When the constructor itself
                // throws, nothing is removed.
                if (nextStore != null)
                {
                    nextStore.removeStoreFiles();
                }
            }
        }

        // Delete outdated items
        for(int i = fWorkouts.size() - 1; i >= 0; i--)
        {
            // Walks from the oldest entry toward the newest, deleting only synchronized workouts
            // while their count exceeds the maximum. Removing at index i does not shift the
            // indexes still to be visited. Example: with max 2 and synchronized workouts at
            // timestamps 40, 30, 20 and 10, the workouts at 10 and 20 are deleted and the loop
            // stops once the count reaches 2.
            if(numExpendableWorkouts > fMaxWorkouts)
            {
                nextStore = fWorkouts.get(i);
            
                if (nextStore.getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED)
                {
                    // Remove upload metadata along with workout data
                    StoreUtil.removeFile(nextStore.formulateDataStoreFilePath());

                    // remove workout record along with upload metadata record
                    nextStore.removeStoreFiles();
                    fWorkouts.remove(i);
                    numExpendableWorkouts--;
                }
            }
            else
            {
                break;
            }
        }

        // Cleanup of lost uploaded workouts.
        // Uploaded workout data files without a matching synchronized workout
        // in the history are removed.
        try
        {
            // Uploaded data files whose id matches no SYNCRONIZED workout in the list are deleted.
            // Workouts pruned above count as unmatched; synchronized fit tests left out of the
            // list do not.
            fileList = getWorkoutFilesList(WorkoutStore.getStoreDataUploadedPrefix());

            // Each file name is the uploaded-data prefix followed by a workout id, so cutting off
            // the prefix leaves the id to match.
            for (int i = 0; i < fileList.size(); i++)
            {
                String dataFileName = fileList.get(i);

                // extract workout id
                String targetWorkoutID = dataFileName.substring(WorkoutStore.getStoreDataUploadedPrefix().length());

                // Declared outside the loop so that, after the search, a value equal to the list
                // size means no synchronized workout matched.
                int wrkIdx;
                for (wrkIdx = 0; wrkIdx < fWorkouts.size(); wrkIdx++)
                {
                    WorkoutStore workout = fWorkouts.get(wrkIdx);

                    if (workout.getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED
                                    && targetWorkoutID.compareTo(Integer.toString(workout.getEntity()
                                                    .getCompletedWorkoutId())) == 0)
                    {
                        break;
                    }
                }

                // remove isolated workout data file
                if (wrkIdx >= fWorkouts.size() && !excludedFitTestIds.contains(targetWorkoutID))
                {
                    // The listing returns bare names, so the folder path is prepended to form the
                    // full path for deletion.
                    StoreUtil.removeFile(filePathProvider.getWorkoutsFolderPath() + dataFileName);
                }
            }
        }
        catch (Throwable t)
        {
        }
    }

    public int numWorkouts()
    {
        // Returns 0 if the list is null instead of throwing.
        return (fWorkouts != null) ? fWorkouts.size() : 0;
    }

    /**
     * Index 0 is the newest workout; an index out of range returns null instead of throwing.
     */
    public WorkoutStore getWorkoutStore(int idx)
    {
        WorkoutStore workout = null;

        if (fWorkouts != null && idx >= 0 && idx < fWorkouts.size())
        {
            workout = fWorkouts.get(idx);
        }
        return workout;
    }

    /**
     * Because the list is newest first, this returns the most recent IN_PROGRESS workout, or null
     * when there is none.
     */
    public WorkoutStore findPendingWorkout()
    {
        List<WorkoutStore> workoutList = findPendingWorkoutList();
        WorkoutStore workout = null;
        if (workoutList.size() > 0)
        {
            workout = workoutList.get(0);
        }
        return workout;
    }

    /**
     * Collects every IN_PROGRESS workout in list order, newest first; the result is a new list, so
     * changing it does not alter the history.
     */
    public List<WorkoutStore> findPendingWorkoutList()
    {
        List<WorkoutStore> workoutList = new ArrayList<WorkoutStore>();
        if (fWorkouts != null)
        {
            WorkoutStore workout;
            WorkoutStore nextWorkout;

            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getWorkoutStatus() == WorkoutStatus.IN_PROGRESS)
                {
                    workout = nextWorkout;
                    workoutList.add(workout);
                }
            }
        }
        return workoutList;
    }

    /**
     * Returns the newest SAVED workout, or null when nothing is waiting to be uploaded.
     */
    public WorkoutStore findWorkoutToUpload()
    {
        List<WorkoutStore> workoutsToUpload = findWorkoutsToUpload();
        WorkoutStore result = null;
        if (workoutsToUpload.size() > 0)
        {
            result = workoutsToUpload.get(0);
        }
        return result;
    }

    public List<WorkoutStore> findWorkoutsToUpload()
    {
        List<WorkoutStore> workoutList = new ArrayList<WorkoutStore>();
        if (fWorkouts != null)
        {
            WorkoutStore workout;
            WorkoutStore nextWorkout;

            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getWorkoutStatus() == WorkoutStatus.SAVED)
                {
                    workout = nextWorkout;
                    workoutList.add(workout);
                }
            }
        }
        return workoutList;
    }

    /**
     * Gives the same count as findWorkoutsToUpload().size() without building a list.
     */
    public int numWorkoutsToUpload()
    {
        int totalToUpload = 0;
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;

            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getWorkoutStatus() == WorkoutStatus.SAVED)
                {
                    totalToUpload++;
                }
            }
        }
        return totalToUpload;
    }

    /**
     * Matches on any status. When several workouts share a timestamp, the one added most recently
     * is returned, because addWorkoutToList inserts ahead of equal timestamps.
     */
    public WorkoutStore findWorkoutByTimestamp(long timestamp)
    {
        WorkoutStore workout = null;
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getWorkoutTs() == timestamp)
                {
                    workout = nextWorkout;
                    break;
                }
            }
        }
        return workout;
    }

    /**
     * Matches on completed-workout id regardless of status and returns the first match in
     * newest-first order.
     */
    public WorkoutStore findWorkoutById(int id)
    {
        WorkoutStore workout = null;
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getCompletedWorkoutId() == id)
                {
                    workout = nextWorkout;
                    break;
                }
            }
        }
        return workout;
    }

    /**
     * Unlike findWorkoutById, only SYNCRONIZED workouts can match.
     */
    public WorkoutStore findUploadedWorkoutByCompletedID(int completedWorkoutID)
    {
        WorkoutStore workout = null;
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);

                if (nextWorkout.getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED
                                && nextWorkout.getEntity().getCompletedWorkoutId() == completedWorkoutID)
                {
                    workout = nextWorkout;
                    break;
                }
            }
        }
        return workout;
    }

    /**
     * Only the first workout whose store name matches exactly is removed; the break is needed
     * because removal shifts the later indexes. An unknown name changes nothing.
     */
    public void removeWorkout(String storeName)
    {
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);
                if (storeName.compareTo(nextWorkout.getStoreName()) == 0)
                {
                    // Remove upload metadata along with workout data
                    StoreUtil.removeFile(nextWorkout.formulateDataStoreFilePath());

                    // remove workout record along with upload metadata record
                    nextWorkout.removeStoreFiles();
                    fWorkouts.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Iterates backwards so that removing an entry does not skip the one after it. Each workout is
     * deleted through removeStoreFiles alone.
     */
    public void removeAllCompletedUploadedWorkouts()
    {
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            int i = fWorkouts.size() - 1;
            while (i >= 0)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED)
                {
                    nextWorkout.removeStoreFiles();
                    fWorkouts.remove(i);
                }
                i--;
            }
        }
    }

    /**
     * Each IN_PROGRESS workout is set to SAVED and written back at once. Iteration runs from
     * oldest to newest, so if a save throws, the older workouts already processed stay SAVED and
     * the exception reaches the caller.
     */
    public void markAllWorkoutsSaved() throws Exception
    {
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            int i = fWorkouts.size() - 1;
            while (i >= 0)
            {
                nextWorkout = fWorkouts.get(i);
                if (nextWorkout.getEntity().getWorkoutStatus() == WorkoutStatus.IN_PROGRESS)
                {
                    nextWorkout.getEntity().setWorkoutStatus(WorkoutStatus.SAVED);
                    nextWorkout.saveWorkoutInfoData();
                }
                i--;
            }
        }
    }

    /**
     * Deletes the data file and the store files of every workout before emptying the list.
     */
    public void removeAll()
    {
        if (fWorkouts != null)
        {
            WorkoutStore nextWorkout;
            for (int i = 0; i < fWorkouts.size(); i++)
            {
                nextWorkout = fWorkouts.get(i);

                // Remove upload metadata along with workout data
                StoreUtil.removeFile(nextWorkout.formulateDataStoreFilePath());

                // remove workout record along with upload metadata record
                nextWorkout.removeStoreFiles();
            }

            fWorkouts.clear();
        }
    }

    /**
     * Moves past every entry that is strictly newer and inserts before the first entry whose
     * timestamp is the same or older. Example: with timestamps [30, 20, 10], adding 25 skips 30,
     * stops at 20 and gives [30, 25, 20, 10].
     */
    public void addWorkoutToList(WorkoutStore workoutToAdd)
    {
        int i = 0;

        while ((i < fWorkouts.size())
                        && (compareWorkouts(workoutToAdd, fWorkouts.get(i)) > 0))
        {
            i++;
        }

        fWorkouts.add(i, workoutToAdd);
    }

    /**
     * Returns -1 when first is newer, 1 when it is older and 0 when both are equal; this reversed
     * sign is what keeps the list newest first.
     */
    private int compareWorkouts(WorkoutStore first, WorkoutStore second)
    {
        long workoutTimeA;
        long workoutTimeB;
        int rslt = 0;

        workoutTimeA = first.getEntity().getWorkoutTs();
        workoutTimeB = second.getEntity().getWorkoutTs();

        if (workoutTimeA > workoutTimeB)
        {
            rslt = -1;
        }
        else if (workoutTimeA < workoutTimeB)
        {
            rslt = 1;
        }

        return rslt;
    }

    /**
     * Lists the non-hidden entries in the workouts folder whose names start with the prefix,
     * skipping directories, which end in "/". Any failure is swallowed, so the result may be empty
     * or partial, and the connection is closed either way.
     */
    private List<String> getWorkoutFilesList(String storePrefix)
    {
        List<String> fileList = new ArrayList<String>();
        FileConnection fc = null;
        try
        {
            fc = (FileConnection) Connector
                            .open(filePathProvider.getWorkoutsFolderPath());

            Enumeration<String> list = fc.list(storePrefix + "*", false);
            while (list.hasMoreElements())
            {
                String nextElem = list.nextElement();
                if (!nextElem.endsWith("/"))
                {
                    fileList.add(nextElem);
                }
            }
        }
        catch (Throwable t)
        {
        }
        finally
        {
            if (fc != null)
            {
                try
                {
                    fc.close();
                }
                catch (Throwable t)
                {
                }
            }
        }

        return fileList;
    }
}
