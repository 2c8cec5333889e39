/*
 * Supplies a list widget with rows of seven kinds from WorkoutAdapterItemType, where a row's kind
 * picks both the layout the nested holder builds and the binding getView applies. Rows are
 * recycled: getItemViewType returns the kind's id, so the list hands getView a convertView of the
 * same kind, and its tag holds the holder created with it. Three pieces of adapter-wide state
 * persist between binds: clickInProgress blocks further SEE_ALL and FREE launches until
 * enableClicks runs, and pagerSelectedIndex with firstPagerVisit keeps the pager on the page the
 * user chose. setListItems and setShowFirstOnly change what is shown but do not call
 * notifyDataSetChanged themselves.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.AllWorkoutsActivity;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for workout starting list
 */
public class WorkoutAdapter extends BaseAdapter 
{
	/**
	 * Number of view types
	 */
	private static final int VIEW_TYPE_COUNT = 7;

	/**
	 * Holds text to show
	 */
	private List<WorkoutsListItem> listItems = new ArrayList<WorkoutsListItem>();
	
	/**
	 * Settings service used when starting workouts
	 */
	private final LocalSettingsService localSettingsService;
	/**
	 * Indicate that click is in progress
	 */
	private boolean clickInProgress;
	
	/**
	 * Indicates that only first elements should be shown.
	 */
	private boolean showFirstOnly = false;
	
	/**
	 * Holds selected index of pager. So that we can restore pager state when user returns to this fragment.
	 * Default to index 0.
	 */
	private int pagerSelectedIndex = 0;
	
	/**
	 * Indicates first visit of pager. Default to true.
	 */
	private boolean firstPagerVisit = true;
	
	/**
	 * Constructor
	 * @param localSettingsService Settings service
	 */
	public WorkoutAdapter(final LocalSettingsService localSettingsService) 
	{
		// Used by CARDIO and SF rows when binding WorkoutLayout and by the FREE row's click
		// handler.
		this.localSettingsService = localSettingsService;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must be greater than every id getItemViewType returns; the seven WorkoutAdapterItemType
		// ids run from 0 to 6.
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		// The enum id doubles as the view type, so any new type needs an id below VIEW_TYPE_COUNT.
		return listItems.get(position).getType().getId();
	}
	
	@Override
	public int getCount() 
	{
		// Limits the list to at most one row: five items give 1 and an empty list gives 0, so
		// getView is never asked for later positions.
		if (showFirstOnly)
		{
			return Math.min(1, listItems.size()); // return 1 or 0
		}
		else
		{
			return listItems.size();
		}
	}

	/**
	 * Always null, so rows are read from listItems directly and callers cannot look them up
	 * through the adapter.
	 */
	@Override
	public Object getItem(int position) {
		//let's keep it simple
		return null;
	}

	/**
	 * Ids are just positions, so they change whenever the list is replaced.
	 */
	@Override
	public long getItemId(int position) {
		//let's keep it simple, we don't need this
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) 
	{
		ViewHolderItem holder;
		
		final WorkoutsListItem listItem = listItems.get(position);
		final WorkoutAdapterItemType itemType = listItem.getType(); 

		// A fresh view gets its holder stored as the tag so later recycles skip the findViewById
		// lookups.
		if (convertView == null)
		{
			holder = new ViewHolderItem();
			convertView = holder.initView(parent, itemType);
			convertView.setTag(holder);
		}
		else
		{
			// Relies on the list recycling only views of the same view type, so this holder has
			// the fields this row kind needs.
			holder = (ViewHolderItem) convertView.getTag(); 
		}
		
		switch (itemType)
		{
		case HEADER:
			holder.centerText.setText(listItem.getTitle());

			break;
		case SEE_ALL:
			// The listener is set on every bind; clickInProgress is shared, so one launch blocks
			// every SEE_ALL and FREE row until enableClicks.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!clickInProgress)
					{
						clickInProgress = true;
						
						Intent i = new Intent(parent.getContext(), AllWorkoutsActivity.class);						
						parent.getContext().startActivity(i);
					}					
				}
			});
			
			break;
		case CARDIO:
			// center and planned are both false, so WorkoutLayout always takes its non-planned
			// launch path here.
			holder.itemLayout.initWorkout(listItem.getWorkout(), localSettingsService, false, false);
			
			break;
		case SF:
			holder.itemLayout.initWorkout(listItem.getWorkout(), localSettingsService, false, false);
			
			break;
		// No break follows: DOUBLE_PAGER sets a taller height and then runs the SINGLE_PAGER
		// binding below.
		case DOUBLE_PAGER:
			holder.workoutPager.getLayoutParams().height = (int) parent.getContext().getResources()
			.getDimension(R.dimen.home_workout_double_pager_height);
		case SINGLE_PAGER:
			holder.workoutPager.setAdapter(listItem.getPagerAdapter());
			// On the first bind the pager jumps to today's page and labels it; later binds restore
			// pagerSelectedIndex and leave the label text as it is.
			if (firstPagerVisit)
			{
				holder.centerText.setText(parent.getContext().getString(R.string.home_workout_today));
				
				pagerSelectedIndex = listItem.getPagerAdapter().getTodayIndex();
				holder.workoutPager.setCurrentItem(pagerSelectedIndex);
				firstPagerVisit = false;
			}
			else
			{
				holder.workoutPager.setCurrentItem(pagerSelectedIndex);
			}
			// Final copy so the anonymous listener can reach this holder's label.
			final ViewHolderItem item = holder;
			holder.workoutPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				
				@Override
				public void onPageSelected(int position) 
				{
					// Saving the page lets the next bind restore it, and the label shows the day
					// the pager adapter reports for that position.
					pagerSelectedIndex = position;
					
					item.centerText.setText(listItem.getPagerAdapter().getDayForPosition(parent.getContext(), position));
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
				{
				}
				
				@Override
				public void onPageScrollStateChanged(int state) 
				{	
				}
			});			
			break;
		case FREE:
			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (!clickInProgress)
					{
						clickInProgress = true;
						
						Intent i;
						
						// this is free workout pullup
						WorkoutClassSettingsHelper.writeSettings(localSettingsService, 0, 5);
												
						// The fixed settings values written just above are stored before the
						// recording screen is started.
						i = new Intent(parent.getContext(), RecordingScreen.class);
						parent.getContext().startActivity(i);
					}
				}
			});
			break;
		default:
			break;			
		}
		
		return convertView;
	}

	/**
	 * Sets workouts to show
	 * @param listItems Workout list
	 */
	public void setListItems(List<WorkoutsListItem> listItems) 
	{
		// Keeps the caller's list reference; the caller must refresh the list widget afterwards.
		this.listItems = listItems;
	}
	
	public void setShowFirstOnly(boolean showFirstOnly)
	{
		// Affects only getCount.
		this.showFirstOnly = showFirstOnly;
	}
	
	public void enableClicks()
	{
		// Re-arms SEE_ALL and FREE rows; without this call, they ignore clicks after the first
		// launch.
		clickInProgress = false;		
	}
	
	/**
	 * Only the fields that the row kind uses are set; the rest stay null.
	 */
	private static class ViewHolderItem 
	{
		/**
		 * layout that show the workout
		 */
		WorkoutLayout itemLayout; 
		
		/**
		 * Text view with custom font
		 */
		AdidasTextView centerText; 
		
		/**
		 * Pager layout which shows workouts
		 */
		ViewPager workoutPager;
		
		/**
		 * Set up views
		 * @param parent Parent
		 * @param viewType View type
		 * @return View view
		 */		
		public View initView(final ViewGroup parent, final WorkoutAdapterItemType viewType) 
		{		
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        
	        View convertView = null;
	        
	        switch (viewType)
	        {
	        case HEADER:
				convertView = inflater.inflate(R.layout.more_workouts_header_item, parent, false);
				centerText = (AdidasTextView) convertView.findViewById(R.id.workouts_header_item_text);
		        // Header rows are disabled and have no listener, so they cannot be tapped.
		        convertView.setEnabled(false);
		        convertView.setOnClickListener(null);
				
				break;
			case SEE_ALL:
				convertView = inflater.inflate(R.layout.more_workouts_see_all_item, parent, false);
				
				break;
			// Both workout kinds use a WorkoutLayout built in code, which inflates its own
			// content.
			case CARDIO:
			case SF:
				itemLayout = new WorkoutLayout(parent.getContext());	
				convertView = itemLayout;
				
				break;
			case DOUBLE_PAGER:
			// Both pager kinds share one layout; the double pager's height is changed later in
			// getView.
			case SINGLE_PAGER:
				convertView = inflater.inflate(R.layout.more_workouts_pager, parent, false);
				workoutPager = (ViewPager) convertView.findViewById(R.id.more_workouts_item_pager);
				centerText = (AdidasTextView) convertView.findViewById(R.id.workouts_pager_header_item_text);
				
				break;
			case FREE:
				convertView = inflater.inflate(R.layout.more_workouts_free_workout_item, parent, false);
				
				break;
			default:
				// Unknown kinds get a null view.
				break;			
	        }
	        
	        return convertView;
		}
	}
	
}
