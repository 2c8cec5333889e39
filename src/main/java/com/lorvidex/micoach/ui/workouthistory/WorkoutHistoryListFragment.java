/*
 * Shows the locally stored completed workouts in a list and lets the user open, sync and delete
 * them, and export them or mark one for replay when those options are present. The list adapter is
 * set in onViewCreated and is refilled from the completed workout service on every resume and
 * after deletions. A long-press stores the row position in contextItemSelectedPosition, and that
 * field is read again when the delete confirmation popup returns through onActivityResult. A
 * workout that is not synchronized is cleared locally at once. A synchronized one first goes
 * through a server delete activity, and its timestamp, kept across recreation in the saved state,
 * picks the row to clear when that activity succeeds. A sync that is not cancelled triggers a goal
 * progress check.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfoAsyncTask;
import com.lorvidex.micoach.client.service.workout.replay.ReplayController;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.util.TestSupport;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboListFragment;

public class WorkoutHistoryListFragment extends RoboListFragment
{
    /** tag. */
    public static final String TAG = WorkoutHistoryListFragment.class.getSimpleName();
    
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkoutHistoryListFragment.class);
    
    /** sync request. */
    private static final int HISTORY_WORKOUT_REQUEST_SYNC = 201;
    
    /** show workout details. */
    private static final int HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS = 202;
    
    /** edit workout details. */
    private static final int HISTORY_WORKOUT_REQUEST_EDIT_WORKOUT_DETAILS = 202;
    
    /** delete workout context menu. */
    private static final int MENU_ID_DELETE_WORKOUT = Menu.FIRST;
    
    /** delete workout confirmation popup. */
    private static final int HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_POPUP = 203;
    
    /** delete workout from the server. */
    private static final int HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_ON_SERVER = 204;
    
    /** context menu id for use_as_replayed. */
    private static final int MENU_ID_USE_AS_REPLAYED = Menu.FIRST + 1;
    
    /** context menu id for workout export. */
    private static final int MENU_ID_EXPORT_WORKOUT = Menu.FIRST + 2;
    
    /** replay controller. */
    @Inject(optional = true)
    private ReplayController replayController;
    
    /** the content service of the Users preferences. */
    @Inject
    private LocalSettingsService localSettingsService;
    
    /** Goal progress notification. */
    @Inject
    private GoalProgressNotification goalProgressNotification;
    
    /** the completed workout service. */
    @Inject
    private CompletedWorkoutService completedWorkoutService;
    
    /** intent factory. */
    @Inject
    private IntentFactory intentFactory;
    
    /** screenFactory. */
    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;
    
    /** the language code provider. */
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    /** Contains the number of the selected item. */
    private int contextItemSelectedPosition = -1;
    
    /** saved state key for the timestamp of the workout being deleted on the server. */
    private static final String STATE_SERVER_DELETE_WORKOUT_TS = "serverDeleteWorkoutTs";
    
    /** Timestamp of the workout being deleted on the server, or -1. */
    private long serverDeleteWorkoutTs = -1L;
    
    /**
     * Restores the pending server-delete timestamp, so a result from the server delete activity
     * that arrives after the fragment was recreated can still find its workout. Without it the
     * field would be back at -1, and onServerDeleteFinished would skip the local removal.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            serverDeleteWorkoutTs = savedInstanceState.getLong(STATE_SERVER_DELETE_WORKOUT_TS, -1L);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes -1 when no server delete is pending, and onCreate reads that back unchanged.
        outState.putLong(STATE_SERVER_DELETE_WORKOUT_TS, serverDeleteWorkoutTs);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Needed so that onCreateOptionsMenu is called and the sync entry appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_workout_history, container, false);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // populateList, called from onResume, casts getListAdapter() to WorkoutHistoryListAdapter,
        // so this adapter has to be in place before the first resume.
        setListAdapter(new WorkoutHistoryListAdapter(getActivity(), languageCodeProvider, localSettingsService));
        // A long-press on a row opens the menu built in onCreateContextMenu, and the choice
        // arrives in onContextItemSelected with an AdapterContextMenuInfo holding the row
        // position.
        registerForContextMenu(getListView());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.workout_history_menu, menu);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads from storage on every resume, so the list reflects changes made by the
        // activities started from here, such as the workout summary, sync or server delete.
        populateList();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the sync entry is handled here: it starts the complete sync activity, whose result
        // comes back under HISTORY_WORKOUT_REQUEST_SYNC. Every other item goes to the superclass.
        boolean ret = false;
        switch (item.getItemId())
        {
            case R.id.workout_history_sync:
            {
                Intent intent = syncIntentFactory.createCompleteSyncIntent(getActivity().getApplicationContext());
                startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_SYNC);
                break;
            }
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Delete is always offered.
        menu.add(0, MENU_ID_DELETE_WORKOUT, 0, R.string.kDeleteWorkoutMenuStr);
        
        // The injection is optional, so the replay entry is added only when a ReplayController was
        // bound, which also keeps the MENU_ID_USE_AS_REPLAYED case below from running against a
        // null field.
        if (replayController != null)
        {
            menu.add(0, MENU_ID_USE_AS_REPLAYED, 0, R.string.test_support_use_as_replayed);
        }
        
        // The export entry is added only when TestSupport.isOn reports true for the activity.
        if (TestSupport.isOn(getActivity()))
        {
            menu.add(0, MENU_ID_EXPORT_WORKOUT, 0, R.string.test_support_export_workout);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // Only delete reports the item as handled; replay and export run their action but leave
        // the result false.
        boolean itemSelected = false;
        
        // The position is stored in a field, not a local variable, because the delete popup
        // answers later and onDeleteRequestDialogClosed reads the same field. A failed lookup
        // leaves it at -1, and the switch is skipped.
        calcContextItemSelectedPosition(item);
        
        if (contextItemSelectedPosition >= 0)
        {
            
            switch (item.getItemId())
            {
            
                case MENU_ID_DELETE_WORKOUT:
                    itemSelected = true;
                    launchDeleteWorkoutDialog();
                    break;
                
                case MENU_ID_USE_AS_REPLAYED:
                    // Marks the long-pressed workout's timestamp as the replay source.
                    replayController.setReplaySource(getWorkout(contextItemSelectedPosition).getWorkoutTs());
                    break;
                
                case MENU_ID_EXPORT_WORKOUT:
                    launchWorkoutExport();
                    break;
                
                default:
                    break;
            }
        }
        return itemSelected;
    }
    
    private void launchWorkoutExport()
    {
        // Sends an implicit intent whose action is the intent_action_export string resource,
        // carrying the workout timestamp as workout_id and a rawdata_id derived from it.
        CompletedWorkout workout = getWorkout(contextItemSelectedPosition);
        Intent intent = new Intent();
        intent.putExtra("workout_id", workout.getWorkoutTs());
        long wTs = workout.getWorkoutTs();
        // raw data id: workout timestamp truncated to whole seconds, plus 6 seconds
        wTs = (wTs / 1000) * 1000 + 6000;
        // For a timestamp of 1234567 this gives 1234000 + 6000 = 1240000.
        intent.putExtra("rawdata_id", wTs);
        intent.setAction(getResources().getString(R.string.intent_action_export));
        startActivity(intent);
    }
    
    /**
     * launches the delete workout dialog. Starts the new intent.
     */
    private void launchDeleteWorkoutDialog()
    {
        // The popup gets string resource ids rather than texts for its confirm, cancel and
        // question labels. Its answer returns under HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_POPUP.
        Intent intent = new Intent(getActivity().getApplicationContext(), Popup_Question.class);
        intent.putExtra("oktext", R.string.kDeleteWorkoutMenuStr);
        intent.putExtra("bailtext", R.string.kCancelStr);
        intent.putExtra("maintext", R.string.kOKToDeleteWorkoutStr);
        startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_POPUP);
    }
    
    /**
     * calculates the position of the item selected by the context menu.
     * 
     * @param item
     *            the menu item selected.
     */
    private void calcContextItemSelectedPosition(MenuItem item)
    {
        try
        {
            // The menu info is an AdapterContextMenuInfo when the menu was opened from the list
            // view. For any other source the cast fails and the position is reset to -1, so
            // onContextItemSelected does nothing.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            contextItemSelectedPosition = info.position;
        }
        catch (ClassCastException e)
        {
            LOGGER.error("Error populating context menu.", e);
            contextItemSelectedPosition = -1;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        LOGGER.debug("result {}, request {}", resultCode, requestCode);
        
        // Dispatches on the request code alone. Results from the workout detail activities fall to
        // the default case, and the list is refreshed by the onResume that follows.
        switch (requestCode)
        {
            case HISTORY_WORKOUT_REQUEST_SYNC:
                onSyncFinished(resultCode);
                break;
            
            case HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_POPUP:
                onDeleteRequestDialogClosed(resultCode);
                break;
            
            case HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_ON_SERVER:
                onServerDeleteFinished(resultCode);
                break;
            default:
                break;
        }
    }
    
    /**
     * issued when the deletion on server terminates.
     * 
     * @param resultCode
     *            the result code of the deletion process.
     */
    private void onServerDeleteFinished(int resultCode)
    {
        // The timestamp recorded before the server call is used here to find the workout to
        // remove.
        if ((resultCode == Activity.RESULT_OK) && (serverDeleteWorkoutTs != -1L))
        {
            // Reloads the adapter first, so the loop scans the workouts now stored rather than the
            // rows shown before the server call. It matches by timestamp, not by position, because
            // the list or the fragment may have changed meanwhile. No refresh follows the removal
            // here; the list is reloaded on the next resume.
            populateList();
            for (int i = 0; i < getListAdapter().getCount(); i++)
            {
                CompletedWorkout workout = getWorkout(i);
                if ((workout != null) && (workout.getWorkoutTs() == serverDeleteWorkoutTs))
                {
                    deleteWorkoutLocally(workout);
                    break;
                }
            }
        }
        // Both pieces of pending state are cleared whatever the result. A failed or cancelled
        // server delete leaves the workout in place, and a later result cannot pick up a stale
        // timestamp.
        contextItemSelectedPosition = -1;
        serverDeleteWorkoutTs = -1L;
    }
    
    /**
     * Called when user has responded to the question about deleting workout.
     * 
     * @param resultCode
     *            result code from the question dialog.
     */
    private void onDeleteRequestDialogClosed(int resultCode)
    {
        // The bounds check covers the list having shrunk between the long-press and the answer,
        // for example through the reload on resume. A cancelled popup deletes nothing.
        if ((resultCode == Activity.RESULT_OK) && (contextItemSelectedPosition > -1)
            && (contextItemSelectedPosition < getListAdapter().getCount()))
        {
            if ((contextItemSelectedPosition > -1) && (contextItemSelectedPosition < getListAdapter().getCount()))
            {
                CompletedWorkout workout = getWorkout(contextItemSelectedPosition);
                deleteWorkout(workout);
            }
        }
    }
    
    /**
     * Called when sync has finished.
     * 
     * @param resultCode
     *            result code from the sync activity.
     */
    private void onSyncFinished(int resultCode)
    {
        // Any result other than RESULT_CANCELED, including custom codes, counts as a finished sync
        // and starts the goal progress check.
        if (resultCode != Activity.RESULT_CANCELED)
        {
            LOGGER.debug("SYNC not cancelled");
            checkGoalProgress();
        }
        else
        {
            LOGGER.debug("SYNC cancelled");
        }
    }
    
    /**
     * Deletes workout from everywhere.
     * 
     * @param workout
     *            wo to delete
     */
    private void deleteWorkout(CompletedWorkout workout)
    {
        // A workout that was never synchronized is cleared and the list reloaded at once. A
        // synchronized one is only cleared after the server delete activity reports success.
        // Before that activity starts, its timestamp goes into local settings and into
        // serverDeleteWorkoutTs, which onServerDeleteFinished matches.
        if (workout.getWorkoutStatus() != WorkoutStatus.SYNCRONIZED)
        {
            deleteWorkoutLocally(workout);
            populateList(); // already removed from DB, so refresh list immediately
        }
        else
        {
            localSettingsService.setRawUserInfoLong(6369347107918412502L, workout.getWorkoutTs());
            serverDeleteWorkoutTs = workout.getWorkoutTs();
            Intent intent = syncIntentFactory.createDeleteWorkoutIntent(workout.getCompletedWorkoutId());
            startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_DELETE_WORKOUT_ON_SERVER);
        }
    }
    
    /**
     * repopulate the list.
     */
    private void populateList()
    {
        try
        {
            WorkoutHistoryListAdapter adapter = (WorkoutHistoryListAdapter) getListAdapter();
            
            // Replaces the adapter's data with every stored workout and redraws the list. On a
            // DataAccessException the previous rows stay and the error is only logged.
            adapter.setWorkouts(completedWorkoutService.listEntities());
            
            adapter.notifyDataSetChanged();
        }
        catch (DataAccessException e)
        {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /**
     * removes the workout.
     * 
     * @param wo
     *            the workout to be deleted.
     */
    private void deleteWorkoutLocally(CompletedWorkout wo)
    {
        try
        {
            // After clearing, the settings value under the same key used in deleteWorkout and
            // onListItemClick is reset to -1. Any exception is logged and swallowed, so callers
            // get no signal that the deletion failed.
            completedWorkoutService.clear(wo);
            localSettingsService.setRawUserInfoLong(6369347107918412502L, -1L);
        }
        catch (Exception e)
        {
            LOGGER.error("Error delete workout", e);
            // The null check keeps the detail log from throwing again when wo itself is null.
            if (wo != null)
            {
                LOGGER.error("Workout details: id: {}, path:{}", wo.getWorkoutTs(), wo);
            }
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Rows whose item holds no workout are ignored. Otherwise the workout's timestamp is
        // stored in local settings first. A DOWNLOADED_FROM_BATELLI workout is opened with the
        // intent built from the whole workout; any other is opened with the summary intent keyed
        // by timestamp.
        CompletedWorkout workout = getWorkout(position);
        if (workout != null)
        {
            super.onListItemClick(l, v, position, id);
            localSettingsService.setRawUserInfoLong(6369347107918412502L, workout.getWorkoutTs());
            if (workout.getWorkoutStatus() != WorkoutStatus.DOWNLOADED_FROM_BATELLI)
            {
                Intent intent =
                    intentFactory.createWorkoutSummaryIntent(getActivity().getApplicationContext(),
                        workout.getWorkoutTs());
                startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS);
            }
            else
            {
                Intent intent = intentFactory.createFinishedWorkoutIntentForBatelli(workout);
                startActivityForResult(intent, HISTORY_WORKOUT_REQUEST_SHOW_WORKOUT_DETAILS);
            }
        }
    }
    
    private CompletedWorkout getWorkout(int position)
    {
        // Every adapter item is cast to WorkoutHistoryListAdapter.Item. The workout it wraps may
        // be null, which onListItemClick and onServerDeleteFinished check for.
        return ((WorkoutHistoryListAdapter.Item) getListAdapter().getItem(position)).getCompletedWorkout();
    }
    
    /**
     * check goal progress.
     */
    private void checkGoalProgress()
    {
        // The anonymous subclass hooks the notification onto the task's success callback after the
        // base handling, so nothing is shown unless onSuccess is reached.
        GoalProgressInfoAsyncTask goalProgressInfoAsyncTask = new GoalProgressInfoAsyncTask(getActivity())
        {
            @Override
            protected void onSuccess(GoalProgressInfo goalProgressInfo) throws Exception
            {
                super.onSuccess(goalProgressInfo);
                showGoalProgressNotification(goalProgressInfo);
                
            }
        };
        goalProgressInfoAsyncTask.execute();
    }
    
    /**
     * show goal progress.
     * 
     * @param goalProgressInfo
     *            the goal progress information.
     */
    private void showGoalProgressNotification(GoalProgressInfo goalProgressInfo)
    {
        goalProgressNotification.checkAndShowProgressStatus(goalProgressInfo, localSettingsService);
    }
    
    /**
     * cancel goal progress notification.
     */
    private void cancelGoalProgressNotification()
    {
        goalProgressNotification.cancel();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // The notification is cancelled on a pause where the fragment stays, such as leaving for
        // another activity, and is left alone while the fragment is being removed.
        if (!isRemoving())
        {
            cancelGoalProgressNotification();
        }
    }
}
