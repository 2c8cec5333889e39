package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.FileOpenHelper;
import com.lorvidex.micoach.client.store.util.StoreUtil;

import de.akquinet.android.androlog.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * Base class for a data store.
 * 
 * @deprecated Direct processing of records in rms has been deprecated
 */
public abstract class BaseStore
{
    private static final String LOG_TAG = BaseStore.class.getSimpleName();

    private static final String STORE_PREFIX = BaseStore.class.getSimpleName();

    private FilePathProvider filePathProvider;

    private String storeName;

    private boolean clean;

    private FileOpenHelper fileOpenHelper;

    /**
     * Saves the data to the store file.
     * 
     * @throws RecordStoreException
     */
    public void saveData() throws RecordStoreException
    {
        FileConnection fc = null;
        DataOutputStream os = null;
        String errMsg = null;
        try
        {
            String fullStoreNamePath = getFilePathProvider().getMiCoachFolderPath() + getStoreName();
            fc = getFileOpenHelper().openFile(fullStoreNamePath);
            if (!fc.exists())
            {
                fc.create();
            }
            else
            {
                // truncate
                fc.truncate(0L);
            }
            os = fc.openDataOutputStream();
            writeToStream(os);
        }
        catch (final IllegalArgumentException e)
        {
            errMsg = "IllegalArgumentException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch (final SecurityException e)
        {
            errMsg = "SecurityException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch (final IOException e)
        {
            errMsg = "IOException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        finally
        {
            this.handleError(fc, os);
        }

        if (errMsg != null)
        {
            throw new RecordStoreException("Unable to save store data: " + errMsg);
        }
    }

    /**
     * Closes the stream before the connection; close failures are swallowed so they cannot hide
     * the original error.
     */
    private void handleError(FileConnection fc, DataOutputStream os)
    {
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (Throwable e)
            {
            }
        }

        if (fc != null)
        {
            try
            {
                fc.close();
            }
            catch (Throwable e)
            {
            }
        }

    }

    /**
     * Loads the data from the store file.
     * 
     * @throws RecordStoreException
     */
    public void loadData() throws RecordStoreException
    {
        FileConnection fc = null;
        DataInputStream is = null;
        String errMsg = null;
        try
        {
            String fullStoreNamePath = getFilePathProvider().getMiCoachFolderPath() + getStoreName();
            fc = getFileOpenHelper().openFile(fullStoreNamePath);
            is = fc.openDataInputStream();
            readFromStream(is);
        }
        catch (final IllegalArgumentException e)
        {
            errMsg = "IllegalArgumentException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch (final SecurityException e)
        {
            errMsg = "SecurityException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        catch (final IOException e)
        {
            errMsg = "IOException - " + e.getMessage() + ", " + e.getClass().getName();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Throwable e)
                {
                }
            }

            if (fc != null)
            {
                try
                {
                    fc.close();
                }
                catch (Throwable e)
                {

                }
            }
        }

        if (errMsg != null)
        {
            throw new RecordStoreException("Unable to load store data: " + errMsg);
        }
    }

    /**
     * Writes the data to the output stream.
     * 
     * @param stream
     *            the output stream
     * @throws IOException
     *             if an I/O error occurs
     */
    protected void writeToStream(DataOutputStream stream) throws IOException
    {
        /* override point */
    }

    /**
     * Reads the data from the input stream.
     * 
     * @param stream
     *            the input data
     * @throws IOException
     *             if an I/O error occurs
     */
    protected void readFromStream(DataInputStream stream) throws IOException
    {
        /* override point */
    }

    /**
     * Initialize default content if the store does not already exist (is newly
     * created).
     */
    protected void initialize()
    {
        /* override point */
    }

    /**
     * @param storeName
     *            the storeName to set
     * @param filePathProvider
     * @throws RecordStoreException
     */
    public BaseStore(FilePathProvider filePathProvider, String storeName) throws RecordStoreException
    {
        this(filePathProvider, storeName, false);
    }

    /**
     * @param storeName
     *            the storeName to set
     * @param filePathProvider
     * @throws RecordStoreException
     */
    public BaseStore(FilePathProvider filePathProvider, String storeName, boolean clean) throws RecordStoreException
    {
        this.setFilePathProvider(filePathProvider);
        this.setStoreName(storeName);
        this.clean = clean;
        this.setFileOpenHelper(new FileOpenHelper());
    }

    /**
     * Used to save empty stats data to rms.
     * 
     * 
     * @throws RecordStoreException
     */
    public void clearStatsData() throws RecordStoreException
    {
        saveData();
    }

    /**
     * Loads the store file if it exists, otherwise creates it.
     * 
     * @throws RecordStoreException
     */
    public void createDataStoreFile() throws RecordStoreException
    {
        this.initialize();
        FileConnection fc = null;
        if (StoreUtil.openOrCreateStoreData(this.getFilePathProvider(), fc, this.getStoreFileName()))
        {
            if (this.clean)
            {
                // skip load
            }
            else
            {
                Log.i(LOG_TAG, this.getStoreName() + " - store data loaded");
                loadData();
            }
        }
        else
        {
            Log.i(LOG_TAG, this.getStoreName() + " - store data created");
            this.saveData();
        }
    }

    /**
     * @return the filePathProvider
     */
    public FilePathProvider getFilePathProvider()
    {
        return this.filePathProvider;
    }

    /**
     * A null store name gets a time-based name that is then stored, so later calls reuse the same
     * file.
     */
    private String getStoreFileName()
    {
        // if no file name was given, then make one up
        String storeFileName;
        if (this.storeName == null)
        {
            storeFileName = getStoreNamePrefix() + Long.toString(System.currentTimeMillis());
            this.setStoreName(storeFileName);
        }
        else
        {
            storeFileName = this.storeName;
        }

        return storeFileName;
    }

    /**
     * @return the storeName
     */
    public String getStoreName()
    {
        return this.storeName;
    }

    private String getStoreNamePrefix()
    {
        return STORE_PREFIX;
    }

    /**
     * Removes the store file.
     */
    public void removeStoreFile()
    {
        final String storeFileName = getFilePathProvider().getMiCoachFolderPath() + this.getStoreFileName();
        StoreUtil.removeFile(storeFileName);
    }

    /**
     * @param filePathProvider
     *            the filePathProvider to set
     */
    public void setFilePathProvider(FilePathProvider filePathProvider)
    {
        this.filePathProvider = filePathProvider;
    }

    /**
     * @param storeName
     *            the storeName to set
     */
    public void setStoreName(String storeName)
    {
        this.storeName = storeName;
    }

    /**
     * @param fileOpenHelper
     *            the fileOpenHelper to set
     */
    public void setFileOpenHelper(FileOpenHelper fileOpenHelper)
    {
        this.fileOpenHelper = fileOpenHelper;
    }

    /**
     * @return the fileOpenHelper
     */
    public FileOpenHelper getFileOpenHelper()
    {
        return this.fileOpenHelper;
    }

}
