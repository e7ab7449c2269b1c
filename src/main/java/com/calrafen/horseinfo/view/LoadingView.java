/*
 * An overlay that shows one of four states: hidden, loading, no data or error. setStatus records
 * the state and redraws only once the view has been attached to a window; attaching redraws with
 * whatever status was stored. Each redraw first hides every child and the view itself, then shows
 * the pieces for the current state. While the overlay is visible, it consumes press and move
 * events so touches do not reach views behind it.
 */
package com.calrafen.horseinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrafen.horseinfo.R;

public class LoadingView extends LinearLayout {
	
	public static final int STATUS_NULL = 0;// 无状态
	public static final int STATUS_LOADING = 1;// 正在加载
	public static final int STATUS_NODATA = 2;// 没数据
	public static final int STATUS_ERROR = 3;// 加载失败

	private int mStatus = STATUS_NULL;
	private View mLoadingBg;
	private View mProgress;
	private View mIvError;
	private View mIvNodata;
	/**
	 * Set true on attach and never reset in this class; until then setStatus only stores the
	 * value.
	 */
	private boolean mActivityFlag = false;
	private TextView tv_loading;

	public LoadingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.loading_view, this);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_view, this);
		init();
	}

	/**
	 * Must run after the layout is inflated, because every lookup searches the inflated children;
	 * update and cleanAll dereference these fields.
	 */
	public void init() {
		mProgress = findViewById(R.id.id_loading_progress);
		mIvError = findViewById(R.id.id_loading_error);
		mIvNodata = findViewById(R.id.id_loading_nodata);
		mLoadingBg = findViewById(R.id.id_laoding_bg);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mActivityFlag = true;
		update();
	}

	public void setStatus(int status) {
		mStatus = status;
		if (mActivityFlag) {
			update();
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Colours the inner background view rather than this layout itself.
		this.mLoadingBg.setBackgroundColor(color);
	}

	public void update() {
		// Leaves everything GONE, so a status value outside the four constants keeps the overlay
		// hidden.
		cleanAll();
		switch (mStatus) {
		case STATUS_NULL:// 无状态
			cleanAll();
			break;
		case STATUS_LOADING:// 正在加载
			setVisibility(VISIBLE);
			mLoadingBg.setVisibility(VISIBLE);
			mProgress.setVisibility(VISIBLE);
			tv_loading.setVisibility(VISIBLE);
			break;
		case STATUS_NODATA:// 没数据
			setVisibility(VISIBLE);
			mLoadingBg.setVisibility(VISIBLE);
			mIvNodata.setVisibility(VISIBLE);
			tv_loading.setVisibility(GONE);
			break;
		case STATUS_ERROR:// 加载失败
			setVisibility(VISIBLE);
			mLoadingBg.setVisibility(VISIBLE);
			// tv_loading stays hidden here because cleanAll already set it to GONE.
			mIvError.setVisibility(VISIBLE);
			break;
		}
	}

	private void cleanAll() {
		mLoadingBg.setVisibility(GONE);
		mProgress.setVisibility(GONE);
		mIvError.setVisibility(GONE);
		mIvNodata.setVisibility(GONE);
		tv_loading.setVisibility(GONE);
		setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for the down event makes the rest of the gesture come to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		default:
			return false;
		}
	}

}
