/*
 * Resets app-level state when the account is reset. It first runs the injected core
 * AccountResetService, then clears widget data, the configuration override and the stored
 * migration version, and finally recreates the working folders. Errors from folder creation are
 * logged and not rethrown, so a storage problem does not propagate out of reset.
 */
package com.lorvidex.micoach.client.service.configuration;

import android.content.Context;

import com.lorvidex.micoach.client.inject.provider.ConfigurationService;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.service.widget.WidgetService;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppAccountResetService implements AccountResetService
{
    public static final String NAME = "AppAccountResetService";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AppAccountResetService.class);

    private Context context;

    @Inject
    private AccountResetService coreAccountResetService;

    @Inject
    private MigrationHelper migrationHelper;

    @Inject
    private WidgetService widgetService;

    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private ConfigurationService configurationService;
    
    @Inject
    public AppAccountResetService(Context context)
    {
        this.context = context;
    }

    @Override
    public void reset()
    {
        LOGGER.info("Account reset called.");

        coreAccountResetService.reset();

        widgetService.clearWidgetData();
        configurationService.clearOverride();
        migrationHelper.resetVersion();
        
        try
        {
            makeNeededFolders();
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to make needed folders on account reset. ", e);
        }
    }
    
    private void makeNeededFolders() throws Exception
    {
        // The media path depends on the current storage setting, so it resolves to internal or
        // external storage at the moment of reset.
        String[] neededFolders = 
            {
                filePathProvider.getWorkoutsFolderPath(),
                filePathProvider.getImageCacheFolderPath(),
                filePathProvider.getTempSoundsFolderPath(),
                filePathProvider.getMediaFolderPath(),
            };
        
        for (String path : neededFolders)
        {
            String validPath = FilePathUtils.convertToRealPath(path);
            
            File folder = new File(validPath);
            // A plain file that occupies a folder's name is removed first, so mkdirs can create
            // the directory in its place.
            if (folder.exists() && folder.isFile())
            {
                if (!folder.delete())
                {
                    throw new IOException("The file has to be a directory, but can not be deleted. path: " + path);
                }
            }
            
            if (!folder.exists())
            {
                // mkdirs also creates missing parents. A failure throws, and every folder still
                // left in the array is skipped.
                if (!folder.mkdirs())
                {
                    throw new IOException("Can not create directory. path: " + path);
                }
            }
        }
    }
}
