// Stand-in for the Baidu map SDK's MapView: a plain view, with no map tiles, that draws its BaiduMap's
// markers and the user's own position around the map centre (Web Mercator), pans when dragged and hands a
// tap on a marker to the OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // the plain view has no zoom buttons and no scale bar to show
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    /**
     * Does nothing in this stub; the SDK's MapView resumes and pauses its map rendering here, as
     * the activity's lifecycle calls them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static PointF project(LatLng latLng, double world) {
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        double x = (latLng.longitude + 180) / 360 * world;
        double y = (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * world;
        return new PointF((float) x, (float) y);
    }

    private static LatLng unproject(double x, double y, double world) {
        double lon = x / world * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }

    /** Where a position is on this view for the map's present centre and zoom. */
    PointF toScreen(LatLng latLng) {
        MapStatus status = mMap.getMapStatus();
        double world = worldSize(status.zoom);
        PointF center = project(status.target, world);
        PointF p = project(latLng, world);
        return new PointF(p.x - center.x + getWidth() / 2f, p.y - center.y + getHeight() / 2f);
    }

    /** A picture stands centred on its position with its bottom edge there. */
    private static boolean drawAt(Canvas canvas, Bitmap bitmap, PointF p) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        return true;
    }

    /**
     * Draws only marker icons, the custom own-position picture and the InfoWindow in this stub;
     * other overlays in the list, such as lines and polygons, are kept but never drawn, where the
     * SDK draws each overlay added to the map.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : mMap.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.getIcon() != null) {
                    drawAt(canvas, marker.getIcon().getBitmap(), toScreen(marker.getPosition()));
                }
            }
        }
        if (mMap.myLocationEnabled && mMap.myLocationData != null && mMap.myLocationConfiguration != null
                && mMap.myLocationConfiguration.customMarker != null) {
            LatLng own = new LatLng(mMap.myLocationData.latitude, mMap.myLocationData.longitude);
            drawAt(canvas, mMap.myLocationConfiguration.customMarker.getBitmap(), toScreen(own));
        }
        InfoWindow window = mMap.infoWindow;
        if (window != null) {
            View view = window.view;
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            PointF p = toScreen(window.position);
            canvas.save();
            canvas.translate(p.x - view.getMeasuredWidth() / 2f, p.y + window.yOffset - view.getMeasuredHeight());
            view.draw(canvas);
            canvas.restore();
        }
    }

    private Marker markerAt(float x, float y) {
        for (int i = mMap.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = mMap.overlays.get(i);
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (bitmap == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            if (x >= p.x - bitmap.getWidth() / 2f && x <= p.x + bitmap.getWidth() / 2f
                    && y >= p.y - bitmap.getHeight() && y <= p.y) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Handles a single finger in this stub: there is no pinch or double-tap zoom and no rotation,
     * all of which the SDK's map gives by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mMap.dragStart();
                }
                if (mDragging) {
                    MapStatus status = mMap.getMapStatus();
                    double world = worldSize(status.zoom);
                    PointF center = project(status.target, world);
                    mMap.dragTo(unproject(center.x - (event.getX() - mLastX), center.y - (event.getY() - mLastY), world));
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.dragFinish();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        mMap.clickMarker(marker);
                    } else {
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
