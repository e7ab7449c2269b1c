/*
 * Pages a fixed list of fragments by index. All behaviour is inherited unchanged from
 * OrderListFragmentAdapter, and the subclass adds nothing.
 */
package com.calrafen.horseinfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 选保洁师页的两页（用过的、附近的），与 OrderListFragmentAdapter 相同。
 */
public class CleanerFragmentAdapter extends OrderListFragmentAdapter {

    public CleanerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
