/*
 * Supplies list rows for a list of TutorialInfo, each showing a preview image and a name, and
 * reuses row views through a holder stored in each view's tag.
 */
package com.lorvidex.micoach.sensor.batelli.tutorials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;

public class TutorialsVideoAdapter extends BaseAdapter
{
    private final LayoutInflater layoutInflater;
    private final List< TutorialInfo > tutorialsList;

    public TutorialsVideoAdapter( Context context, List< TutorialInfo > tutorialsList )
    {
        layoutInflater = LayoutInflater.from( context );
        // The list is kept by reference and no change notification is sent, so
        // notifyDataSetChanged is needed after changing it.
        this.tutorialsList = tutorialsList;
    }

    @Override
    public int getCount()
    {
        return tutorialsList.size();
    }

    @Override
    public TutorialInfo getItem( int position )
    {
        return tutorialsList.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // Ids are the row positions, so row 2 has id 2 and ids shift if the list changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View view = convertView;
        ViewHolder holder;

        // A new view is inflated only when none is offered for reuse; its child lookups run once
        // and are cached in the holder.
        if ( view == null )
        {
            view = layoutInflater.inflate( R.layout.list_item_tutorials_video, parent, false );

            holder = new ViewHolder();
            holder.videoPreviewImage = (ImageView) view
                    .findViewById( R.id.tutorials_video_preview_image );
            holder.tutorialNameTextView = (AdidasTextView) view
                    .findViewById( R.id.tutorials_video_adidastextview_name );
            view.setTag( holder );
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        // Image and name are set on every call because a recycled view still shows the row it last
        // displayed.
        TutorialInfo tutorial = tutorialsList.get( position );
        holder.videoPreviewImage.setImageResource( tutorial.getImageResource() );
        holder.tutorialNameTextView.setText( tutorial.getName() );
        return view;
    }

    private static class ViewHolder
    {
        ImageView videoPreviewImage;
        AdidasTextView tutorialNameTextView;
    }
}
