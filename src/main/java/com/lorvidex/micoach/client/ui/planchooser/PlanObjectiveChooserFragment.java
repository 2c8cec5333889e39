/*
 * Shows the plan objectives of one type and reports the user's pick to the hosting activity.
 * newInstance stores the type's enum name in the fragment arguments, onCreate reads it back and
 * loads the objectives for that type, and onCreateView builds the list with a title, a header row
 * and an empty footer. When the user already has an active goal, no click listener is set, so no
 * objective can be picked.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboFragment;

public class PlanObjectiveChooserFragment extends RoboFragment
{
    @Inject
    private PlanOfferingService planService;

    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private MicroGoalsService microGoalsService;
    
    private List<PlanObjective> objectives;
    
    private PlanObjectiveType objectiveType;
    
    public static Fragment newInstance(PlanObjectiveType objectivesType)
    {
        PlanObjectiveChooserFragment frag = new PlanObjectiveChooserFragment();
        
        Bundle args = new Bundle();
        // The same key is read back in onCreate; the enum is passed by name.
        args.putString("objective.type", objectivesType.name());
        frag.setArguments(args);
        
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // getArguments is null unless the fragment was made through newInstance, and valueOf
        // throws on a missing or unknown name.
        objectiveType = PlanObjectiveType.valueOf(getArguments().getString("objective.type"));
        
        // Loaded once per onCreate and handed to the adapter in onCreateView.
        objectives = planService.getPlanObjectivesForType(objectiveType);
    }

    /**
     * The hosting activity must implement PlanChooserControl, or this cast throws
     * ClassCastException.
     */
    private void onObjectiveSelected(PlanObjective objective)
    {
        ((PlanChooserControl) getActivity()).onObjectiveSelected(objective);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.plan_chooser_objective_selection, container, false);
        
        ListView lv = (ListView)root.findViewById(R.id.planChooser_listObjectives);
        View header = LayoutInflater.from(container.getContext()).inflate(R.layout.planchooser_objective_list_header, lv, false);
        header.setOnClickListener(null);
        
        AdidasTextView headerTxt = (AdidasTextView)header.findViewById(R.id.planChoser_objectiveListHeaderTxt);
                        
        // Running texts are the defaults, used for any type other than FITNESS and SPORTS.
        String listHeaderText = getString(R.string.planchooser_distances);
        String titleText = getString(R.string.planchooser_running_plan_welcome);
        
        if (objectiveType == PlanObjectiveType.FITNESS)
        {
            listHeaderText = getString(R.string.objectives);
            titleText = getString(R.string.planchooser_fitness_plan_welcome).toUpperCase(Locale.getDefault());
        }
        else if (objectiveType == PlanObjectiveType.SPORTS)
        {
            listHeaderText = getString(R.string.planchooser_sports).toUpperCase(Locale.getDefault());
            titleText = getString(R.string.planchooser_sports_plan_welcome);
        }
        
        // The header text is always upper-cased here in the default locale, whichever branch set
        // it.
        headerTxt.setText(listHeaderText.toUpperCase(Locale.getDefault()));
        
        AdidasTextView titleTxt = (AdidasTextView)root.findViewById(R.id.planChooser_objectiveHeaderTxt);
        titleTxt.setText(titleText);
        
        // Added before setAdapter, because older ListView versions reject header views added after
        // an adapter is set.
        lv.addHeaderView(header);
        
        // Read once per view creation; it decides both the row colours in the adapter and whether
        // clicks are handled.
        boolean isActiveGoal = microGoalsService.hasActiveGoal();
        
        lv.setAdapter(new PlanObjectivesListAdapter(objectives, localSettingsService.getDistanceUnitPreference(), isActiveGoal));
        
        if (!isActiveGoal)
        {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The position counts the header row, so the item is read from the list's own
                    // adapter, which wraps header and footer. Those rows give null, and the check
                    // skips them.
                    PlanObjective po = (PlanObjective) parent.getAdapter().getItem(position);
                    
                    if (po != null)
                    {
                        onObjectiveSelected(po);
                    }
                }
            });
        }
        else 
        {
            // Rows cannot be picked here, so the press highlight is made transparent.
            lv.setSelector(android.R.color.transparent);
        }
        
        // An empty footer view is added after the objective rows.
        lv.addFooterView(new View(getActivity()));

        return root;
    }
}
