package com.lorvidex.micoach.speedcell.controller.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a list of files on the SC.
 */
public class DirectoryList implements Parcelable {

    /**
     * a static CREATOR.
     */
    public static final Parcelable.Creator<DirectoryList> CREATOR = new Parcelable.Creator<DirectoryList>() {
        @Override
        public DirectoryList createFromParcel(final Parcel source) {
            return new DirectoryList(source);
        }

        @Override
        public DirectoryList[] newArray(final int size) {
            return new DirectoryList[size];
        }
    };

    /**
     * A LinkedList makes getEntry and the isX index checks walk the list, so index loops over a
     * long list cost quadratic time.
     */
    private List<DirectoryEntry> entries = new LinkedList<DirectoryEntry>();

    /**
     * default constructor.
     */
    @Inject
    public DirectoryList() {

    }

    /**
     * @param entries
     *            an array of entries to put into the list.
     */
    public DirectoryList(final DirectoryEntry[] entries) {
        // Delegates to the no-arg constructor first so entries is already initialised before
        // adding; a null array throws NullPointerException.
        this();
        addEntries(entries);
    }

    /**
     * @param entries
     *            same as before, though taking a List.
     */
    public DirectoryList(final List<DirectoryEntry> entries) {
        this();
        addEntries(entries);
    }

    /**
     * Restores a list from a parcel.
     * 
     * @param src
     *            The parcel to read the entries from.
     */
    @SuppressWarnings("unchecked")
    public DirectoryList(final Parcel src) {
        this();
        // Reads back the list written by writeToParcel; the DirectoryEntry class loader is needed
        // to unparcel the entries.
        src.readList(this.entries, DirectoryEntry.class.getClassLoader());
    }

    /**
     * adds a new entry to the list.
     * 
     * @param entry
     *            the entry to add
     */
    public void addEntry(final DirectoryEntry entry) {
        entries.add(entry);
    }

    /**
     * add several entries to the list at once.
     * 
     * @param entries
     *            an array of entries to add
     */
    public void addEntries(final DirectoryEntry[] entries) {
        // Entries are appended after any existing ones, in array order, and duplicates are kept.
        for (DirectoryEntry entry : entries) {
            this.entries.add(entry);
        }
    }

    /**
     * add several entries to the list at once.
     * 
     * @param entries
     *            a List of entries to add
     */
    public void addEntries(final List<DirectoryEntry> entries) {
        this.entries.addAll(entries);
    }

    /**
     * allows accessing entries in the list by index.
     * 
     * @param index
     *            the position of the entry
     * @return an entry at the given index
     */
    public DirectoryEntry getEntry(final int index) {
        return entries.get(index);
    }

    /**
     * @param index
     *            an index to check against
     * @return a boolean which indicates whether an entry at the given index is a
     *         summary
     */
    public boolean isSummary(final int index) {
        // A file type of 20 marks a summary. Like the other index checks, this throws
        // IndexOutOfBoundsException for an index outside the list.
        return entries.get(index).getFileType() == 20;
    }

    /**
     * @param index
     *            an index to check against
     * @return a boolean which indicates whether an entry at the given index is a
     *         session
     */
    public boolean isSession(final int index) {
        // A file type of 4 marks a session.
        return entries.get(index).getFileType() == 4;
    }

    /**
     * @param index
     *            an index to check against
     * @return a boolean which is true when a file at the given index has
     *         CanDownload set to true
     */
    public boolean isDownloadable(final int index) {
        return entries.get(index).isCanDownload();
    }

    /**
     * @param index
     *            an index to check against
     * @return a boolean which is true when a file at the given index has
     *         AlreadyDownloaded set to true
     */
    public boolean isDownloaded(final int index) {
        return entries.get(index).isAlreadyDownloaded();
    }

    /**
     * Just a getter for all the entries.
     * 
     * @return a List of entries
     */
    public List<DirectoryEntry> getEntries() {
        // Returns the live internal list, so changes made by the caller change this object and
        // what gets parcelled.
        return this.entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dst, final int flags) {
        // The order must match readList in the Parcel constructor.
        dst.writeList(entries);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DirectoryList{entries=[");
        for (int index = 0; index < entries.size(); index++) {

            // A comma goes before every entry but the first; two entries give
            // "DirectoryList{entries=[a,b]}".
            if (index > 0) {
                sb.append(",");
            }

            sb.append(entries.get(index).toString());
        }
        sb.append("]}");
        return sb.toString();
    }
}
