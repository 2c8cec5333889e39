/*
 * Supplies the rows of the voice-pack list, each showing a pack's icon and its narration name from
 * the list given at construction. Rows are recycled through a view holder kept in each row's tag,
 * so the child views are looked up only when a row is first inflated.
 */
package com.lorvidex.micoach.ui.startup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.startup.model.VoicePack;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.List;

/**
 * Adapter to display voicepacks.
 */
public class VoicePackAdapter extends BaseAdapter {

    private List<VoicePack> voicePacklist;

    private final LayoutInflater layoutInflater;

    public VoicePackAdapter(Context context, List<VoicePack> voicePacklist) {
        this.layoutInflater = LayoutInflater.from(context);
        // The list is stored as given and not copied, and every count, item and row is read from
        // it.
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
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row position, not the pack.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. Inflating with attachToRoot false
        // applies the parent's layout params but leaves adding the row to the list.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_voicepack, parent, false);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.voicepack_ImageView_icon);
            holder.nameTextView = (AdidasTextView) convertView.findViewById(R.id.voicepack_AdidasTextView_name);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder stored in its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        VoicePack voicePack = voicePacklist.get(position);

        // Both views are overwritten on every call, because a recycled row still shows the
        // previous pack.
        holder.iconImageView.setImageResource(voicePack.getDrawableId());
        holder.nameTextView.setText(voicePack.getNarrationDescription().getName());

        return convertView;
    }

    private static class ViewHolder {
        ImageView iconImageView;
        AdidasTextView nameTextView;
    }

}
