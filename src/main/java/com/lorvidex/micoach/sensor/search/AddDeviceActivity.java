/*
 * Shows the four pickable devices in a wrap-around icon carousel, keeps the name and details text
 * in step with the centred page, and from there opens either the search screen for the chosen
 * device type or the shop page in a browser. The page-change listener keeps the raw pager position
 * in selectedPosition, and getDisplayedItemPosition maps it to a device index. Positions 0 and 1,
 * and pageCount + 2 and pageCount + 3, stand for copies of devices from the other end of the list.
 * When scrolling comes to rest on one of those copies, the pager jumps without animation to the
 * matching real page. A successful result from the search screen is passed straight back to this
 * screen's caller.
 */
package com.lorvidex.micoach.sensor.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.sensor.search.adapter.IconViewPagerAdapter;
import com.lorvidex.micoach.sensor.search.model.DevicePickModel;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class AddDeviceActivity extends AdidasBaseActivity {

    /**
     * Pager offset for the last copy page: position pageCount + THRICE is sent back to position
     * THRICE, which shows the same device.
     */
    private static final int THRICE = 3;

    /**
     * Built by initDevices before the adapter is created; its order decides which device each
     * pager position shows.
     */
    private List<DevicePickModel> devices;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @InjectView(R.id.circuled_pager)
    private ViewPager pager;

    @InjectView(R.id.circuled_indicator)
    private IconPageIndicator indicator;

    @InjectView(R.id.pair_button)
    private AdidasButton pairButton;

    @InjectView(R.id.add_device_name)
    private AdidasTextView deviceName;

    @InjectView(R.id.add_device_details)
    private AdidasTextView deviceDetails;

    @InjectView(R.id.add_device_shop)
    private AdidasTextView deviceShop;

    /**
     * Raw pager position, not a device index; it starts at 2, which getDisplayedItemPosition maps
     * to device 0, the first entry added in initDevices.
     */
    private int selectedPosition = 2;

    /**
     * Set when a page is selected and cleared once the scroll goes idle, so the wrap-around jump
     * runs only after a new selection.
     */
    private boolean isPageChanged;

    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Opens the search screen for the device type of the centred page; request code 0 is one
        // of the codes onActivityResult accepts.
        pairButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DeviceSearchActivity.class);
                intent.putExtra(DeviceSearchModel.EXTRA_DEVICE_TYPE, getSelectedDevice().getSearchId());
                startActivityForResult(intent, 0);
            }
        });
        // Builds the device list that both click handlers read through getSelectedDevice.
        initPager();
        deviceShop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Every device carries the same shop URL, chosen in initDevices from the language
                // code.
                intent.setData(Uri.parse(getSelectedDevice().getShopUrl()));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation reports a cancelled result before closing, matching onBackPressed.
                setResult(Activity.RESULT_CANCELED);
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void displaySelectedDeviceInfo() {
        deviceName.setText(getSelectedDevice().getNameResId());
        deviceDetails.setText(getSelectedDevice().getDetailResId());
    }

    private DevicePickModel getSelectedDevice() {
        return devices.get(getDisplayedItemPosition());
    }

    /**
     * Maps a pager position to a device index. With four devices, position 0 gives 2 and position
     * 1 gives 3. Positions 2 to 5 give 0 to 3. Position 6 gives 4 % 4 = 0 and position 7 gives 5 %
     * 4 = 1, so the final modulo is what handles the trailing copy positions.
     */
    private int getDisplayedItemPosition() {
        int pos = selectedPosition;
        if (selectedPosition == 0) {
            pos = devices.size() - 2;
        } else if (selectedPosition == 1) {
            pos = devices.size() - 1;
        } else {
            pos -= 2;
        }
        return pos % devices.size();
    }

    private void initPager() {
        initDevices();
        adapter = new IconViewPagerAdapter(pager, indicator, devices);
        pager.setAdapter(adapter);
        // Keeps every page built, so the whole carousel stays laid out while scrolling.
        pager.setOffscreenPageLimit(adapter.getCount());
        // Lets the pager's children draw outside its bounds, so neighbouring icons can show beside
        // the centred one within the page margin.
        pager.setClipChildren(false);
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        // Must follow setAdapter; a ViewPager without an adapter ignores setCurrentItem.
        pager.setCurrentItem(selectedPosition);
        initIndicator();
    }

    private void initDevices() {
        // The language code picks the shop link, with a default for codes that have no entry.
        String shopUrl = ECommerceUtil.getShopUrl(languageCodeProvider.getLanguageCode());
        devices = new ArrayList<DevicePickModel>();
        devices.add(new DevicePickModel(DeviceSearchModel.DEVICE_TYPE_FITSMART, R.string.fitsmart_name,
                R.string.add_device_BATELLI_description, R.drawable.device_select_fitsmart, shopUrl));
        devices.add(new DevicePickModel(DeviceSearchModel.DEVICE_TYPE_HRM, R.string.add_device_BTLEHRM_title,
                R.string.add_device_BTLEHRM_description, R.drawable.device_select_hrm_adidas, shopUrl));
        devices.add(new DevicePickModel(DeviceSearchModel.DEVICE_TYPE_SPEED_CELL, R.string.add_device_BTLESC_title,
                R.string.add_device_BTLESC_description, R.drawable.device_select_speedcell, shopUrl));
        devices.add(new DevicePickModel(DeviceSearchModel.DEVICE_TYPE_X_CELL, R.string.add_device_XCELL_title,
                R.string.add_device_XCELL_description, R.drawable.device_select_xcell, shopUrl));
    }

    private void initIndicator() {
        // Binds the indicator to the already-adapted pager at the starting position.
        indicator.setViewPager(pager, selectedPosition);
        indicator.setSmoothScrollingEnabled(true);
        // The listener is registered on the indicator, which passes the pager's events on to it.
        indicator.setOnPageChangeListener(createPageChangeListener());
        displaySelectedDeviceInfo();
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // selectedPosition keeps the raw position, copy pages included, and the text is
                // refreshed right away through getDisplayedItemPosition.
                isPageChanged = true;
                selectedPosition = position;
                indicator.setCurrentItem(position);
                displaySelectedDeviceInfo();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // not used
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Jumps only once the pager has stopped, and without animation, to the
                        // real page that shows the same device. With four devices, resting on 0
                        // moves to 4, 1 to 5, 6 to 2 and 7 to 3. The flag is then cleared so that
                        // later idle states do nothing until a new page is selected.
                        if (isPageChanged) {
                            int pageCount = devices.size();
                            if (selectedPosition == 0) {
                                pager.setCurrentItem(pageCount, false);
                            } else if (selectedPosition == 1) {
                                pager.setCurrentItem(pageCount + 1, false);
                            } else if (selectedPosition == pageCount + 2) {
                                pager.setCurrentItem(2, false);
                            } else if (selectedPosition == pageCount + THRICE) {
                                pager.setCurrentItem(THRICE, false);
                            }
                            isPageChanged = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 or 10 is forwarded with its data to this
        // activity's caller; anything else leaves the picker open.
        if ((requestCode == 0 || requestCode == 10) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
