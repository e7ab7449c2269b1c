/*
 * Builds the home banner carousel: each page is a new ImageView filled from a HomeBanners image
 * URL through xUtils BitmapUtils. Every image carries its list position as an Integer tag and
 * shares the caller's click listener, which reads the tag to find the clicked banner. A blank or
 * null URL shows the launcher icon instead. getItemPosition returns POSITION_NONE so that
 * notifyDataSetChanged rebuilds every page from the current list.
 */
package com.calrafen.horseinfo.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.HomeBanners;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页轮播图：每页一张图片，图片的 tag 是它在列表中的位置（Integer），点击交给调用方的监听。
 */
public class MyPageAdapter extends PagerAdapter {

    private FragmentActivity mActivity;
    private List<HomeBanners> mList;
    private View.OnClickListener mListener;
    private BitmapUtils bitmapUtils;

    public MyPageAdapter(FragmentActivity activity, List<HomeBanners> list, View.OnClickListener listener) {
        this.mActivity = activity;
        this.mList = list;
        this.mListener = listener;
        // One BitmapUtils per adapter, shared by all pages for loading and caching.
        bitmapUtils = new BitmapUtils(activity);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Boxed Integer position; the click listener recovers it with a cast, for example 2 for
        // the third banner.
        imageView.setTag(position);
        imageView.setOnClickListener(mListener);
        String image = mList.get(position).getImage();
        // Both null and "" fall back to the launcher icon rather than starting a load.
        if (image != null && !image.equals("")) {
            bitmapUtils.display(imageView, image);
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后重建全部页面
        return POSITION_NONE;
    }
}
