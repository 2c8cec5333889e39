package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlIndexTable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.rms.RecordStoreException;

/**
 * The Class SfMediaUrlIndexTableStore. Keeps the table of smartfusion media
 * URL entries, stored as a simple data file.
 */
@Deprecated
public class SfMediaUrlIndexTableStore extends BaseStore {

    /**
     * The Constant kDefaultIndexTableStoreName.
     */
    public static final String kDefaultIndexTableStoreName = "mi_url_index.dat";

    private FilePathProvider filePathProvider;

    private final SfMediaUrlIndexTable entity = new SfMediaUrlIndexTable();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException {
        // Write the version field
        stream.writeInt(1);

        stream.writeInt(entity.getUrlTable().size());

        for (int i = 0; i < entity.getUrlTable().size(); i++) {
            SfMediaUrlEntry urlEntry = entity.getUrlTable().get(i);
            urlEntry.serialize(stream);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {
        stream.readInt();
        int numItems;
        // Replaces the list before reading so repeated loads do not duplicate entries.
        entity.setUrlTable(new ArrayList<SfMediaUrlEntry>());

        numItems = stream.readInt();
        for (int i = 0; i < numItems; i++) {
            // Each entry gets the file path provider from the base store, since entries resolve
            // media paths through it.
            SfMediaUrlEntry nextEntry = new SfMediaUrlEntry(getFilePathProvider());
            nextEntry.unserialize(stream);

            (entity.getUrlTable()).add(nextEntry);
        }
    }

    /**
     * The Constructor.
     * 
     * @param client
     *            the client
     * @param storeName
     *            the data store name
     * @param clean
     *            the flag indicating whether to create new empty table on the
     *            device
     * @throws RecordStoreException
     *             the record store exception
     */
    public SfMediaUrlIndexTableStore(FilePathProvider client, String storeName, boolean clean)
        throws RecordStoreException {
        super(client, storeName, clean);
        // Initialize the table
        entity.setUrlTable(new ArrayList<SfMediaUrlEntry>());

        // Create our data restore file
        this.createDataStoreFile();
    }

    /**
     * The Constructor.
     * 
     * @param filePathProvider
     *            the file path provider
     * 
     * @throws RecordStoreException
     *             the record store exception
     */
    @Inject
    public SfMediaUrlIndexTableStore(FilePathProvider filePathProvider) throws RecordStoreException {
        this(filePathProvider, kDefaultIndexTableStoreName, false);
        // Assigned after this(...) returns, so during the constructor chain, including
        // createDataStoreFile, this field is still null.
        this.filePathProvider = filePathProvider;
    }

    /**
     * Removes the URL table file.
     */
    public void removeURLTableFile() {
        removeStoreFile();
    }

    /**
     * Appends the URL entry to table.
     * 
     * @param entry
     *            the entry
     */
    public void appendURLEntryToTable(SfMediaUrlEntry entry) {
        entity.getUrlTable().add(entry);
    }

    /**
     * Find URL entry by id.
     * 
     * @param id
     *            the id
     * @return the sf media url entry
     */
    public SfMediaUrlEntry findURLEntryByID(int id) {
        return searchTable(id);
    }

    /**
     * Find URL entry by index.
     * 
     * @param index
     *            the index
     * @return the sf media url entry
     */
    public SfMediaUrlEntry findURLEntryByIndex(int index) {
        SfMediaUrlEntry entry = null;

        // Returns null rather than throwing when the index is past the end; a negative index is
        // not guarded and reaches get().
        if (entity.getUrlTable() != null && entity.getUrlTable().size() > index) {
            entry = entity.getUrlTable().get(index);
        }

        return entry;
    }

    /**
     * Gets the count of entries in the table.
     * 
     * @return the table size
     */
    public int tableSize() {
        // Reports 0 when the table list is null instead of failing.
        int size = 0;

        if (entity.getUrlTable() != null) {
            size = entity.getUrlTable().size();
        }

        return size;
    }

    /**
     * Search table.
     * 
     * @param id
     *            the id
     * @return the sf media url entry
     */
    private SfMediaUrlEntry searchTable(int id) {
        SfMediaUrlEntry result = null;

        // Linear scan, so unlike the equipment and movement stores, the table needs no ordering by
        // id; the first entry with a matching id wins.
        Iterator<SfMediaUrlEntry> iterator = entity.getUrlTable().iterator();

        // no need for sort order in table.
        while (result == null && iterator.hasNext()) {
            SfMediaUrlEntry next = iterator.next();
            if (next.getURLID() == id) {
                result = next;
            }
        }

        return result;
    }

    /**
     * Check whether media file exists for entry.
     * 
     * @param entry
     *            the url entry to check
     * @return true, if is entry exists
     */
    public boolean isEntryExists(SfMediaUrlEntry entry) {
        // The entry's media path is relative to the media folder, joined by plain string
        // concatenation before conversion to a real path.
        return new File(FilePathUtils.convertToRealPath(getFilePathProvider().getMediaFolderPath() + entry.getPathToMediaFile()))
            .exists();
    }

    /**
     * @return the entity
     */
    public SfMediaUrlIndexTable getEntity() {
        return entity;
    }

}
