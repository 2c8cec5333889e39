package com.lorvidex.micoach.client.service.configuration;

import android.content.Context;
import android.os.Build;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;

@Singleton
public class AndroidFilePathProvider implements FilePathProvider
{
    /**
     * Supplies the package name and the external files directory that every returned path is
     * rooted in.
     */
    private Context context;
    
    private static final String kWorkoutsFolderDirName = "workouts";
    private static final String kMediaFolderName = "media";
    private static final String kImageCacheFolderDirName = "imagecache";
    private static final String kTempSoundsFolderDirName = "tempsoundplay";
    
    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    public AndroidFilePathProvider(Context context)
    {
        this.context = context;
    }

    @Override
    public String getMiCoachFolderPath()
    {
        return getDataFolder();
    }

    @Override
    public String getWorkoutsFolderPath()
    {
        return getDataFolder() + kWorkoutsFolderDirName + "/" ;
    }
    
    /**
     * (Android)
     * In Android for a given package all data, including the database and any other files saved by applications running with the same
     * package name, is stored in /data/data/<package_name>
     */
    private String getDataFolder()
    {
        return "file:///data/data/" + context.getPackageName() + "/";
    }

    @Override
    public String getPhoneMemMediaPath()
    {
        return getDataFolder() + kMediaFolderName + "/" ;
    }

    @Override
    public String getSDCardMediaPath()
    {
        String mediaFolderPathSD = getMediaFolderPathSD();
        if (mediaFolderPathSD.charAt(mediaFolderPathSD.length() - 1) != '/')
        {
            mediaFolderPathSD += "/";
        }
        
        return mediaFolderPathSD + kMediaFolderName + "/" ;
    }
    
    @Override
    public String getPhoneNarrFolderPath()
    {
        // The internal narration folder is the data root itself, unlike the media folder, which
        // adds a media/ subfolder.
        return getDataFolder();
    }

    @Override
    public String getSDCardNarrFolderPath()
    {
        String narrFolderPathSD = getMediaFolderPathSD();
        if (narrFolderPathSD.charAt(narrFolderPathSD.length() - 1) != '/')
        {
            narrFolderPathSD += "/";
        }
        
        // Returns the external base with no media/ suffix, mirroring getPhoneNarrFolderPath.
        return narrFolderPathSD;
    }
    
    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.service.FilePathProvider#getMediaFolderPath() */
	@Override
	public String getMediaFolderPath()
	{
        String mediaFolderPath;
        // The setting is read on every call, so changing it switches the returned path at once.
        // Any value other than EXTERNAL falls through to internal storage.
        if (localSettingsService.getMediaStorageLocation() == MediaStorageLocation.EXTERNAL)
        {
            mediaFolderPath = getMediaFolderPathSD();
            if (mediaFolderPath.charAt(mediaFolderPath.length() - 1) != '/')
            {
                mediaFolderPath += "/";
            }
        }
        else // MediaStorageLocation.INTERNAL
        {
            mediaFolderPath = getDataFolder();
        }

        return mediaFolderPath + kMediaFolderName + "/";
	}
	
    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.store.service.FilePathProvider#getNarrationFolderPath() */
	@Override
	public String getNarrationFolderPath()
	{
        String mediaFolderPath;
        if (localSettingsService.getMediaStorageLocation() == MediaStorageLocation.EXTERNAL)
        {
            mediaFolderPath = getMediaFolderPathSD();
            if (mediaFolderPath.charAt(mediaFolderPath.length() - 1) != '/')
            {
                mediaFolderPath += "/";
            }
        }
        else // MediaStorageLocation.INTERNAL
        {
            mediaFolderPath = getDataFolder();
        }

        // Like the narration getters above, this returns the chosen base folder with no media/
        // suffix.
        return mediaFolderPath;
	}
    
    @Override
    public String getImageCacheFolderPath()
    {
        return getDataFolder() + kImageCacheFolderDirName + "/";
    }
    
    @Override
    public String getTempSoundsFolderPath()
    {
        return getDataFolder() + kTempSoundsFolderDirName + "/";
    }
    
    /**
     * (Android)
     * In Android for a given package all data, including the database and any other files saved by applications running with the same
     * package name, is stored in /sdcard/Android/data/<package_name>/files. Android API Level 8 above simplifies this by provided a
     * getExternalFilesDir for saving data files.
     */
    private String getMediaFolderPathSD()
    {
        // getExternalFilesDir exists only from API level 8, so older releases use the fixed
        // /sdcard layout.
        if(Build.VERSION.SDK_INT >= 8)
        {
            File path = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is not available; in that case
            // the same fixed layout used below is returned.
            if (path != null)
            {
                return "file://" + path.getPath();
            }
            return "file:///sdcard/Android/data/" + context.getPackageName() + "/files";
        }
        else
        {
            return "file:///sdcard/Android/data/" + context.getPackageName() + "/files";
        }
    }
}
