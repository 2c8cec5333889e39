/*
 * Shows training-component cards as a list in which each list position is one row of cards. The
 * constructor takes the column count, thumbnail size and margin from
 * `SFTrainingComponentGridView.getMetrics` for the given width and screen density, and hands the
 * column count to the components adapter. `getView` reuses or builds a row view and calls `init`
 * to fill it from the components adapter. `setSelected` turns a card index into a row and column,
 * stores them and can scroll the list to show that row.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;

public class SFGridViewListAdapter extends BaseAdapter {
    final private Context context;
    final private SFTrainingComponentsAdapter adapter;
    final private SfMovementInfoService movementInfoService;

    /**
     * View types must run from 0 to `getViewTypeCount() - 1`, so the two row kinds are 0 and 1.
     */
    static final private int VIEW_TYPE_HAS_BOTTOM_PADDING_NO = 0;
    static final private int VIEW_TYPE_HAS_BOTTOM_PADDING_YES = 1;

    private int columns;
    private int thumbnail_size;
    private int thumbnail_margin;
    private int width;
    public int selectedRow;
    public int selectedColumn;
    public int selectedCard;
    private UnitsOfMeasurement units;

    public SFGridViewListAdapter(Context context,
                                 SFTrainingComponentsAdapter adapter,
                                 SfMovementInfoService movementInfoService,
                                 int width,
                                 UnitsOfMeasurement units)
    {
        this.movementInfoService = movementInfoService;
        this.context = context;
        this.adapter = adapter;
        this.units = units;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] mtrx = SFTrainingComponentGridView.getMetrics(width, dm.density);
        columns = mtrx[0];
        // The components adapter gets the same column count that the rows are laid out with.
        this.adapter.setColumnCount(columns);
        thumbnail_size = mtrx[1];
        thumbnail_margin = mtrx[2];
        this.width = width;
    }

    @Override
    public int getCount() {
        return adapter.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows are filled straight from the components adapter in `init`, so no item object is
        // returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A row that ends a group gets the padded view type.
        boolean addPadding = adapter.isRowLastInGroup(position);
        return (addPadding) ? VIEW_TYPE_HAS_BOTTOM_PADDING_YES : VIEW_TYPE_HAS_BOTTOM_PADDING_NO;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values `getItemViewType` can return.
        return 2;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int viewType = this.getItemViewType(row);
        SFTrainingComponentGridView entry = null;

        // Padding is fixed when the view is built, so it is a view type. The ListView only hands
        // back a recycled view of the same type, so the cast below always gets a view with
        // matching padding.
        if (null == convertView) {
            entry = new SFTrainingComponentGridView(context, movementInfoService, (VIEW_TYPE_HAS_BOTTOM_PADDING_YES == viewType)?true:false);
        } else {
            entry = (SFTrainingComponentGridView)convertView;
        }

        // Runs for both new and recycled views, so each row is rebuilt with its own row index and
        // the current sizes and units.
        entry.init(adapter, row, thumbnail_size, columns, thumbnail_margin, width, units);

        return entry;
    }

    public void setSelected(int cardIndex, SFGridViewListView listView, boolean fromUserTouch) {
    	int[] indexes = new int[2];
        // When the same card is selected again, nothing is recorded; the list only scrolls, and
        // only for a call not caused by a touch while the row is off screen.
        if (selectedCard == cardIndex) {
        	if(!fromUserTouch && (selectedRow < listView.getFirstVisiblePosition() || selectedRow > listView.getLastVisiblePosition())) {

        		// The offset is 30 scaled by screen density, so at density 2.0 the row lands 60 px
        		// below the top.
        		listView.setSelectionFromTop(selectedRow, 
                		Math.round(30*(Client.getInstance().getDisplayMetricsService().getScreenDensity())));                		
        	}
        } else {        
	        // `indexes` receives the row and column; a result of -1 leaves the selection
	        // unchanged.
	        int idx = adapter.gridEntryFromCardIdx(cardIndex, indexes);
	        if(-1 != idx) {
	            selectedRow = indexes[0];
	            selectedColumn = indexes[1];
	            selectedCard = cardIndex;	            
	            // Makes the list rebuild its visible rows through `getView`.
	            notifyDataSetChanged();	            
	            if(!fromUserTouch) {
	            	if(selectedRow < listView.getFirstVisiblePosition() || selectedRow > listView.getLastVisiblePosition()) {

	            		listView.setSelectionFromTop(selectedRow, 
	                    		Math.round(30*(Client.getInstance().getDisplayMetricsService().getScreenDensity())));                		
	            	} else {
	            		// If the row is already visible, `setSelection` is used instead of a top
	            		// offset.
	            		listView.setSelection(selectedRow);
	            	}	            		            
	            }
        }
    }
    }
}
