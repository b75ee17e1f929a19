// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map shows the user's own position.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    /**
     * Only NORMAL here; the SDK also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
