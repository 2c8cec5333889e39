/*
 * Stand-in for J2ME javax.microedition.io.file.FileConnection (JSR 75), which is not available
 * outside a J2ME runtime. It works over java.io.File for "file://" URLs.
 */
package javax.microedition.io.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A connection to one file or directory, named by a "file://" URL.
 */
public class FileConnection {

    private String url;
    /**
     * Calls after close() still reach this file; JSR 75 throws ConnectionClosedException instead.
     */
    private File file;

    /**
     * Opens a connection; used by javax.microedition.io.Connector.
     *
     * @param url the "file://" URL
     * @param file the file that the URL names
     */
    public FileConnection(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * @return the URL; a directory's URL ends with "/"
     */
    public String getURL() {
        return file.isDirectory() && !url.endsWith("/") ? url + "/" : url;
    }

    /**
     * @return true if the file or directory exists
     */
    public boolean exists() {
        return file.exists();
    }

    /**
     * @return true if this is an existing directory
     */
    public boolean isDirectory() {
        return file.isDirectory();
    }

    /**
     * Creates the file, empty.
     *
     * @throws IOException if it exists already or cannot be created
     */
    public void create() throws IOException {
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + url);
        }
    }

    /**
     * Creates the directory.
     *
     * @throws IOException if it exists already or cannot be created
     */
    public void mkdir() throws IOException {
        if (!file.mkdir()) {
            throw new IOException("Cannot create directory " + url);
        }
    }

    /**
     * Deletes the file or the empty directory.
     *
     * @throws IOException if it cannot be deleted
     */
    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("Cannot delete " + url);
        }
    }

    /**
     * Renames the file within its directory; the connection then names the new file.
     *
     * @param newName the new name, without a path
     * @throws IOException if it cannot be renamed
     */
    public void rename(String newName) throws IOException {
        // A name containing '/' is not rejected, unlike JSR 75, which throws
        // IllegalArgumentException.
        File renamed = new File(file.getParentFile(), newName);
        if (!file.renameTo(renamed)) {
            throw new IOException("Cannot rename " + url + " to " + newName);
        }
        url = url.substring(0, url.lastIndexOf('/') + 1) + newName;
        file = renamed;
    }

    /**
     * @return the file's size in bytes, or -1 if it does not exist
     * @throws IOException never here; part of the J2ME signature
     */
    public long fileSize() throws IOException {
        // A directory returns its java.io.File length here; JSR 75 throws IOException for
        // directories.
        return file.exists() ? file.length() : -1;
    }

    /**
     * @return the time of the last change in milliseconds since the epoch, or 0 if unknown
     */
    public long lastModified() {
        return file.lastModified();
    }

    /**
     * Cuts the file to the given length.
     *
     * @param byteOffset the new length
     * @throws IOException if the file cannot be written
     */
    public void truncate(long byteOffset) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Mode rw creates a missing file and a larger length grows it; JSR 75 leaves the file
            // alone when the offset is at or past its end.
            raf.setLength(byteOffset);
        }
    }

    /**
     * Lists the directory's entries that are not hidden; directory names end with "/".
     *
     * @return the entry names
     * @throws IOException if this is not a readable directory
     */
    public Enumeration<String> list() throws IOException {
        return list("*", false);
    }

    /**
     * Lists the directory's entries whose names match a filter; directory names end with "/".
     *
     * @param filter a name pattern where "*" stands for any characters
     * @param includeHidden whether names starting with "." are listed
     * @return the entry names
     * @throws IOException if this is not a readable directory
     */
    public Enumeration<String> list(String filter, boolean includeHidden) throws IOException {
        File[] children = file.listFiles();
        if (children == null) {
            throw new IOException("Not a directory: " + url);
        }
        Pattern pattern = Pattern.compile(("\\Q" + filter + "\\E").replace("*", "\\E.*\\Q"));
        List<String> names = new ArrayList<String>();
        for (File child : children) {
            String name = child.getName();
            if ((includeHidden || !name.startsWith(".")) && pattern.matcher(name).matches()) {
                names.add(child.isDirectory() ? name + "/" : name);
            }
        }
        return Collections.enumeration(names);
    }

    /**
     * @return a stream reading the file from its start
     * @throws IOException if the file cannot be read
     */
    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * @return a data stream reading the file from its start
     * @throws IOException if the file cannot be read
     */
    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    /**
     * Opens a stream that overwrites the file from its start, without cutting it.
     *
     * @return the stream
     * @throws IOException if the file cannot be written
     */
    public OutputStream openOutputStream() throws IOException {
        return openOutputStream(0);
    }

    /**
     * Opens a stream that overwrites the file from an offset, without cutting it; the file's length
     * as offset appends.
     *
     * @param byteOffset where writing starts
     * @return the stream
     * @throws IOException if the file cannot be written
     */
    public OutputStream openOutputStream(long byteOffset) throws IOException {
        // Mode rw creates a missing file, whereas JSR 75 throws IOException when the file does not
        // exist.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // An offset past the end leaves a gap when written; JSR 75 places the stream at the end of
        // the file.
        raf.seek(byteOffset);
        return Channels.newOutputStream(raf.getChannel());
    }

    /**
     * @return a data stream that overwrites the file from its start
     * @throws IOException if the file cannot be written
     */
    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    /**
     * Closes the connection; streams opened from it stay usable until they are closed.
     *
     * @throws IOException never here; part of the J2ME signature
     */
    public void close() throws IOException {
    }
}
