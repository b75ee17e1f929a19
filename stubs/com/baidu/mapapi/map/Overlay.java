// Stand-in for the Baidu map SDK's Overlay: something a BaiduMap shows over the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}
