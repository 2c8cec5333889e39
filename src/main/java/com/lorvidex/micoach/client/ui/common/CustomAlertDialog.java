/*
 * Builds and shows the app's themed modal dialogs. A Builder collects the title, message, icon,
 * buttons and single-choice list items as resource IDs or text, with -1 and null marking a value
 * as unset. create() picks one of several content layouts from which of these are set, inflates it
 * through the CustomAlertDialog constructor, then fills in and wires the views it needs. The
 * scroll area's maximum height is worked out once per Builder from the screen height minus a fixed
 * dip margin. While shown, the dialog reports headset and media keys as handled and nudges its
 * layout each time it gains window focus.
 */
package com.lorvidex.micoach.client.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Dialog subclass whose content layout is fixed at construction; Builder finds the views with
 * findViewById right after new, so they must already exist.
 */
public class CustomAlertDialog extends Dialog
{
    public final static boolean USE_SHRINKABLE_ITEMS = true;
    
    //
    // Note: If more "non-negotiable" vertical space is added to the alert, this must be adjusted accordingly.
    //
    private static final float s_NonNegotiableVerticalMarginDips = 136;

    
    /**
     * Constructor
     * @param context
     * @param contentViewId
     */
    protected CustomAlertDialog(Context context, int contentViewId)
    {
        // The theme style is passed to Dialog before any content is set, so the inflated layout
        // picks up its attributes.
        super(context, R.style.Theme_adidasDialog);
        // Content is set here rather than in onCreate so views can be found as soon as the
        // constructor returns; Builder.create() depends on that.
        this.setContentView(contentViewId);
    }
    
    // Swallow headset hook and media keys.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key codes 79 and 85 through 90 inclusive are consumed and reported as handled; any other
        // key goes to Dialog's normal handling, which includes Back cancellation.
        if(79 == keyCode || (85 <= keyCode && 90 >= keyCode))
        {
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Uses the same range as onKeyDown, so both the down and up halves of those keys are
        // consumed and neither reaches the default handling.
        if(79 == keyCode || (85 <= keyCode && 90 >= keyCode))
        {
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * The dialog is shown at once and returned so the caller can dismiss it later. setIcon(0)
     * hides the layout's icon, and with no title and no negative button create() picks the
     * title-less alert layout; its only button dismisses.
     */
    public static Dialog ShowSimpleOkMessage(Activity owner, int messageStringID)
    {
        Builder db = new Builder(owner);
        db.setIcon(0);
        db.setMessage(messageStringID);
        db.setPositiveButton(R.string.kOKCmndStr, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
            }
        });
        
        Dialog d = db.create();
        d.show();
        
        return d;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        // Only gaining focus triggers the refresh; losing focus does nothing extra.
        if(hasFocus)
        {
            ViewGroup theDialog = (ViewGroup) findViewById(R.id.thedialog);
            // Layouts without a view of that ID are skipped.
            if(null != theDialog)
            {
                //
                // Note: This addView/forceLayout/remove hack forces a partial refresh of the layout.
                //
                theDialog.addView(new View(this.getContext()));
                theDialog.forceLayout();
                // addView appends at the end, so removing index getChildCount() - 1 takes out
                // exactly the placeholder just added and leaves the original children as they
                // were.
                theDialog.removeViewAt(theDialog.getChildCount() - 1);
            }
        }
    }
    
    /**
     * Collects dialog settings. The -1 and null values set by the constructor mean unset, and each
     * int and CharSequence setter pair clears its counterpart, so the last one called wins.
     */
    public static class Builder
    {
        private Context m_Context;
        private int m_Title;
        private CharSequence m_TitleCs;
        private int m_Message;
        private CharSequence m_MessageCs;
        private CharSequence m_MessageCs2;      // A default non-translated portion meant to be displayed after the m_MessageCs value.
        private int m_NegativeButtonText;
        private OnClickListener m_NegativeOnClickListener;
        private int m_PositiveButtonText;
        private OnClickListener m_PositiveOnClickListener;
        private CharSequence[] m_ListItems;
        private OnClickListener m_ListItemOnClickListener;
        /**
         * Index of the pre-checked list row, -1 for none; after creation it is updated to the
         * tapped row.
         */
        private int m_CheckedItem;
        /**
         * -1 leaves the layout's icon as is, 0 hides it, and any other value is used as a drawable
         * resource ID.
         */
        private int m_IconId;
        private boolean m_bCancelable;

        /**
         * Uptime in milliseconds of the last accepted button click, 0 until the first; shared by
         * the positive and negative buttons of every dialog this Builder creates.
         */
        private long m_bClickHandledTimestamp;
        
        private boolean m_bShrinkableItems = false;     // Flag to specify whether or not to use shrinkable/wrappable list items in the list dialog.

        private int m_ScrollViewMaxHeight;              // Pixel maximum height of the vertical scrollable portion of the dialog.
        
        /**
         * Constructor
         * @param context
         */
        public Builder(Context context)
        {
            m_Context = context;
            
            m_Title = -1;
            m_TitleCs = null;
            
            m_Message = -1;
            m_MessageCs = null;
            m_MessageCs2 = null;
            
            m_NegativeButtonText = -1;
            m_NegativeOnClickListener = null;

            m_PositiveButtonText = -1;
            m_PositiveOnClickListener = null;
            
            m_ListItems = null;
            m_ListItemOnClickListener = null;
            m_CheckedItem = -1;
            m_IconId = -1;
            
            m_bCancelable = true;
            m_bClickHandledTimestamp = 0;
            
            m_bShrinkableItems = false;
         
            //
            // Determine the maximum height of the vertical scroll view of the dialog.
            //
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Screen height in pixels minus the margin converted from dips and rounded to nearest.
            // At density 2.0 and 1920 pixels tall, 136 * 2.0 + 0.5 = 272.5 truncates to 272,
            // giving 1648.
            m_ScrollViewMaxHeight = dm.heightPixels - (int)( s_NonNegotiableVerticalMarginDips * dm.density + 0.5f );
        }

        /**
         * setIcon
         * @return Builder
         */
        public Builder setIcon(int iconId)
        {
            m_IconId = iconId;
            return this;
        }

        /**
         * setTitle
         * @return Builder
         */
        public Builder setTitle(int titleId)
        {
            m_Title = titleId;
            m_TitleCs = null;
            return this;
        }
        
        public Builder setTitle(CharSequence title)
        {
            m_TitleCs = title;
            m_Title = -1;
            return this;
        }
        
        /**
         * setMessage
         * @return Builder
         */
        public Builder setMessage(int messageId)
        {
            m_Message = messageId;
            m_MessageCs = null;
            return this;
        }
        
        public Builder setMessage(CharSequence message)
        {
            m_MessageCs = message;
            m_Message = -1;
            return this;
        }
        
        /**
         * Appended after the main message as plain text, so it only shows when setMessage was also
         * called; setMessage does not clear it.
         */
        public Builder setMessage2(CharSequence message2)
        {
            m_MessageCs2 = message2;
            return this;
        }

        /**
         * setNegativeButton
         * @return Builder
         */
        public Builder setNegativeButton(int textId, OnClickListener listener)
        {
            m_NegativeButtonText = textId;
            m_NegativeOnClickListener = listener;
            return this;
        }

        /**
         * setPositiveButton
         * @return Builder
         */
        public Builder setPositiveButton(int textId, OnClickListener listener)
        {
            m_PositiveButtonText = textId;
            m_PositiveOnClickListener =listener;
            return this;
        }

        public Builder setCancelable(boolean bCancelable)
        {
            m_bCancelable = bCancelable;
            return this;
        }

        /**
         * setSingleChoiceItems
         * @return Builder
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener)
        {
            // Leaves the shrinkable-items flag as it was: false unless the four-argument overload
            // set it earlier on this Builder.
            m_ListItems = items;
            m_CheckedItem = checkedItem;
            m_ListItemOnClickListener =listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener, boolean useShrinkableItems)
        {
            m_ListItems = items;
            m_CheckedItem = checkedItem;
            m_ListItemOnClickListener =listener;
            m_bShrinkableItems = useShrinkableItems;
            return this;
        }

        //
        // The intro popup uses its own layout.
        //
        public Dialog createWelcomeToMicoach()
        {
            // Uses its own fixed layout. Of the collected settings, only the scroll height and the
            // positive listener are used; title, message, icon, list and cancelable are not
            // applied.
            final CustomAlertDialog dialog = new CustomAlertDialog(m_Context, R.layout.old_popup_welcome_to_micoach);
            
            //
            // Set max height.
            //
            ScrollViewMaxHeight svmh = (ScrollViewMaxHeight) dialog.findViewById(R.id.ScrollView01);
            // The layout's ScrollView01 is cast to ScrollViewMaxHeight, and the height cap is
            // written straight into its field.
            svmh.m_MaxHeight = m_ScrollViewMaxHeight;
            
            View button = dialog.findViewById(R.id.okButton);
            button.setOnClickListener(new View.OnClickListener() 
            {                
                @Override
                public void onClick(View view) 
                {
                    // setPositiveButton must have supplied a listener before this button is
                    // tapped; no repeated-click timing check is applied on this path.
                    m_PositiveOnClickListener.onClick(dialog, R.id.okButton);
                }
            });
            // Always non-cancelable, so Back does not close it and only the listener can dismiss
            // it.
            dialog.setCancelable(false);
            return dialog;
        }
        
        /**
         * create
         * @return CustomAlertDialog
         */
        public Dialog create()
        {
            final CustomAlertDialog dialog;
            // Cleared only for the options layout, the one layout here whose ScrollView01 height
            // is not capped.
            boolean bSetMaxHeight = true;
            
            int contentViewId;
            // No title and no negative button gives the plain alert, and no title with a negative
            // button gives the two-button question. A title with list items gives the options
            // list, and a title without items falls back to the plain alert.
            if(-1 == m_Title && null == m_TitleCs)
            {
                if(-1 == m_NegativeButtonText)
                {
                    contentViewId = R.layout.old_popup_alert_no_title;
                }
                else
                {
                    contentViewId = R.layout.old_popup_question;
                }                    
            }
            else
            {
                if(null != m_ListItems)
                {
                    bSetMaxHeight = false;
                    contentViewId = R.layout.old_popup_options;
                }
                else
                {
                    contentViewId = R.layout.old_popup_alert_no_title;
                }
            }
            dialog = new CustomAlertDialog(m_Context, contentViewId);

            //
            // Set max height.
            //
            if( bSetMaxHeight )
            {
                ScrollViewMaxHeight svmh = (ScrollViewMaxHeight) dialog.findViewById(R.id.ScrollView01);
                svmh.m_MaxHeight = m_ScrollViewMaxHeight;
            }

            if(-1 != m_IconId)
            {
                ImageView iv = (ImageView) dialog.findViewById(android.R.id.icon1);
                if(0 == m_IconId)
                {
                    iv.setVisibility(View.GONE);
                }
                else
                {
                    iv.setImageResource(m_IconId);
                }
            }

            // The negative button is wired only on title-less dialogs; a negative button set on a
            // titled dialog is not applied.
            if(-1 == m_Title && null == m_TitleCs)
            {
                if(-1 != m_NegativeButtonText)
                {
                    Button button = (Button) dialog.findViewById(R.id.bailButton);
                    button.setText(m_NegativeButtonText);
                    button.setOnClickListener(new View.OnClickListener() 
                    {                
                        @Override
                        public void onClick(View view) 
                        {
                            // Multi-click workaround.
                            long timestamp = SystemClock.uptimeMillis();
                            // Accepts the first click, then ignores clicks until 1000 ms have
                            // passed since the last accepted one. After a click accepted at 5000,
                            // a tap at 5600 is dropped and one at 6000 passes. Nothing dismisses
                            // the dialog here; that is left to the listener.
                            if( 0 == m_bClickHandledTimestamp || (m_bClickHandledTimestamp + 1000) <= timestamp )
                            {
                                m_bClickHandledTimestamp = timestamp;
                                m_NegativeOnClickListener.onClick(dialog, R.id.bailButton);
                            }
                        }
                    });
                }
            }
            else
            {
                TextView tv = (TextView) dialog.findViewById(R.id.title);
                // The CharSequence title takes precedence; the setters clear each other, so only
                // one form is set.
                if(null == m_TitleCs)
                {
                    tv.setText(m_Title);
                }
                else
                {
                    tv.setText(m_TitleCs);
                }
            }
            
            if(-1 != m_PositiveButtonText)
            {
                Button button = (Button) dialog.findViewById(R.id.okButton);
                button.setText(m_PositiveButtonText);
                button.setOnClickListener(new View.OnClickListener() 
                {                
                    @Override
                    public void onClick(View view) 
                    {
                        // Multi-click workaround.
                        long timestamp = SystemClock.uptimeMillis();
                        // Same 1000 ms rule and the same timestamp field as the negative button,
                        // so a tap on either one blocks both for a second.
                        if( 0 == m_bClickHandledTimestamp || (m_bClickHandledTimestamp + 1000) <= timestamp )
                        {
                            m_bClickHandledTimestamp = timestamp;
                            m_PositiveOnClickListener.onClick(dialog, R.id.okButton);
                        }
                    }
                });
            }

            if(null != m_MessageCs || -1 != m_Message)
            {
                TextView tv = (TextView) dialog.findViewById(R.id.text);
                // The text message wins over the resource ID. When a second part is present, both
                // are joined through toString into a plain String, so any styling in the
                // CharSequence parts is dropped.
                if(null != m_MessageCs)
                {
                    if(null != m_MessageCs2)
                    {
                        tv.setText(m_MessageCs.toString() + m_MessageCs2.toString());
                    }
                    else
                    {
                        tv.setText(m_MessageCs);
                    }
                }
                else if(-1 != m_Message)
                {
                    if(null != m_MessageCs2)
                    {
                        // The resource is resolved to a string first so the untranslated second
                        // part can be appended.
                        tv.setText(m_Context.getResources().getString(m_Message) + m_MessageCs2.toString());
                    }
                    else
                    {
                        tv.setText(m_Message);
                    }
                }
            }
            
            if(null != m_ListItems)
            {
                View view;
                int itemLayoutId;
                
                view = dialog.findViewById(android.R.id.list);
                final ListView lv = (ListView) view;
                
                //
                // HACK - fix ListView excess up-scrolling.
                //
                Utilities.preventExcessScrollHack(lv);

                // Create list adapter.
                itemLayoutId = m_bShrinkableItems ? R.layout.old_popup_shrinkable_options_list_item : R.layout.old_popup_options_list_item;
                // Each row inflates the chosen item layout and binds its CharSequence into the
                // CheckedTextView01 inside it.
                lv.setAdapter(new ArrayAdapter<CharSequence>(m_Context, itemLayoutId, R.id.CheckedTextView01, m_ListItems));
                if(-1 != m_CheckedItem)
                {
                    // -1 skips preselection; any other value marks that row checked before the
                    // dialog is shown.
                    lv.setItemChecked(m_CheckedItem, true);
                }
                
                lv.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() 
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long row_id)
                        {
                            CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.CheckedTextView01);
                            // Toggles the tapped row's checkmark view directly, then records the
                            // position, which is passed to the listener as its which argument.
                            ctv.toggle();
                            
                            m_CheckedItem = position;
                            
                            if(null != m_ListItemOnClickListener)
                            {
                                // Unlike the button listeners, this one may be null; nothing
                                // dismisses the dialog here either.
                                m_ListItemOnClickListener.onClick(dialog, position);
                            }
                        }
                    }
                );
                
            }
            
            // Applied last, after all views are wired; it is true unless setCancelable(false) was
            // called.
            dialog.setCancelable(m_bCancelable);
            
            return dialog;
        }
    }
}
