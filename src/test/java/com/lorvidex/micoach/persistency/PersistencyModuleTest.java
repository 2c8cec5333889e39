/*
 * Checks file-backed services through the injector against Robolectric's data and external
 * directories. The image cache stores bytes under a three-number key and reads them back, and the
 * media migration moves the narration folder to external storage. A second test writes a narration
 * file by hand, reloads the narration service and checks which speed values its speed phrases
 * name.
 */
package com.lorvidex.micoach.persistency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.data.UpdateProgressInterface;
import com.lorvidex.micoach.persistency.narration.MediaMigrationService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The legacy file services the app binds keep their files in the app's storage. */
@RunWith(RobolectricTestRunner.class)
public class PersistencyModuleTest {

    @Test
    public void legacyServicesWriteAndReadTheirFiles() throws Exception {
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        new File(dataDir, "imagecache").mkdirs();
        byte[] image = { 1, 2, 3, 4, 5 };
        ImageCacheService images = AppTestSupport.inject(ImageCacheService.class);
        // The same three numbers find the image again, while changing only the middle one to 18
        // finds nothing.
        images.saveImage(2, 17, 3, new ByteArrayInputStream(image));
        assertTrue(images.isExists(2, 17, 3));
        assertFalse(images.isExists(2, 18, 3));
        assertArrayEquals(image, IOUtils.toByteArray(AppTestSupport.inject(ImageCacheService.class).getImage(2, 17, 3)));

        File narration = new File(dataDir, "media/narration");
        narration.mkdirs();
        FileUtils.writeStringToFile(new File(narration, "phrase.mp3"), "sound");
        // The progress callback returns true on every report, and moveMediaTo itself must return
        // true.
        assertTrue(AppTestSupport.inject(MediaMigrationService.class).moveMediaTo(MediaStorageLocation.EXTERNAL,
                new UpdateProgressInterface() {
                    @Override
                    public boolean progressReport(int current) {
                        return true;
                    }
                }));
        File external = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The moved file keeps its relative path media/narration/phrase.mp3 under the external
        // files directory.
        assertEquals("sound", FileUtils.readFileToString(new File(external, "media/narration/phrase.mp3")));
    }

    @Test
    public void narrationFileNamesSpeedValuesInPhrases() throws Exception {
        NarrationService narration = AppTestSupport.inject(NarrationService.class);
        // the header's offsets: Steve index table at 57, number tables empty at 45, phrases at 47
        String file = "1\nuk\n1001\n1\n57\n45\n45\n45\n45\n45\n45\n47\n45\n0\n0\n0\n" + "0\n" + "v_p3\nv_p4\n"
                + "352\n" + "-1\n".repeat(350) + "5\n0\n";
        // The service's own path is turned into a real file path before writing, so reload reads
        // the file just written.
        FileUtils.writeStringToFile(new File(FilePathUtils.convertToRealPath(narration.getNarrationFilePath())), file);
        narration.reload();

        // The speed phrase and the target-speed phrase each come from the hand-written file. Their
        // first object values must be the current and the target speed.
        assertEquals(NarrationPhraseObject.WO_VALUE_CURR_SPEED,
                narration.getPhraseList(SteveIndex.SI_WORKOUT_SPEED).get(0).getObjectValue());
        assertEquals(NarrationPhraseObject.WO_VALUE_CURR_TARGET_SPEED,
                narration.getPhraseList(SteveIndex.SI_TARGET_SPEED).get(0).getObjectValue());
    }
}
