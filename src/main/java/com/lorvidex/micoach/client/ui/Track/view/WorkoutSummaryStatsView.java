/*
 * Fills a set of table rows with a completed workout's summary figures. Each figure is a text
 * value beside an icon that turns blue when the value is present and grey when it is not. A
 * constructor looks up every row, icon and text view from a parent View or Window, injects the two
 * services and applies one typeface to all nine text views. displayWorkout then asks the condition
 * service whether the workout is SF, shows either the two SF rows or the three regular rows, and
 * writes the matching values. All view access goes through the getters, so a setter call changes
 * which view later updates reach.
 */
package com.lorvidex.micoach.client.ui.Track.view;

import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Shows the summary statistics of a completed workout in a table layout, switching between the regular rows and the
 * SF rows.
 */
public class WorkoutSummaryStatsView {
    /**
     * Decides in displayWorkout whether the SF rows or the regular rows are shown; RoboGuice fills
     * it in the constructor, so it is unset until injectMembers has run.
     */
    @Inject
    private ConditionService conditionService;

    /**
     * Supplies the distance unit preference read on each non-SF display; an imperial setting
     * changes the first argument given to the distance, pace and speed formatters.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Regular layout rows; toggleLayout makes all three visible or all three gone together, always
     * the opposite of the SF rows.
     */
    private TableRow row1;
    private TableRow row2;
    private TableRow row3;

    /**
     * SF layout rows, shown in place of row1 to row3 when the condition service reports an SF
     * workout.
     */
    private TableRow rowSF1;
    private TableRow rowSF2;

    private ImageView timeImage;
    private TextView timeText;

    private ImageView distanceImage;
    private TextView distanceText;

    private ImageView caloriesImage;
    private TextView caloriesText;

    private ImageView paceImage;
    private TextView paceText;

    private ImageView heartrateImage;
    private TextView heartrateText;

    private ImageView strideImage;
    private TextView strideText;

    /**
     * SF counterparts of time, calories and heart rate; time and calories go to both sets on every
     * display, heart rate only to the set of the chosen layout.
     */
    private ImageView timeImageSF;
    private TextView timeTextSF;

    private ImageView caloriesImageSF;
    private TextView caloriesTextSF;

    private ImageView heartrateImageSF;
    private TextView heartrateTextSF;

    /**
     * The one typeface applied by setFont at construction to every text view, regular and SF.
     */
    private Typeface typeFace;

    /**
     * Holds the workout last passed to displayWorkout; each call replaces it.
     */
    private CompletedWorkout completedWorkout;

    /**
     * CTOR
     * 
     * @param parent
     */
    public WorkoutSummaryStatsView(View parent) {
        // Passes a null typeface, so the two-argument constructor loads the font from the client's
        // font loader.
        this(parent, null);
    }

    /**
     * Ctor prefer this and pass on the font if you have it handy to avoid font reloading
     * 
     * @param parent
     * @param tf
     */
    public WorkoutSummaryStatsView(View parent, Typeface tf) {

        // inject
        RoboGuice.getInjector(parent.getContext()).injectMembers(this);

        // A null typeface falls back to getHdbFont from the Client singleton's font loader;
        // passing one in skips that lookup for each new instance.
        if (tf == null) {
            Client client = Client.getInstance();
            typeFace = client.getFontLoaderService().getHdbFont();
        }
        else {
            typeFace = tf;
        }

        // Every view is looked up by id below the parent, so the layout must contain all of these
        // ids; a missing id leaves the field null, and the first use of that field, in setFont or
        // a later display, throws a NullPointerException.
        row1 = (TableRow) parent.findViewById(R.id.row1);
        row2 = (TableRow) parent.findViewById(R.id.row2);
        row3 = (TableRow) parent.findViewById(R.id.row3);

        rowSF1 = (TableRow) parent.findViewById(R.id.row_sf1);
        rowSF2 = (TableRow) parent.findViewById(R.id.row_sf2);

        timeImage = (ImageView) parent.findViewById(R.id.image_time);
        timeText = (TextView) parent.findViewById(R.id.text_time);
        distanceImage = (ImageView) parent.findViewById(R.id.image_distance);
        distanceText = (TextView) parent.findViewById(R.id.text_distance);
        caloriesImage = (ImageView) parent.findViewById(R.id.image_calories);
        caloriesText = (TextView) parent.findViewById(R.id.text_calories);
        paceImage = (ImageView) parent.findViewById(R.id.image_pace);
        paceText = (TextView) parent.findViewById(R.id.text_pace);
        heartrateImage = (ImageView) parent.findViewById(R.id.image_heartrate);
        heartrateText = (TextView) parent.findViewById(R.id.text_heartrate);
        strideImage = (ImageView) parent.findViewById(R.id.image_stride);
        strideText = (TextView) parent.findViewById(R.id.text_stride);

        timeImageSF = (ImageView) parent.findViewById(R.id.image_time_sf);
        timeTextSF = (TextView) parent.findViewById(R.id.text_time_sf);
        caloriesImageSF = (ImageView) parent.findViewById(R.id.image_calories_sf);
        caloriesTextSF = (TextView) parent.findViewById(R.id.text_calories_sf);
        heartrateImageSF = (ImageView) parent.findViewById(R.id.image_heartrate_sf);
        heartrateTextSF = (TextView) parent.findViewById(R.id.text_heartrate_sf);

        // Must run after all the lookups above, since it dereferences each text view field through
        // its getter.
        this.setFont();
    }

    /**
     * Window variant of the single-argument View constructor; the null typeface triggers the
     * default font lookup.
     */
    public WorkoutSummaryStatsView(Window parent) {
        this(parent, null);
    }

    /**
     * Repeats the View constructor step for step, so a change to the ids, the font fallback or the
     * injection must be made in both.
     */
    public WorkoutSummaryStatsView(Window parent, Typeface tf) {

        // inject
        RoboGuice.getInjector(parent.getContext()).injectMembers(this);

        // Same font fallback as the View constructor: null means the default from the client's
        // font loader.
        if (tf == null) {
            Client client = Client.getInstance();
            typeFace = client.getFontLoaderService().getHdbFont();
        }
        else {
            typeFace = tf;
        }

        row1 = (TableRow) parent.findViewById(R.id.row1);
        row2 = (TableRow) parent.findViewById(R.id.row2);
        row3 = (TableRow) parent.findViewById(R.id.row3);

        rowSF1 = (TableRow) parent.findViewById(R.id.row_sf1);
        rowSF2 = (TableRow) parent.findViewById(R.id.row_sf2);

        timeImage = (ImageView) parent.findViewById(R.id.image_time);
        timeText = (TextView) parent.findViewById(R.id.text_time);
        distanceImage = (ImageView) parent.findViewById(R.id.image_distance);
        distanceText = (TextView) parent.findViewById(R.id.text_distance);
        caloriesImage = (ImageView) parent.findViewById(R.id.image_calories);
        caloriesText = (TextView) parent.findViewById(R.id.text_calories);
        paceImage = (ImageView) parent.findViewById(R.id.image_pace);
        paceText = (TextView) parent.findViewById(R.id.text_pace);
        heartrateImage = (ImageView) parent.findViewById(R.id.image_heartrate);
        heartrateText = (TextView) parent.findViewById(R.id.text_heartrate);
        strideImage = (ImageView) parent.findViewById(R.id.image_stride);
        strideText = (TextView) parent.findViewById(R.id.text_stride);

        timeImageSF = (ImageView) parent.findViewById(R.id.image_time_sf);
        timeTextSF = (TextView) parent.findViewById(R.id.text_time_sf);
        caloriesImageSF = (ImageView) parent.findViewById(R.id.image_calories_sf);
        caloriesTextSF = (TextView) parent.findViewById(R.id.text_calories_sf);
        heartrateImageSF = (ImageView) parent.findViewById(R.id.image_heartrate_sf);
        heartrateTextSF = (TextView) parent.findViewById(R.id.text_heartrate_sf);

        this.setFont();
    }

    /**
     * Helper to set the font
     */
    private void setFont() {
        // Regular text views; the typeface is set only here, so a text view swapped in later
        // through a setter keeps whatever typeface it already had.
        this.getTimeText().setTypeface(typeFace);
        this.getDistanceText().setTypeface(typeFace);
        this.getCaloriesText().setTypeface(typeFace);
        this.getPaceText().setTypeface(typeFace);
        this.getHeartrateText().setTypeface(typeFace);
        this.getStrideText().setTypeface(typeFace);

        // SF text views share the same typeface, so both layouts render their figures alike.
        this.getTimeTextSF().setTypeface(typeFace);
        this.getCaloriesTextSF().setTypeface(typeFace);
        this.getHeartrateTextSF().setTypeface(typeFace);
    }

    /**
     * Displays the workout stats.
     * 
     * @param completedWorkout
     */
    public void displayWorkout(CompletedWorkout completedWorkout) {
        this.completedWorkout = completedWorkout;

        // Stays null unless a workout is given; this statistics object supplies every formatted
        // string written below.
        WorkoutStatistics stats = null;

        if (completedWorkout != null) {
            stats = completedWorkout.getStatistics();
        }

        // Time is written to both the regular and the SF text view before the layout is chosen, so
        // whichever rows end up visible already show it.
        getTimeText().setText(stats.toStringTotalWorkoutDuration());
        getTimeTextSF().setText(stats.toStringTotalWorkoutDuration());
        // No path passes false here, so this method always sets the time icons blue.
        setTimeEnabled(true);

        // Calories depend on the workout's hasCalories flag rather than on the statistics value;
        // without calories both text views are blanked and both icons greyed, so figures from an
        // earlier workout do not linger.
        if (completedWorkout != null && completedWorkout.hasCalories()) {
            getCaloriesText().setText(stats.toStringTotalCalories());
            getCaloriesTextSF().setText(stats.toStringTotalCalories());
            setCaloriesEnabled(true);
        }
        else {
            getCaloriesText().setText("");
            getCaloriesTextSF().setText("");
            setCaloriesEnabled(false);
        }

        // In the SF branch only heart rate is refreshed; the regular distance, pace and stride
        // views keep their previous contents, but toggleLayout hides their rows.
        if (conditionService.isWorkoutSf(completedWorkout)) {
            toggleLayout(true);

            // An average of zero is mapped to null, which initSensorDisplay treats as missing: 0
            // gives a grey icon and empty text, while 142 gives a blue icon and the text "142".
            initSensorDisplay(true,
                            getHeartrateImageSF(),
                            getHeartrateTextSF(),
                            completedWorkout.getAvgHeartRate() != 0 ? completedWorkout.getAvgHeartRate() : null);
        }
        else {
            toggleLayout(false);

            Client client = Client.getInstance();
            // True only when the preference equals IMPERIAL; the formatters receive its negation,
            // so an imperial preference passes false and any other preference passes true.
            boolean fUseEnglishDistUnits =
                            localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;

            // The workout's distance calibration factor goes to the formatter along with the unit
            // flag; the third argument is false in every formatter call here.
            if (completedWorkout != null && completedWorkout.hasDistance()) {
                getDistanceText().setText(stats.toStringTotalDistance(!fUseEnglishDistUnits,
                                                                      completedWorkout.getWorkoutDistanceCalibrationFactor(),
                                                                      false));
                setDistanceEnabled(true);
            }
            else {
                setDistanceEnabled(false);
                getDistanceText().setText("");
            }

            // The pace view shows either pace or speed, chosen per activity type, and both
            // outcomes enable the pace icon.
            if (completedWorkout != null && completedWorkout.hasAvgPace()) {
                int actTypeID = completedWorkout.getActivityTypeId();
                // A stored preference of 1 selects pace and any other value selects speed; for an
                // activity whose preference is 0, the view shows the toStringTotalAvgSpeed output.
                boolean speedDisplayIsPace = client.getGlobalSettings().getSpeedDisplayPrefForActivityID(actTypeID) == 1;
                if (speedDisplayIsPace) {
                    getPaceText().setText(stats.toStringTotalAvgPace(!fUseEnglishDistUnits,
                                                                     completedWorkout.getWorkoutDistanceCalibrationFactor(),
                                                                     false));
                    setPaceEnabled(true);
                }
                else {
                    getPaceText().setText(stats.toStringTotalAvgSpeed(!fUseEnglishDistUnits,
                                                                      completedWorkout.getWorkoutDistanceCalibrationFactor(),
                                                                      false));
                    setPaceEnabled(true);
                }
            }
            else {
                // Without an average pace the view is blanked and the icon greyed, whatever
                // display preference is set.
                getPaceText().setText("");
                setPaceEnabled(false);
            }

            // Heart rate uses the same zero-to-null rule as the SF branch, but writes to the
            // regular views.
            initSensorDisplay(true,
                            getHeartrateImage(),
                            getHeartrateText(),
                            completedWorkout.getAvgHeartRate() != 0 ? completedWorkout.getAvgHeartRate() : null);
            // With isHr false the icon change goes through setStrideIconEnabled, which uses the
            // strideImage field; the text shows the integer stride rate, or nothing when it is
            // zero.
            initSensorDisplay(false,
                            getStrideImage(),
                            getStrideText(),
                            completedWorkout.getAvgStrideRate() != 0 ? completedWorkout.getAvgStrideRate() : null);
        }
    }

    /**
     * @param isSF
     */
    private void toggleLayout(boolean isSF) {
        // GONE rather than INVISIBLE, so the hidden rows take no space in the table and the
        // visible set closes up.
        if (isSF) {
            getRow1().setVisibility(View.GONE);
            getRow2().setVisibility(View.GONE);
            getRow3().setVisibility(View.GONE);

            getRowSF1().setVisibility(View.VISIBLE);
            getRowSF2().setVisibility(View.VISIBLE);
        }
        else {
            // The reverse case shows the regular rows and removes the SF rows from layout; after
            // each call exactly one of the two sets is visible.
            getRow1().setVisibility(View.VISIBLE);
            getRow2().setVisibility(View.VISIBLE);
            getRow3().setVisibility(View.VISIBLE);

            getRowSF1().setVisibility(View.GONE);
            getRowSF2().setVisibility(View.GONE);
        }
    }

    /**
     * @param isHr
     * @param imgView
     * @param txtView
     * @param value
     */
    private void initSensorDisplay(boolean isHr, ImageView imgView, TextView txtView, Integer value) {
        // A null value stands for no reading; callers produce it from a zero average, so zero and
        // null end up showing the same here.
        if (value != null) {
            if (isHr) {
                setHeartrateIconEnabled(imgView, true);
            }
            else {
                setStrideIconEnabled(true);
            }
            // Plain Integer.toString with no unit or padding, so 75 displays as "75".
            txtView.setText(Integer.toString(value));
        }
        else {
            if (isHr) {
                setHeartrateIconEnabled(imgView, false);
            }
            else {
                setStrideIconEnabled(false);
            }
            // Clearing the text keeps a figure from an earlier workout from showing next to a grey
            // icon.
            txtView.setText("");
        }
    }

    /**
     * Updates both time icons at once, matching the time text written to both layouts.
     */
    private void setTimeEnabled(boolean enabled) {
        this.getTimeImage().setImageResource(enabled ? R.drawable.icon_blue_42x42_time
                : R.drawable.icon_grey_42x42_time);

        this.getTimeImageSF().setImageResource(enabled ? R.drawable.icon_blue_42x42_time
                : R.drawable.icon_grey_42x42_time);
    }

    /**
     * Distance, pace and stride have no SF icon, so their enabled state changes the regular row
     * alone.
     */
    private void setDistanceEnabled(boolean enabled) {
        this.getDistanceImage().setImageResource(enabled ? R.drawable.icon_blue_42x42_distance
                : R.drawable.icon_grey_42x42_distance);
    }

    /**
     * Keeps the calories icons in step across both layouts, as the calories text is.
     */
    private void setCaloriesEnabled(boolean enabled) {
        this.getCaloriesImage().setImageResource(enabled ? R.drawable.icon_blue_42x42_calories
                : R.drawable.icon_grey_42x42_calories);

        this.getCaloriesImageSF().setImageResource(enabled ? R.drawable.icon_blue_42x42_calories
                : R.drawable.icon_grey_42x42_calories);
    }

    private void setPaceEnabled(boolean enabled) {
        this.getPaceImage().setImageResource(enabled ? R.drawable.icon_blue_42x42_pace
                : R.drawable.icon_grey_42x42_pace);
    }

    /**
     * Takes the image view as an argument because heart rate exists in both layouts and each
     * branch passes its own icon.
     */
    private void setHeartrateIconEnabled(ImageView imgView, boolean enabled) {
        imgView.setImageResource(enabled ? R.drawable.icon_blue_42x42_heartrate
                : R.drawable.icon_grey_42x42_heartrate);
    }

    /**
     * Uses the medium stride drawables rather than the 42x42 set used by the other icons.
     */
    private void setStrideIconEnabled(boolean enabled) {
        this.getStrideImage().setImageResource(enabled ? R.drawable.icon_blue_medium_stride
                : R.drawable.icon_grey_medium_stride);
    }

    /**
     * setter
     * 
     * @param row1
     *            the row1 to set
     */
    public void setRow1(TableRow row1) {
        // Setters swap the view reference only; nothing is redrawn or restyled until
        // displayWorkout next runs, and setFont is not reapplied.
        this.row1 = row1;
    }

    /**
     * getter
     * 
     * @return the row1
     */
    public TableRow getRow1() {
        return row1;
    }

    /**
     * setter
     * 
     * @param row2
     *            the row2 to set
     */
    public void setRow2(TableRow row2) {
        this.row2 = row2;
    }

    /**
     * getter
     * 
     * @return the row2
     */
    public TableRow getRow2() {
        return row2;
    }

    /**
     * setter
     * 
     * @param timeImage
     *            the timeImage to set
     */
    public void setTimeImage(ImageView timeImage) {
        this.timeImage = timeImage;
    }

    /**
     * getter
     * 
     * @return the timeImage
     */
    public ImageView getTimeImage() {
        return timeImage;
    }

    /**
     * setter
     * 
     * @param timeText
     *            the timeText to set
     */
    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    /**
     * getter
     * 
     * @return the timeText
     */
    public TextView getTimeText() {
        return timeText;
    }

    /**
     * setter
     * 
     * @param distanceImage
     *            the distanceImage to set
     */
    public void setDistanceImage(ImageView distanceImage) {
        this.distanceImage = distanceImage;
    }

    /**
     * getter
     * 
     * @return the distanceImage
     */
    public ImageView getDistanceImage() {
        return distanceImage;
    }

    /**
     * setter
     * 
     * @param distanceText
     *            the distanceText to set
     */
    public void setDistanceText(TextView distanceText) {
        this.distanceText = distanceText;
    }

    /**
     * getter
     * 
     * @return the distanceText
     */
    public TextView getDistanceText() {
        return distanceText;
    }

    /**
     * setter
     * 
     * @param caloriesImage
     *            the caloriesImage to set
     */
    public void setCaloriesImage(ImageView caloriesImage) {
        this.caloriesImage = caloriesImage;
    }

    /**
     * getter
     * 
     * @return the caloriesImage
     */
    public ImageView getCaloriesImage() {
        return caloriesImage;
    }

    /**
     * setter
     * 
     * @param caloriesText
     *            the caloriesText to set
     */
    public void setCaloriesText(TextView caloriesText) {
        this.caloriesText = caloriesText;
    }

    /**
     * getter
     * 
     * @return the caloriesText
     */
    public TextView getCaloriesText() {
        return caloriesText;
    }

    /**
     * setter
     * 
     * @param paceImage
     *            the paceImage to set
     */
    public void setPaceImage(ImageView paceImage) {
        this.paceImage = paceImage;
    }

    /**
     * getter
     * 
     * @return the paceImage
     */
    public ImageView getPaceImage() {
        return paceImage;
    }

    /**
     * setter
     * 
     * @param paceText
     *            the paceText to set
     */
    public void setPaceText(TextView paceText) {
        this.paceText = paceText;
    }

    /**
     * getter
     * 
     * @return the paceText
     */
    public TextView getPaceText() {
        return paceText;
    }

    /**
     * setter
     * 
     * @param rowSF1
     *            the rowSF1 to set
     */
    public void setRowSF1(TableRow rowSF1) {
        // Replacing an SF row means toggleLayout will show or hide the new row instead of the one
        // found at construction.
        this.rowSF1 = rowSF1;
    }

    /**
     * getter
     * 
     * @return the rowSF1
     */
    public TableRow getRowSF1() {
        return rowSF1;
    }

    /**
     * setter
     * 
     * @param rowSF2
     *            the rowSF2 to set
     */
    public void setRowSF2(TableRow rowSF2) {
        this.rowSF2 = rowSF2;
    }

    /**
     * getter
     * 
     * @return the rowSF2
     */
    public TableRow getRowSF2() {
        return rowSF2;
    }

    /**
     * setter
     * 
     * @param timeImageSF
     *            the timeImageSF to set
     */
    public void setTimeImageSF(ImageView timeImageSF) {
        this.timeImageSF = timeImageSF;
    }

    /**
     * getter
     * 
     * @return the timeImageSF
     */
    public ImageView getTimeImageSF() {
        return timeImageSF;
    }

    /**
     * setter
     * 
     * @param timeTextSF
     *            the timeTextSF to set
     */
    public void setTimeTextSF(TextView timeTextSF) {
        this.timeTextSF = timeTextSF;
    }

    /**
     * getter
     * 
     * @return the timeTextSF
     */
    public TextView getTimeTextSF() {
        return timeTextSF;
    }

    /**
     * setter
     * 
     * @param caloriesImageSF
     *            the caloriesImageSF to set
     */
    public void setCaloriesImageSF(ImageView caloriesImageSF) {
        this.caloriesImageSF = caloriesImageSF;
    }

    /**
     * getter
     * 
     * @return the caloriesImageSF
     */
    public ImageView getCaloriesImageSF() {
        return caloriesImageSF;
    }

    /**
     * setter
     * 
     * @param caloriesTextSF
     *            the caloriesTextSF to set
     */
    public void setCaloriesTextSF(TextView caloriesTextSF) {
        this.caloriesTextSF = caloriesTextSF;
    }

    /**
     * getter
     * 
     * @return the caloriesTextSF
     */
    public TextView getCaloriesTextSF() {
        return caloriesTextSF;
    }

    /**
     * getter
     * 
     * @return the heartrateImageSF
     */
    public ImageView getHeartrateImageSF() {
        return heartrateImageSF;
    }

    /**
     * setter
     * 
     * @param heartrateImageSF
     *            the heartrateImageSF to set
     */
    public void setHeartrateImageSF(ImageView heartrateImageSF) {
        // A replacement SF heart rate icon receives its blue or grey image on the next SF display.
        this.heartrateImageSF = heartrateImageSF;
    }

    /**
     * getter
     * 
     * @return the heartrateTextSF
     */
    public TextView getHeartrateTextSF() {
        return heartrateTextSF;
    }

    /**
     * setter
     * 
     * @param heartrateTextSF
     *            the heartrateTextSF to set
     */
    public void setHeartrateTextSF(TextView heartrateTextSF) {
        this.heartrateTextSF = heartrateTextSF;
    }

    /**
     * setter
     * 
     * @param row3
     *            the row3 to set
     */
    public void setRow3(TableRow row3) {
        this.row3 = row3;
    }

    /**
     * getter
     * 
     * @return the row3
     */
    public TableRow getRow3() {
        return row3;
    }

    /**
     * setter
     * 
     * @param heartrateImage
     *            the heartrateImage to set
     */
    public void setHeartrateImage(ImageView heartrateImage) {
        this.heartrateImage = heartrateImage;
    }

    /**
     * getter
     * 
     * @return the heartrateImage
     */
    public ImageView getHeartrateImage() {
        return heartrateImage;
    }

    /**
     * setter
     * 
     * @param heartrateText
     *            the heartrateText to set
     */
    public void setHeartrateText(TextView heartrateText) {
        this.heartrateText = heartrateText;
    }

    /**
     * getter
     * 
     * @return the heartrateText
     */
    public TextView getHeartrateText() {
        return heartrateText;
    }

    /**
     * getter
     * 
     * @return the strideImage
     */
    public ImageView getStrideImage() {
        return strideImage;
    }

    /**
     * setter
     * 
     * @param strideImage
     *            the strideImage to set
     */
    public void setStrideImage(ImageView strideImage) {
        // The stride icon set here is the one setStrideIconEnabled changes, whatever image view
        // initSensorDisplay is given.
        this.strideImage = strideImage;
    }

    /**
     * getter
     * 
     * @return the strideText
     */
    public TextView getStrideText() {
        return strideText;
    }

    /**
     * setter
     * 
     * @param strideText
     *            the strideText to set
     */
    public void setStrideText(TextView strideText) {
        // The replacement stride text is filled only on non-SF displays.
        this.strideText = strideText;
    }

}
