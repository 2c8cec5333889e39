/*
 * Binds a feed's entries to two-line rows, with the title on the first line and the formatted date
 * on the second. setSyndFeed swaps the whole list and notifies the view, and getCount, getItem and
 * getView then index that same list.
 */
package com.lorvidex.micoach.blogreader.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.blogreader.util.Util;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter showing the entries of a feed, one row per entry with its title and date.
 */
public class FeedListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Starts empty, so the list shows no rows and getCount is 0 until a feed is set.
     */
    private List<SyndEntry> entries = new ArrayList<SyndEntry>();

    /**
     * Constructor.
     *
     * @param context the context whose inflater builds the rows
     */
    public FeedListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the entries of the given feed.
     *
     * @param feed the feed, or null for an empty list
     */
    public void setSyndFeed(SyndFeed feed) {
        // A null feed becomes an empty list rather than null, so getCount and getView never
        // dereference null.
        entries = feed == null ? new ArrayList<SyndEntry>() : feed.getEntries();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    /**
     * @return the {@link SyndEntry} at the position
     */
    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across feeds: after setSyndFeed, id
        // 0 names a different entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both text views are set below on every call, so no
        // title or date from an earlier entry stays visible.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // A null publication date shows as an empty second line, because Util.formatDate returns
        // an empty string for it.
        SyndEntry entry = entries.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(Util.formatDate(entry.getPublishedDate()));
        return view;
    }
}
