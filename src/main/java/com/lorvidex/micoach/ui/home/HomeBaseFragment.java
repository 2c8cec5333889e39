/*
 * Base for home-screen fragments that contain a slide-up workouts panel. Back presses close the
 * panel when it is open, and the panel's open state is saved and restored across recreation.
 * Subclasses get helpers to refresh workout stats and to start a free workout. onStart needs the
 * fragment's view to exist because it installs the key listener on it.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HomeBaseFragment extends RoboFragment {
	
	private static final String PULLUP_OPEN="HomeBaseFragment.PullUpOpen";
	
	@Inject
	private LocalSettingsService localSettingsService;
	
	@InjectView(R.id.slide_up_workouts)
	protected SlideUpLayout slideUpLayout;
	
	@Override
    public void onStart()
    {
        super.onStart();
        
        // Back keys reach the listener only while the root view has focus, hence the
        // focusable-in-touch-mode setting and the focus request.
        View v = this.getView();
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
            	boolean ok = false;
                // Back is consumed only while the panel is open, and then it toggles the panel
                // closed. Returning false leaves the back press to the activity.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                	if (HomeBaseFragment.this.slideUpLayout.isOpened())
                	{
                		HomeBaseFragment.this.slideUpLayout.openCloseView();
                		ok = true;
                	}
                }
                return ok;
            }
        } );
    }	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    }
 
	/**
	 * Refreshes life stats on every page the adapter has already created, then refreshes the first
	 * MoreWorkoutsPullupFragment among the child fragments. Each created page must be a
	 * HomeWorkoutStatsFragment, because the cast below is unchecked.
	 */
	protected void handleLifeStatsRefresh( LoopFragmentPagerAdapter workoutStatsAdapter )
	{
	    // Refresh the stats of every page that is already created
	    if( null != workoutStatsAdapter )
	    {
	        for( int index = 0; index < workoutStatsAdapter.getCount(); ++index )
	        {
	            Fragment fragment = workoutStatsAdapter.getInstancetAt( index );
	            if( null != fragment )
	            {
	                HomeWorkoutStatsFragment workoutStatsFragment = (HomeWorkoutStatsFragment)fragment;
	                workoutStatsFragment.refreshLifeStats();
	            }
	        }
	    }
	    
	    List<Fragment> childrenFragments = this.getChildFragmentManager().getFragments();
	    
	    for (Fragment childF : childrenFragments)
        {
	        if (childF instanceof MoreWorkoutsPullupFragment)
            {
	            MoreWorkoutsPullupFragment mwpf = (MoreWorkoutsPullupFragment)childF;
	            mwpf.refreshWorkouts();
	            break;
            }
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);
        
        if( null != slideUpLayout )
        {
            outState.putBoolean( PULLUP_OPEN, slideUpLayout.isOpened() );
        }
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
	    super.onViewStateRestored(savedInstanceState);
	    
	    if( null != savedInstanceState )
	    {
	        // Because openCloseView toggles, it is called only when the saved state was open.
	        boolean isOpen = savedInstanceState.getBoolean( PULLUP_OPEN );
	        if( isOpen && null != slideUpLayout )
	        {
	            slideUpLayout.openCloseView();
	        }
	    }
	}

    /**
     * When at least one activity type exists, stores the free-workout label and the first type's
     * id under raw user-info keys. It then writes the workout class settings and starts the
     * recording screen with workout id 0.
     */
    protected void openFreeWorkout() 
    {
        Client client = Client.getInstance();
        // Copying the activity types into a list lets index 0 give the first one in the
        // collection's iteration order.
        List<ActivityType> actTypes = new ArrayList<ActivityType>(client.getGlobalSettings().getActivityTypes());
        
        if (! actTypes.isEmpty())
        {
            ActivityType nextActType = actTypes.get(0);
            localSettingsService.setRawUserInfoString(-5924527997200908707L, getString(R.string.home_workout_free_workout));
            localSettingsService.setRawUserInfoInt (4142299750278606518L, nextActType.getActivityTypeId());
        }
         
        WorkoutClassSettingsHelper.writeSettings(localSettingsService, 0, 5);
        
        final Intent intent = new Intent(this.getActivity(), RecordingScreen.class);
        intent.putExtra("workoutId", 0);
        
        startActivity(intent);
    }
    
}
