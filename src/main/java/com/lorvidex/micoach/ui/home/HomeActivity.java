/*
 * Hosts the home screen: a navigation drawer whose entries each name a fragment tag, and a content
 * frame that shows the fragment for the selected tag. A drawer selection starts this same activity
 * with the tag as an extra. onCreate or onNewIntent hands that intent to handleIntent, which calls
 * switchPageTo. switchPageTo either swaps the fragment at once or, when the drawer must close
 * first, stores the swap in pendingRunnable until HomeDrawerListener sees the drawer closed.
 * currentTag, actionBarTitle and batelliFirmwareChecked are kept across recreation through the
 * saved-instance bundle. On the first resume, a paired Batelli sensor whose firmware differs from
 * the expected version leads to a blocking dialog that unpairs it and opens the pairing page.
 */
package com.lorvidex.micoach.ui.home;

import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.util.UnreadItemCounterHelper;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.Home.UnreadItemRefresher;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.client.ui.boost30.BoostBaseFragment;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserIntroFragment;
import com.lorvidex.micoach.client.ui.planchooser.PlanChooserSelectedType;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensor.batelli.sync.DefaultBatelliDataProvider;
import com.lorvidex.micoach.sensor.nobtle.NoBtleFragment;
import com.lorvidex.micoach.sensor.paired.PairedDeviceFragment;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.ui.Settings.AboutFragment;
import com.lorvidex.micoach.ui.Settings.SettingsFragment;
import com.lorvidex.micoach.ui.blog.BlogReaderFragment;
import com.lorvidex.micoach.ui.home.feed.FeedCountListener;
import com.lorvidex.micoach.ui.home.navigation.NavigationMenu;
import com.lorvidex.micoach.ui.home.stats.StatsFragment;
import com.lorvidex.micoach.ui.shoes.ShoesFragment;
import com.lorvidex.micoach.ui.workouthistory.WorkoutHistoryListFragment;
import com.lorvidex.ui.DrawerListItem;
import com.lorvidex.ui.Utils;
import com.lorvidex.ui.adapters.DrawerAdapter;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class HomeActivity extends AdidasRoboActivity
{

    /**
     * Fragment swap waiting for the drawer to finish closing. switchPageTo sets it when
     * shouldCloseDrawer is true, and HomeDrawerListener.onDrawerClosed posts it and clears it. A
     * second deferred switch made before the drawer closes replaces the first one.
     */
    private Runnable pendingRunnable;
    
    @Inject
    private DisableHrmHelper hrmHelper;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    @Inject
    private UserProfileService userProfileService;
    
    @Inject
    private TriggerManager triggerManager;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private DefaultBatelliDataProvider defaultBatelliDataProvider;
    
    @Inject
    private SensorDatabase sensorDatabase;
    
    @Inject
    private UnreadItemRefresher itemRefresher;
    
    /**
     * Collects the drawer entries in initNavigationDrawer and builds the adapter for drawerList
     * from them.
     */
    @Inject
    private NavigationMenu menu;
    
    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    
    @InjectView(R.id.boost_30_link)
    private ImageView boostImage;

    @InjectView(R.id.left_drawer)
    private ListView drawerList;

    @InjectView(R.id.home_drawer_ImageView_userProfile)
    private ImageView userProfileImageView;

    @InjectView(R.id.home_drawer_user_info)
    private TextView username;

    @InjectView(R.id.home_drawer_user_info)
    private AdidasTextView userInfo;
    
    /**
     * Created in initNavigationDrawer, so onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected depend on onCreate having run first.
     */
    private HomeDrawerListener drawerToggle;

    @Inject
    private FilePathProvider filePathProvider;
    
    public static final String EXTRA_OPENING_FRAGMENT_TAG = "OPENING_FRAGMENT_TAG";
    
    /**
     * Tag of the page last requested through switchPageTo, set even while its swap is still
     * deferred. onBackPressed uses it to choose between leaving the activity and returning to
     * HomeFragment, and it is saved for recreation.
     */
    private String currentTag;
    
    /**
     * Last title passed to setTitle, with null stored as the empty string. An empty value makes
     * updateActionBar show the logo instead of the title view.
     */
    private String actionBarTitle = "";
    
    /**
     * Limits the firmware check to the first onResume. Because it is saved and restored, the check
     * also does not repeat after recreation.
     */
    private boolean batelliFirmwareChecked;
    
    private static final String SAVED_FRAGMENT_TAG = "SAVED_FRAGMENT_TAG";
    private static final String ACTIONBAR_TITLE = "ACTIONBAR_TITLE";
    private static final String BATELLI_FIRMWARE_CHECKED = "BATELLI_FIRMWARE_CHECKED";
    
    private FeedCountListener feedItemCountReceivedListener;
    
    public static final String EXTRA_SHOW_WELCOME = "EXTRA_SHOW_WELCOME";

    /**
     * A drawer selection does not swap the fragment in place. It sends an intent for this activity
     * carrying the tag; whether that reaches onNewIntent or a new instance depends on the
     * activity's declared launch mode.
     */
    private NavigationMenu.OnMenuItemSelectionListener menuListener = new NavigationMenu.OnMenuItemSelectionListener()
    {
        @Override
        public void onMenuItemSelected(String tag, int position)
        {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_OPENING_FRAGMENT_TAG, tag);
            intent.setClass(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // The action bar and the views must be ready before handleIntent. The swap it triggers
        // calls setTitle on the support action bar, closes the drawer, and may use
        // feedItemCountReceivedListener.
        initActionBar();
        initViews(savedInstanceState);

        // When there is saved state and no tag extra, nothing is opened here;
        // onRestoreInstanceState reopens the saved page instead.
        handleIntent(getIntent(), savedInstanceState);
        
        // The welcome trigger fires only until the flag is set, and playWelcomeSound sets it right
        // after firing.
        if (showWelcome())
        {
            playWelcomeSound();
        }        
    }

    
    @Override
    protected void onStart()
    {
        // Saving actionBarTitle to set it again after super.onStart()
        final String titleCache = actionBarTitle;
        
        super.onStart();
        
        // Restore title
        HomeActivity.this.setTitle(titleCache);   
        
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the drawer indicator match the drawer's current open or
        // closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // only clear the menu
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        if (!batelliFirmwareChecked)
        {
            checkBatelliFirmware();
            batelliFirmwareChecked = true;
        }
        
        // Restarts the unread-count refresh on every resume and reports the counts to the listener
        // built in initNavigationDrawer.
        itemRefresher.startRefreshing(getApplicationContext(), feedItemCountReceivedListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret;
        // The toggle consumes the home/up press to open or close the drawer; every other item goes
        // to the superclass.
        if (drawerToggle.onOptionsItemSelected(item))
        {
            ret = true;
        }
        else
        {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initViews(Bundle savedInstanceState)
    {
        initUserProfileImageView();
        initUserNameTextView();

        initNavigationDrawer();
    }

    @Override
    public void onNewIntent(Intent newIntent)
    {
        // Open the page requested by the new intent
        super.onNewIntent(newIntent);
        // Passing a null bundle means a new intent without a tag falls back to HomeFragment.
        handleIntent(newIntent, null);
    }

    private void handleIntent(Intent intent, Bundle savedInstanceState)
    {
        // The intent's full extras become the fragment arguments. For example, an intent carrying
        // StatsFragment.TAG plus a plan.action string passes both to swapFragment, where
        // plan.action forces a new fragment.
        String tagToOpenOnInit = intent.getStringExtra(EXTRA_OPENING_FRAGMENT_TAG);
        if (tagToOpenOnInit != null)
        {
            switchPageTo(tagToOpenOnInit, intent.getExtras(), false);
        }
        else if (savedInstanceState == null)
        {
            switchPageTo(HomeFragment.TAG, null, false);
        }
    }

    private void initUserProfileImageView()
    {
        UserProfileImageLoader userProfileImageLoader = new UserProfileImageLoader(filePathProvider,
                userProfileImageView);
        userProfileImageLoader.execute();
    }

    private void initUserNameTextView()
    {
        username.setText(userProfileService.getUserProfile().getScreenName());
    }

    /**
     * Attaches the bitmap as the left compound drawable of the user name, sized to the square
     * home_user_profile_image_size dimension. The explicit bounds are needed because
     * setCompoundDrawables uses the drawable's bounds as they are set.
     */
    public void setUserImage(Bitmap bitmap)
    {
        BitmapDrawable leftDrawable = new BitmapDrawable(getResources(), bitmap);
        float imageSize = getResources().getDimension(R.dimen.home_user_profile_image_size);

        leftDrawable.setBounds(0, 0, (int) imageSize, (int) imageSize);
        username.setCompoundDrawables(leftDrawable, null, null, null);
        // left, top, right, bottom
    }

    private void initNavigationDrawer()
    {
        // Entries are added in drawer order, and each string resource is paired with the tag that
        // switchPageTo later opens.
        menu.addMenuItem(R.string.go, HomeFragment.TAG);
        // The devices entry opens PairedDeviceFragment when BLE is available, and NoBtleFragment
        // otherwise.
        if(hrmHelper.isBleAvailable())
        {
        	menu.addMenuItem(R.string.devices, PairedDeviceFragment.TAG);
        }
        else
        {
        	menu.addMenuItem(R.string.devices, NoBtleFragment.TAG);
        }
        menu.addMenuItem(R.string.weekly_goal, MicroGoalsFragment.TAG);
        menu.addMenuItem(R.string.training_plan, PlanChooserIntroFragment.TAG);
        menu.addMenuItem(R.string.workout_history, WorkoutHistoryListFragment.TAG);
        menu.addMenuItem(R.string.kStatsStr, StatsFragment.TAG);
        menu.addMenuItem(R.string.shoes, ShoesFragment.TAG);
        
        // The blog entry is kept so that FeedCountListener can update its unread count in the
        // drawer.
        DrawerListItem blogItem = menu.addMenuItem(R.string.blogs, BlogReaderFragment.TAG);
        menu.addMenuItem(R.string.settings, SettingsFragment.TAG);
        menu.addMenuItem(R.string.kSettingsAboutMiCoachStr, AboutFragment.TAG);
        menu.addMenuItem(R.string.partners, PartnersFragment.TAG);

        DrawerAdapter drawerAdapter = menu.build(drawerList, menuListener);
        // Both content-description resource ids are passed as 0.
        drawerToggle =
                new HomeDrawerListener(this, drawerLayout,
                        Utils.getDrawerDependingOnTheme(this), 0, 0);

        drawerLayout.setDrawerListener(drawerToggle);
        
        boostImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In guest mode, the boost link shows a cancelable error dialog instead of opening
                // BoostBaseFragment.
                if (localSettingsService.isGuestModeSelected())
                {
                	AlertDialog dialog = new AdidasDialogBuilder().createAdidasDialog(HomeActivity.this,
                			R.layout.dialog_boost_guest_error, getString(R.string.error),false);
    	            dialog.setCancelable(true);
    	            dialog.show();
                }
                else
                {
                    // Passes true, so the swap waits in pendingRunnable for the drawer-closed
                    // callback.
                    switchPageTo(BoostBaseFragment.TAG, null, true);
                }
            }
        });
        
        // Built last because it needs the blog item and the built adapter. swapFragment and
        // onResume both use it, so neither may run before this line.
        feedItemCountReceivedListener = new FeedCountListener(getApplicationContext(), blogItem, this, drawerAdapter);
    }

    /**
     * Records the tag and then swaps now or defers the swap. The drawer is closed in both cases.
     */
    private void switchPageTo(final String tag, final Bundle arguments, boolean shouldCloseDrawer)
    {
        currentTag = tag;
        
        if (shouldCloseDrawer)
        {
            pendingRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    swapFragment(tag, arguments);
                }
            };
        }
        else
        {
            swapFragment(tag, arguments);
        }

        drawerLayout.closeDrawers();

    }

    /**
     * Reuses an existing fragment with this tag unless a Batelli sync or a plan action is
     * requested. In that case, a new fragment carrying the arguments replaces the content frame.
     * For example, SYNC_WITH_BATELLI set to true rebuilds the page even if it is already shown.
     */
    private void swapFragment(String tag, Bundle arguments)
    {
        // Any fragment tagged MicroGoalsFragment.CHILD_TAG is removed before every swap, whichever
        // page is opened.
        removeMicroGoalsChildFragment();
        
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        
        boolean syncRequest = false;
        PlanChooserSelectedType planAction = PlanChooserSelectedType.NONE;

        if (arguments != null)
        {
            syncRequest = arguments.getBoolean("SYNC_WITH_BATELLI", false);
            String planActionStr = arguments.getString("plan.action");

            if (!TextUtils.isEmpty(planActionStr))
            {
                // valueOf throws IllegalArgumentException when the string names no
                // PlanChooserSelectedType constant.
                planAction = PlanChooserSelectedType.valueOf(planActionStr);
            }
        }
        
        // When the existing fragment is reused, no transaction runs and the title is left
        // unchanged.
        if (fragment == null || syncRequest || planAction != PlanChooserSelectedType.NONE)
        {
           fragment = HomeScreenFragmentFactory.createHomeScreenFragment(tag);
           fragment.setArguments(arguments);
           getSupportFragmentManager().beginTransaction()
                   .replace(R.id.content_frame, fragment, tag).commit();
           updateActionBar(fragment);
        }
        
        // Opening the blog reader notifies the unread counter helper and reports a count of zero
        // to the drawer listener.
        if (BlogReaderFragment.TAG.equals(tag))
        {
            UnreadItemCounterHelper.onReaderOpened(getApplicationContext());
            feedItemCountReceivedListener.onFeedItemCountReceived(0);
        }
    }

    private void removeMicroGoalsChildFragment()
    {
        Fragment microgoalsChildFragment = getSupportFragmentManager().findFragmentByTag(
                MicroGoalsFragment.CHILD_TAG);
        
        if (microgoalsChildFragment != null)
        {
            getSupportFragmentManager().beginTransaction().remove(microgoalsChildFragment)
                    .commit();
        }
    }

    /**
     * Initializes and sets ActionBar title.
     */
    private void initActionBar()
    {
        setDisplayShowTitleEnabled(true);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_home);
        actionBar.setDisplayShowCustomEnabled(true);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
        getSupportActionBar().setHomeButtonEnabled(true); 
        
        // An empty title makes setTitle show the logo rather than the title view.
        setTitle("");
    }
    
    /**
     * Updates Action Bar title if a fragment is prepared.
     * 
     * @param fragment
     *            - fragment prepared
     */
    private void updateActionBar(Fragment fragment)
    {
        String newTitle = HomeScreenFragmentFactory.getTitleForFragment(HomeActivity.this, fragment);
        HomeActivity.this.setTitle(newTitle);
    }

    /**
     * Every title change passes through here, including changes made by the framework. This keeps
     * actionBarTitle current and switches between logo and title view; a null or empty title shows
     * the logo.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        if (title != null)
        {
            actionBarTitle = title.toString(); 
        }
        else
        {
            actionBarTitle = "";
        }       
        
        super.setTitle(actionBarTitle);
        
        // The support action bar receives the original title, which may be null.
        getSupportActionBar().setTitle(title);        
        
        updateActionBar(actionBarTitle.length() == 0);
    }

    private boolean showWelcome()
    {
        return !localSettingsService.isUserSeenWelcome();
    }
    
    private void playWelcomeSound()
    {
        triggerManager.fireTrigger(Trigger.WELCOME_TO_MICOACH);
        localSettingsService.setHasUserSeenWelcome(true);
    }
    
    /**
     * Looks up the four listed services in this order and keeps each non-null result, so the list
     * has at most four entries. An empty list means no sensor is stored for any of them.
     */
    private List<Sensor> getPairedDeviceList()
    {
        List<Sensor> pairedDeviceList = new ArrayList<Sensor>();
        List<ProvidedService> services = new ArrayList<ProvidedService>();
        
        services.add(ProvidedService.HEART_RATE);
        services.add(ProvidedService.STRIDE);
        services.add(ProvidedService.BATELLI_SERVICE);
        services.add(ProvidedService.JUMP);
        
        Sensor sensor;
        
        for (ProvidedService providedService : services)
        {
            sensor = sensorDatabase.getSensorForService(providedService);
            
            if (sensor != null)
            {
                pairedDeviceList.add(sensor);
            }
        }
        
        return pairedDeviceList;
    }   
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        outState.putBoolean(BATELLI_FIRMWARE_CHECKED, batelliFirmwareChecked);
        
        // The tag and title are saved only after a page has been opened; otherwise restore reads
        // null for both.
        if (currentTag != null)
        {
            outState.putString(SAVED_FRAGMENT_TAG, currentTag);
            
            outState.putString(ACTIONBAR_TITLE, actionBarTitle);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        
        if (savedInstanceState != null)
        {
            // If no tag was saved, getString returns null here, and setTitle then stores "".
            setTitle(savedInstanceState.getString(ACTIONBAR_TITLE));
            currentTag = savedInstanceState.getString(SAVED_FRAGMENT_TAG);
            batelliFirmwareChecked = savedInstanceState.getBoolean(BATELLI_FIRMWARE_CHECKED);
            
            if (currentTag != null)
            {
                // The paired-device page is reopened only if a sensor is still stored for at least
                // one of the four services; otherwise no switch is made.
                if (currentTag.equals(PairedDeviceFragment.TAG))
                {
                    if (getPairedDeviceList().size() > 0)
                    {
                        switchPageTo(currentTag, null, false);
                    }
                }
                else
                {
                    switchPageTo(currentTag, null, false);
                }
            }
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer. On any page other than HomeFragment it returns to
        // HomeFragment, and only on HomeFragment does it leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        else
        {
            if (HomeFragment.TAG.equals(currentTag))
            {
                super.onBackPressed();
            }
            else
            {
                switchPageTo(HomeFragment.TAG, null, false);
            }
        }
    }
    
    /**
     * Picks the last paired sensor that offers BATELLI_SERVICE and shows the update dialog when
     * its firmware version differs from the expected one. A null existing version also counts as
     * different. With no such sensor, no dialog is shown.
     */
    private void checkBatelliFirmware()
    {
        List<Sensor> sensors = getPairedDeviceList();
        Sensor batelli = null;
        
        for (Sensor sensor: sensors)
        {
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_SERVICE))
            {
                batelli = sensor;
            }
        }
        
        if (batelli != null)
        {
            String existingVersion = batelli.getFirmwareVersion();
            String expectedVersion = defaultBatelliDataProvider.getBatelliFirmwareVersion();
            
            if (!expectedVersion.equals(existingVersion))
            {
                this.showBatelliFirmwareUpdateDialog();
            }
        }
    }
    
    private void showBatelliFirmwareUpdateDialog()
    {
        AlertDialog dialog = null;
        
        View view = getLayoutInflater().inflate(R.layout.dialog_confirm_firmware_update, null);
        
        // The closer is created before the dialog exists so the button listener can refer to it.
        // It receives the dialog once the builder returns.
        final DialogCloseRunnable dialogCloser = new DialogCloseRunnable()
        {
            @Override
            public void run()
            {
                getDialog().dismiss();                
            }
        };
        
        dialog = 
                        new AdidasDialogBuilder().createAdidasDialog(this, view, getString(R.string.question_firmware_update_title), true, false, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {   
                                dialogCloser.run();
                            }
                        });
        
        // Dismissal unpairs the sensor and opens pairing. Because the dialog cannot be canceled by
        // back or outside touches, the button is the way to dismiss it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                unpairBatelliAndLaunchPairing();
            }
        });
        
        dialogCloser.setDialog(dialog);
        
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    private void unpairBatelliAndLaunchPairing()
    {
        // Clears the stored Batelli sensor and its preferences, then opens the paired-device page
        // with FORCE_ADD_DEVICE set in its arguments.
        sensorDatabase.clearSensorForService(ProvidedService.BATELLI_SERVICE);
        batelliSharedPreferencesHelper.setClean();
        
        Bundle extras = new Bundle();
        extras.putBoolean("FORCE_ADD_DEVICE", true);
        
        switchPageTo(PairedDeviceFragment.TAG, extras, false);        
    }
    
    private void initCustomActionBar() 
    {
    	ActionBar ab = this.getSupportActionBar();
    	ab.setDisplayShowTitleEnabled(false);
    	ab.setDisplayShowCustomEnabled(true);
    	ab.setCustomView(R.layout.actionbar_home);
    }
    
    /**
     * Shows either the logo or the title view of the custom action bar view, never both. The
     * custom view is recreated if missing so the lookups below find their views.
     */
    private void updateActionBar(boolean showLogo) 
    {
    	ActionBar ab = this.getSupportActionBar();
    	
    	if (ab.getCustomView() == null)
    	{
    	    initCustomActionBar();
    	}
    	
    	View logo = ab.getCustomView().findViewById(R.id.actionbar_home_logo);
    	logo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
    	
    	View title = ab.getCustomView().findViewById(R.id.actionbar_title);
    	title.setVisibility(showLogo ? View.GONE : View.VISIBLE);
	}

    /**
     * Runs the deferred page swap after the drawer has closed. Posting to a Handler runs it on a
     * later loop pass instead of inside the close callback. Clearing the field stops it from
     * running twice.
     */
    private class HomeDrawerListener extends ActionBarDrawerToggle
    {

        public HomeDrawerListener(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                int openDrawerContentDescRes, int closeDrawerContentDescRes)
        {
            super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                    closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerClosed(View view)
        {
            super.onDrawerClosed(view);
            if (pendingRunnable != null)
            {
                new Handler().post(pendingRunnable);                   
                pendingRunnable = null;
            }
        }
    }
    
    /**
     * A Runnable that carries a dialog set after construction, so the dialog's own click listener
     * can close it. Subclasses supply run.
     */
    public abstract class DialogCloseRunnable implements Runnable
    {
        private Dialog dialog;

        public Dialog getDialog()
        {
            return dialog;
        }

        public void setDialog(Dialog dialog)
        {
            this.dialog = dialog;
        }       
    }
}
