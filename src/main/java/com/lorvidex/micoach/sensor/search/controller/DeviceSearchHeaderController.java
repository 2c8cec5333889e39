/*
 * Fills and updates a list view's header with the banner, title and detail text of the device type
 * being searched. initializeDeviceHeader must run first: it inflates the header, keeps references
 * to its text views and stores the device type id. The three toggle methods then rewrite those
 * views for the search states, and each acts only when the stored id is 2. With @ContextSingleton,
 * RoboGuice hands out one instance per Context, so code injected with the same context shares one
 * set of header views.
 */
package com.lorvidex.micoach.sensor.search.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.model.DeviceSearchModel;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * The Class DeviceSearchHeaderController.
 */
@ContextSingleton
public class DeviceSearchHeaderController {
    
    /** Device title view. */
    private TextView deviceTitle;

    /** Details of the searched device type. */
    private TextView deviceDetail;
    
    /** Header with information related with search process. */
    private TextView deviceListHeader;
    
    /** Bold detail text. */
    private TextView deviceDetailBold;

    /** Context. */
    private Context context;
    
    /** Identifier of device type. */
    private int deviceTypeId;

    /**
     * Instantiates a new device search header controller.
     * 
     * @param context
     *            the context
     */
    @Inject
    public DeviceSearchHeaderController(Context context) {
        super();
        this.context = context;
    }

    /**
     * Initializes header of device search.
     * 
     * @param deviceListView
     *            the device list view
     * @param deviceSearchModel
     *            the device search model
     */
    public void initializeDeviceHeader(ListView deviceListView, DeviceSearchModel deviceSearchModel) {
        // Stored because the toggle methods read it later; until this runs it is 0, so every
        // toggle does nothing instead of touching the still-null views.
        this.deviceTypeId = deviceSearchModel.getDeviceTypeId();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; addHeaderView attaches it, and its false flag makes the header
        // row non-selectable.
        View header = inflater.inflate(R.layout.device_search_header, null);

        ImageView deviceBanner = (ImageView) header.findViewById(R.id.device_search_banner);
        deviceTitle = (TextView) header.findViewById(R.id.device_search_device_title);
        deviceDetail = (TextView) header.findViewById(R.id.device_search_device_detail);
        deviceDetailBold = (TextView) header.findViewById(R.id.device_search_device_detail_bold);
        deviceListHeader = (TextView) header.findViewById(R.id.device_search_list_header);
        deviceListView.addHeaderView(header, null, false);

        // Banner, title and detail come from resource ids held in the model, so the header has no
        // per-type logic of its own.
        deviceBanner.setImageDrawable(context.getResources().getDrawable(deviceSearchModel.getBannerResId()));
        deviceTitle.setText(deviceSearchModel.getDeviceTypeTitle());
        deviceDetail.setText(deviceSearchModel.getDeviceTypeDetail());

    }

    /**
     * Toggle text on first fitsmart found.
     */
    public void toggleTextOnFirstFitsmartFound() {
        // 2 is the fitsmart device type
        if (deviceTypeId == 2) {
            // DeviceSearchLifecycleReceiver calls this when a matching sensor arrives while the
            // list is still empty. It switches to the found-state title and detail, shows the bold
            // detail line, and shows the list header asking the user to select a device.
            this.deviceTitle.setText(context.getString(R.string.add_device_first_fitsmart_found_title));
            this.deviceDetail.setText(context.getString(R.string.add_device_first_fitsmart_found_details));

            this.deviceDetailBold.setText(context.getString(R.string.add_device_first_fitsmart_found_details_bold));
            this.deviceDetailBold.setVisibility(View.VISIBLE);

            this.deviceListHeader.setText(context.getString(R.string.select_your_device));
            this.deviceListHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggle text on fitsmart try searching again.
     */
    public void toggleTextOnFitsmartTrySearchingAgain() {
        if (deviceTypeId == 2) {
            // Puts back the pair title and detail, the same strings DeviceSearchModelFactory uses
            // for type 2, hides the bold line and labels the list as found devices.
            this.deviceTitle.setText(context.getString(R.string.pair_fitsmart_title));
            this.deviceDetail.setText(context.getString(R.string.pair_fitsmart_detail));
            this.deviceListHeader.setText(context.getString(R.string.found_devices));

            this.deviceDetailBold.setVisibility(View.GONE);
            this.deviceListHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggle text on fitsmart not found.
     */
    public void toggleTextOnFitsmartNotFound() {
        if (deviceTypeId == 2) {
            // In the not-found state both the bold line and the list header are hidden, leaving
            // only the title and detail; the lifecycle receiver calls this when a search stops
            // with an empty list.
            this.deviceTitle.setText(context.getString(R.string.add_device_firsmart_not_found_title));
            this.deviceDetail.setText(context.getString(R.string.add_device_firsmart_not_found_details));

            this.deviceDetailBold.setVisibility(View.GONE);
            this.deviceListHeader.setVisibility(View.GONE);
        }
    }

}
