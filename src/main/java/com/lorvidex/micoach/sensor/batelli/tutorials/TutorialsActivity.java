/*
 * Lists four video tutorials built from string and drawable resources in a fixed order, with a
 * non-selectable footer below them. Tapping a row looks up its TutorialInfo through the list's own
 * adapter and starts TutorialDescriptionActivity with it as an extra. The list view, adapter and
 * click listener are wired once in onCreate after the layout is set, and the up button closes the
 * screen.
 */
package com.lorvidex.micoach.sensor.batelli.tutorials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.ui.widget.AdidasIndexableListView;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class TutorialsActivity extends AdidasRoboActivity
{
    @InjectView( R.id.tutorials_video_AdidasIndexableListView )
    private AdidasIndexableListView tutorialsVideoListView;
    private TutorialsVideoAdapter tutorialsVideoAdapter;

    @InjectExtra( "device_intent_name" )
    private DeviceInfo deviceInfo;

    /**
     * getAdapter is used rather than the field because, once a footer is added, the list wraps the
     * adapter and the wrapper maps the clicked position; with no header row, position 0 is the
     * first tutorial.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
        {
            TutorialInfo tutorial = (TutorialInfo) tutorialsVideoListView.getAdapter().getItem(
                    position );
            tutorialSelected( tutorial );
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Views annotated with InjectView are filled when the content view is set, so initViews
        // relies on this order.
        setContentView( R.layout.activity_tutorials_video );
        enableActionBarBack();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ret;
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected( item );
                break;
        }
        return ret;
    }

    private void enableActionBarBack()
    {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setHomeButtonEnabled( true );
            actionBar.setDisplayHomeAsUpEnabled( true );
        }
    }

    private void initViews()
    {
        initVideoTutorialsListView();
    }

    private void initVideoTutorialsListView()
    {
        tutorialsVideoAdapter = new TutorialsVideoAdapter( this, getTutorialsList() );
        // Inflated with no parent view and not attached; the list view takes it over when it is
        // added as a footer next.
        View footerView = ( (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE ) )
                .inflate( R.layout.tutorials_list_footer,
                        null, false );
        // Adding the footer before setAdapter keeps it working on older platform versions that
        // throw if a footer comes after the adapter; false for isSelectable means taps on it never
        // reach the item click listener.
        tutorialsVideoListView.addFooterView( footerView, null, false );
        tutorialsVideoListView.setAdapter( tutorialsVideoAdapter );
        tutorialsVideoListView.setOnItemClickListener( onItemClickListener );
    }

    /**
     * Builds a new list on each call; the insertion order is the display order, so index 0 is the
     * unboxing tutorial and index 3 the strength and flex one.
     */
    private List< TutorialInfo > getTutorialsList()
    {
        List< TutorialInfo > tutorialsList = new ArrayList<TutorialInfo>();
        tutorialsList.add(
                new TutorialInfo(
                        getString( R.string.tutorial_unboxing ),
                        getString( R.string.tutorial_unboxing_detail ),
                        getString( R.string.video_tutorials_getting_started_link ),
                        R.drawable.video_fitsmart_getting_started ) );

        tutorialsList.add(
                new TutorialInfo(
                        getString( R.string.tutorial_getting_started ),
                        getString( R.string.tutorial_getting_started_detail ),
                        getString( R.string.video_tutorials_setting_up_link ),
                        R.drawable.video_fitsmart_setting_up ) );

        tutorialsList.add(
                new TutorialInfo(
                        getString( R.string.tutorial_get_coached ),
                        getString( R.string.tutorial_get_coached_detail ),
                        getString( R.string.video_tutorials_getting_coached_link ),
                        R.drawable.video_fitsmart_getting_coached ) );

        tutorialsList.add(
                new TutorialInfo(
                        getString( R.string.tutorial_strength_flex ),
                        getString( R.string.tutorial_strength_flex_detail ),
                        getString( R.string.video_tutorials_doing_sf_link ),
                        R.drawable.video_fitsmart_strength_flex ) );

        return tutorialsList;
    }

    private void tutorialSelected( TutorialInfo tutorial )
    {
        // The TutorialInfo goes in under the description screen's key, where it is injected into
        // that activity's tutorial field.
        Intent intent = new Intent( this, TutorialDescriptionActivity.class );
        intent.putExtra( TutorialDescriptionActivity.TUTORIAL_EXTRA, tutorial );
        startActivity( intent );
    }
}
