/*
 * Lets the user pick whether media is stored internally or externally, and moves it when the
 * choice changes. The list holds a section header and one chooser bound to LocalSettingsService,
 * which is the state the chooser and this screen share. Each click first records the stored
 * location in mInitialChoice. When the chooser is dismissed and the stored value differs, a
 * progress dialog activity is started for a result. onActivityResult then either deletes media at
 * the old location and restarts audio and narration, or writes mInitialChoice back and refreshes
 * every item, showing a popup for two error codes.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.AdidasProgressDialog;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.PopupAlert;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.common.listitems.ListChoiceObserver;
import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.SectionHeaderListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.ArrayList;
import java.util.List;

public class SettingsMediaScreen extends BaseListActivity implements ListChoiceObserver {

    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private DeleteService deleteService;
    @Inject
    private AudioManagerService audioManagerService;
    
    /** user's initial setting for media choice. */
    private MediaStorageLocation mInitialChoice = MediaStorageLocation.UNSPECIFIED;
    
    /**
     * Items in display order; adapter positions index straight into this list, and
     * restoreMediaChoice walks all of it.
     */
    private List<ListItem> m_ListItems;

    /**
     * Lets onActivityResult tell the progress dialog's result apart from any other.
     */
    private static final int REQUEST_CODE_PROGRESS_DIALOG = 0;

    /** storage locations offered for the media. */
    private int[] mediaLocationOptionsListKeys = { MediaStorageLocation.INTERNAL.getValue(), MediaStorageLocation.EXTERNAL.getValue() };

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.old_settings_media_screen);

        AdidasHeaderBar.Init((RelativeLayout)findViewById(R.id.includeAdidasHeader), R.string.kSettingsMediaStr);

        m_ListItems = new ArrayList<ListItem>();

        // The adapter is given the list before addListItems fills it.
        setListAdapter(new ListItemListAdapter(m_ListItems));

        Utilities.preventExcessScrollHack(getListView());

        addListItems();
        
        getListView().setFocusableInTouchMode(true);
        getListView().setFocusable(true);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void addListItems() {
        getListView().setItemsCanFocus(true);
        
        m_ListItems.add(new SectionHeaderListItem(this, R.string.kStorageLocationStr, R.string.kStorageLocationStr,
                R.string.kSettingsMediaStorageInfoStr, true));

        // Only this activity and the local settings are supplied, so the chooser reads and writes
        // the storage location through localSettingsService.
        UserContext uc = UserContext.create(this, null, localSettingsService, null);
        TwoLineSettingChooserListItem settingChooser = new TwoLineSettingChooserListItem(uc, R.string.kStorageLocationStr,
                135L, mediaLocationOptionsListKeys, true, true);
        // Registering this screen as the listener is what makes listItemDismissed run when the
        // chooser closes.
        settingChooser.setListEventListener(this);
        m_ListItems.add(settingChooser);
    }

    @Override
    protected void onActivityResult(final int iRequestCode, final int iResultCode, final Intent data) {
        Log.d("SettingsMediaScreen", "got result");
        // Results for any other request code are ignored.
        if (iRequestCode == REQUEST_CODE_PROGRESS_DIALOG) {
            
            if (iResultCode == Activity.RESULT_OK) {
                
                // Depends on mInitialChoice still holding the location captured at click time,
                // because the files at that old location are the ones removed.
                deleteService.removeMediaAtLocation(mInitialChoice);
                
                //force a restart of the audiomanager to ensure the narration 
                //store is using the latest filepaths
                audioManagerService.restart();
                
                //refresh the narration store - new files will be available at the new paths
                Client.getInstance().refreshNarrationStore();
            }
            else if (iResultCode == Activity.RESULT_CANCELED) {
                // user canceled operation; reset media storage location
                restoreMediaChoice();
            }
            else if (iResultCode == 400) {
                // Result code 400 rolls the setting back and shows the cannot-move popup, and 404
                // below does the same with the no-SD-card popup; any other code leaves the new
                // location stored.
                restoreMediaChoice();
                reportError();
            }
            else if (iResultCode == 404) {
                restoreMediaChoice();
                reportNoSDCard();
            }
        }
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // The snapshot is taken before OnClick so that a change made in the chooser can be
        // detected when it is dismissed.
        mInitialChoice = localSettingsService.getMediaStorageLocation();
        ListItem li = m_ListItems.get(position);
        li.OnClick(v);

    }

    /**
     * The dialog gets string resource ids for its text plus an s_runtask extra; its result comes
     * back through onActivityResult under REQUEST_CODE_PROGRESS_DIALOG.
     */
    private void doFileCopy() {
        Intent intent = new Intent(this, AdidasProgressDialog.class);
        intent.putExtra("s_oneLineMessageId", R.string.kMovingStr);
        intent.putExtra("s_mainMessageId", R.string.kMovingMediaStatusStr);
        intent.putExtra("s_runtask", 1);
        startActivityForResult(intent, REQUEST_CODE_PROGRESS_DIALOG);
    }

    @Override
    public void listItemDismissed() {
        if (selectionChanged()) {
            // A move to EXTERNAL always starts the copy; a move to INTERNAL starts it only if
            // SDCardUtil reports a card, otherwise nothing is launched and the new setting stays
            // stored.
            if (!internalMemoryIsSelected() || userHasSDCard()) {
                doFileCopy();
            }
        }
    }

    private boolean selectionChanged() {
        // Enum constants are singletons, so comparing references is enough here.
        MediaStorageLocation current = localSettingsService.getMediaStorageLocation();
        return (current != mInitialChoice);
    }

    private void restoreMediaChoice() {
        //update the localSettingsService with the latest value, that's the 
        //backing instance of the choosersettings, then update the valuetext in the list
        //to reflect it.
        localSettingsService.setMediaStorageLocation(mInitialChoice);
        
        // Every item is refreshed, not only the chooser, so any item that shows the setting picks
        // up the restored value.
        for(ListItem i : m_ListItems)
        {
            i.updateValue();
        }
    }

    /**
     * The popup gets string resource ids in its extras and is started without waiting for a
     * result.
     */
    private void reportNoSDCard() {
        Intent intent = new Intent(this, PopupAlert.class);
        intent.putExtra("oktext", R.string.kOKCmndStr);
        intent.putExtra("maintext", R.string.kErrStrNoSDCardInserted);
        startActivity(intent);
    }
    
    /**
     * Same popup pattern as reportNoSDCard, with the cannot-move message.
     */
    private void reportError() {
        Intent intent = new Intent(this, PopupAlert.class);
        intent.putExtra("oktext", R.string.kOKCmndStr);
        intent.putExtra("maintext", R.string.kErrStrCantMoveMedia);
        startActivity(intent);
        
    }

    private boolean userHasSDCard() {
        return SDCardUtil.hasSDCard();
    }

    private boolean internalMemoryIsSelected() {
        MediaStorageLocation selected = localSettingsService.getMediaStorageLocation();
        return (selected == MediaStorageLocation.INTERNAL);
        
    }

}
