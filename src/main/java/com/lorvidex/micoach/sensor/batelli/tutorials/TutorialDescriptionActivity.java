/*
 * Shows one tutorial passed in as an intent extra, filling a title, description and thumbnail from
 * it. Tapping the thumbnail opens the tutorial's video link in whatever app handles it, and the
 * action bar's up button closes the screen.
 */
package com.lorvidex.micoach.sensor.batelli.tutorials;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class TutorialDescriptionActivity extends AdidasRoboActivity
{
    /**
     * Key under which the caller stores the TutorialInfo; TutorialsActivity uses this constant
     * when starting this screen.
     */
    public static final String TUTORIAL_EXTRA = "tutorial_extra";
    @InjectView( R.id.tutorial_thumbnail_imageView )
    private ImageView thumbnailImageView;
    @InjectView( R.id.tutorial_video_AdidasTextView_title )
    private AdidasTextView titleTextView;
    @InjectView( R.id.tutorial_video_AdidasTextView_details )
    private AdidasTextView detailsTextView;
    @InjectExtra( TUTORIAL_EXTRA )
    private TutorialInfo tutorial;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The injected views are only filled once the content view is set, so initViews must come
        // after this.
        setContentView( R.layout.activity_tutorial_description );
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
        // The action bar can be absent depending on the theme, in which case no up button is
        // shown.
        if ( actionBar != null )
        {
            actionBar.setHomeButtonEnabled( true );
            actionBar.setDisplayHomeAsUpEnabled( true );
        }
    }

    private void initViews()
    {
        titleTextView.setText( tutorial.getName() );
        detailsTextView.setText( tutorial.getDescription() );
        thumbnailImageView.setImageResource( tutorial.getImageResource() );
        thumbnailImageView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                startPlayingVideo();
            }
        } );
    }

    private void startPlayingVideo()
    {
        // The link string is parsed as a URI and handed to the system with ACTION_VIEW; if no app
        // can handle it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( tutorial.getVideoLink() ) );
        startActivity( intent );
    }
}
