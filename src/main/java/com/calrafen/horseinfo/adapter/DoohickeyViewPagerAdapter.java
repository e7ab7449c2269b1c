/*
 * Pages through caller-built DoohickeyBasePager views, each of which serves as both the page view
 * and the key object the ViewPager tracks. instantiateItem first detaches a pager from any
 * previous parent so it can be re-added, and destroyItem removes it again. The pagers themselves
 * are kept in the list and reused, never recreated.
 */
package com.calrafen.horseinfo.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calrafen.horseinfo.base.DoohickeyBasePager;

import java.util.List;

/**
 * 小花招的四个分类页：每一页就是一个 DoohickeyBasePager（自己带列表的 View）。
 */
public class DoohickeyViewPagerAdapter extends PagerAdapter {

    private FragmentActivity mActivity;
    private List<DoohickeyBasePager> mPagers;

    public DoohickeyViewPagerAdapter(FragmentActivity activity, List<DoohickeyBasePager> pagers) {
        this.mActivity = activity;
        this.mPagers = pagers;
    }

    @Override
    public int getCount() {
        return mPagers == null ? 0 : mPagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DoohickeyBasePager pager = mPagers.get(position);
        // 同一个 View 只能有一个父容器，先从原来的位置拿下来
        if (pager.getParent() != null) {
            ((ViewGroup) pager.getParent()).removeView(pager);
        }
        // Works only because the pager was detached above; adding a view that still has a parent
        // throws IllegalStateException.
        container.addView(pager);
        return pager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
