package com.lorvidex.micoach.client.ui.planchooser;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsResultEntry;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.Locale;

/**
 * The PlanChooserPlanPageView element shows the title, level/phase, details
 * and schedule summary of a single plan.
 * 
 */
public class PlanChooserPlanPageView extends FrameLayout {

    /** The view workouts. */
    private static final int VIEW_WORKOUTS = 0;

    /** The view per week. */
    private static final int VIEW_PER_WEEK = 1;

    /** The view weeks. */
    private static final int VIEW_WEEKS = 2;
    
    /** Total number of items in schedule view */
    private static final int ITEMS_COUNT = 3;
    
    /** Meta plan object */
    private MetaPlan metaPlan;
    
    public PlanChooserPlanPageView(Context context) {
        super(context);
    }

    public PlanChooserPlanPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanChooserPlanPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the given plan; does nothing visible when it has no result entry, though the plan is
     * still kept for the info icon. Cardio plans use name, fitness level and who-I-am-now text;
     * other plans use family title, display order, plan title and description.
     */
    public void setMetaPlan(MetaPlan metaPlan) {
    	this.metaPlan = metaPlan;
        DownloadContentTrainingsResultEntry plan = metaPlan.getResultEntry();

    	if (plan != null) {
    		boolean isCardio = metaPlan.getType() == PlanType.CARDIO;

        	String titleTxt = isCardio ? plan.getPlanName() : plan.getPlanFamilyTitle();
        	int levelPhase = isCardio ? plan.getFitnessLevel() : plan.getPlanDisplayOrder();
        	// Empty for cardio because the phase suffix is only appended for non-cardio plans.
        	String phaseTxt = isCardio ? "" : plan.getPlanTitle();
        	String detailsLevelTxt = isCardio ? plan.getWhoIAmNow() : plan.getPlanDescription();
        	int workouts = plan.getNumOfWorkouts();
        	int perWeek = plan.getNumWorkoutsPerWeek();
        	int weeks = plan.getNumOfWeeks();
        	
        	initialize(titleTxt, levelPhase, phaseTxt, detailsLevelTxt, workouts, perWeek, weeks, isCardio);
		}
	}

	/**
     * Initialize method must be called for a initialization of the static text
     * in this member.
     * 
     * @param isCardio - whether the plan is a cardio plan
     */
    public void initialize(String titleTxt,
    		               int levelPhase,
    		               String phaseText,
    		               String detailsLevelTxt,
    		               int workouts,
    		               int perWeek,
    		               int weeks,
    		               boolean isCardio) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view on every call, so calling initialize twice stacks a second copy
        // of the layout and its schedule items.
        inflater.inflate(R.layout.planchooser_planning_pageview, this, true);

        setTextView(R.id.planChooser_planTitleTxt, titleTxt);
        // The level or phase string is a format pattern that receives the number, so it needs a
        // placeholder for one integer.
        String levelPhaseFormated = String.format(isCardio ? getString(R.string.planchooser_level) : getString(R.string.planchooser_phase), levelPhase);
        if (!isCardio) {
        	// Non-cardio plans get the phase title appended in upper case, e.g. a phase of 2 with
        	// title "base" gives the phase text followed by " - BASE".
        	levelPhaseFormated = String.format("%1$s - %2$s", levelPhaseFormated, phaseText.toUpperCase(Locale.getDefault()));
        }
        setTextView(R.id.planChooser_planLevelTxt, levelPhaseFormated);
        setTextView(R.id.planChooser_planDetailsTxt, detailsLevelTxt);

        View scheduleItemView;      
        LinearLayout scheduleDetailsLay = (LinearLayout) findViewById(R.id.planChooser_scheduleDetailsLayout);
        // Inflated with no parent, so root layout params from the item layout are dropped; the
        // LinearLayout supplies defaults on addView.
        scheduleItemView = LayoutInflater.from(this.getContext()).inflate(R.layout.planchooser_shedule_item, null, false);
        initScheduleItemView(scheduleItemView, VIEW_WORKOUTS, workouts, perWeek, weeks);
        scheduleDetailsLay.addView(scheduleItemView);
        // A weighted spacer after each of the three items spreads them evenly across the row; the
        // count matches ITEMS_COUNT.
        addDummyView(scheduleDetailsLay);
        scheduleItemView = LayoutInflater.from(this.getContext()).inflate(R.layout.planchooser_shedule_item, null, false);
        initScheduleItemView(scheduleItemView, VIEW_PER_WEEK, workouts, perWeek, weeks);
        scheduleDetailsLay.addView(scheduleItemView);
        addDummyView(scheduleDetailsLay);
        scheduleItemView = LayoutInflater.from(this.getContext()).inflate(R.layout.planchooser_shedule_item, null, false);
        initScheduleItemView(scheduleItemView, VIEW_WEEKS, workouts, perWeek, weeks);
        scheduleDetailsLay.addView(scheduleItemView); 
        addDummyView(scheduleDetailsLay);
       
        ImageView infoIcon = (ImageView) findViewById(R.id.planChooser_planInfoIcon);
       
        infoIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent presentPlanIntent = PlanChooserDetailsScreen.createIntent(getContext(), metaPlan);
                // Needed because the context may not be an Activity; starting an activity from a
                // non-Activity context requires a new task.
                presentPlanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(presentPlanIntent);
            }
           
        });
    }
    
    /**
     * Add dummy view to schedule list in order to force equal spacing between every element
     * @param planChooserScheduleDetailsLayout layout where dummy view will be added 
     */
    private void addDummyView(LinearLayout planChooserScheduleDetailsLayout) {
    	// Added before its params are read, because getLayoutParams stays null until the view has
    	// a parent that assigns default params.
    	View dummy = new View(this.getContext());
    	planChooserScheduleDetailsLayout.addView(dummy);
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dummy.getLayoutParams();
    	// Zero width with weight 1 lets every spacer take an equal share of the leftover width;
    	// height 1 keeps it invisible.
    	params.height = 1;
    	params.width = 0;
        params.weight = 1.0f;
    }

	/**
	 * Initialize schedule item view with correct main and description text
	 * @param scheduleItemView
	 * @param viewType
	 */
	private void initScheduleItemView(View scheduleItemView, int viewType, int workouts, int perWeek, int weeks) {
    	if (viewType == VIEW_WORKOUTS) {
			setScheduleItemText(scheduleItemView, getString(R.string.planchooser_workouts), workouts);
		    // The first item drops its left padding so it lines up with the left edge; the first
		    // two items get the small right padding.
		    scheduleItemView.setPadding(0, scheduleItemView.getPaddingTop(), getResources()
		            .getDimensionPixelSize(R.dimen.planchooser_small_padding), scheduleItemView.getPaddingBottom());
    	} else if (viewType == VIEW_PER_WEEK) {
			setScheduleItemText(scheduleItemView, getString(R.string.planchooser_per_week), perWeek);
		    scheduleItemView.setPadding(scheduleItemView.getPaddingLeft(), scheduleItemView.getPaddingTop(), getResources()
		            .getDimensionPixelSize(R.dimen.planchooser_small_padding), scheduleItemView.getPaddingBottom());
    	} else if (viewType == VIEW_WEEKS) {
			setScheduleItemText(scheduleItemView, getString(R.string.planchooser_weeks), weeks);
    	}
    	// Clears any click listener so the schedule items do not react to taps.
    	scheduleItemView.setOnClickListener(null);    	
	}

	/**
	 * Set main and description text into schedule item view
	 * @param view schedule item view
	 * @param itemTxt description text
	 * @param value main text value to be set
	 */
	private void setScheduleItemText(View view, String itemTxt, int value) {
		AdidasTextView sheduleItemTxt = (AdidasTextView) view.findViewById(R.id.planChooser_planTxt);
		sheduleItemTxt.setText(itemTxt);
		AdidasTextView scheduleItemValue = (AdidasTextView) view.findViewById(R.id.planChooser_planValueTxt);
		// Shows the plain integer; "%d" follows the default locale, so digits may differ by device
		// language.
		scheduleItemValue.setText(String.format("%d", value));
	}
    
    /**
     * Method which assigns given text to view with given layout id.
     * 
     * @param viewId - id of a view.
     * @param text - text.
     */
    private void setTextView(int viewId, String text) {
        AdidasTextView textView = (AdidasTextView) this.findViewById(viewId);
        textView.setText(text);
    }
    
    private String getString(int stringId) {
        return this.getResources().getString(stringId);
    }

}
