/*
 * Serves a fixed list of fragments to a ViewPager, where page i is list element i. Page count and
 * lookup both read the list passed to the constructor, so callers must not reorder it after the
 * adapter is attached. Because FragmentPagerAdapter keeps pages it has created in the
 * FragmentManager, the same fragment objects are reused whenever the user returns to a page.
 */
package com.calrafen.horseinfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页的 ViewPager 适配器：第 i 页就是列表中的第 i 个 Fragment。
 * 订单页的三个状态页用它，CleanerFragmentAdapter（选保洁师的两页）也由它实现。
 */
public class OrderListFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public OrderListFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
