/*
 * A settings row that lets the user choose between pace and speed display for one activity type.
 * It shows the row name and the current choice; OnClick opens a single-choice dialog with the two
 * labels, a pick writes that activity type's speed display to global settings, and dismissing the
 * dialog refreshes the shown value from the chosen index. The current choice is tracked both as
 * settingsIndex and as normalText, and each is recomputed from the other at set points.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpeedStyleChooserListItem extends ListItem {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpeedStyleChooserListItem.class);

    private GlobalSettingsService settingsService;
    
    private final int graphicResId;
    /**
     * 0 for pace, 1 for speed; also the position of each label in the dialog.
     */
    private int settingsIndex;
    
    private int activityId;
    private String boldText;
    private String normalText;

    /**
     * Display labels for the two choices; comparing normalText with paceChoice decides the index.
     */
    private String paceChoice = "";
    private String speedChoice = "";

    private static final int INDEX_PACE = 0;
    private static final int INDEX_SPEED = 1;
    
    private final boolean showSepBar;
    
    private View view;
    /**
     * Set by getView; updateText writes to it only once a view exists.
     */
    private TextView tvValue;
    private Context context;
    
    public SpeedStyleChooserListItem(GlobalSettingsService settingsService, ListActivity c, int activityID, 
            String itemName, String itemValue, String paceChoiceStr, String speedChoiceStr,
            boolean showSepBar, boolean bEnabled) {
        super(bEnabled);
        
        this.settingsService = settingsService;
        
        this.context = c;
        this.activityId = activityID;
        this.boldText = itemName;
        this.normalText = itemValue;
        this.paceChoice = paceChoiceStr;
        this.speedChoice = speedChoiceStr;

        // Any value text other than the pace label counts as speed: with labels "Pace" and
        // "Speed", "Pace" gives 0 and anything else gives 1.
        settingsIndex = normalText.equals(paceChoice) ? INDEX_PACE : INDEX_SPEED;
        graphicResId = R.drawable.contextual_menu_graphic;

        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;
        
        this.showSepBar = showSepBar;
    }
    
    /**
     * Relabels both choices and shows the one matching the current index, so the row picks up the
     * new labels.
     */
    public void updateValues(String newPaceStr, String newSpeedStr) {
        paceChoice = newPaceStr;
        speedChoice = newSpeedStr;
        updateText();
    }

    @Override
    public void OnClick(View v)
    {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);

        builder.setTitle(boldText);
        final long kNumChoices = 2;
        // Array slots follow INDEX_PACE and INDEX_SPEED, so the dialog's which maps straight to
        // the index.
        CharSequence[] selections = new CharSequence[(int) kNumChoices];
        selections[INDEX_PACE] = paceChoice;
        selections[INDEX_SPEED] = speedChoice;

        // Recomputed from the displayed text so the dialog preselects what the row shows.
        settingsIndex = normalText.equals(paceChoice) ? INDEX_PACE : INDEX_SPEED;

        builder.setSingleChoiceItems(selections, settingsIndex, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The index changes even if no activity type matches, so the row still shows the
                // pick.
                settingsIndex = which;

                final GlobalSettings settings = settingsService.getGlobalSettings();
                ActivityType activityType = settings.getActivityTypeByID(SpeedStyleChooserListItem.this.activityId);
                // When the ID has no activity type, nothing is saved; otherwise speed is stored as
                // 2 and pace as 1.
                if(activityType != null) {
                    // speed display: 2 = speed, 1 = pace
                    activityType.setSpeedDisplay(which == INDEX_SPEED ? 2 : 1);
                    
                    try {
                        // A failed save is only logged; the dialog still closes and the row still
                        // shows the new choice.
                        settingsService.update(settings);
                    } catch (DataAccessException e) {
                        LOGGER.error("Error saving settings.");
                    }
                }

                // Dismissing fires the listener below, which calls updateText.
                dialog.dismiss();
            }
        });

        Dialog alert = builder.create();
        alert.setOnDismissListener(new Dialog.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
            	// Also runs when the dialog is cancelled; the index is then unchanged and the text
            	// stays the same.
            	updateText();
            }
        });
        alert.show();
    }
    
	private void updateText() {
    	// With labels "Pace" and "Speed", index 1 sets the text to "Speed" and index 0 to "Pace".
    	normalText = settingsIndex == INDEX_SPEED ? speedChoice : paceChoice;

        if(tvValue != null) {
        	tvValue.setText(normalText);
        }
	}

    @Override
    public View getView(ViewGroup parent)
    {
        Context context = parent.getContext();
        // The parent's context must be an Activity; the cast fails for any other context.
        Activity a = (Activity) context; 
        View v = a.getLayoutInflater().inflate(m_ViewResourceID, parent, false);
        
        v.setBackgroundResource(R.drawable.list_item_background);

        TextView textView = (TextView)v.findViewById(android.R.id.text1);
        textView.setText(boldText);
        textView.setPadding(18, 0, 0, 0);

        TextView valueView = (TextView)v.findViewById(android.R.id.text2);
        valueView.setText(normalText);
        valueView.setPadding(18, 0, 0, 0);
        // Kept so updateText can change the value in place after a dialog choice.
        tvValue = valueView;

        ImageView icon = (ImageView)v.findViewById(android.R.id.icon1);
        icon.setImageResource(graphicResId);
        icon.setPadding(0, 0, 17, 0);
        if (showSepBar == false)
        {
            ImageView sepBar = (ImageView)v.findViewById(R.id.sepbar);
            sepBar.setVisibility(View.GONE);
        }
        view = v;
        return v;
    }

    @Override
    public void setSelectedBackgroundResources() {
        // Needs getView to have run, since view is only set there.
        view.setSelected(true);
        view.setPressed(true);
        view.postInvalidate();
    }
}
