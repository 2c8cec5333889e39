package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.service.FilePathProvider;

import java.util.Collection;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for record store files and accessory serialization.
 */
public class StoreUtil
{

	private static Logger logger = LoggerFactory.getLogger(StoreUtil.class);

	private StoreUtil()
	{
	}

	/**
	 * Converts list of device accessories to string.
	 * 
	 * @param deviceAccessories
	 *            List of device accessories
	 * @return serialized collection of device accessories.
	 */
	public static String deviceAccessoriesToString(Collection<DeviceAccessory> deviceAccessories)
	{
		// Fields are separated by tabs and records end with "\r"; null accessories are skipped,
		// and a null or empty collection gives "".
		StringBuffer serializedDevices = new StringBuffer();
		if (deviceAccessories != null)
		{
			for (DeviceAccessory nextAcc : deviceAccessories)
			{
				if (nextAcc != null)
				{
					serializedDevices.append(Integer.toString(nextAcc.getType()));
					serializedDevices.append("\t");
					serializedDevices.append(nextAcc.getSerialNum());
					serializedDevices.append("\t");
					serializedDevices.append(nextAcc.getName());
					serializedDevices.append("\t");
					serializedDevices.append(Float.toString(nextAcc.getCalibrationFactor()));
					serializedDevices.append("\t");
					serializedDevices.append(Long.toString(nextAcc.getLastUpdated()));
					serializedDevices.append("\r");
				}
			}
		}
		return serializedDevices.toString();
	}

	/**
	 * Opens or creates a file connection for use by the record store. If the file already exists, then true is returned, otherwise the file is created and false is returned.  
	 * @param pathProvider
	 * @param fc
	 * @return false if file does not existed before and true otherwise
	 * @throws RecordStoreException If the file could not be opened or created. 
	 */
	public static boolean openOrCreateStoreData(FilePathProvider pathProvider, FileConnection fc, String storeName) throws RecordStoreException
	{
		// The fc parameter is reassigned locally, so the caller never gets the connection back; it
		// is always closed before returning.
		boolean result = true;
		try
		{
			fc = (FileConnection) Connector.open(pathProvider.getMiCoachFolderPath() + storeName);

			if (!fc.exists())
			{
				fc.create();
				result = false;
			}
		}
		catch (Throwable t)
		{
			// Any failure, including an Error, is rethrown as a RecordStoreException.
			String errMsg = "Exception - " + t.getMessage() + ", " + t.getClass().getName();
			throw new RecordStoreException(errMsg);
		}
		finally
		{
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
		
		return result;
	}
	
	/**
	 * Removes file from given filePath. Errors are logged and otherwise ignored.
	 * @param filePath
	 */
	public static void removeFile(String filePath)
	{
		FileConnection fc = null;
		try
		{
			fc = (FileConnection) Connector.open(filePath);

			// Directories are never deleted; a missing file is not treated as an error.
			if (fc.exists() && !fc.isDirectory())
			{
				fc.delete();
			}
		}
		catch (Throwable t)
		{
			logger.error("Can not remove file {}", filePath);
			logger.error("Error during file remove", t);
		}
		finally
		{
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
	}
}
