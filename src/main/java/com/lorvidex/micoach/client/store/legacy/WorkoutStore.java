/*
 * Persists one completed workout as a versioned binary record in the workouts folder, and manages
 * the name of its companion data file. The constructor prepares an empty workout with default
 * statistics, interval definition and lists. If the store file already exists, the constructor
 * fills that workout from the file; otherwise it derives the data file name. saveWorkoutInfoData
 * and loadWorkoutInfoData write and read the same fields in the same order. The format version at
 * the head of the file decides which later sections a load reads, so fields can only be appended
 * at the end. The rename and remove methods act on the two file names held by the base store and
 * then clear them.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.ghost.GhostRunStatistics;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkoutStore extends BaseWorkoutStore {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Version numbers written as the first int of the store file; saving writes V5, and loading
     * accepts older values by skipping the sections those versions lack.
     */
    public static final int WORKOUT_STORE_FORMAT_VERSION_V1 = 1;
    public static final int WORKOUT_STORE_FORMAT_VERSION_V2 = 2;
    public static final int WORKOUT_STORE_FORMAT_VERSION_V3 = 3;
    public static final int WORKOUT_STORE_FORMAT_VERSION_V4 = 4;
    public static final int WORKOUT_STORE_FORMAT_VERSION_V5 = 5;

    /**
     * Holds 0 until a load sets it to the version read from the file or a save sets it to V5.
     */
    private int formatVersion = 0;

    /**
     * The single workout this store reads into and writes from; every accessor and has-check works
     * on this object.
     */
    private CompletedWorkout entity = new CompletedWorkout();

    public WorkoutStore(FilePathProvider fpProvider, UserProfileStore userProfileStore, String storeName,
            boolean createNew) throws RecordStoreFullException, RecordStoreNotFoundException, RecordStoreException {
        super(fpProvider, storeName, userProfileStore);

        // These defaults come before any load, so a file older than V3 keeps the empty accessory
        // and training component lists set here.
        WorkoutStatistics stats = new WorkoutStatistics();
        entity.setStatistics(stats);
        IntervalDefinition id = new IntervalDefinition();
        entity.setIntervalWorkout(id);
        entity.setDeviceAccessories(new ArrayList<DeviceAccessory>());
        entity.setSfTrainingComponents(new ArrayList<TrainingComponent>());

        if (getStoreName() == null) {
            throw new IllegalArgumentException("Store name must not be null.");
        }

        // A new store gets its data file name by swapping the store prefix for the data prefix, so
        // store prefix plus "42" becomes data prefix plus "42". An existing store instead reads
        // that name from its file.
        if (!storeExists(storeName)) {
            setStoreName(storeName);
            setDataStoreName(storeName.replace(getStorePrefix(), getStoreDataPrefix()));
        } else {
            setStoreName(storeName);
            loadWorkoutInfoData();
        }
    }

    public int getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(int version) {
        formatVersion = version;
    }

    /**
     * Integer division truncates to whole seconds: 1234567 ms becomes 1234000. Loading also goes
     * through here, so stored values are truncated as well.
     */
    public void setWorkoutTS(long value) {
        // we just want to handle precision up to seconds, ignore any excess
        // data
        entity.setWorkoutTs((value / 1000) * 1000);
    }

    /**
     * Any IOException while opening is reported as "not found", so an unreadable path leads the
     * constructor to treat the store as new.
     */
    private boolean storeExists(String storeName) {
        // Looked up through the file connection, like every other access to the store file.
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(getFilePathProvider().getWorkoutsFolderPath() + storeName);
            return fc.exists();
        } catch (IOException e) {
            return false;
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                    logger.error("Error closing store file.", t);
                }
            }
        }
    }

    /**
     * With GPS the result is always true; without GPS it is true only when the recorded total
     * distance is nonzero.
     */
    public boolean hasDistance() {
        boolean hasDist = true;
        if (!entity.isWorkoutUsedGps()) {
            if (entity.getStatistics().getTotalDistance() == 0) {
                hasDist = false;
            }
        }
        return (hasDist);
    }

    public boolean hasCalories() {
        boolean hasCal = true;
        if (!entity.isWorkoutUsedGps()) {
            if (entity.getStatistics().getTotalCalories() == 0) {
                hasCal = false;
            }
        }

        return (hasCal);
    }

    /**
     * Average pace tests total distance, not pace, so it gives the same answer as hasDistance.
     */
    public boolean hasAvgPace() {
        boolean hasAP = true;
        if (!entity.isWorkoutUsedGps()) {
            if (entity.getStatistics().getTotalDistance() == 0) {
                hasAP = false;
            }
        }
        return (hasAP);
    }

    /**
     * Renames the data file to the uploaded prefix plus the completed workout id, so id 17 yields
     * uploaded prefix plus "17", the same name formulateDataStoreFileName gives for a synchronized
     * workout.
     */
    public void renameDataStoreFileToUploadedState() {
        if (getDataStoreName().length() > 0) {
            FileConnection fc = null;
            try {
                fc = getFileOpenHelper().openFile(getFilePathProvider().getWorkoutsFolderPath() + getDataStoreName());

                if (fc.exists()) {
                    fc.rename(getStoreDataUploadedPrefix() + Integer.toString(entity.getCompletedWorkoutId()));
                }

            } catch (Throwable t) {
                // Failures are only logged, and the data store name below is cleared either way.
                logger.error("Error rename data store file to uploaded state.", t);
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Throwable t) {
                        logger.error("Error closing store file.", t);
                    }
                }
            }
        }
        // After this, removeDataStoreFile and removeStoreFiles skip the data file, and a later
        // save writes an empty data store name.
        setDataStoreName("");
    }

    /**
     * Removes both the workout store file and it's associated data store file
     * from the file system.
     */
    public void removeStoreFiles() {
        // The data file is removed before the store file; clearing both names afterwards makes
        // repeated calls skip the removal because of the length checks.
        if (getDataStoreName().length() > 0) {
            StoreUtil.removeFile(getFilePathProvider().getWorkoutsFolderPath() + getDataStoreName());
        }

        if (getStoreName().length() > 0) {
            removeStoreFile();
        }

        setStoreName("");
        setDataStoreName("");
    }

    /**
     * Removes the top level workout store file from the file system.
     */
    @Override
    public void removeStoreFile() {
        StoreUtil.removeFile(getFilePathProvider().getWorkoutsFolderPath() + getStoreName());
    }

    /**
     * Removes the data store file from the file system.
     */
    public void removeDataStoreFile() {
        // The empty-name check avoids removing the workouts folder path itself when no data file
        // is recorded.
        if (getDataStoreName().length() > 0) {
            StoreUtil.removeFile(getFilePathProvider().getWorkoutsFolderPath() + getDataStoreName());
        }

        setDataStoreName("");
    }

    /**
     * For a synchronized workout the name comes from the completed workout id; otherwise it comes
     * from the store name minus its prefix. This assumes the store name starts with the store
     * prefix: store prefix plus "42" gives data prefix plus "42".
     */
    public String formulateDataStoreFileName() {
        if (getEntity().getWorkoutStatus() == WorkoutStatus.SYNCRONIZED) {
            return getStoreDataUploadedPrefix() + Integer.toString(getEntity().getCompletedWorkoutId());
        } else {
            return getStoreDataPrefix() + getStoreName().substring(getStorePrefix().length());
        }
    }

    public String formulateDataStoreFilePath() {
        return getFilePathProvider().getWorkoutsFolderPath() + formulateDataStoreFileName();
    }

    /**
     * Classifies a file name by prefix alone; if one prefix starts with the other, a name could
     * match both checks.
     */
    public static boolean isWorkoutStore(String storeName) {
        return storeName.startsWith(getStorePrefix());
    }

    public static boolean isWorkoutDataStore(String storeName) {
        return storeName.startsWith(getStoreDataPrefix());
    }

    /**
     * Any failure, including a null string field passed to writeUTF, is caught and recorded. Both
     * streams are closed first, and only then is a RecordStoreException thrown.
     */
    public void saveWorkoutInfoData() throws RecordStoreException {
        FileConnection fc = null;
        DataOutputStream os = null;
        String errMsg = null;
        try {
            fc = getFileOpenHelper().openFile(getFilePathProvider().getWorkoutsFolderPath() + getStoreName());
            // Truncating an existing file keeps bytes from a longer earlier record from trailing
            // after the new one.
            if (!fc.exists()) {
                fc.create();
            } else {
                // trunc all info from file, just in case
                fc.truncate(0);
            }
            os = fc.openDataOutputStream();
            // Every save writes the newest layout, so an older file is upgraded to V5 the first
            // time it is saved.
            formatVersion = WORKOUT_STORE_FORMAT_VERSION_V5;
            os.writeInt(formatVersion);

            // This order must match loadWorkoutInfoData field for field; any reordering makes
            // older and newer files unreadable.
            os.writeInt(entity.getWorkoutType().getValue());
            os.writeInt(entity.getWorkoutStatus().getValue());

            os.writeInt(entity.getCompletedWorkoutId());
            os.writeLong(entity.getMiCoachWorkoutId());
            os.writeInt(entity.getActivityTypeId());

            os.writeBoolean(entity.isAssessmentWorkout());
            os.writeBoolean(entity.isWorkoutUsedGps());

            os.writeUTF(entity.getWorkoutName());
            os.writeLong(entity.getWorkoutTs());
            os.writeInt(entity.getUserRating());
            os.writeUTF(entity.getUserNote());
            os.writeInt(entity.getShoeId());
            os.writeUTF(entity.getCoachFeedback());
            os.writeInt(entity.getWorkoutOrderNumber());

            entity.getStatistics().serialize(os);
            entity.getIntervalWorkout().serialize(os);
            os.writeUTF(entity.getWorkoutLTSessionId());
            os.writeUTF(getDataStoreName());

            // Version 2
            os.writeInt(entity.getZonePreference());

            // Version 3
            os.writeBoolean(entity.isWorkoutUsedHrm());
            os.writeBoolean(entity.isWorkoutUsedSs());
            os.writeInt(entity.getAvgStrideRate());
            os.writeInt(entity.getAvgHeartRate());
            os.writeBoolean(entity.isHasAssociatedRoute());
            os.writeInt(entity.getDeviceId());

            // The count comes before the elements so the loader knows how many accessories to read
            // back.
            os.writeInt(entity.getDeviceAccessories().size());
            for (DeviceAccessory acc : entity.getDeviceAccessories()) {
                acc.serialize(os);
            }

            os.writeInt(entity.getPlanType());
            os.writeInt(entity.getSfTrainingComponents().size());
            Collection<TrainingComponent> sfTrainingComponents = entity.getSfTrainingComponents();
            for (TrainingComponent comp : sfTrainingComponents) {
                comp.serialize(os);
            }
            // Closes the V3 section; the V4 ghost data and the V5 run score follow in that order.
            os.writeInt(entity.getSfWorkoutWeightUnits().getValue());

            // Version 4
            saveGhostInfoData(os, entity);

            // Version 5
            os.writeInt(entity.getRunScore());

        } catch (Throwable t) {
            errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            logger.error("Error saving workout", t);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable t) {
                    logger.error("Error closing stream", t);
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                    logger.error("Error closing file", t);
                }
            }
        }

        if (errMsg != null) {
            throw new RecordStoreException("Can't save workout info data: " + errMsg);
        }
    }

    /**
     * Returns the first accessory whose type matches, skipping null entries. It returns null when
     * the list is null or nothing matches.
     */
    public DeviceAccessory findDeviceAccessoryByType(int type) {
        DeviceAccessory device = null;

        if (entity.getDeviceAccessories() != null) {
            for (Iterator<DeviceAccessory> iterator = entity.getDeviceAccessories().iterator(); iterator.hasNext();) {
                DeviceAccessory dev = iterator.next();
                if (dev != null && dev.getType() == type) {
                    device = dev;
                    break;
                }
            }
        }

        return device;
    }

    /**
     * Called only from the constructor, after the defaults are set. A failure partway leaves the
     * workout partly filled, and the method throws after both streams are closed.
     */
    private void loadWorkoutInfoData() throws RecordStoreException {
        FileConnection fc = null;
        DataInputStream is = null;
        String errMsg = null;
        try {
            fc = getFileOpenHelper().openFile(getFilePathProvider().getWorkoutsFolderPath() + getStoreName());

            is = fc.openDataInputStream();
            // The version read here controls which of the conditional sections below are read, so
            // the stream position stays aligned with what that version wrote.
            formatVersion = is.readInt();
            entity.setWorkoutType(WorkoutType.valueOf(is.readInt()));
            entity.setWorkoutStatus(WorkoutStatus.valueOf(is.readInt()));
            // The stored value is also the legacy state flags that the status data migration reads.
            entity.setWorkoutState(entity.getWorkoutStatus().getValue());

            entity.setCompletedWorkoutId(is.readInt());
            entity.setMiCoachWorkoutId(is.readLong());
            entity.setActivityTypeId(is.readInt());

            entity.setAssessmentWorkout(is.readBoolean());
            entity.setWorkoutUsedGps(is.readBoolean());

            entity.setWorkoutName(is.readUTF());
            // Goes through setWorkoutTS rather than the entity setter, so the loaded timestamp is
            // truncated to whole seconds.
            setWorkoutTS(is.readLong());
            entity.setUserRating(is.readInt());
            entity.setUserNote(is.readUTF());
            entity.setShoeId(is.readInt());
            entity.setCoachFeedback(is.readUTF());
            entity.setWorkoutOrderNumber(is.readInt());

            // The statistics object is built with true for files of V3 or later and false for
            // older ones, before it reads its own part of the stream.
            entity.setStatistics(new WorkoutStatistics(formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V3));
            entity.getStatistics().unserialize(is);
            entity.setIntervalWorkout(new IntervalDefinition());
            entity.getIntervalWorkout().unserialize(is);
            entity.setWorkoutLTSessionId(is.readUTF());
            setDataStoreName(is.readUTF());

            // Version 2
            if (formatVersion < WORKOUT_STORE_FORMAT_VERSION_V2) {
                entity.setZonePreference(getUserProfileStore().getEntity().getZonePreference());
            } else {
                entity.setZonePreference(is.readInt());
            }

            // Version 3
            // Must use separate if statement for each version since if this is
            // V1, we won't always want to read the version 3 values
            if (formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V3) {
                entity.setWorkoutUsedHrm(is.readBoolean());
                entity.setWorkoutUsedSs(is.readBoolean());
                entity.setAvgStrideRate(is.readInt());
                entity.setAvgHeartRate(is.readInt());
                entity.setHasAssociatedRoute(is.readBoolean());
                entity.setDeviceId(is.readInt());

                // Fresh lists replace the constructor defaults, so repeated loads would not add to
                // earlier entries.
                entity.setDeviceAccessories(new ArrayList<DeviceAccessory>());
                int numItems = is.readInt();
                for (int i = 0; i < numItems; i++) {
                    DeviceAccessory nextAcc = new DeviceAccessory();
                    nextAcc.unserialize(is);
                    entity.getDeviceAccessories().add(nextAcc);
                }

                entity.setPlanType(is.readInt());

                entity.setSfTrainingComponents(new ArrayList<TrainingComponent>());
                int numComponents = is.readInt();
                for (int i = 0; i < numComponents; i++) {
                    TrainingComponent comp = new TrainingComponent();
                    comp.unserialize(is);
                    entity.getSfTrainingComponents().add(comp);
                }
                entity.setSfWorkoutWeightUnits(UnitsOfMeasurement.fromValue(is.readInt()));

                // Version 4
                if (formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V4) {
                    // Reads into the entity field rather than the target parameter; the
                    // constructor's call passes that same object.
                    loadGhostInfoData(is, entity);
                }
                
                // Version 5
                if (formatVersion >= WORKOUT_STORE_FORMAT_VERSION_V5) {
                    entity.setRunScore(is.readInt());
                }
            }

        } catch (Throwable t) {
            errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
            logger.error("Error loading workout.", t);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t) {
                    logger.error("Error closing file stream", t);
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (Throwable t) {
                    logger.error("Error closing file", t);
                }
            }
        }

        if (errMsg != null) {
            throw new RecordStoreException("Can't load workout info data: " + errMsg);
        }
    }

    /**
     * Reads a ghost-source flag, then a presence flag. Only when that flag is true does it read
     * time behind as a long and distance behind as a float. The order mirrors saveGhostInfoData,
     * even though the GhostRunStatistics constructor takes distance first.
     */
    private void loadGhostInfoData(DataInputStream is, CompletedWorkout target) throws IOException {
        boolean isGhostSource = is.readBoolean();
        entity.setGhostSource(isGhostSource);

        GhostRunStatistics ghostRunStatistics = null;

        boolean hasGhostStatistics = is.readBoolean();
        if (hasGhostStatistics) {
            long timeBehind = is.readLong();
            float distanceBehind = is.readFloat();

            ghostRunStatistics = new GhostRunStatistics(distanceBehind, timeBehind);
        }

        // With no statistics in the file this stores null, which a later save writes back as a
        // false presence flag.
        entity.setGhostRunStatistics(ghostRunStatistics);
    }

    private void saveGhostInfoData(DataOutputStream os, CompletedWorkout source) throws IOException {
        boolean isGhostSource = source.isGhostSource();
        os.writeBoolean(isGhostSource);

        GhostRunStatistics ghostRunStatistics = source.getGhostRunStatistics();
        // A null statistics object writes only the false flag and no values, which keeps the
        // record shorter.
        boolean hasGhostStatistics = (ghostRunStatistics != null);
        os.writeBoolean(hasGhostStatistics);
        if (hasGhostStatistics) {
            os.writeLong(ghostRunStatistics.getTimeBehind());
            os.writeFloat(ghostRunStatistics.getDistanceBehind());
        }
    }

    /**
     * Does nothing; the workout record is written only through saveWorkoutInfoData.
     */
    @Override
    public void saveData() throws RecordStoreException {}

    /**
     * Returns the live object, so changes made through it are what the next saveWorkoutInfoData
     * writes.
     */
    public CompletedWorkout getEntity() {
        return entity;
    }

    /**
     * The replacement skips the constructor defaults. For a save to succeed it must have non-null
     * statistics, interval definition, accessory and component lists, enums and string fields.
     */
    @Deprecated
    public void setEntity(CompletedWorkout workout) {
        this.entity = workout;
    }

}
