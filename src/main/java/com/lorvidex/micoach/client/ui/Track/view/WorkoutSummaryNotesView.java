package com.lorvidex.micoach.client.ui.Track.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.service.WorkoutService;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Class WorkoutSummaryNotesView.
 * This class contains the special view for the notes section in the workout summary screen.
 * This is necessary because the notes have different display depending on the workout realized.
 */
public class WorkoutSummaryNotesView {
    /** The service. */
    @Inject
    private ConditionService conditionService;

    /** The service. */
    @Inject
    private LocalSettingsService localSettingsService;

    /** The context. */
    private Context context;

    /** The shoe description service. */
    private ShoeDescriptionService shoeDescriptionService;

    /** The weight layout. */
    private LinearLayout weightLayout;

    /** The shoe layout. */
    private LinearLayout shoeLayout;

    /** The activity layout. */
    private LinearLayout activityLayout;

    /** The note layout. */
    private LinearLayout noteLayout;

    /** The weight title. */
    private TextView weightTitle;

    /** The shoe title. */
    private TextView shoeTitle;

    /** The activity title. */
    private TextView activityTitle;

    /** The note title. */
    private TextView noteTitle;

    /** The weight value. */
    private TextView weightValue;

    /** The shoe value. */
    private TextView shoeValue;

    /** The activity value. */
    private TextView activityValue;

    /** The note value. */
    private TextView noteValue;

    /**
     * Instantiates a new workout summary notes view.
     * 
     * @param view the view
     * @param context the context
     * @param shoeDescriptionService the shoe description service
     */
    public WorkoutSummaryNotesView(View view, Context context, ShoeDescriptionService shoeDescriptionService) {
        // Field injection must run before anything else here, since displayWorkout later
        // dereferences conditionService and localSettingsService; without it those fields stay
        // null.
        RoboGuice.getInjector(view.getContext()).injectMembers(this);
        // The context passed in may differ from the view's own context; the view's context is used
        // only for injection, while this one supplies strings and resources.
        this.context = context;
        this.shoeDescriptionService = shoeDescriptionService;
        // Every lookup below assumes the inflated layout contains all twelve ids; a missing id
        // leaves the field null and setFont fails at once.
        weightLayout = (LinearLayout) view.findViewById(R.id.weight_data);
        shoeLayout = (LinearLayout) view.findViewById(R.id.shoe_data);
        activityLayout = (LinearLayout) view.findViewById(R.id.activity_data);
        noteLayout = (LinearLayout) view.findViewById(R.id.note_data);

        weightTitle = (TextView) view.findViewById(R.id.weight_title);
        shoeTitle = (TextView) view.findViewById(R.id.shoe_title);
        activityTitle = (TextView) view.findViewById(R.id.activity_title);
        noteTitle = (TextView) view.findViewById(R.id.note_title);

        weightValue = (TextView) view.findViewById(R.id.weight_value);
        shoeValue = (TextView) view.findViewById(R.id.shoe_value);
        activityValue = (TextView) view.findViewById(R.id.activity_value);
        noteValue = (TextView) view.findViewById(R.id.note_value);

        // The weight title is fixed here once, with a trailing colon; the other titles keep
        // whatever text the layout gives them.
        getWeightTitle().setText(context.getString(R.string.kTotalWeightLiftedStr) + ":");

        // setFont must follow the lookups, because it styles every title and value through the
        // getters.
        setFont();
    }

    /**
     * Instantiates a new workout summary notes view.
     * 
     * @param view the window
     * @param context the context
     * @param shoeDescriptionService the shoe description service
     */
    public WorkoutSummaryNotesView(Window view, Context context, ShoeDescriptionService shoeDescriptionService) {
        // Same setup as the View constructor, but the ids are resolved through the Window, so one
        // class can serve a screen's whole window or an inflated sub-view.
        RoboGuice.getInjector(view.getContext()).injectMembers(this);
        this.context = context;
        this.shoeDescriptionService = shoeDescriptionService;
        weightLayout = (LinearLayout) view.findViewById(R.id.weight_data);
        shoeLayout = (LinearLayout) view.findViewById(R.id.shoe_data);
        activityLayout = (LinearLayout) view.findViewById(R.id.activity_data);
        noteLayout = (LinearLayout) view.findViewById(R.id.note_data);

        weightTitle = (TextView) view.findViewById(R.id.weight_title);
        shoeTitle = (TextView) view.findViewById(R.id.shoe_title);
        activityTitle = (TextView) view.findViewById(R.id.activity_title);
        noteTitle = (TextView) view.findViewById(R.id.note_title);

        weightValue = (TextView) view.findViewById(R.id.weight_value);
        shoeValue = (TextView) view.findViewById(R.id.shoe_value);
        activityValue = (TextView) view.findViewById(R.id.activity_value);
        noteValue = (TextView) view.findViewById(R.id.note_value);

        getWeightTitle().setText(context.getString(R.string.kTotalWeightLiftedStr) + ":");

        setFont();
    }

    /**
     * Sets the fonts for all the TextViews in the object.
     */
    private void setFont() {
        // Titles are bold and values normal; both faces come from the generic "sans" family, so
        // the actual glyphs depend on the platform's default sans-serif.
        Typeface bold = Typeface.create("sans", Typeface.BOLD);
        Typeface normal = Typeface.create("sans", Typeface.NORMAL);
        getWeightTitle().setTypeface(bold);
        getShoeTitle().setTypeface(bold);
        getActivityTitle().setTypeface(bold);
        getNoteTitle().setTypeface(bold);
        getWeightValue().setTypeface(normal);
        getShoeValue().setTypeface(normal);
        getActivityValue().setTypeface(normal);
        getNoteValue().setTypeface(normal);
    }

    /**
     * This method decide what information is shown here and what is shown not. This depends on the type of workout.
     * 
     * @param workout the workout
     */
    public void displayWorkout(CompletedWorkout workout) {
        Client client = Client.getInstance();
        // The weight row is shown only for workouts that conditionService classifies as SF;
        // otherwise it is collapsed with GONE so it takes no space, not merely hidden.
        if (conditionService.isWorkoutSf(workout)) {
            getWeightLayout().setVisibility(LinearLayout.VISIBLE);
            // Display weight lifted (SF)
            boolean isSfUnitsKg = (localSettingsService.getWeightUnitPreference() == UnitsOfMeasurement.METRIC);
            // The total is treated as grams and converted once for display; e.g. 52500 grams gives
            // 52 after the int cast, so fractions are truncated, not rounded.
            float totalGrams = new WorkoutService(workout).computeTotalWeightLifted(isSfUnitsKg);
            String tmp_str = "";
            if (isSfUnitsKg)
                tmp_str = UtilsString.sf_WeightToString((int) UtilsMath.sf_GramsToKg(totalGrams));
            else
                tmp_str = UtilsString.sf_WeightToString((int) UtilsMath.sf_GramsToLbs(totalGrams));

            // The unit abbreviation is chosen from the same flag as the conversion above, so the
            // number and its label cannot disagree.
            String weightSfUnitsStr =
                this.context.getResources().getString(isSfUnitsKg ? R.string.kKilogramsAbbrevStr : R.string.kPoundsAbbrevStr);

            getWeightValue().setText(tmp_str + " " + weightSfUnitsStr);
        } else {
            getWeightLayout().setVisibility(LinearLayout.GONE);
        }

        // Fallbacks are set before the null check so a null workout still fills every row: no note
        // text, an empty activity and the "no shoes" label.
        String strNote = context.getString(R.string.kEmptyStr);
        String strActivity = "";
        String strUserNote = "";
        int shoeId = 0;

        // This null check comes after isWorkoutSf has already received the same workout, so a null
        // workout only reaches here if that call accepts null.
        if (workout != null) {
            strUserNote = workout.getUserNote();

            int activityId = workout.getActivityTypeId();
            // Strength and flexibility is matched by id and given its own string, not looked up in
            // the global activity table.
            if (activityId == ActivityTypeId.STRENGTH_AND_FLEXIBILITY.getId()) {
                strActivity = context.getString(R.string.kStrengthAndFlexStr);
            } else {
                ActivityType activity = client.getGlobalSettings().getActivityTypeByID(activityId);

                // An id missing from the global settings shows "--" rather than leaving the
                // previous text in place.
                if (activity == null) {
                    strActivity = "--";
                } else {
                    strActivity = activity.getName();
                }
            }
            shoeId = workout.getShoeId();
        }

        // A null or empty user note keeps the default note string, so the note row is never blank
        // from an empty note alone.
        if (strUserNote != null && strUserNote.compareTo("") != 0) {
            strNote = strUserNote;
        }

        String shoeDescription = context.getString(R.string.kShoesNoneStr);
        // The lookup always runs, even for a null workout, using shoe id 0; a null result keeps
        // the "no shoes" label.
        ShoeDescription shoe = this.shoeDescriptionService.findShoeDescriptionById(shoeId);
        if (shoe != null) {
            shoeDescription = shoe.getName();
        }

        // The three value rows are always written, unlike the weight row, so shoe, activity and
        // note stay visible for every workout type.
        getShoeValue().setText(shoeDescription);
        getActivityValue().setText(strActivity);
        getNoteValue().setText(strNote);

    }

    /**
     * Gets the weight layout.
     * 
     * @return the weight layout
     */
    public LinearLayout getWeightLayout() {
        return weightLayout;
    }

    /**
     * Sets the weight layout.
     * 
     * @param weightLayout the new weight layout
     */
    public void setWeightLayout(LinearLayout weightLayout) {
        this.weightLayout = weightLayout;
    }

    /**
     * Gets the shoe layout.
     * 
     * @return the shoe layout
     */
    public LinearLayout getShoeLayout() {
        return shoeLayout;
    }

    /**
     * Sets the shoe layout.
     * 
     * @param shoeLayout the new shoe layout
     */
    public void setShoeLayout(LinearLayout shoeLayout) {
        this.shoeLayout = shoeLayout;
    }

    /**
     * Gets the activity layout.
     * 
     * @return the activity layout
     */
    public LinearLayout getActivityLayout() {
        return activityLayout;
    }

    /**
     * Sets the activity layout.
     * 
     * @param activityLayout the new activity layout
     */
    public void setActivityLayout(LinearLayout activityLayout) {
        this.activityLayout = activityLayout;
    }

    /**
     * Gets the note layout.
     * 
     * @return the note layout
     */
    public LinearLayout getNoteLayout() {
        return noteLayout;
    }

    /**
     * Sets the note layout.
     * 
     * @param noteLayout the new note layout
     */
    public void setNoteLayout(LinearLayout noteLayout) {
        this.noteLayout = noteLayout;
    }

    /**
     * Gets the weight title.
     * 
     * @return the weight title
     */
    public TextView getWeightTitle() {
        return weightTitle;
    }

    /**
     * Sets the weight title.
     * 
     * @param weightTitle the new weight title
     */
    public void setWeightTitle(TextView weightTitle) {
        this.weightTitle = weightTitle;
    }

    /**
     * Gets the shoe title.
     * 
     * @return the shoe title
     */
    public TextView getShoeTitle() {
        return shoeTitle;
    }

    /**
     * Sets the shoe title.
     * 
     * @param shoeTitle the new shoe title
     */
    public void setShoeTitle(TextView shoeTitle) {
        this.shoeTitle = shoeTitle;
    }

    /**
     * Gets the activity title.
     * 
     * @return the activity title
     */
    public TextView getActivityTitle() {
        return activityTitle;
    }

    /**
     * Sets the activity title.
     * 
     * @param activityTitle the new activity title
     */
    public void setActivityTitle(TextView activityTitle) {
        this.activityTitle = activityTitle;
    }

    /**
     * Gets the note title.
     * 
     * @return the note title
     */
    public TextView getNoteTitle() {
        return noteTitle;
    }

    /**
     * Sets the note title.
     * 
     * @param noteTitle the new note title
     */
    public void setNoteTitle(TextView noteTitle) {
        this.noteTitle = noteTitle;
    }

    /**
     * Gets the weight value.
     * 
     * @return the weight value
     */
    public TextView getWeightValue() {
        return weightValue;
    }

    /**
     * Sets the weight value.
     * 
     * @param weightValue the new weight value
     */
    public void setWeightValue(TextView weightValue) {
        this.weightValue = weightValue;
    }

    /**
     * Gets the shoe value.
     * 
     * @return the shoe value
     */
    public TextView getShoeValue() {
        return shoeValue;
    }

    /**
     * Sets the shoe value.
     * 
     * @param shoeValue the new shoe value
     */
    public void setShoeValue(TextView shoeValue) {
        this.shoeValue = shoeValue;
    }

    /**
     * Gets the activity value.
     * 
     * @return the activity value
     */
    public TextView getActivityValue() {
        return activityValue;
    }

    /**
     * Sets the activity value.
     * 
     * @param activityValue the new activity value
     */
    public void setActivityValue(TextView activityValue) {
        this.activityValue = activityValue;
    }

    /**
     * Gets the note value.
     * 
     * @return the note value
     */
    public TextView getNoteValue() {
        return noteValue;
    }

    /**
     * Sets the note value.
     * 
     * @param noteValue the new note value
     */
    public void setNoteValue(TextView noteValue) {
        this.noteValue = noteValue;
    }

    /**
     * Sets the context.
     * 
     * @param context the new context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Gets the context.
     * 
     * @return the context
     */
    public Context getContext() {
        return context;
    }

}
