/*
 * Shows a blog feed in a list and opens a tapped entry as HTML in a separate content screen. Once
 * the view exists, one feed list adapter is attached both to the list view and to an injected
 * populator, which fills it with populate(true) on first load. The refresh action clears the
 * adapter's feed and calls populate(false). A tap builds a string of title heading, formatted
 * publish date and the joined entry contents, and hands it with the entry to the content activity.
 * Each resume reports to the unread counter helper that the reader was opened.
 */
package com.lorvidex.micoach.ui.blog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.blogreader.service.FeedListPopulator;
import com.lorvidex.micoach.blogreader.util.UnreadItemCounterHelper;
import com.lorvidex.micoach.blogreader.util.Util;
import com.lorvidex.micoach.blogreader.view.activity.FeedContentActivity;
import com.lorvidex.micoach.blogreader.view.adapter.FeedListAdapter;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndContentImpl;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class BlogReaderFragment extends RoboFragment {

    public static final String TAG = BlogReaderFragment.class.getSimpleName();

    @InjectView(R.id.blog_list_view)
    private ListView listView;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private FeedListAdapter listAdapter;

    @Inject
    private FeedListPopulator feedListPopulator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the refresh action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blogreader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call must come first: RoboFragment fills the @InjectView fields there, so
        // listView is still null before it returns.
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }


    private void initViews() {
        initListView();
    }

    private void initListView() {
        listAdapter = new FeedListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // The populator must get this same adapter instance before populate runs, otherwise it
        // would fill a list that the view does not display.
        feedListPopulator.setListAdapter(listAdapter);
        feedListPopulator.populate(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                logger.debug("Feed item selected, opening. Id: {}", id);

                // The adapter is expected to hold a SyndEntry at every position; anything else
                // fails this cast.
                SyndEntry entry = (SyndEntry) listAdapter.getItem(position);
                String content = buildEntryContent(entry);

                FeedContentActivity.startActivity(getActivity(), content, entry);
            }
        });
    }

    private String buildEntryContent(SyndEntry entry) {
        // For a title "Run" the result starts "<h1>Run</h1><p>", then the formatted date, "</p>",
        // then the text from calculateContent.
        return "<h1>" + entry.getTitle() + "</h1><p>" + Util.formatDate(entry.getPublishedDate()) + "</p>"
                + calculateContent(entry);
    }

    /**
     * Build the content for the item from its contents
     */
    private String calculateContent(SyndEntry itemData) {
        StringBuilder str = new StringBuilder();

        // Only SyndContentImpl items contribute, and their values are appended with no separator;
        // an entry with no contents yields an empty string, leaving just the heading and date.
        for (Object content : itemData.getContents()) {
            if (content instanceof com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndContentImpl) {
                SyndContentImpl contentImpl = (SyndContentImpl) content;
                str.append(contentImpl.getValue());
            }
        }

        return str.toString();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so returning to the reader counts as opening
        // it again.
        UnreadItemCounterHelper.onReaderOpened(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.blogreader, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:
                populateListView();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void populateListView() {
        logger.debug("Force refresh by user");
        // The adapter's current feed is dropped before repopulating, unlike the first load, which
        // leaves it as it is.
        listAdapter.setSyndFeed(null);
        feedListPopulator.populate(false);
    }

}
