/*
 * Wraps a source adapter so a pager can loop. It adds one page before and one after the source
 * pages, and pager page p shows source item (p - 1) mod n. With 3 source items there are 5 pages
 * showing items 2, 0, 1, 2, 0, so each end holds a copy of the page at the opposite end. Fragments
 * are recorded by pager position when created and dropped when destroyed.
 */
package com.lorvidex.micoach.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class LoopFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final int ADDITIONAL_PAGES_COUNT = 2;

    private final FragmentStatePagerAdapter source;
    private SparseArray<Fragment> instances = new SparseArray<Fragment>();

    public LoopFragmentPagerAdapter(FragmentManager fm, FragmentStatePagerAdapter source) {
        super(fm);

        this.source = source;
    }

    @Override
    public int getCount() {
        int sourceCount = getSourceCount();
        return sourceCount + ADDITIONAL_PAGES_COUNT;
    }

    public int mapSourcePosition(int position) {
        int sourceCount = getSourceCount();
        int ret;

        if (sourceCount == 0) {
            ret = 0;
        } else {
            // Java's remainder keeps the sign, so position 0 with 3 items gives -1, and adding 3
            // turns it into 2, the last source item.
            ret = (position - 1) % sourceCount;
            if (ret < 0) {
                ret += sourceCount;
            }
        }

        return ret;
    }

    public int getSourceCount() {
        return source.getCount();
    }

    public int mapPosition(int item) {
        // Inverse mapping for real pages: source index i sits at pager position i + 1.
        return item + 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ret = source.getItem(mapSourcePosition(position));

        instances.put(position, ret);

        return ret;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        instances.remove(position);

        super.destroyItem(container, position, object);
    }

    public Fragment getInstancetAt(int index) {
        return instances.get(index);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, because the
        // same fragment can sit at a real position and at an end copy.
        return POSITION_NONE;
    }

}
