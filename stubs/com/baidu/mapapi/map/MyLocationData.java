// Stand-in for the Baidu map SDK's MyLocationData: the user's own position shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
    final double latitude;
    final double longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The SDK's Builder also takes accuracy, direction and speed.
     */
    public static class Builder {
        private double mLatitude;
        private double mLongitude;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(mLatitude, mLongitude);
        }
    }
}
