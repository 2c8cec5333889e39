/*
 * Shows a notes editor for the first completed workout waiting to upload, and hands the typed text
 * back to the caller under NOTES with RESULT_OK. onCreate fills the summary bar and seeds the
 * field from the retained text of a configuration restart, or else from the launching intent;
 * onRetainNonConfigurationInstance supplies that retained text. After each resume and each
 * configuration change, a runnable on the shared handler runs 300 ms later to focus the field and
 * force the soft keyboard, and onPause cancels it and hides the keyboard. Orientation is held to
 * portrait when no hardware keyboard is usable and to landscape when one is exposed. The Done
 * button and back both leave through onBackPressed.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.util.CompletedWorkoutUtils;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.Track.view.WorkoutSummaryBarHelper;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

public class NotesAfterWorkoutEntryScreen extends BaseActivity
{
    public static final String NOTES = "Notes";
    
    /* Reference to the completed workout service. */
    @Inject
    private CompletedWorkoutService workoutService;
    
    private WorkoutSummaryBarHelper workoutSummaryBarView;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Without a Client instance the screen closes at once and none of the views below are set
        // up.
        if(Client.getInstance() == null)
        {
            this.finish();
        }
        else
        {
            Configuration config = getResources().getConfiguration();
            
            // requestWindowFeature has to run before setContentView, or the platform throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            // With no hardware keys, or with the keyboard hidden, the screen is held in portrait
            // so typing happens on the soft keyboard.
            if(Configuration.KEYBOARD_NOKEYS == config.keyboard || Configuration.HARDKEYBOARDHIDDEN_YES == config.hardKeyboardHidden)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            
            this.setContentView(R.layout.old_workout_summary_notes);
            
            // initialize the workout view
            setWorkoutSummaryBarView(new WorkoutSummaryBarHelper(getWindow()));
            
            // set the adidas header bar
            RelativeLayout adidasHeader = (RelativeLayout)this.findViewById(R.id.includeAdidasHeader);
            AdidasHeaderBar.Init(adidasHeader, R.string.kNotesTitleStr);
            
            // get the completed workout
            CompletedWorkout ws = CompletedWorkoutUtils.getFirstWorkoutToUpload(this.workoutService);
            this.getWorkoutSummaryBarView().displayWorkout(ws, false);
            
            // initialize the EditText field
            EditText notes = (EditText)this.findViewById(R.id.EditTextNotes);
            
            // A non-null value is the text that onRetainNonConfigurationInstance returned before a
            // restart, so edits in progress take priority over the intent extra.
            CharSequence text = (CharSequence)this.getLastNonConfigurationInstance();
            
            if(null == text)
            {
                Intent requestIntent = this.getIntent();
                // On first launch the caller's existing notes, if any, arrive under NOTES; with no
                // extra, text stays null and the field starts empty.
                text = requestIntent.getCharSequenceExtra(NotesAfterWorkoutEntryScreen.NOTES);
            }
            
            notes.setText(text);
            
            InputFilter[] filters = new InputFilter[1];
            // Caps notes at 1023 characters. The filter is set after setText, so it limits later
            // edits and leaves the seeded text as it is.
            filters[0] = new InputFilter.LengthFilter(1023);
            notes.setFilters(filters);
            
            this.findViewById(R.id.ButtonDone).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Done reuses the back path, so both return the text the same way.
                    onBackPressed();
                }
            });
        }
    }
    
    /**
     * In any orientation but landscape, focuses the notes field and forces the soft keyboard. In
     * landscape it shows no keyboard, and if no hardware keyboard is usable it asks for portrait;
     * the resulting resume or configuration change posts this runnable again.
     */
    private final Runnable m_ShowSoftKeyboardRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Configuration config = getResources().getConfiguration();
            
            if(Configuration.ORIENTATION_LANDSCAPE != config.orientation)
            {
                EditText et = (EditText)findViewById(R.id.EditTextNotes);
                et.requestFocus();
                
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            }
            else if(Configuration.KEYBOARD_NOKEYS == config.keyboard || Configuration.HARDKEYBOARDHIDDEN_YES == config.hardKeyboardHidden)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };
    
    /**
     * Created while the activity is built on the main thread, so the delayed runnable runs on the
     * UI thread.
     */
    private final Handler m_Handler = new Handler();
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        // Removing the pending runnable first keeps the keyboard from popping up after the screen
        // has left the foreground.
        m_Handler.removeCallbacks(m_ShowSoftKeyboardRunnable);
        
        TextView tv = (TextView)this.findViewById(R.id.EditTextNotes);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        
        super.onPause();
    };
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        
        // Posted after every resume; onPause removes it if the screen leaves within the 300 ms.
        m_Handler.postDelayed(m_ShowSoftKeyboardRunnable, 300);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        TextView tv = (TextView)findViewById(R.id.EditTextNotes);
        
        // getText returns the field's Editable. A null becomes an empty string, so after a restart
        // onCreate keeps an empty field instead of falling back to the intent extra.
        Object retval = tv.getText();
        if(null == retval)
        {
            retval = "";
        }
        
        return retval;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Keyboard hidden or absent forces portrait; a newly exposed hardware keyboard forces
        // landscape. For example, sliding out a keyboard in portrait sets HARDKEYBOARDHIDDEN_NO
        // and requests landscape.
        if(Configuration.HARDKEYBOARDHIDDEN_YES == newConfig.hardKeyboardHidden || Configuration.KEYBOARD_NOKEYS == newConfig.keyboard)
        {
            if(Configuration.ORIENTATION_PORTRAIT != newConfig.orientation)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else if(Configuration.HARDKEYBOARDHIDDEN_NO == newConfig.hardKeyboardHidden)
        {
            if(Configuration.ORIENTATION_LANDSCAPE != newConfig.orientation)
            {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        
        // Removing before posting keeps at most one pending keyboard step, even when several
        // changes arrive within 300 ms.
        m_Handler.removeCallbacks(m_ShowSoftKeyboardRunnable);
        m_Handler.postDelayed(m_ShowSoftKeyboardRunnable, 300);
        
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed()
    {
        TextView tv = (TextView)this.findViewById(R.id.EditTextNotes);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
        
        CharSequence text = tv.getText();
        
        // return the result
        Intent data = new Intent();
        // Stored as a String with RESULT_OK, so every exit through back or Done counts as a save
        // of the current text.
        data.putExtra(NotesAfterWorkoutEntryScreen.NOTES, text.toString());
        this.setResult(Activity.RESULT_OK, data);
        
        this.finish();
    };
    
    /**
     * @param workoutSummaryBarView
     *            the workoutSummaryBarView to set
     */
    public void setWorkoutSummaryBarView(WorkoutSummaryBarHelper workoutSummaryBarView)
    {
        this.workoutSummaryBarView = workoutSummaryBarView;
    }
    
    /**
     * @return the workoutSummaryBarView
     */
    public WorkoutSummaryBarHelper getWorkoutSummaryBarView()
    {
        return workoutSummaryBarView;
    }
}
