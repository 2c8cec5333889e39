/*
 * A list cell for one movement, showing its thumbnail, its name and one line per set. The services
 * are injected through RoboGuice in the constructor. `setMovement` looks up the movement info by
 * id and then the thumbnail's media entry. It builds a file path, decodes a reduced bitmap and
 * formats each set's reps or seconds, weight and a done mark into the second text view. The
 * decoded thumbnail belongs to the cell and is recycled on detach.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMediaUrlEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;

public class SFMovementTableCell extends LinearLayout {
    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * The cell owns this bitmap and recycles it in `onDetachedFromWindow`.
     */
    private Bitmap thumbnail = null;
    @Inject
    private SfMovementInfoService movementInfoService;
    @Inject
    private SfMediaUrlEntryService urlEntryService;
    @Inject
    private FilePathProvider filePathProvider;

    public SFMovementTableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection has to happen here, before `setMovement` uses the services; until then the
        // injected fields are null.
        RoboGuice.getInjector(context).injectMembers(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects at least one child after inflation, and widens the first child to the full
        // screen width in pixels.
        View child = getChildAt(0);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        child.setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thumbnail != null) {
            // The field is nulled after recycling, so a later detach does not recycle the bitmap
            // again.
            thumbnail.recycle();
            thumbnail = null;
        }
        super.onDetachedFromWindow();
    }

    private TextView exerciseName() {
        return (TextView)findViewById(android.R.id.text1);
    }

    private TextView setInfo() {
        return (TextView)findViewById(android.R.id.text2);
    }

    private ImageView thumbnailView() {
        return (ImageView)findViewById(R.id.thumbnail);
    }

    /**
     * The path is parsed as a URI, not a plain file path. A bad URI or a missing file leaves `f`
     * null, and the method returns null.
     */
    private Bitmap imageWithContentsOfFile(String pathToThumbnail) {
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(new File(new URI(pathToThumbnail)), "r");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap b = null;
        if (null != f) {
            try {
                b = BitmapFactory.decodeFileDescriptor(f.getFD());

                // decode a downsampled, lower-colour-depth version for the thumbnail
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes a quarter of the width and height, so a 400x400 image
                // becomes 100x100. RGB_565 uses 2 bytes per pixel and has no alpha.
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                b = BitmapFactory.decodeFileDescriptor(f.getFD(), null, options);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The file is closed whether or not decoding failed.
                f.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    protected List<MovementSet> getMovementSets(Movement movement) {
        // Returns a copy, so the caller's list is not changed. The method is protected so a
        // subclass can supply other sets.
        return new ArrayList<MovementSet>(movement.getMovementSets());
    }

    public void setMovement(Movement movement, boolean use_Kgs) throws DataAccessException {
        // A null anywhere in the lookups stops this block and is only logged. The name and
        // thumbnail then may not be set, but the set summary below is still built.
        try {
            int movementID = movement.getMovementId();
            SfMovementInfoEntry moveInfo = movementInfoService.findMovementInfoEntryById(movementID);
            int thumbnailURLID = moveInfo.getThumbnailUrlId();
            SfMediaUrlEntry mediaEntry = urlEntryService.findSfMediaUrlEntryById(thumbnailURLID);

            logger.debug("Setting movement. Movement {}, userKgs: {}, movementId: {}, moveInfo: {}, thumbUrlId: {}, mediaEntry: {}",
                    movement,
                    use_Kgs,
                    movementID,
                    moveInfo,
                    thumbnailURLID,
                    mediaEntry);

            // The media folder path and the entry's relative path are joined with no separator
            // added.
            String pathToThumbnail = this.filePathProvider.getMediaFolderPath() + mediaEntry.getPathToMediaFile();
            this.thumbnail = imageWithContentsOfFile(pathToThumbnail);
            this.thumbnailView().setImageBitmap(this.thumbnail);
            this.exerciseName().setText(moveInfo.getName());
        } catch (NullPointerException e) {
            logger.error(" error : " + e);
        }

        List<MovementSet> sets = this.getMovementSets(movement);
        List<String> rows = new ArrayList<String>(sets.size());

        for (MovementSet set : sets) {
            int time;
            // A set with a completed value shows the set's prescribed value; otherwise the plan's
            // value is shown. Reps and load below follow the same rule.
            if (set.getCompletedTime() > 0) {
                time = set.getPrescribedTime();
            } else {
                time = set.getPrescribedTimeFromPlan();
            }

            int reps;
            if (set.getCompletedReps() > 0) {
                reps = set.getPrescribedReps();
            } else {
                reps = set.getPrescribedRepsFromPlan();
            }

            int load;
            if (set.getCompletedLoad() > 0) {
                load = set.getPrescribedLoad();
            } else {
                load = set.getPrescribedLoadFromPlan();
            }

            // A set counts as done if any of its completed time, reps or load is positive.
            boolean done = (set.getCompletedTime() > 0 || set.getCompletedReps() > 0 || set.getCompletedLoad() > 0);

            String setString = null;
            String weightStr = null;
            String weightUnitStr = null;
            Resources r = getResources();
            if (load > 0) {
                // A weight that differs from the plan and has a completed load is shown rounded to
                // 2 decimals. Any other weight first goes through `sf_GetRoundedWeight`.
                boolean userSetWeight = ((set.getPrescribedLoad() != set.getPrescribedLoadFromPlan()) && set.getCompletedLoad() > 0);
                if (use_Kgs) {
                    if (userSetWeight) {
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.round(UtilsMath.sf_GramsToKg(load), 2));
                    } else {
                        int roundedWeight = UtilsMath.sf_GetRoundedWeight(load, true);
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToKg(roundedWeight));
                    }
                    weightUnitStr = getResources().getString(R.string.kKilogramsAbbrevStr);
                } else {
                    if (userSetWeight) {
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.round(UtilsMath.sf_GramsToLbs(load), 2));
                    } else {
                        int roundedWeight = UtilsMath.sf_GetRoundedWeight(load, false);
                        weightStr = UtilsString.sf_WeightToString(UtilsMath.sf_GramsToLbs(roundedWeight));
                    }
                    weightUnitStr = getResources().getString(R.string.kPoundsAbbrevStr);
                }
            }

            // Reps take precedence over time. For example, 12 reps with a load gives "12", the
            // reps label, a comma, the weight and the unit.
            if (reps > 0) {
                if (load > 0) {
                    setString = String.format("%d %s, %s %s", reps, r.getString(R.string.kReps), weightStr, weightUnitStr);
                } else {
                    setString = String.format("%d %s", reps, r.getString(R.string.kReps));
                }
            } else if (time > 0) {
                if (load > 0) {
                    setString = String.format("%d %s, %s %s", time, r.getString(R.string.kSecs), weightStr, weightUnitStr);
                } else {
                    setString = String.format("%d %s", time, r.getString(R.string.kSecs));
                }
            }

            // A done set starts with a check mark (U+2713); any other set starts with four spaces.
            String doneString = String.format("%s%s", (done) ? "\u2713" : "    ", setString);
            rows.add(doneString);
        }

        StringBuilder sb = new StringBuilder();
        // Lines are joined with a newline between them and none at the end. An empty set list
        // gives empty text.
        boolean prependNewline = false;
        for (String s : rows) {
            if (prependNewline) {
                sb.append(String.format("\n%s", s));
            } else {
                sb.append(s);
            }
            prependNewline = true;
        }
        setInfo().setText(sb.toString());
    }
}
