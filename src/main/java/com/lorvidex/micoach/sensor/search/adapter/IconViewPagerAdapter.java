/*
 * Supplies a ViewPager with one image page per device, padded so that n devices give n + 4 pages:
 * copies of the last two devices come first and copies of the first two come last. The constructor
 * builds this padded array once. instantiateItem inflates a page for a position and maps the four
 * padding positions onto the inner slot that holds the same device. getIconResId returns 0 for
 * those padding positions, so the indicator gets an icon only for the n real devices.
 */
package com.lorvidex.micoach.sensor.search.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.search.model.DevicePickModel;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Device icons pager adapter
 */
public class IconViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    /** Size offset */
    public static final int SIZE_OFFSET = 4;

    /** Count */
    private int count;
    
    /** Devices */
    private DevicePickModel[] devices;

    /**
     * Constructor
     * 
     * @param viewPager
     *            viewPager
     * @param iconPageIndicator
     *            iconPageIndicator
     * @param list
     *            devices to show
     */
    public IconViewPagerAdapter(final ViewPager viewPager, final IconPageIndicator iconPageIndicator, final List<DevicePickModel> list) {
        
        super();
        
        // The list needs at least two devices; with only one, the lookups at actualNoOfIDs - 2 and
        // at index 1 below throw.
        int actualNoOfIDs = list.size();
        count = actualNoOfIDs + SIZE_OFFSET;
        
        devices = new DevicePickModel[count];

        for (int i = 0; i < actualNoOfIDs; i++) {
            // Real devices start at index 2, after the two leading copies; for example, devices a,
            // b, c give [b, c, a, b, c, a, b].
            devices[i + 2] = list.get(i);
        }

        // the last two devices are repeated at the start
        devices[0] = list.get(actualNoOfIDs - 2);
        devices[1] = list.get(actualNoOfIDs - 1);

        // the first two devices are repeated at the end
        devices[count - 1] = list.get(1);
        devices[count - 2] = list.get(0);

    }

    @Override
    public int getIconResId(final int index) {
        int result = R.drawable.pager_icon_selector;
        // the two repeated pages at each end have no indicator

        if (index == 0 || index == 1 || index == count - 1 || index == count - 2) {
            result = 0;
        }
        return result;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(final View container, final int position) {

        int realPosition = position;

        // repeated pages at the ends show the device they duplicate
        if (position == 0) {
            // Position 0 maps to index n, which holds the same device as devices[0] (list item n -
            // 2); with three devices, count is 7 and position 0 reads index 3, device b.
            realPosition = count - SIZE_OFFSET;
        }

        if (position == 1) {
            realPosition = count - SIZE_OFFSET + 1;
        }

        if (position == count - 1) {
            // The last position maps to index 3, which is list item 1 and matches devices[count -
            // 1].
            realPosition = SIZE_OFFSET - 1;
        }

        if (position == count - 2) {
            realPosition = SIZE_OFFSET - 2;
        }

        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent so the pager attaches it below; the returned view is the key
        // that isViewFromObject compares by identity.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.icon_pager_screen, null);

        ImageView deviceImage = (ImageView) rootView.findViewById(R.id.circuledViewpagerScreenImage);
        deviceImage.setImageResource(devices[realPosition].getBannerResId());


        ((ViewPager) container).addView(rootView, 0);

        return rootView;
    }

    @Override
    public void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(final View container) {

    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == (View) object;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(final View container) {

    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes the pager rebuild every page after a data change instead of keeping
        // the existing ones.
        return POSITION_NONE;
    }
}
