// Stand-in for the Baidu map SDK's BaiduMap (the renderer can't be had here): keeps the camera state
// (MapStatus, starting at 39.915,116.404 zoom 12; zoom kept within 3..21). Setting or animating the
// status changes it at once and then, on the main thread, fires onMapStatusChangeStart,
// onMapStatusChange and onMapStatusChangeFinish with the new status to the listener set at the
// time of the change. The my-location layer switch is accepted (nothing is drawn).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener listener;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        final MapStatus s = status = update.apply(status);
        final OnMapStatusChangeListener l = listener;
        if (l != null) main.post(() -> {
            l.onMapStatusChangeStart(s);
            l.onMapStatusChange(s);
            l.onMapStatusChangeFinish(s);
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        listener = l;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
