// Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (centre, zoom, overlays, markers, the
// user's own position, the shown InfoWindow) and its listeners. A change of status is reported to the
// OnMapStatusChangeListener after the call, as the SDK does once its animation ends.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final LatLng DEFAULT_CENTER = new LatLng(39.915168, 116.403875);
    static final float DEFAULT_ZOOM = 12;
    // reasons given to onMapStatusChangeStart, as the SDK numbers them
    static final int REASON_GESTURE = 1;
    static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MapStatus mStatus = new MapStatus(DEFAULT_CENTER, DEFAULT_ZOOM);
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerListener;
    private boolean mDestroyed;

    BaiduMap(MapView view) {
        mView = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(mStatus));
    }

    /**
     * Moves the map in one jump in this stub and reports a single onMapStatusChange between start
     * and finish, where the SDK animates the move and reports the status several times along the
     * way.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(mStatus));
    }

    private void changeStatus(final MapStatus status) {
        mStatus = status;
        mView.invalidate();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mStatusListener != null) {
                    mStatusListener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
                    mStatusListener.onMapStatusChange(status);
                    mStatusListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    void dragStart() {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(mStatus, REASON_GESTURE);
        }
    }

    void dragTo(LatLng target) {
        mStatus = new MapStatus(target, mStatus.zoom);
        mView.invalidate();
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(mStatus);
        }
    }

    void dragFinish() {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeFinish(mStatus);
        }
    }

    void clickMarker(Marker marker) {
        if (mMarkerListener != null) {
            mMarkerListener.onMarkerClick(marker);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
        mView.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mView.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        mView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mView.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerListener = listener;
    }

    void destroy() {
        mDestroyed = true;
        overlays.clear();
        infoWindow = null;
    }
}
