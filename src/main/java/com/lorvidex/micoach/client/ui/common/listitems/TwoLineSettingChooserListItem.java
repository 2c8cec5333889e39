package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.util.SettingsStringUtils;

import de.akquinet.android.androlog.Log;

/**
 * The Class TwoLineSettingChooserListItem.
 */
public class TwoLineSettingChooserListItem extends ListItem {

    /** The log id. */
    private final String LOGID = "TwoLine_UserInfoStore_SettingChooser_ContextMenuListItem";

    /** The m_ bold text id. */
    public int m_BoldTextId;

    /** The m_ normal text id. */
    public int m_NormalTextId;
    
    /** The m_margins. */
    public int m_leftPadding = -1;

    /**
     * A value of -1 means unset; getView then falls back to the default padding of 18 pixels on
     * the left and 17 on the right.
     */
    public int m_rightPadding = -1;

    /** The normal text view. */
    private TextView mNormalTextView = null;

    /** The graphics res id. */
    private int graphicsResId;

    /** The m_key we control. */
    private long m_keyWeControl;

    /** The uc. */
    private UserContext uc;

    /** The m_context menu choices_ keys. */
    private int[] m_contextMenuChoices_Keys;

    /** The m_chosen setting. */
    private int m_chosenSetting = 0;

    /** The m_showSepBar. */
    public boolean m_showSepBar;

    /** The f our view. */
    private View fOurView = null;

    /** The m_list observer. */
    private ListChoiceObserver mListObserver = null;

    /**
     * Instantiates a new two line setting chooser list item.
     * 
     * @param uc
     *            The user context
     * @param boldTextId
     *            the bold text id
     * @param keyWeControl
     *            the key we control
     * @param choiceKeys
     *            the choice keys
     * @param showSepBar
     *            the show seperator bar flag
     * @param bEnabled
     *            the enabled
     */
    public TwoLineSettingChooserListItem(UserContext uc, int boldTextId, long keyWeControl,
            int[] choiceKeys, boolean showSepBar, boolean bEnabled) {
        // Both the label shown and the dialog's preselected row are derived from the stored
        // setting, so the label resource is read once here and again after every dialog dismissal.
        super(bEnabled);

        this.uc = uc;
        m_keyWeControl = keyWeControl;
        m_BoldTextId = boldTextId;
        m_NormalTextId = SettingsStringUtils.getResIdForSettingValue(m_keyWeControl,
                uc.getUserProfileService(), uc.getLocalSettingsService());

        graphicsResId = R.drawable.contextual_menu_graphic;

        m_contextMenuChoices_Keys = choiceKeys;

        m_ViewResourceID = R.layout.old_two_line_list_item_with_righthand_graphic_settings;

        m_showSepBar = showSepBar;
    }

    /**
     * Re-reads the current value of the setting and updates its label.
     */
    @Override
    public void updateValue() {
        // Throws if getView has not yet run, because mNormalTextView is only assigned there.
        m_NormalTextId = SettingsStringUtils.getResIdForSettingValue(m_keyWeControl,
                uc.getUserProfileService(), uc.getLocalSettingsService());
        mNormalTextView.setText(m_NormalTextId);
    }

    /**
     * Sets the observer that is notified when the choice dialog is dismissed.
     * 
     * @param listSettingsEventListener
     *            the list settings event listener
     */
    public void setListEventListener(final ListChoiceObserver listSettingsEventListener) {
        mListObserver = listSettingsEventListener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#OnClick(android.view.View)
     */
    @Override
    public void OnClick(View v) {
        // Create the alert dialog builder
        CustomAlertDialog.Builder alertDialogBuilder = new CustomAlertDialog.Builder(uc.getContext());
        alertDialogBuilder.setTitle(m_BoldTextId);

        // Grab the size of our incoming array
        long numChoices = m_contextMenuChoices_Keys.length;
        // One entry per choice key; the cast is safe because the count comes from an array length.
        CharSequence[] selections = new CharSequence[(int) numChoices];
        int currentlySelectedItemIndex = -1;

        for (int i = 0; i < numChoices; i++) {
            // Grab the stringID that will get displayed on the screen
            int iStringID = SettingsStringUtils.getResIfForSettingValue(m_keyWeControl,
                    m_contextMenuChoices_Keys[i]);
            // A zero resource id means the choice has no label; the dialog is never shown rather
            // than showing a list with a gap.
            if (iStringID == 0) {
                Log.e(LOGID,
                        "onClick() - UtilsString.getStringIDForUserInfoStoreValue() couldn't find the string ID, aborting!");
                return;
            }

            // store the string that will appear in the context menu in the
            // array
            selections[i] = uc.getContext().getResources().getString(iStringID);

            // if the text id stored in the option matches the localized
            // selected option, store the index so we can have that one selected
            // in the two-context menu
            if (iStringID == m_NormalTextId) {
                // The preselected row is found by matching label resource ids, not raw values, so
                // two choices sharing one label would select the later one; -1 leaves no row
                // checked.
                currentlySelectedItemIndex = i;
            }
        }

        // add a radio button list
        alertDialogBuilder.setSingleChoiceItems(selections, currentlySelectedItemIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // We get back the which, which is the index of the
                        // array. So we use that index to grab our selected
                        // value out of the selection array and stuff it in our
                        // selected val variable
                        m_chosenSetting = m_contextMenuChoices_Keys[which];

                        // key 1 is the profile gender setting
                        if (m_keyWeControl == 1L) {
                            // Gender is stored through the profile service instead of local
                            // settings, and the change is also logged.
                            Gender gender = Gender.fromValue(m_chosenSetting);
                            uc.getUserProfileService().updateGender(gender);
                            FlurryUtil.flurryLogGender(gender);
                        } else {
                            /*
                             * And finally store our value off into persistence
                             */
                            uc.getLocalSettingsService().setRawUserInfoInt(
                                    m_keyWeControl, m_chosenSetting);
                        }

                        // dismiss the dialog
                        dialog.dismiss();
                    }
                }, true);

        // create the alert that contains our radio list options
        Dialog alertDialog = alertDialogBuilder.create();

        // hook the dismiss, so if the user hits the back key we can set the
        // label
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            // Runs on every dismissal, including back key and cancel, so the label always reflects
            // what is stored, whether or not a choice was made.
            public void onDismiss(DialogInterface dialog) {
                // on any dismissal, still update the text label
                // for this
                m_NormalTextId = SettingsStringUtils.getResIdForSettingValue(m_keyWeControl,
                        uc.getUserProfileService(), uc.getLocalSettingsService());
                // The dialog can outlive or precede the row view, so the text view may not exist
                // yet.
                if (mNormalTextView != null) {
                    mNormalTextView.setText(m_NormalTextId);
                }

                if (mListObserver != null) {
                    mListObserver.listItemDismissed();
                }

            }
        });

        // fire the context menu
        alertDialog.show();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#getView
     * (android.view.ViewGroup)
     */
    @Override
    public View getView(ViewGroup parent) {
        Context c = parent.getContext();
        // Assumes the parent's context is an Activity; any other context throws
        // ClassCastException.
        Activity a = (Activity) c;
        View v = a.getLayoutInflater().inflate(m_ViewResourceID, parent, false);
        v.setBackgroundResource(R.drawable.list_item_background);

        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setText(m_BoldTextId);
        if (-1 != m_leftPadding) {
            tv.setPadding(m_leftPadding, 0, 0, 0);
        } else {
            tv.setPadding(18, 0, 0, 0);
        }

        mNormalTextView = (TextView) v.findViewById(android.R.id.text2);
        mNormalTextView.setText(m_NormalTextId);
        if (-1 != m_leftPadding) {
            mNormalTextView.setPadding(m_leftPadding, 0, 0, 0);
        } else {
            mNormalTextView.setPadding(18, 0, 0, 0);
        }

        ImageView iv = (ImageView) v.findViewById(android.R.id.icon1);

        // A non-positive resource id clears the graphic instead of loading a resource.
        if (graphicsResId > 0) {
            iv.setImageResource(graphicsResId);
        } else {
            iv.setImageDrawable(null);
        }

        // right padding
        if (-1 != m_rightPadding) {
            iv.setPadding(0, 0, m_rightPadding, 0);
        } else {
            iv.setPadding(0, 0, 17, 0);
        }

        // The separator bar is hidden only when it is not wanted; otherwise the layout's default
        // visibility is kept.
        if (m_showSepBar == false) {
            ImageView iv2 = (ImageView) v.findViewById(R.id.sepbar);
            iv2.setVisibility(View.GONE);
        }

        // save a handle for later if we need to change the bg res's on the fly
        fOurView = v;

        return v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvidex.micoach.client.ui.common.listitems.ListItem#setSelectedBackgroundResources
     * ()
     */
    @Override
    public void setSelectedBackgroundResources() {
        // Throws if called before getView, since fOurView is only set there.
        fOurView.setSelected(true);
        fOurView.setPressed(true);
        fOurView.postInvalidate();
    }

    /**
     * Sets the graphics id.
     * 
     * @param graphicsResId
     *            the new graphics res id
     */
    public void setGraphicsResId(int graphicsResId) {
        this.graphicsResId = graphicsResId;
    }

}
