/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (SDK not served here; no map tiles can
 * be drawn). A plain view holding one BaiduMap: it paints a neutral grid, a pin at the map's centre and
 * the user's position when known, and the centre's coordinates.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private boolean zoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Here the flag only shows or hides the centre's coordinate text; the SDK's MapView draws a
     * scale bar instead.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    /**
     * The flag is stored but no zoom buttons are drawn, unlike the SDK's MapView, which shows
     * them.
     */
    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    /**
     * Empty in this stub, unlike the SDK's MapView, which resumes and pauses its map rendering in
     * onResume and onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(Color.rgb(0xDD, 0xDA, 0xD2));
        float step = 40 * d;
        for (float x = step; x < w; x += step) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (float y = step; y < h; y += step) {
            canvas.drawLine(0, y, w, y, paint);
        }
        MapStatus status = map.getMapStatus();
        MyLocationData me = map.getLocationData();
        if (me != null && map.isMyLocationEnabled() && status.target != null) {
            // 用户位置：按缩放级别换算成与中心的像素距离
            double metersPerPixel = 156543.03 * Math.cos(Math.toRadians(status.target.latitude))
                    / Math.pow(2, status.zoom) / d;
            float mx = (float) (w / 2 + (me.longitude - status.target.longitude) * 111320
                    * Math.cos(Math.toRadians(status.target.latitude)) / metersPerPixel);
            float my = (float) (h / 2 - (me.latitude - status.target.latitude) * 110540 / metersPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x2F, 0x80, 0xED));
            canvas.drawCircle(mx, my, 6 * d, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xE8, 0x3E, 0x3E));
        canvas.drawCircle(w / 2f, h / 2f - 12 * d, 8 * d, paint);
        canvas.drawLine(w / 2f, h / 2f - 12 * d, w / 2f, h / 2f, paint);
        paint.setStrokeWidth(2 * d);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(w / 2f, h / 2f - 12 * d, w / 2f, h / 2f, paint);
        LatLng c = status.target;
        if (c != null && scaleControl) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(11 * d);
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", c.latitude, c.longitude, status.zoom),
                    8 * d, h - 8 * d, paint);
        }
    }
}
