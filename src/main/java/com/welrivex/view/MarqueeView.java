/*
 * Shows the item views of one MarqueeFactory as the children of a ViewFlipper and slides from one
 * to the next. The factory and this view point at each other: setMarqueeFactory attaches the
 * factory, and both it and the factory's resetData call refresh to re-add the current views.
 */
package com.welrivex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 公告跑马灯：逐条翻动 MarqueeFactory 生成的条目，新条目自下而上滑入。
 * Flips every android:flipInterval ms (ViewFlipper's default 3000) once startFlipping() is called;
 * with fewer than two items nothing moves.
 */
public class MarqueeView extends ViewFlipper {
    /**
     * Both slides last this many milliseconds.
     */
    private static final int ANIM_DURATION = 500;
    private MarqueeFactory mMarqueeFactory;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:inAnimation / outAnimation in the layout win over the default slide
        if (getInAnimation() == null) {
            // The incoming item starts one of its own heights below and moves up into place.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(ANIM_DURATION);
            setInAnimation(in);
        }
        if (getOutAnimation() == null) {
            // The leaving item moves up by its own height, out of view.
            Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
            out.setDuration(ANIM_DURATION);
            setOutAnimation(out);
        }
    }

    /**
     * Shows the factory's item views and follows later resetData calls.
     */
    public void setMarqueeFactory(MarqueeFactory factory) {
        // Detaches the previous factory so its later resetData calls no longer refresh this view.
        if (mMarqueeFactory != null && mMarqueeFactory != factory) {
            mMarqueeFactory.setAttachedToMarqueeView(null);
        }
        mMarqueeFactory = factory;
        factory.setAttachedToMarqueeView(this);
        refresh();
    }

    /** 重新放入工厂当前的条目，从第一条开始 */
    void refresh() {
        // Clearing first means the flipper starts again at the first item.
        removeAllViews();
        if (mMarqueeFactory == null) {
            return;
        }
        List<? extends View> views = mMarqueeFactory.getMarqueeViews();
        for (View view : views) {
            // addView refuses a child that still has a parent, as when the factory was earlier
            // attached to another MarqueeView that still holds these views.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    public void showNext() {
        // With zero or one child the flip is skipped, so a lone item stays put instead of
        // replaying its slide-in.
        if (getChildCount() > 1) {
            super.showNext();
        }
    }
}
