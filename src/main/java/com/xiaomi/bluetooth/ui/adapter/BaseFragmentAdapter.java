/*
 * Supplies a ViewPager with a fixed list of fragments, one page per list entry in list order.
 */
package com.xiaomi.bluetooth.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // A null or empty list becomes a new empty list, so getCount returns 0 and never
        // dereferences null. Any other list is kept as the same object, so later changes to it
        // also change the pages.
        this.fragments = ObjectUtils.isEmpty(list) ? new ArrayList<>() : list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
