/*
 * Shows training components as an expandable list where group 0 holds top content from the
 * subclass and groups 1 to n map to components 0 to n-1. Each component group has exactly one
 * child, a container whose panel lists the component's movements, under a subheader per circuit
 * when the component has more than one circuit. Subclasses supply getTopContent, may read use_Kgs,
 * and review_screen chooses the subheader layout.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.AdidasDividerView;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListChildView;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SFWorkoutListAdapter extends BaseExpandableListAdapter
{    
    private static final Logger LOGGER = LoggerFactory.getLogger(SFWorkoutListAdapter.class);
    private List<TrainingComponent> trainingComponents = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Chooses the review subheader layout over the preflight one for multi-circuit components.
     */
    private final boolean review_screen;
    /**
     * Weight-unit flag handed to each movement cell.
     */
    protected final boolean use_Kgs;
    
    public SFWorkoutListAdapter(List<TrainingComponent> trainingComponents, LayoutInflater layoutInflater, boolean review_screen,  boolean use_Kgs)
    {
        this.trainingComponents = trainingComponents;
        this.layoutInflater = layoutInflater;
        this.review_screen = review_screen;
        this.use_Kgs = use_Kgs;
    }
    
    /**
     * Children carry no data object; getChildView reads the components directly.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) 
    {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) 
    {
        return childPosition;
    }
  
    /**
     * partOfCircuit selects the circuit row layout used under a subheader, otherwise the plain
     * movement row; a data error while filling the movement is logged and the cell is still
     * returned.
     */
    protected SFMovementTableCell getSFMovementTableCell(TrainingComponent tc, Circuit circuit, Movement movement, ViewGroup parent, boolean partOfCircuit)
    {
        SFMovementTableCell itemView;
        int res_id;
        if ( partOfCircuit )
        {
            res_id = R.layout.old_preflight_sf_circuit_list_item;
        }
        else
        {
            res_id = R.layout.old_preflight_sf_movement_list_item;
        }
        
        itemView = (SFMovementTableCell) layoutInflater.inflate(res_id, parent, false);
        try
        {
            itemView.setMovement(movement, use_Kgs);
        }
        catch (DataAccessException e)
        {
            LOGGER.error("Error setting movement.", e);
        }
        
        return itemView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
    {
        CustomExpandableListChildView cecv = null;
        // Group 0 has no children per getChildrenCount, so null is returned for it.
        if ( 0 == groupPosition )
        {
            //top content
        }
        else
        {
            // Shifts past the top-content group so groupPosition indexes trainingComponents.
            groupPosition--; //account for the leading top content component
            // A new container is inflated on every call; convertView is not reused.
            cecv = (CustomExpandableListChildView) layoutInflater.inflate(R.layout.old_preflight_sf_movement_list_item_container, parent, false);
            LinearLayout ll = (LinearLayout) cecv.findViewById(R.id.panelContent);
            if( groupPosition < trainingComponents.size() )
            {
                TrainingComponent tc = trainingComponents.get(groupPosition);
                if( tc != null )
                {
                  List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());
                  if ( circuits != null )
                  {
                      //
                      // Are we a single?
                      //
                      if ( 1 == circuits.size() )
                      {
                          Circuit circuit = circuits.get(0);
                          Collection<Movement> movements = circuit.getMovements();
                          for(Movement m : movements)
                          {
                              SFMovementTableCell movementCell = getSFMovementTableCell(tc, circuit, m, ll, false);
                              ll.addView(movementCell);
                          }
                      }
                      else
                      {
                          // 4 density-independent units converted to pixels, for example density
                          // 2.0 gives 8.
                          int divHeight = Math.round(4 * Client.getInstance().getDisplayMetricsService().getScreenDensity());
                          //
                          // Multi movement so iterate for each circuit
                          //
                          Collection<Circuit> outterCircuits = tc.getCircuits();
                          for (Circuit circuit : outterCircuits)
                          {
                              int resid;
                              if ( review_screen)
                              {
                                  resid = R.layout.old_workout_review_sf_circuit_subheader;
                              }else
                              {
                                  resid = R.layout.old_preflight_sf_circuit_subheader;
                              }
                              SFCircuitCell circuitCell = (SFCircuitCell) layoutInflater.inflate(resid, ll, false);
                              
                              circuitCell.setCircuit(circuit);
                              Collection<Movement> movements = circuit.getMovements();
                              
                              ll.addView(circuitCell);
                              
                              SFMovementTableCell movementCell = null;
                              for(Movement m : movements)
                              {
                                  movementCell = getSFMovementTableCell(tc, circuit, m, ll, true);
                                  ll.addView(movementCell);
                              }

                              // Only the last movement row of each circuit gets the grey divider
                              // of divHeight with zero side margins; a circuit with no movements
                              // leaves movementCell null and is skipped.
                              if ( movementCell != null )
                              {
                              AdidasDividerView div = (AdidasDividerView)movementCell.findViewById(R.id.viewDivider);
                              div.m_Height1 = divHeight;
                              div.m_Color1 = 0xFF676767;
                              ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) movementCell.getLayoutParams();
                              params.rightMargin = 0;
                              params.leftMargin = 0;
                              div.setLayoutParams(params);
                              }

                        }
                      }
                  }
                }
            }
        }
        
        return cecv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only component groups have a child, exactly one: the movement panel.
        return groupPosition == 0 ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
      return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // One extra group for the top content; with a null list only that group remains.
        return trainingComponents != null ? trainingComponents.size() + 1: 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    /**
     * Subclasses build the group-0 view, given the same convertView and parent as getGroupView.
     */
    public abstract View getTopContent( View convertView, ViewGroup parent);
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
    {
        View view;
        if ( 0 == groupPosition )
        {
            view = getTopContent(convertView, parent);
        }
        else
        {
            // Same offset as getChildView: group 1 shows component 0.
            groupPosition--; //take into account the created section
            view = layoutInflater.inflate(R.layout.old_preflight_sf_movement_header, parent, false);
            if( groupPosition < trainingComponents.size() )
            {
                TrainingComponent tc = trainingComponents.get(groupPosition);
                if( tc != null )
                {
                  ((SFPreflightSectionHeaderView) view).setTrainingComponent(tc);
                }
            }
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are for display only and cannot be selected.
        return false;
    }

}
