/*
 * Supplies the four pages of the bottom-tab pager: home, order list, doohickey and my-page
 * fragments. FragmentStatePagerAdapter asks getItem for a page whenever it needs one. Each call
 * builds a new fragment and records it in the matching field.
 */
package com.calrafen.horseinfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calrafen.horseinfo.fragment.DoohickeyPagerFragment;
import com.calrafen.horseinfo.fragment.HomePagerFragment;
import com.calrafen.horseinfo.fragment.MyPagerFragment;
import com.calrafen.horseinfo.fragment.OrderListFragment;

public class FragmentAdapter extends FragmentStatePagerAdapter  {

    /**
     * Must match the positions handled in getItem, which are 0 to 3.
     */
    private static final int NUM_ITEMS = 4;//代表底部4中标签

    private HomePagerFragment homePagerFragment;
    private OrderListFragment indentPagerFragment;
    private DoohickeyPagerFragment doohickeyPagerFragment;
    private MyPagerFragment myPagerFragment;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                homePagerFragment = new HomePagerFragment();

                return homePagerFragment;
            case 1:
                indentPagerFragment = new OrderListFragment();
                return indentPagerFragment;
            case 2:
                doohickeyPagerFragment = new DoohickeyPagerFragment();
                return doohickeyPagerFragment;
            case 3:
                myPagerFragment = new MyPagerFragment();
                return myPagerFragment;
            default:
                return homePagerFragment;
        }
    }
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * POSITION_NONE tells the pager that every existing page is stale. As a result,
     * notifyDataSetChanged destroys all pages and rebuilds them through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
