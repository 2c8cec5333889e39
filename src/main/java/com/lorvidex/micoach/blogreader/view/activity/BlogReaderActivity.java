package com.lorvidex.micoach.blogreader.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.service.FeedListPopulator;
import com.lorvidex.micoach.blogreader.util.UnreadItemCounterHelper;
import com.lorvidex.micoach.blogreader.util.Util;
import com.lorvidex.micoach.blogreader.view.adapter.FeedListAdapter;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;

/**
 * Handles rendering and interaction with the user for the blog reader feature.
 */
public class BlogReaderActivity extends RoboActivity implements View.OnClickListener {

    /** A reference to the listview that is being used to display linked entries. */
    private ListView listView;

    /**
     * The custom list adapter that is controlling the view/layout of the linked entries.
     */
    private FeedListAdapter listAdapter;

    /**
     * Encapsulates the logic for populating and refreshing the feed list.
     */
    @Inject
    private FeedListPopulator feedListPopulator;
    /**
     * Bound by name elsewhere, and passed to setText, so it must hold a string resource id.
     */
    @Inject
    @Named("miCoachBlogTitleResourceId")
    private Integer titleResourceId;

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blog_reader_main);

        // Resolve list view component
        listView = (ListView) findViewById(R.id.blog_list_view);

        // Setup the list adapter
        listAdapter = new FeedListAdapter(this);
        // The adapter is attached before the populator gets it, so the list can show whatever the
        // populator fills in.
        listView.setAdapter(listAdapter);

        // Setup item click listener
        listView.setOnItemClickListener(getOnListItemClickListener());

        // Provide list adapter to feed populator
        feedListPopulator.setListAdapter(listAdapter);

        // Bind click handlers to view controls
        View refreshButton = findViewById(R.id.blog_refresh_button);
        refreshButton.setOnClickListener(this);

        // The blog's title is used instead of a static text header
        TextView txtHeader = (TextView) findViewById(R.id.TextViewHeaderText);
        // setText with an Integer resolves a string resource, not the number itself.
        txtHeader.setText(titleResourceId);

        // On activity creation perform populate action
        feedListPopulator.populate(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume rather than once in onCreate, so returning to the screen from an
        // entry also counts as opening the reader.
        UnreadItemCounterHelper.onReaderOpened(this);
    }

    /**
     * Gets the listener that handles item click events for the feed list.
     *
     * @return Feed list click listener.
     */
    private AdapterView.OnItemClickListener getOnListItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the adapter, while the entry itself is looked up by position.
                logger.debug("Feed item selected, opening. Id: {}", id);

                // Extract the syndication entry information from the list adapter
                SyndEntry entry = (SyndEntry) listAdapter.getItem(position);

                // Generate the information that the content activity will render
                String content = buildEntryContent(entry);

                // Dispatch the screen change to the content screen
                FeedContentActivity.startActivity(BlogReaderActivity.this, content, entry);

            }
        };
    }

    /**
     * Builds a title heading, the formatted publish date and the raw description HTML. When the
     * entry has no description, its first content is used instead.
     */
    private String buildEntryContent(SyndEntry entry) {

        String body = "";
        if (entry.getDescription() != null) {
            body = entry.getDescription().getValue();
        } else if (entry.getContents() != null && !entry.getContents().isEmpty()) {
            body = entry.getContents().get(0).getValue();
        }

        String result =
                "<h1>" + entry.getTitle() + "</h1>" +
                        "<p>" + Util.formatDate(entry.getPublishedDate()) + "</p>" +
                        body;

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // The only button that can be clicked is the "refresh" button which should be forcing a refresh of the
        // information being displayed
        logger.debug("Force refresh by user");

        // Reset the backing information for the list adapter and then let the populator do the work.
        listAdapter.setSyndFeed(null);
        // The feed is cleared first so the list no longer shows the old entries while the
        // populator reloads. This call passes false, while onCreate passes true.
        feedListPopulator.populate(false);
    }

}
