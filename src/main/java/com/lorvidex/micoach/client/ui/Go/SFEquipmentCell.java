/*
 * Shows one piece of equipment as a list row: its upper-cased name, its description and a
 * thumbnail decoded from a file on disk. setEquipmentWithID first blanks the three child views and
 * recycles any earlier bitmap. It then looks the entry up through the equipment service, resolves
 * its thumbnail through the media URL service and builds the file path from the provider's media
 * folder. The decoded bitmap belongs to the cell until the next call or until the view is
 * detached, when it is recycled.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFEquipmentCell extends RelativeLayout {

    private static final Logger LOGGER = LoggerFactory.getLogger(SFEquipmentCell.class);

    /**
     * Bitmap decoded for the current equipment, or null; it is recycled here, so it must not be
     * handed to any view but this cell's image view.
     */
    private Bitmap image = null;

    /**
     * Constructor for xml inflation
     * 
     * @param context
     *            the application context
     * @param attrs
     *            the set of attributes XML layout specified
     */
    public SFEquipmentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycling on detach frees the pixel memory at once, and clearing the field stops the
        // reset in setEquipmentWithID from recycling it twice.
        if (image != null) {
            image.recycle();
            image = null;
        }

        super.onDetachedFromWindow();
    }

    private TextView fEquipmentLabel() {
        return (TextView) this.findViewById(android.R.id.text1);
    }

    private TextView fEquipmentInfo() {
        return (TextView) this.findViewById(android.R.id.text2);
    }

    private ImageView fEquipmentImageView() {
        return (ImageView) this.findViewById(android.R.id.icon1);
    }

    /**
     * The path is parsed as a URI, so it must be an absolute file URI string; any failure to open
     * or decode is printed and yields null, which leaves the image view empty.
     */
    private Bitmap imageWithContentsOfFile(String pathToThumbnail) {
        RandomAccessFile raf = null;
        Bitmap b = null;

        try {
            raf = new RandomAccessFile(new File(new URI(pathToThumbnail)), "r");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (raf != null) {
            try {
                b = BitmapFactory.decodeFileDescriptor(raf.getFD());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The file is closed whether or not decoding worked.
            try {
                raf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    public void setEquipmentWithID(int equipmentID, SfEquipmentEntryService equipmentService,
            SfMediaUrlEntryService urlEntryService, FilePathProvider filePathProvider) {
        // Blanking first means a reused cell never keeps the previous row's text or picture when a
        // lookup below fails.
        fEquipmentImageView().setImageBitmap(null);
        fEquipmentLabel().setText("");
        fEquipmentInfo().setText("");
        if (image != null) {
            image.recycle();
            image = null;
        }

        SfEquipmentEntry entry = null;

        try {
            entry = equipmentService.findSfEquipmentEntryById(equipmentID);
        } catch (DataAccessException e) {
            LOGGER.error("Error finding equipment", e);
        }

        // If the lookup fails or finds nothing, the cell is left blank.
        if (entry != null) {
            fEquipmentLabel().setText(entry.getName().toUpperCase());

            fEquipmentInfo().setText(entry.getDescription());

            SfMediaUrlEntry umEntry;

            try {
                umEntry = urlEntryService.findSfMediaUrlEntryById(entry.getThumbnailUrlId());

                // Plain string joining, so the folder path and the relative media path must
                // between them supply exactly one separator.
                String filePath = filePathProvider.getMediaFolderPath() + umEntry.getPathToMediaFile();
                image = imageWithContentsOfFile(filePath);
                fEquipmentImageView().setImageBitmap(image);
            } catch (DataAccessException e) {
                LOGGER.error("Error reading url entry.", e);
            }
        }

    }
}
