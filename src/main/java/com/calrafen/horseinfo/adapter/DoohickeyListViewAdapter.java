/*
 * Feeds DoohickeyBean items into a list, each row showing a title, a time and an image. Rows are
 * recycled through a ViewHodler kept in the view's tag. Images go through one BitmapUtils instance
 * created with the adapter, which loads the bean's image URL into the row's ImageView. Rows whose
 * image string is empty get the launcher icon instead.
 */
package com.calrafen.horseinfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrafen.horseinfo.R;
import com.calrafen.horseinfo.bean.DoohickeyBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 小花招
 *
 */
public class DoohickeyListViewAdapter extends BaseAdapter{

    private Context mContext;
    private List<DoohickeyBean> mList;
    /**
     * Shared by every row, so all image loads go through one loader rather than a new one per
     * getView call.
     */
    private BitmapUtils bitmapUtils;

    public DoohickeyListViewAdapter(Context mContext, List<DoohickeyBean> mList) {
        this.mContext = mContext;
        // A null list is replaced by an empty one, so an adapter built without data simply shows
        // no rows.
        if (mList != null) {
            this.mList = mList;
        } else {
            this.mList = new ArrayList<DoohickeyBean>();
        }

        bitmapUtils = new BitmapUtils(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        // The item layout is inflated with a null parent, so layout attributes declared on its
        // root are not resolved against the list.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.doohickey_fragment_listview_item, null);
            hodler.textTitle = (TextView) convertView
                    .findViewById(R.id.text_DoohickeyFragment_ListView_Title);
            hodler.textTime = (TextView) convertView
                    .findViewById(R.id.text_DoohickeyFragment_ListView_Time);
            hodler.imageView = (ImageView) convertView
                    .findViewById(R.id.img_DoohickeyFragment_ListView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.textTitle.setText(mList.get(position).getTitle());
        hodler.textTime.setText(mList.get(position).getTime());
        String uri = mList.get(position).getImage();
        // Setting the placeholder in the empty case also matters for recycled rows, which would
        // otherwise keep the previous item's image.
        if (!mList.get(position).getImage().equals("")) {
            bitmapUtils.display(hodler.imageView, uri);
            // The callback's handlers are empty, so a finished or failed load has no effect beyond
            // what BitmapUtils does by itself.
            bitmapUtils.display(hodler.imageView, uri, new BitmapLoadCallBack<View>() {

                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {

                }
            });
        } else {
            hodler.imageView.setImageResource(R.drawable.ic_launcher);
        }
        return convertView;
    }

    class ViewHodler {
        TextView textTitle;
        TextView textTime;
        ImageView imageView;

    }

}
