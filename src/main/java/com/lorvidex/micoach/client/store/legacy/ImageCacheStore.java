/*
 * Keeps a bounded on-disk cache of image bytes, with one file for each image type, id and zoom
 * level, using Java ME file connections under a folder supplied by the path provider. Every
 * lookup, save and delete builds its file name with makeCacheFileName, so that encoding is the
 * only link between saving and reading. saveImage first trims the folder to one below the
 * configured limit by deleting the files with the oldest modification times, then writes the new
 * file. Lookups and deletes swallow every error and report absence as null or do nothing; only
 * saveImage signals failure, by throwing.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.data.ImageCacheItem;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

/**
 * A Guice singleton, so all injected users share one folder provider and one cache limit.
 */
@Deprecated
@Singleton
public class ImageCacheStore
{
    /**
     * Supplies the cache folder path; every method appends the file name straight onto it, with no
     * separator inserted between the two.
     */
    private FilePathProvider fClient = null;
    /**
     * Maximum number of cache files kept once a save completes; the injected constructor sets it
     * to 5.
     */
    private int fCacheLimit = 0;

    @Inject
    public ImageCacheStore(FilePathProvider client)
    {
        this(client, 5);
    }

    public ImageCacheStore(FilePathProvider client, int cacheLimit)
    {
        this.fClient = client;
        this.fCacheLimit = cacheLimit;
    }

    /**
     * Gives the full path that the file for this key would have, whether or not the file exists.
     */
    public String getCacheFilePath(int imageType, int id, int zoomLevel)
    {
        return fClient.getImageCacheFolderPath() + makeCacheFileName(imageType, id, zoomLevel);
    }

    /**
     * Returns an item holding the key and its file name when the file exists, and null when it
     * does not or when opening the connection fails.
     */
    public ImageCacheItem imageExists(int imageType, int id, int zoomLevel)
    {
        ImageCacheItem retItem = null;

        FileConnection fc = null;

        String cacheFileName = makeCacheFileName(imageType, id, zoomLevel);

        boolean fileExists = false;

        try
        {
            fc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath() + cacheFileName);
            fileExists = fc.exists();
            if(fileExists == true)
            {
                retItem = new ImageCacheItem(imageType, id, zoomLevel, cacheFileName);
            }
        }
        catch(Throwable t)
        {
        }
        finally
        {
            if(fc != null)
            {
                try { fc.close(); } catch(Throwable t) {}
            }
        }

        return retItem;
    }

    /**
     * Reads the whole file into an array sized from fileSize(); any failure, including a missing
     * file, yields null rather than a partial array.
     */
    public byte[] getImage(int imageType, int id, int zoomLevel)
    {
        byte[] recData = null;

        FileConnection fc = null;
        DataInputStream is = null;

        String cacheFileName = makeCacheFileName(imageType, id, zoomLevel);

        try
        {
            fc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath() + cacheFileName);

            int fileSize = (int)fc.fileSize();
            recData = new byte[fileSize];

            is = fc.openDataInputStream();
            is.readFully(recData);
        }
        catch(Throwable t)
        {
            recData = null;
        }
        finally
        {
            if(is != null) { try { is.close(); } catch(Throwable t) {} }
            if(fc != null)
            {
                try { fc.close(); } catch(Throwable t) {}
            }
        }

        return recData;
    }

    public void saveImage(int imageType, int id, int zoomLevel, byte[] recData) throws RecordStoreException
    {
        FileConnection fc = null;

        DataOutputStream os = null;
        boolean writeOpFailed = false;

        // Purging to one below the limit leaves room for the file written next, so with the
        // default limit of 5 at most 4 old files remain and the folder holds 5 afterwards.
        this.purgeCache(this.fCacheLimit - 1); // ensure we have enough room

        // save the record
        String cacheFileName = makeCacheFileName(imageType, id, zoomLevel);

        try
        {
            fc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath() + cacheFileName);
            fc.create();

            os = fc.openDataOutputStream();

            os.write(recData, 0, recData.length);

            os.flush();
        }
        catch(Throwable t)
        {
            writeOpFailed = true;
        }
        finally
        {
            if(os != null) { try { os.close(); } catch(Throwable t) { } }

            if(fc != null)
            {
                // A failed write deletes the file the connection points at, so no partial file
                // remains for getImage to return later.
                if(writeOpFailed == true)
                {
                    try { fc.delete(); } catch(Throwable t) {}
                }

                try { fc.close(); } catch(Throwable t) {}
            }
        }

        // The exception is raised only after the finally block has closed the stream and the
        // connection.
        if(writeOpFailed == true)
        {
        	throw new RecordStoreException("Unable to save image record");
        }
    }

    /**
     * Deletes cache files, oldest modification time first, until at most limit remain; a limit of
     * zero or below empties the cache. Only names starting with the cache prefix are counted, and
     * a file whose time cannot be read is left out of the count and is never deleted here.
     */
    public void purgeCache(int limit)
    {
        List<ImageCacheItem> cacheInfoList = new ArrayList<ImageCacheItem>();

        FileConnection fc = null;

        try
        {
            fc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath());

            Enumeration<String> list = fc.list("mi_ch*", false);

            while(list.hasMoreElements())
            {
                String nextElem = list.nextElement();

                // Entries ending in a slash are directories, not cache files.
                if(nextElem.endsWith("/")) { continue; }

                FileConnection elemFc = null;

                try
                {
                    elemFc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath() + nextElem);

                    long modTime = elemFc.lastModified();

                    ImageCacheItem fileInfo = new ImageCacheItem(nextElem, modTime);

                    cacheInfoList.add(fileInfo);
                }
                catch(Throwable t)
                {
                }
                finally
                {
                    if(elemFc != null) { try { elemFc.close(); } catch(Throwable t) {} }
                }
            }
        }
        catch(Throwable t)
        {
        }
        finally
        {
            if(fc != null) { try { fc.close(); } catch(Throwable t) {} }
        }

        // Each pass rescans the remaining items for the smallest modification time; the chosen
        // item is dropped from the list even when its delete fails, so the loop always ends.
        while(cacheInfoList.size() > limit)
        {
            long oldestTime = 0;
            int oldestItemIdx = 0;
            String oldestItemName = "";

            FileConnection elemFc = null;

            for(int j = 0; j < cacheInfoList.size(); j++)
            {
                ImageCacheItem fileInfo = cacheInfoList.get(j);

                // A zero oldestTime means no candidate has been chosen yet in this pass.
                if(oldestTime == 0 || fileInfo.getModTime() < oldestTime)
                {
                    oldestTime = fileInfo.getModTime();
                    oldestItemIdx = j;
                    oldestItemName = fileInfo.getCacheFileName();
                }
            }

            cacheInfoList.remove(oldestItemIdx);

            try
            {
                elemFc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath() + oldestItemName);
                elemFc.delete();
            }
            catch(Throwable t)
            {
            }
            finally
            {
                if(elemFc != null) { try { elemFc.close(); } catch(Throwable t) {} }
            }
        }
    }

    /**
     * Deletes the file for the key if it exists; a missing file and a failed delete both return
     * silently.
     */
    public void purgeSpecificImage(int imageType, int id, int zoomLevel)
    {
        FileConnection fc = null;

        String cacheFileName = makeCacheFileName(imageType, id, zoomLevel);

        try
        {
            fc = (FileConnection)Connector.open(this.fClient.getImageCacheFolderPath() + cacheFileName);

            boolean fileExists = fc.exists();

            if(fileExists == true)
            {
                fc.delete();
            }
        }
        catch(Throwable t)
        {
        }
        finally
        {
            if(fc != null) { try { fc.close(); } catch(Throwable t) {} }
        }
    }

    /**
     * Builds the key from the prefix, the decimal image type, one zoom letter (-2 to 2 map to A to
     * E, and any other value maps to C, the same as zoom 0), the id in lowercase hex with no
     * leading zeros, and ".dat". For example, type 3, id 255 and zoom -1 give "mi_ch3Bff.dat".
     */
    public static String makeCacheFileName(int imageType, int id, int zoomLevel)
    {
        String fileName = "mi_ch"; // 5 chars
        fileName += (Integer.toString(imageType)); // 1 char
        if(zoomLevel == -2)
        {
        	fileName += "A";
        }
        else if(zoomLevel == -1)
        {
        	fileName += "B";
        }
        else if(zoomLevel == 0)
        {
        	fileName += "C";
        }
        else if(zoomLevel == 1)
        {
        	fileName += "D";
        }
        else if(zoomLevel == 2)
        {
        	fileName += "E";
        }
        else
        {
        	fileName += "C";
        }

        fileName += (Integer.toHexString(id)); // 8 chars max
        fileName += (".dat"); // 4 chars

        return fileName;
    }

    /**
     * Reverses makeCacheFileName: it reads the image type from the single character after the
     * prefix, the zoom from the next letter, and the hex id from the rest. Decoding
     * "mi_ch3Bff.dat" gives type 3, zoom -1 and id 255, and a C always decodes to zoom 0. A name
     * without the prefix returns the item as the no-argument constructor made it.
     */
    public static ImageCacheItem getCacheFileNameParts(String cacheFileName)
    {
        ImageCacheItem fileInfo = new ImageCacheItem();

        if(cacheFileName.startsWith("mi_ch") == true)
        {
            String fileName = cacheFileName.substring(5);

            String s = fileName.substring(0, 1);
            fileInfo.setImageType(Integer.parseInt(s));

            char ch = fileName.charAt(1);
            if(ch == 'A')
            {
            	fileInfo.setZoomLevel(-2);
            }
            else if(ch == 'B')
            {
            	fileInfo.setZoomLevel(-1);
            }
            else if(ch == 'C')
            {
            	fileInfo.setZoomLevel(0);
            }
            else if(ch == 'D')
            {
            	fileInfo.setZoomLevel(1);
            }
            else if(ch == 'E')
            {
            	fileInfo.setZoomLevel(2);
            }
            else
            {
                fileInfo.setZoomLevel(0);
            }

            s = fileName.substring(2);
            // drop the file extension before parsing the hex id
            if(s.endsWith(".dat")) { s = s.substring(0, s.length() - 4); }
            fileInfo.setId(Integer.parseInt(s, 16));
        }

        return fileInfo;
    }
}
