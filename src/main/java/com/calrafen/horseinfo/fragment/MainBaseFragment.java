/*
 * Abstract base for list pages: it holds the list view, adapter, footer and paging fields that
 * subclasses share. On attach it registers itself with BaseRequest as the HTTP callback and keeps
 * the attaching activity as mContext.
 */
package com.calrafen.horseinfo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.IHttpCall;
import com.calrafen.horseinfo.util.LogUtils;
import com.calrafen.horseinfo.widget.FloatWindow;

import java.util.List;

/**
 * Fragment 分割page后的抽象类 每个pager继承它
 */
public abstract class MainBaseFragment extends Fragment implements IHttpCall{

	protected boolean noMore;//listview上拉加载到最后时使用

	protected LinearLayout llFoorterView;
	protected View footerView;
	protected TextView footerViewHint;
	protected ProgressBar footerViewProgressBar;

	/*当前请求*/
	protected List<String> requestList;

	/**
	 * 是否停止/开启获取数据
	 */
	public boolean isStopScroll = true;

	/**
	 * listView
	 */
	protected ListView listView;

	private boolean superOnCreateViewCalled;
	
	@Override
	public void onAttach(Activity activity) {
		LogUtils.i(TAG, "onAttach");
		super.onAttach(activity);
		BaseRequest.setIcall(this);
		// Set after super.onAttach and kept until the next attach; subclasses use it as their
		// Activity context.
		mContext = activity;
	}

	private static final String TAG = "BaseFragment";
	
	protected BaseAdapter adapter;
	protected Activity mContext;
	protected FloatWindow mFloatWindow;
	
	
}
