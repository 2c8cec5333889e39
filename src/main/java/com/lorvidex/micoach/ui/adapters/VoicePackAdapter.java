/*
 * Backs a list view with voice packs. Each row is inflated once from the voice pack row layout,
 * and its icon and name views are cached in a holder stored as the view's tag. Recycled rows are
 * then refilled from the list entry at their position.
 */
package com.lorvidex.micoach.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.models.VoicePack;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;

public class VoicePackAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * The constructor keeps the caller's list itself rather than a copy, so changes to it show up
     * the next time the list view asks for counts or rows.
     */
    private List<VoicePack> voicePacklist;

    public VoicePackAdapter(Context context, List<VoicePack> voicePacklist) {
        layoutInflater = LayoutInflater.from(context);
        this.voicePacklist = voicePacklist;
    }

    @Override
    public int getCount() {
        return voicePacklist.size();
    }

    @Override
    public VoicePack getItem(int position) {
        return voicePacklist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids stay with positions, not with packs, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a freshly inflated row gets a new holder; a recycled row already carries one in its
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_voicepack, parent, false);

            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.voicepack_ImageView_icon);
            holder.nameTextView = (AdidasTextView) convertView.findViewById(R.id.voicepack_AdidasTextView_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VoicePack voicePack = voicePacklist.get(position);

        holder.iconImageView.setImageResource(voicePack.getDrawableId());
        holder.nameTextView.setText(voicePack.getName());

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private static class ViewHolder {

        ImageView iconImageView;
        AdidasTextView nameTextView;
    }

}
