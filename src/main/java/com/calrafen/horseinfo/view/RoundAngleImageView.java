/*
 * Clips everything the image view draws to a rounded rectangle the size of the view, with 6dp
 * corners. The clip path is rebuilt whenever the size changes, and onDraw applies it around the
 * normal drawing.
 */
package com.calrafen.horseinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片四角裁成 6dp 的圆角。
 */
public class RoundAngleImageView extends ImageView {

    private final Path clip = new Path();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converts the radius to pixels: at density 2.0 it is 12px. The path is reset first so the
        // outline from an earlier size is not kept alongside the new one.
        float r = 6 * getResources().getDisplayMetrics().density;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and the restore keep the clip limited to this view's own drawing, so it does
        // not carry over to whatever the canvas draws next.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
