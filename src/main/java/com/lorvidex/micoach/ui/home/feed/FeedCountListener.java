/*
 * Applies a newly received unread feed count to the blog drawer entry and to the activity's action
 * bar, then refreshes the drawer list so the new count is drawn.
 */
package com.lorvidex.micoach.ui.home.feed;

import android.content.Context;

import com.lorvidex.micoach.client.ui.Home.UnreadItemRefresher;
import com.lorvidex.ui.DrawerListItem;
import com.lorvidex.ui.activities.AdidasActivity;
import com.lorvidex.ui.adapters.DrawerAdapter;

public class FeedCountListener implements UnreadItemRefresher.OnFeedItemCountReceivedListener {
    private DrawerAdapter drawerAdapter;

    private DrawerListItem blogItem;

    private AdidasActivity adidasActivity;

    public FeedCountListener(Context context, DrawerListItem blogItem, AdidasActivity adidasActivity,
            DrawerAdapter drawerAdapter) {
        this.blogItem = blogItem;
        this.adidasActivity = adidasActivity;
        this.drawerAdapter = drawerAdapter;
    }

    @Override
    public void onFeedItemCountReceived(int count) {
        blogItem.setNotificationCount(count);
        adidasActivity.setActionBarNotificationCount(count);
        // Without this, the drawer list keeps showing the old count until it is next rebound.
        drawerAdapter.notifyDataSetChanged();
    }
}
