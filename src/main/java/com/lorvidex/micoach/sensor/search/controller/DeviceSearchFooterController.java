package com.lorvidex.micoach.sensor.search.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * The Class DeviceSearchFooterController.
 */
public class DeviceSearchFooterController {
    
    /**
     * Values are 0, 1 and 3; no value 2 exists. Any other value is ignored by setSearchInProgress.
     */
    public static final int SEARCH_IN_PROGRESS = 0;
    public static final int SEARCH_NOT_FOUND = 1;
    public static final int SEARCH_FOUND = 3;
    
    
    
    /**
     * The listener interface for receiving tryAgain events.
     */
    public interface TryAgainListener {
        
        /**
         * On try again selected.
         */
        void onTryAgainSelected();
    }
    
    /** The try again listener. */
    private TryAgainListener tryAgainListener;
    
    /** Listener attached to try again button. */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Only the try-again button uses this listener, so other views are ignored.
            if (v.equals(tryAgainButton)) {
                tryAgainListener.onTryAgainSelected();
            }
            
        }
    };
    
    /** Button allowing to try search again. */
    private View tryAgainButton;
    
    /** View showing progress bar when search is performed. */
    private View progressBar;
    
    /** View containing all text representing search status. */
    private View searchLayout;
    
    /** Text status of device search. */
    private TextView progressText;

    /**
     * Instantiates a new device search footer controller.
     * 
     * @param inflater
     *            the inflater
     * @param deviceListView
     *            the device list view
     * @param tryAgainListener
     *            the try again listener
     */
    public DeviceSearchFooterController(LayoutInflater inflater, ListView deviceListView,
            TryAgainListener tryAgainListener) {
        this.tryAgainListener = tryAgainListener;
        
        View footer = inflater.inflate(R.layout.device_search_footer, null);
        
        tryAgainButton = footer.findViewById(R.id.device_search_try_again);
        progressBar = footer.findViewById(R.id.device_search_progress);
        searchLayout = footer.findViewById(R.id.device_search_searching);
        progressText = (TextView) footer.findViewById(R.id.device_search_progress_text);
        
        tryAgainButton.setOnClickListener(clickListener);
        
        // The footer is not selectable, so taps on it do not reach the list item listener.
        deviceListView.addFooterView(footer, null, false);
        
    }

    /**
     * Sets the status of search.
     * 0 for in progress
     * 1 for nothing found
     * 3 for devices found
     * @param status the new search in progress
     */
    public void setSearchInProgress(final int status) {
        
        if (status == SEARCH_IN_PROGRESS) {
            tryAgainButton.setEnabled(false);
            progressText.setText(R.string.searching);
            progressBar.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        } else if (status == SEARCH_NOT_FOUND) {
            tryAgainButton.setEnabled(true);
            progressText.setText(R.string.no_devices_found);
            progressBar.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else if (status == SEARCH_FOUND) {
            tryAgainButton.setEnabled(true);
            // The status text is made invisible rather than gone, so the footer keeps its height;
            // the progress bar visibility is left unchanged.
            searchLayout.setVisibility(View.INVISIBLE);
        }
        
    }
    
    
}
