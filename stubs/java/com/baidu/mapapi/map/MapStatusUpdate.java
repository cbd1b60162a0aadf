// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change (new centre and/or zoom level,
// or a zoom step), made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus s) {
        float z = zoom != null ? zoom : s.zoom + zoomBy;
        return new MapStatus(target != null ? target : s.target, Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, z)));
    }
}
