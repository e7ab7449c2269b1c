/*
 * Base activity that every screen in the package extends; it registers itself as the receiver for
 * request results, logs lifecycle steps, and sends page and session events to MobclickAgent on
 * resume and pause. On destroy it cancels every request tag collected in requestList. It also
 * holds shared helpers for a loading animation, toasts, alert panels and saving the current user.
 * Two scroll listeners drive a list footer: they call loadMore() at the bottom until a subclass
 * sets noMore.
 */
package com.calrafen.horseinfo.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrafen.horseinfo.base.AppGlobal;
import com.calrafen.horseinfo.base.BaseRequest;
import com.calrafen.horseinfo.base.IHttpCall;
import com.calrafen.horseinfo.base.MessageBean;
import com.calrafen.horseinfo.base.MyApplication;
import com.calrafen.horseinfo.base.RequestController;
import com.calrafen.horseinfo.bean.UserInfo;
import com.calrafen.horseinfo.util.CommonUtils;
import com.calrafen.horseinfo.util.LogUtils;
import com.calrafen.horseinfo.widget.CustomerToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity的基类
 *
 */

public abstract class BaseAct extends FragmentActivity implements IHttpCall {

    public static final String TAG = "BaseAct";

    /**
     * Set to this activity in onCreate, so subclasses can use it where an Activity or Context is
     * needed.
     */
    protected Activity mContext;

    /**
     * Request tags; onDestroy passes each one to RequestController.cancelAll and then clears the
     * list.
     */
    public List<String> requestList;

    /**
     * Maps an id to an alert view for showAlert; a lookup with no entry makes showAlert do
     * nothing.
     */
    private Map<Integer, View> map;

    private LinearLayout backContent;

    private LinearLayout tooltipContent;

    private ImageView ivIncludeLoading;

    private Animation inAnimation, outAnimation;

    private View tipView, currentView;

    private AnimationDrawable animDraw;

    private View loading;

    private Class clazz = null;

    private long firstTime = 0L;

    /**
     * Footer views that the scroll listeners update. Each may stay null, and every access checks
     * for null first.
     */
    protected View footerView;
    protected TextView footerViewHint;
    protected ProgressBar footerViewProgressBar;

    protected ListView listView;

    protected BaseAdapter baseAdapter;

    /**
     * When true, the scroll listeners show the end-of-list hint instead of calling loadMore().
     */
    protected boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestList = new ArrayList<String>();

        // Registers this activity as the result receiver. It is done again in onResume because
        // every subclass makes the same call in its own onCreate and onResume.
        BaseRequest.setIcall(this);

        mContext = this;
        map = new HashMap<Integer, View>();

        LogUtils.i(TAG, getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onDestroy");

        // Drops this activity from the application-wide list of activities before its pending
        // requests are cancelled.
        MyApplication.allActivity.remove(this);

        // 取消所有请求
        for (String tag : requestList) {
            LogUtils.i(TAG, getClass().getName() + ">>>>>>>>>>>>>>>>>>>>关闭请求" + tag);
            RequestController.cancelAll(tag);
        }
        requestList.clear();
    }

    /**
     * The CustomerToast is built with a vertical offset of 75 run through CommonUtils.dip2px; the
     * flag b is passed on unchanged.
     */
    public void showToast(String message, boolean b) {
        new CustomerToast(message, 0,
                CommonUtils.dip2px(this, 75), b);
    }

    @Override
    protected void onStart() {

        LogUtils.i(TAG, getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onStart");

        super.onStart();
    }

    @Override
    protected void onRestart() {

        LogUtils.i(TAG, getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onRestart");

        super.onRestart();
    }

    @Override
    protected void onStop() {
        LogUtils.i(TAG, getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onStop");

        super.onStop();
    }

    @Override
    public void response(MessageBean msgBean) {


    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseRequest.setIcall(this);
        MobclickAgent.onPageStart("TAG"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("TAG");
        MobclickAgent.onPause(this);
    }

    /**
     * Does nothing while loading is null. If animDraw is null, the view is shown but nothing is
     * animated.
     */
    public void startLoadingAnim() {
        if (loading == null) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        if (animDraw != null) {
            animDraw.start();
        }
    }

    /**
     * Null-safe on each part separately, so it can be called even when startLoadingAnim never ran.
     */
    public void stopLoadingAnim() {
        if (animDraw != null) {
            animDraw.stop();
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the global user object through CommonUtils.ser when one exists; any exception is
     * printed and swallowed, so callers never see a failure.
     */
    public void localize() {
        if (AppGlobal.getInstance().userInfo != null) {
            try {
                CommonUtils.ser(AppGlobal.getInstance().userInfo);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Hides the current alert at once and plays outAnimation on it. The tipView container stays
     * visible for another 300 ms before it is hidden too.
     */
    protected void hideAlert() {
        if (tipView != null && currentView != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tipView.setVisibility(View.GONE);
                }
            }, 300);
            currentView.setVisibility(View.GONE);
            currentView.startAnimation(outAnimation);
        }
    }

    /**
     * Replaces currentView with the view stored for id, then shows the tip container, makes it
     * clickable and plays inAnimation. hideAlert later acts on this same currentView.
     */
    protected void showAlert(int id) {
        currentView = map.get(id);
        if (tipView != null && currentView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setClickable(true);
            currentView.setVisibility(View.VISIBLE);
            currentView.startAnimation(inAnimation);
        }
    }

    public UserInfo getUserInfo() {
        return AppGlobal.getInstance().getUserInfo();

    }

    /**
     * Hook that the scroll listeners call at the bottom of the list; this base version only logs.
     */
    protected void loadMore() {

        LogUtils.i(TAG, "加载更多");

    }

    protected void setRefreshView() {


        LogUtils.i(TAG, "下拉刷新");

    }

    //监听 list 滑动
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {

            // 判断是否滚到最后一行
            if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {

                // Runs on every scroll-state change that ends at the bottom, so loadMore() can be
                // called several times in a row; subclasses must tolerate repeated calls.
                if (!noMore) {
                    // Each footer setter runs only when the current value differs, so repeated
                    // state changes do not keep resetting the same text or visibility.
                    if (footerView != null && footerView.getVisibility() != View.VISIBLE)
                        footerView.setVisibility(View.VISIBLE);
                    if (footerViewHint != null && !"加载中...".equals(footerViewHint.getText().toString()))
                        footerViewHint.setText("加载中...");
                    if (footerViewProgressBar != null && footerViewProgressBar.getVisibility() != View.VISIBLE)
                        footerViewProgressBar.setVisibility(View.VISIBLE);

                    loadMore();

                } else {
                    if (footerView != null && footerView.getVisibility() != View.VISIBLE)
                        footerView.setVisibility(View.VISIBLE);
                    if (footerViewHint != null && !"今天只有这么多了".equals(footerViewHint.getText().toString()))
                        footerViewHint.setText("今天只有这么多了");
                    if (footerViewProgressBar != null && footerViewProgressBar.getVisibility() != View.GONE)
                        footerViewProgressBar.setVisibility(View.GONE);
                }
            } else {

                // Away from the bottom the footer is made INVISIBLE, not GONE, so it keeps its
                // space in the layout.
                if (!noMore) {
                    if (footerView != null && footerView.getVisibility() != View.INVISIBLE)
                        footerView.setVisibility(View.INVISIBLE);
                } else {
                    if (footerView != null && footerView.getVisibility() != View.VISIBLE)
                        footerView.setVisibility(View.VISIBLE);
                    if (footerViewHint != null && !"今天只有这么多了".equals(footerViewHint.getText().toString()))
                        footerViewHint.setText("今天只有这么多了");
                    if (footerViewProgressBar != null && footerViewProgressBar.getVisibility() != View.GONE)
                        footerViewProgressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    /**
     * Same footer logic as scrollListener, line for line; a change to one must be copied to the
     * other to keep them alike.
     */
    protected AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {

            // 判断是否滚到最后一行
            if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {

                if (!noMore) {
                    if (footerView != null && footerView.getVisibility() != View.VISIBLE)
                        footerView.setVisibility(View.VISIBLE);
                    if (footerViewHint != null && !"加载中...".equals(footerViewHint.getText().toString()))
                        footerViewHint.setText("加载中...");
                    if (footerViewProgressBar != null && footerViewProgressBar.getVisibility() != View.VISIBLE)
                        footerViewProgressBar.setVisibility(View.VISIBLE);

                    loadMore();

                } else {
                    if (footerView != null && footerView.getVisibility() != View.VISIBLE)
                        footerView.setVisibility(View.VISIBLE);
                    if (footerViewHint != null && !"今天只有这么多了".equals(footerViewHint.getText().toString()))
                        footerViewHint.setText("今天只有这么多了");
                    if (footerViewProgressBar != null && footerViewProgressBar.getVisibility() != View.GONE)
                        footerViewProgressBar.setVisibility(View.GONE);
                }
            } else {

                if (!noMore) {
                    if (footerView != null && footerView.getVisibility() != View.INVISIBLE)
                        footerView.setVisibility(View.INVISIBLE);
                } else {
                    if (footerView != null && footerView.getVisibility() != View.VISIBLE)
                        footerView.setVisibility(View.VISIBLE);
                    if (footerViewHint != null && !"今天只有这么多了".equals(footerViewHint.getText().toString()))
                        footerViewHint.setText("今天只有这么多了");
                    if (footerViewProgressBar != null && footerViewProgressBar.getVisibility() != View.GONE)
                        footerViewProgressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
}
