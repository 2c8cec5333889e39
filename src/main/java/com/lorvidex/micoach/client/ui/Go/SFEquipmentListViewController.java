/*
 * Shows a list screen with one SFEquipmentCell per equipment id handed in through the intent.
 * onCreate leaves at once if no Client exists. Otherwise it logs an analytics event, inflates the
 * layout, sets the header title, reads the id array and attaches the adapter. The adapter's
 * getView reuses or inflates a cell and passes it the injected services, so each cell loads its
 * own name, description and thumbnail.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.ui.common.AdidasDividerDrawable;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseListActivity;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

public class SFEquipmentListViewController extends BaseListActivity {

    /**
     * Intent key for an int[] of equipment ids; it must be present, because the adapter reads the
     * array's length.
     */
    public static final String INTENT_EXTRA_EQUIPMENT_IDS = "EquipmentIds";

    /**
     * equipment id list
     */
    private int[] m_EquipmentIds;

    @Inject
    private SfEquipmentEntryService equipmentService;

    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private SfMediaUrlEntryService urlEntryService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing before any layout work means nothing else in onCreate runs when there is no
        // client.
        if (Client.getInstance() == null) {
            finish();
            return;
        }

        FlurryAgent.logEvent("go_sf_equipment"); 

        setContentView(R.layout.old_equipment_list);

        RelativeLayout fAdidasHeaderBar = (RelativeLayout) this.findViewById(R.id.includeAdidasHeader);
        AdidasHeaderBar.Init(fAdidasHeaderBar, R.string.kEquipmentStr);

        // retrieve the equipment ids
        m_EquipmentIds = getIntent().getIntArrayExtra(INTENT_EXTRA_EQUIPMENT_IDS);

        setListAdapter(new MyAdapter());

        this.getListView().setDivider(new AdidasDividerDrawable(0xFFCCCCCC, 0xFFFFFFFF));
        Resources res = getResources();
        float density = res.getDisplayMetrics().density;
        // Divider height is 2 dp but never under 2 px: density 1.5 gives 3, density 0.75 rounds
        // 1.5 up to 2, and density 0.5 gives 1, which is raised to 2.
        int dividerHeight = Math.round(2 * density);
        dividerHeight = Math.max(2, dividerHeight);
        this.getListView().setDividerHeight(dividerHeight);
        
        Utilities.preventExcessScrollHack(getListView());
    }

    // ------- adapter class for the equipment list --------
    class MyAdapter extends BaseAdapter {
        // returns number of list cells to setup
        public int getCount() {
            return m_EquipmentIds.length;
        }

        public Object getItem(int position) {
            // Returns the equipment id, boxed; getItemId returns the row position, not that id.
            return m_EquipmentIds[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView;
            if (convertView == null) {
                resultView = getLayoutInflater().inflate(R.layout.old_sf_equipment_cell, parent, false);
            } else {
                resultView = convertView;
            }
            
            // The cell layout's root must be an SFEquipmentCell for this cast; each call fully
            // resets the cell, so a recycled view shows only the new row's data.
            SFEquipmentCell cell = (SFEquipmentCell)resultView;
            
            // being lazy. Passing in the whole service rather than the URL string itself...
            cell.setEquipmentWithID(m_EquipmentIds[position], equipmentService, urlEntryService, filePathProvider);

            return resultView;
        }
    }
}
