/*
 * Builds a navigation drawer list from header and menu entries, in the order they are added, and
 * reports clicks as fragment ids. Each menu entry records its list position in fragmentMap, so a
 * clicked position maps back to the fragment id it was added with. build passes the collected list
 * to a new DrawerAdapter on the given ListView and sends clicks to the given listener.
 */
package com.lorvidex.micoach.ui.home.navigation;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.ui.DrawerHeaderItem;
import com.lorvidex.ui.DrawerItem;
import com.lorvidex.ui.DrawerListItem;
import com.lorvidex.ui.adapters.DrawerAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class NavigationMenu {

    private SparseArray<String> fragmentMap;

    private List<DrawerItem> drawerItems;

    private Context context;

    /**
     * True until the first header is added, so only that header is created with the flag set.
     */
    private boolean firstItem;

    private OnMenuItemSelectionListener listener;

    @Inject
    public NavigationMenu(Context context) {
        fragmentMap = new SparseArray<String>();
        drawerItems = new ArrayList<DrawerItem>();
        firstItem = true;
        this.context = context;
    }

    public void addHeaderItem(int resuorceId) {
        drawerItems.add(new DrawerHeaderItem(context.getString(resuorceId), firstItem));
        firstItem = false;
    }

    public DrawerListItem addMenuItem(int resourceId, String fragmentId) {
        return bindTextToFragment(context.getString(resourceId), fragmentId);
    }

    private DrawerListItem bindTextToFragment(String text, String fragmentId) {
        DrawerListItem drawerListItem = new DrawerListItem(text);
        // The position is the current list size, headers included, so it matches the index the
        // ListView reports on a click. For example, after one header and two items, the next item
        // gets position 3.
        int position = drawerItems.size();
        fragmentMap.append(position, fragmentId);
        drawerItems.add(drawerListItem);
        return drawerListItem;
    }

    public DrawerAdapter build(ListView drawerList, OnMenuItemSelectionListener listener) {
        this.listener = listener;
        DrawerAdapter drawerAdapter = new DrawerAdapter(context, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(itemClickListener);
        return drawerAdapter;
    }

    private String getFragmentId(int position) {
        // Header positions have no entry, so a click on a header gives a null fragment id.
        return fragmentMap.get(position);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String fragmentId = getFragmentId(position);
            listener.onMenuItemSelected(fragmentId, position);
        }
    };

    public interface OnMenuItemSelectionListener {

        public void onMenuItemSelected(String fragmentTag, int position);

    }

}
