/*
 * Stores SF media URL entries in SQLite through an ORMLite Dao taken from the ORM helper at
 * construction. Most database methods wrap SQLException in DataAccessException. Bulk updates run
 * createOrUpdate for each entry inside one batch task. isExists checks for the entry's media file
 * on disk rather than a database row. removeOrphanFiles scans the media folder and deletes files
 * whose numeric base name has no matching entry.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SF Media URL Entry service.
 * 
 * 
 */
public class SQLiteSfMediaUrlEntryService implements SfMediaUrlEntryService {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLiteSfMediaUrlEntryService.class);

    private static final String DATABASE_ERROR = "Can not access database";

    /**
     * The Dao is fetched once in the constructor; if that fails, construction itself throws
     * DataAccessException.
     */
    private Dao<SfMediaUrlEntry, Integer> dao;

    private FilePathProvider filePathProvider;
    /**
     * Constructs an instance of this service.
     * 
     * @param ormHelper ormHelper
     * @param provider file path provider
     * @throws DataAccessException in case the DAO cannot be retrieved.
     */
    @Inject
    public SQLiteSfMediaUrlEntryService(MicoachOrmHelper ormHelper, FilePathProvider provider) throws DataAccessException {
        this.filePathProvider = provider;
        try {
            this.dao = ormHelper.getDao(SfMediaUrlEntry.class);
        } catch (SQLException e) {
            LOGGER.error("Error retrieving DAO.", e);
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public List<SfMediaUrlEntry> listEntities() throws DataAccessException {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public void updateList(List<SfMediaUrlEntry> list) throws DataAccessException {
        try {
            // Exception is caught here because callBatchTasks declares Exception, not just
            // SQLException.
            createOrUpdateList(list);
        } catch (Exception e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        try {
            // A delete builder with no where clause matches every row; the returned count is only
            // logged at trace level.
            int rows = dao.delete(dao.deleteBuilder().prepare());
            LOGGER.trace("Deleted {} rows", rows);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public void clear(SfMediaUrlEntry entity) throws DataAccessException {
        try {
            dao.delete(entity);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        LOGGER.debug("Database reset.");
        clearAll();
    }

    @Override
    public void addSfMediaUrlEntry(SfMediaUrlEntry sfMediaUrlEntry) throws DataAccessException {
        try {
            dao.createOrUpdate(sfMediaUrlEntry);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryById(int id) throws DataAccessException {
        try {
            // queryForId returns null when no row has that id; checkOrphan relies on this to
            // detect orphans.
            return dao.queryForId(id);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryByIndex(int index) {
        SfMediaUrlEntry result;
        try {
            // All rows are loaded and then indexed, so the order is whatever queryForAll returns.
            List<SfMediaUrlEntry> list = listEntities();
            result = list.get(index);
        } catch (DataAccessException e) {
            // Database errors are logged and give null, but an out-of-range index still throws
            // IndexOutOfBoundsException from get.
            LOGGER.error(DATABASE_ERROR, e);
            result = null;
        }

        return result;
    }

    @Override
    public void update(SfMediaUrlEntry newEntry) throws DataAccessException {
        try {
            // createOrUpdate inserts the entry when its id is absent and updates the row
            // otherwise.
            dao.createOrUpdate(newEntry);
        } catch (SQLException e) {
            throw new DataAccessException(DATABASE_ERROR, e);
        }
    }

    @Override
    public boolean isExists(SfMediaUrlEntry entry) {
        // Existence is decided by the media file alone, so an entry with no file counts as
        // missing.
        File entryFile = getMediaFile(entry);
        return entryFile.exists();
    }

    private void createOrUpdateList(final List<SfMediaUrlEntry> list) throws Exception {
        // callBatchTasks lets ORMLite run the whole loop as one batch instead of committing each
        // row separately.
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (SfMediaUrlEntry v : list) {
                    dao.createOrUpdate(v);
                }
                return null;
            }
        });
    }

    @Override
    public File getMediaFile(SfMediaUrlEntry entry) {
        return new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath()
        		+ entry.getPathToMediaFile()));
    }

    @Override
    public void removeOrphanFiles() {
        // listFiles returns null when the path is not a readable directory, which is why it is
        // checked before looping.
        File baseDir = new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath()));
        if(baseDir.listFiles() != null){
            for(File f : baseDir.listFiles()) {
                try {
                    if(checkOrphan(f)) {
                        f.delete();
                    }
                } catch (Throwable t) {
                    LOGGER.warn("Unable to process entry {}", f.getName(), t);
                }
            }
        }
    }
    
    /**
     * A media file is an orphan when its name (without extension) is an id with no matching entry.
     */
    private boolean checkOrphan(File f) throws DataAccessException {
        // The id is taken from the text before the last dot. For example, "42.mp3" gives id 42 and
        // is an orphan if no entry has id 42. "notes" has no dot, keeps id -1, and is never an
        // orphan.
        boolean retval = false;
        int id = -1;
        String filename = f.getName();
        int pos = filename.lastIndexOf('.');
        if(pos > -1) {
            // A non-numeric prefix such as "12.tar" from "12.tar.gz" makes parseInt throw
            // NumberFormatException, which the caller catches and logs.
            id = Integer.parseInt(filename.substring(0, pos));
        }
        if(id > -1) {
            if(findSfMediaUrlEntryById(id) == null) {
                retval = true;
            } else {
                retval = false;
            }
        }
        return retval;
    }
}
