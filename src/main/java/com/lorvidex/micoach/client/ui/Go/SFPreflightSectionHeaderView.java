/*
 * An expandable-list group header for one training component. It shows a coloured dot, the
 * upper-cased name, the recommended duration, and the number of movements across all circuits with
 * a singular or plural label. The child views are looked up by id on every use.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.common.CustomExpandableListGroupHeaderView;
import com.lorvidex.utils.UtilsString;

public class SFPreflightSectionHeaderView extends CustomExpandableListGroupHeaderView
{
    public SFPreflightSectionHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private ImageView fDotImageVIew()
    {
        return (ImageView)findViewById(android.R.id.icon1);
    }

    private TextView fTitleLabel()
    {
        return (TextView)findViewById(R.id.TextViewTitle);
    }

    private TextView fTimeLabel()
    {
        return (TextView)findViewById(R.id.TextViewTime);
    }

    private TextView fCountLabel()
    {
        return (TextView)findViewById(R.id.TextViewMovements);
    }

    public void setTrainingComponent(TrainingComponent component)
    {
        int imageResourceId = 0;
        // Only colour ids 1, 2, 4 and 5 have a dot. Any other id gives resource 0, and
        // `setImageResource(0)` leaves the icon empty.
        switch (component.getColorId())
        {
            case 1:
            {
                imageResourceId = R.drawable.training_component_list_dot_green;
                break;
            }
            case 2:
            {
                imageResourceId = R.drawable.training_component_list_dot_yellow;
                break;
            }
            case 4:
            {
                imageResourceId = R.drawable.training_component_list_dot_red;
                break;
            }
            case 5:
            {
                imageResourceId = R.drawable.training_component_list_dot_blue;
                break;
            }
            default:
            {
                imageResourceId = 0;
                break;
            }
        }

        this.fDotImageVIew().setImageResource(imageResourceId);
        fTitleLabel().setText(component.getName().toUpperCase());
        this.fTimeLabel().setText(UtilsString.sf_durationToString(component.getRecommendedTime()));

        // Counts movements over every circuit, so circuits of 3 and 4 movements give 7.
        int count = 0;
        for (Circuit c: component.getCircuits())
        {
            count += c.getMovements().size();
        }

        Resources r = getResources();
        // The singular label is used only for exactly 1; 0 uses the plural.
        String str = r.getString((count == 1)?R.string.kExercise:R.string.kExercises);
        // The count replaces the "%1" placeholder, and the whole label is then upper-cased.
        this.fCountLabel().setText(UtilsString.paramText(str, "%1", Integer.toString(count)).toUpperCase());
    }
}
