/*
 * Immutable value that crosses from native code into Java and then, as a Parcelable, between
 * Android components. writeToParcel writes the five fields as ints in constructor order, with
 * booleans as 1 or 0. CREATOR reads them back in that order directly into the constructor's
 * arguments. The inline reads keep their order because Java evaluates arguments left to right.
 * Reordering either side would silently swap fields rather than fail.
 */
package com.lorvidex.micoach.speedcell.controller.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file in the speed cell's directory, as the native controller lists it
 * (SpeedCellControllerCallback.didFinishDirectoryDownload): its index, which downloadFile takes,
 * its type (4 a session, 20 a summary), its size in bytes, and whether the cell lets it be
 * downloaded and whether it has been downloaded before.
 * <p>
 * The native side creates entries with the full constructor, JNI signature "(IIIZZ)V".
 */
public class DirectoryEntry implements Parcelable {

    /**
     * a static CREATOR.
     */
    public static final Parcelable.Creator<DirectoryEntry> CREATOR = new Parcelable.Creator<DirectoryEntry>() {
        @Override
        public DirectoryEntry createFromParcel(final Parcel source) {
            // Any nonzero int reads as true, while writeToParcel only ever writes 1 or 0.
            return new DirectoryEntry(source.readInt(), source.readInt(), source.readInt(),
                    source.readInt() != 0, source.readInt() != 0);
        }

        @Override
        public DirectoryEntry[] newArray(final int size) {
            return new DirectoryEntry[size];
        }
    };

    private final int fileIndex;
    private final int fileType;
    /**
     * The size is an int of bytes, so values above 2,147,483,647 cannot be represented.
     */
    private final int fileSize;
    private final boolean canDownload;
    private final boolean alreadyDownloaded;

    /**
     * @param fileIndex
     *            the file's index on the cell
     * @param fileType
     *            the file type: 4 a session, 20 a summary
     * @param fileSize
     *            the size in bytes
     * @param canDownload
     *            whether the cell lets the file be downloaded
     * @param alreadyDownloaded
     *            whether the file has been downloaded before
     */
    public DirectoryEntry(final int fileIndex, final int fileType, final int fileSize, final boolean canDownload,
            final boolean alreadyDownloaded) {
        // The parameter order and types, three ints then two booleans, must stay as they are,
        // because both the native "(IIIZZ)V" lookup and the parcel read order depend on them.
        this.fileIndex = fileIndex;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.canDownload = canDownload;
        this.alreadyDownloaded = alreadyDownloaded;
    }

    /**
     * @return the file's index on the cell
     */
    public int getFileIndex() {
        return fileIndex;
    }

    /**
     * @return the file type: 4 a session, 20 a summary
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * @return the size in bytes
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * @return whether the cell lets the file be downloaded
     */
    public boolean isCanDownload() {
        return canDownload;
    }

    /**
     * @return whether the file has been downloaded before
     */
    public boolean isAlreadyDownloaded() {
        return alreadyDownloaded;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dst, final int flags) {
        // Same order as CREATOR reads: the constructor's argument order.
        dst.writeInt(fileIndex);
        dst.writeInt(fileType);
        dst.writeInt(fileSize);
        // The boolean is sent as an int: true as 1, false as 0, matching the != 0 test in CREATOR.
        dst.writeInt(canDownload ? 1 : 0);
        dst.writeInt(alreadyDownloaded ? 1 : 0);
    }

    @Override
    public String toString() {
        // Lists all five fields in constructor order, which is useful when logging directory
        // downloads.
        return "DirectoryEntry{fileIndex=" + fileIndex + ",fileType=" + fileType + ",fileSize=" + fileSize
                + ",canDownload=" + canDownload + ",alreadyDownloaded=" + alreadyDownloaded + "}";
    }
}
