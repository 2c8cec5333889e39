/*
 * Implements the SF media URL entry service over a record-store-backed URL table. Read paths
 * (listEntities, the id and index lookups, and isExists) first reload the store from its records.
 * A reload failure is only logged, and the read then continues against the table already in
 * memory. Writes edit the table and save the whole store, wrapping RecordStoreException in
 * DataAccessException. Media files are found by joining the provider's media folder with the
 * entry's relative path.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.legacy.SfMediaUrlIndexTableStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sf Media URL Entry service.
 * 
 * 
 */
public class LegacySfMediaUrlEntryService implements SfMediaUrlEntryService {
    /** Message thrown by unsupported methods. */
    private static final String NOT_IMPLEMENTED = "Not implemented";
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LegacySfMediaUrlEntryService.class);

    private SfMediaUrlIndexTableStore store;

    private final FilePathProvider filePathProvider;
    
    /**
     * Constructs an instance of this service.
     * 
     * @param storage The store.
     * @param provider The file path provider.
     */
    @Inject
    public LegacySfMediaUrlEntryService(SfMediaUrlIndexTableStore storage, FilePathProvider provider) {
        this.store = storage;
        this.filePathProvider = provider;
    }

    @Override
    public void clear(SfMediaUrlEntry entry) throws DataAccessException {
        store.getEntity().getUrlTable().remove(entry);
        save();
    }

    @Override
    public void clearAll() throws DataAccessException {
        store.getEntity().getUrlTable().clear();
        save();
    }

    @Override
    public List<SfMediaUrlEntry> listEntities() throws DataAccessException {
        // A failed reload is logged but not thrown, so callers silently get the in-memory table.
        try {
            store.loadData();
        } catch (RecordStoreException e) {
            LOGGER.error("Can not reload data.", e);
        }
        return store.getEntity().getUrlTable();
    }

    @Override
    public void updateList(List<SfMediaUrlEntry> list) throws DataAccessException {
        // The copy matters because update passes in the very list that listEntities returned; if
        // that list is the URL table, clearing it first would lose every entry.
        List<SfMediaUrlEntry> temp = new ArrayList<SfMediaUrlEntry>(list);
        List<SfMediaUrlEntry> urlTable = store.getEntity().getUrlTable();
        urlTable.clear();
        urlTable.addAll(temp);
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data.", e);
        }

    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public void addSfMediaUrlEntry(SfMediaUrlEntry sfMediaUrlEntry) throws DataAccessException {
        store.appendURLEntryToTable(sfMediaUrlEntry);
        save();
    }

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryById(int id) throws DataAccessException {
        // The reload happens before each lookup so it sees the persisted records rather than a
        // stale table; a reload failure is only logged.
        reload();
        return store.findURLEntryByID(id);
    }

    private void reload() {
        try {
            store.loadData();
        } catch (RecordStoreException e) {
            LOGGER.warn("Can not refresh data.", e);
        }
    }

    @Override
    public SfMediaUrlEntry findSfMediaUrlEntryByIndex(int index) {
        reload();
        return store.findURLEntryByIndex(index);
    }

    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data.", e);
        }
    }

    @Override
    public boolean isExists(SfMediaUrlEntry entry) {
        reload();
        return store.isEntryExists(entry);
    }

    @Override
    public void update(SfMediaUrlEntry newEntry) throws DataAccessException {
        // Every existing entry with the same URL id is removed, duplicates included, and the new
        // entry is appended at the end. For example, ids [3, 5, 3] updated with id 3 become [5,
        // new 3].
        int urlid = newEntry.getURLID();

        List<SfMediaUrlEntry> list = listEntities();
        Iterator<SfMediaUrlEntry> iterator = list.iterator();
        while (iterator.hasNext()) {
            SfMediaUrlEntry next = iterator.next();
            if (next.getURLID() == urlid) {
                // Removing through the iterator avoids ConcurrentModificationException while the
                // list is being walked.
                iterator.remove();
            }
        }

        list.add(newEntry);
        updateList(list);

    }

    @Override
    public File getMediaFile(SfMediaUrlEntry entry) {
        // The folder path and relative path are concatenated with no separator added, so one of
        // them must already supply it.
        return new File(FilePathUtils.convertToRealPath(filePathProvider.getMediaFolderPath()
        		+ entry.getPathToMediaFile()));        
    }

    @Override
    public void removeOrphanFiles() {
        throw new IllegalAccessError(NOT_IMPLEMENTED);
    }

}
