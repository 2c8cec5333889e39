/*
 * Adapts a list of plan objectives to list rows, each showing a name, an image and, for long
 * running objectives, a target distance in the user's units. The name and image are looked up by
 * resource name from the objective's id and image uri, with a default icon when no drawable is
 * found. When an active goal exists, the texts get the disabled colour and the row background is
 * removed.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;
import java.util.Locale;

public class PlanObjectivesListAdapter extends BaseAdapter
{

    /**
     * Read directly by getCount, getItem and getView, so it must not be null.
     */
    private List<PlanObjective> objectives;
    
    private UnitsOfMeasurement units;
    
    private boolean isActiveGoal = false;
    
    
    public PlanObjectivesListAdapter(List<PlanObjective> objectives, UnitsOfMeasurement units, boolean isActiveGoal)
    {
        this.objectives = objectives;
        this.units = units;
        this.isActiveGoal = isActiveGoal;
    }

    @Override
    public int getCount()
    {
        return this.objectives.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.objectives.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row view is reused as is; only a missing one is inflated.
        if (convertView == null) 
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.planchooser_objective_list_item, parent, false);
        }
        
        PlanObjective object = this.objectives.get(position);
        
        AdidasTextView tv = (AdidasTextView)convertView.findViewById(R.id.planChooser_objectTxt);
        String objectTxt = UIHelper.getStringResourceByName(object.getId(), convertView.getContext());
        
        // When no string resource matches the id, the text is left unchanged.
        if (objectTxt != null)
        {
            tv.setText(objectTxt);
        }

        ImageView image = (ImageView)convertView.findViewById(R.id.planChooser_objectImage);
        
        Drawable imageIcon = UIHelper.getDrawableByName(object.getImageUri(), convertView.getContext());
        
        AdidasTextView targetDistanceTxt = (AdidasTextView)convertView.findViewById(R.id.planchooser_distanceTxt);
        
        // Hidden first and shown only when the condition below holds, so a reused row does not
        // keep an earlier distance.
        targetDistanceTxt.setVisibility(View.GONE);
        
        // Only RUNNING objectives with a target above 10000 show a distance.
        if ((object.getTargetDistance()  != 0) &&
            (object.getTargetDistance() > 10000) && 
            (object.getType() == PlanObjectiveType.RUNNING)
           )
        {
        
            // Metric is the default; the imperial setting switches both the unit label and the
            // divisor.
            float distance = object.getTargetDistance()/UIHelper.KM_METER_CONV;
            String unit = convertView.getContext().getString(R.string.kKilometersAbbrevStr);
            
            if (this.units == UnitsOfMeasurement.IMPERIAL)
            {
                unit = convertView.getContext().getString(R.string.kMilesAbbrevStr);
                distance = object.getTargetDistance()/UIHelper.MILE_METER_CONV;
            }
            // One decimal place, with the upper-cased unit appended with no space.
            targetDistanceTxt.setText(String.format("%.1f%s", distance, unit.toUpperCase(Locale.getDefault())));
            targetDistanceTxt.setVisibility(View.VISIBLE);
        }
        
        
        // FIT_XY stretches the image to the view bounds, ignoring its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
               
        if (imageIcon != null)
        {
            image.setImageDrawable(imageIcon);
        }
        else 
        {
            image.setImageResource(R.drawable.objective_selected_default_icon);
        }

        if (isActiveGoal)
        {
            int color = convertView.getResources().getColor(R.color.goals_goal_objective_disabled_header);
            tv.setTextColor(color);
            targetDistanceTxt.setTextColor(color);

            // Resource 0 removes the row background.
            convertView.setBackgroundResource(0);
        }
        
        return convertView;
    }
}
