/*
 * Adapter that gives each ListItem subclass its own view type id, so the ListView only hands back
 * recycled views built for the same kind of item. getItemViewType chooses the id with a chain of
 * instanceof checks. getView reuses a convertView only when the type tag it stored matches, and
 * otherwise asks the item for a new view. Every view is then filled by updateView.
 */
package com.lorvidex.micoach.client.ui.Settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.client.ui.common.listitems.ListItem;
import com.lorvidex.micoach.client.ui.common.listitems.ListItemListAdapter;
import com.lorvidex.micoach.client.ui.common.listitems.OneLineWithCheckGraphicListItem;
import com.lorvidex.micoach.client.ui.common.listitems.SpeedStyleChooserListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLinePickerDialogListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingChooserListItem;
import com.lorvidex.micoach.client.ui.common.listitems.TwoLineSettingsCheckableListItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsDuringWorkoutAdapter extends ListItemListAdapter {

    /**
     * Ids must stay between 0 and getViewTypeCount() minus 1, as ListView requires for recycled
     * view types.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TWO_LINE_LISTITEM = 1;
    private static final int ITEM_VIEW_TYPE_TWO_LINE_WITH_RIGHT_GRAPHIC = 2;
    private static final int ITEM_VIEW_TYPE_TWO_LINE_CHECKABLE = 3;
    private static final int ITEM_VIEW_TYPE_ONE_LINE_WITH_CHECK_GRAPHIC = 4;
    private static final int ITEM_VIEW_TYPE_SPEED_STYLE_CHOOSER = 5;
	private static final int ITEM_VIEW_TYPE_TWO_LINE_SETTINGS_CHOOSER = 6;
	private static final int ITEM_VIEW_TYPE_VOLUMES = 7;

    private List<ListItem> listItems;

    public SettingsDuringWorkoutAdapter(Context ctx, List<ListItem> listItems) {
        super(listItems);
        this.listItems = listItems;
        // A null list becomes an empty one here, but super still receives the original argument.
        if (this.listItems == null) {
            this.listItems = new ArrayList<ListItem>();
        }
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public ListItem getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids change when rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);

        // IGNORE_ITEM_VIEW_TYPE is kept for items matching no check below; ListView does not
        // recycle views of that type.
        int retval = IGNORE_ITEM_VIEW_TYPE;
        // The first match wins, so the order of the checks decides the type of any item that is an
        // instance of more than one listed class.
        if (getItem(position).isSectionHeaderType()) {
            retval = ITEM_VIEW_TYPE_HEADER;
        } else if (item instanceof TwoLinePickerDialogListItem) {
            retval = ITEM_VIEW_TYPE_TWO_LINE_WITH_RIGHT_GRAPHIC;
        } else if (item instanceof TwoLineSettingsCheckableListItem) {
            retval = ITEM_VIEW_TYPE_TWO_LINE_CHECKABLE;
        } else if (item instanceof OneLineWithCheckGraphicListItem) {
            retval = ITEM_VIEW_TYPE_ONE_LINE_WITH_CHECK_GRAPHIC;
        } else if (item instanceof SpeedStyleChooserListItem) {
            retval = ITEM_VIEW_TYPE_SPEED_STYLE_CHOOSER;
        } else if (item instanceof SettingsDuringWorkoutScreen.VolumesListItem) {
            retval = ITEM_VIEW_TYPE_VOLUMES;
        } else if (item instanceof TwoLineSettingChooserListItem) {
            retval = ITEM_VIEW_TYPE_TWO_LINE_SETTINGS_CHOOSER;
        } else if (item instanceof TwoLineListItem) {
            retval = ITEM_VIEW_TWO_LINE_LISTITEM;
        }

        return retval;
    }

    @Override
    public boolean isEnabled(int position) {
        return listItems.get(position).isEnabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which lets disabled rows
        // such as headers be skipped.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest id in use (7); raise it when adding a type.
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);

        int itemViewType = getItemViewType(position);
        // The tag is the Integer view type set when the view was created, so a mismatched type
        // gets a fresh view instead of being reused.
        if (convertView == null) {
            convertView = item.getView(parent);
            convertView.setTag(getItemViewType(position));
        } else {
            if (itemViewType == (Integer) convertView.getTag()) {
                // view is the same type, use it to populate it with new data
            } else {
                convertView = item.getView(parent);
                convertView.setTag(getItemViewType(position));
            }
        }

        // Runs for new and reused views alike, so all data binding belongs in updateView rather
        // than getView.
        item.updateView(convertView);

        return convertView;
    }
}
