/*
 * Filtering adapter that keeps a private copy of the full item list and a filtered list derived
 * from it. While the filter text is empty, an optional block of predefined items and a coloured
 * separator row are shown above the list. filter stores the text, rebuilds the filtered list
 * through the FilterMatcher, optionally sorts it with the FilterResultComparator, and notifies the
 * list to redraw. Item views are created and bound by the FilterableViewPresenter, which receives
 * the current filter before each bind. The base class's alphabetical sections are switched off,
 * and the selection is kept as an item compared with equals rather than as a position.
 */
package com.lorvidex.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

import com.lorvidex.ui.util.FilterMatcher;
import com.lorvidex.ui.util.FilterResultComparator;
import com.lorvidex.ui.util.PixelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterableAdapter<T> extends AdidasIndexableAdapter<T> implements SectionIndexer {

    private static final int ITEM_VIEW_TYPE_SEPARATOR = 1;
    private static final int ITEM_VIEW_TYPE_VIEW = 0;

    private static final int ITEM_VIEW_TYPE_COUNT = 2;

    private List<T> items;
    private List<T> filteredItems;
    private List<T> predefinedItems;

    private FilterableViewPresenter<T> viewPresenter;
    private LayoutInflater layoutInflater;
    private String filter;
    private T selectedItem;
    private int selectedPosition = -1;
    private int predefinedItemsSeparatorColor = Color.BLACK;
    private int predefinedItemsSeparatorHeightDp = 48;

    private FilterMatcher<T> filterMatcher;
    private FilterResultComparator<T> filterResultComparator;

    public FilterableAdapter(final Context context, final int itemsLayoutId, final List<T> items) {
        // Layout id -1 is passed up because item views come from the view presenter, not from
        // inflation in the base class. Filtering works on copies of the caller's list.
        super(context, -1, items);
        this.items = new ArrayList<T>(items);
        filteredItems = new ArrayList<T>(items);
        layoutInflater = LayoutInflater.from(context);
    }

    public void setFilterMatcher(final FilterMatcher<T> filterMatcher) {
        this.filterMatcher = filterMatcher;
    }

    public void setViewPresenter(final FilterableViewPresenter<T> viewPresenter) {
        this.viewPresenter = viewPresenter;
    }

    public void setFilterResultComparator(final FilterResultComparator<T> queryResultComparator) {
        this.filterResultComparator = queryResultComparator;
    }

    public void setPredefinedItems(final List<T> predefineItems) {
        predefinedItems = new ArrayList<T>(predefineItems);
    }

    public void setPredefinedItemsSeparatorColor(final int predefinedItemsSeparatorColor) {
        this.predefinedItemsSeparatorColor = predefinedItemsSeparatorColor;
    }

    public void setPredefinedItemsSeparatorHeightDp(final int predefinedItemsSeparatorHeightDp) {
        this.predefinedItemsSeparatorHeightDp = predefinedItemsSeparatorHeightDp;
    }

    @Override
    public int getCount() {
        final int count = filteredItems.size();
        // Predefined items plus one separator are counted only while the filter is empty. Example:
        // 3 predefined and 10 items give 14 rows: 0 to 2 are predefined, 3 is the separator, and 4
        // to 13 are the filtered items.
        return count + (isFilterEmpty() && predefinedItems != null && !predefinedItems.isEmpty() ? predefinedItems.size() + 1 : 0);
    }

    @Override
    public T getItem(final int position) {

        T item = null;

        // The final else if pairs with this outer if, because the nested chain already ends in its
        // own else. The separator row and any position past the end yield null.
        if (isFilterEmpty() && (predefinedItems != null) && !predefinedItems.isEmpty())

            if (position < predefinedItems.size())
                item = predefinedItems.get(position);
            else if (position == predefinedItems.size())
                item = null; // separator
            else {
                final int listPosition = position - (predefinedItems.size() + 1);
                if (listPosition < filteredItems.size())
                    item = filteredItems.get(listPosition);
            }
        else if (position >= 0 && position < filteredItems.size())
            item = filteredItems.get(position);

        return item;
    }

    /**
     * Indexes the full unfiltered list, ignoring both the filter and the predefined block, so its
     * positions can differ from the displayed rows.
     */
    public T getItemExcludingPredefined(final int position) {
        T item = null;
        if (position >= 0 && position < items.size())
            item =  items.get(position);
        return item;
    }

    @Override
    public int getPosition(final T item) {
        // Likewise returns the index in the full item list, not a displayed row.
        return items != null ? items.indexOf(item) : -1;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle separator views and item views apart, so an item row
        // is never handed a separator as convertView.
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(final int position) {
        return isFilterEmpty() && predefinedItems != null && !predefinedItems.isEmpty() && position == predefinedItems.size() ? ITEM_VIEW_TYPE_SEPARATOR
                : ITEM_VIEW_TYPE_VIEW;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_VIEW) {
            final T item = getItem(position);
            // A presenter must be set before rows are shown; recycled views are only rebound, not
            // recreated.
            if (convertView == null)
                convertView = viewPresenter.createView(parent, item);
            // The filter is handed over before binding so the presenter's getFilter returns the
            // current text during bindData.
            viewPresenter.setFilter(filter);
            viewPresenter.bindData(convertView, item);
            if (itemSelected(item))
                viewPresenter.markSelected(convertView, item);
            else
                viewPresenter.markNotSelected(convertView, item);
        } else {
            // The separator is a plain view in the separator colour, with the configured height
            // converted from dp to pixels.
            if (convertView == null) {
                convertView = new View(getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtil.fromDipToPixel(getContext(),
                        predefinedItemsSeparatorHeightDp)));
                convertView.setBackgroundColor(predefinedItemsSeparatorColor);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // consumes clicks on the separator
                    }
                });
            }
        }
        return convertView;
    }

    private boolean itemSelected(final T item) {
        return selectedItem != null && item != null && selectedItem.equals(item);
    }

    private boolean isFilterEmpty() {
        return TextUtils.isEmpty(filter);
    }

    /**
     * A null or empty string restores the unfiltered list and brings back the predefined items.
     */
    public void filter(final String filter) {
        this.filter = filter;
        filterItems(this.filter);
    }

    private void filterItems(final String filter) {
        filteredItems = new ArrayList<T>();
        if (isFilterEmpty())
            filteredItems.addAll(items);
        else if (items != null && !items.isEmpty()) {
            // Non-empty text requires a FilterMatcher to be set. Matches keep the order of the
            // full list unless a comparator is set; the comparator gets the filter text first so
            // it can rank results against it.
            for (final T item : items)
                if (filterMatcher.matches(this.filter, item))
                    filteredItems.add(item);
            if (!filteredItems.isEmpty() && filterResultComparator != null) {
                filterResultComparator.setFilter(filter);
                Collections.sort(filteredItems, filterResultComparator);
            }
        }
        // Runs in every case so that the list redraws with the new rows and count.
        notifyDataSetChanged();
    }

    /**
     * The position indexes the full item list. The chosen item is remembered by value, so its
     * highlight follows it to wherever it appears after filtering.
     */
    public void setSelection(final int position) {
        if (position >= 0 && position < items.size())
            this.selectedItem = items.get(position);
    }

	@Override
	public Object[] getSections() {
		// Reporting no sections turns off the base class's alphabetical index for this adapter.
		return new String[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return -1;
	}
}
