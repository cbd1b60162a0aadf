// Stand-in for the Baidu location SDK's LocationClient (the device can't be had here): start()
// delivers one fix to the registered listeners on the main thread, after the call returns. The fix
// is the system properties "location.latitude" / "location.longitude" if both are set, else the
// first place of the place table (seed data file); with neither, a TypeServerError fix. City,
// district and street come from the nearest place of the table.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable deliver = this::deliver;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(BDLocationListener l) {
        listeners.remove(l);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    private void deliver() {
        if (!started) return;
        BDLocation fix = fix();
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
    }

    private static BDLocation fix() {
        String lat = System.getProperty("location.latitude"), lng = System.getProperty("location.longitude");
        double la, ln;
        if (lat != null && lng != null) {
            la = Double.parseDouble(lat.trim());
            ln = Double.parseDouble(lng.trim());
        } else if (!PlaceTable.places().isEmpty()) {
            la = PlaceTable.places().get(0).lat();
            ln = PlaceTable.places().get(0).lng();
        } else {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null, null);
        }
        PlaceTable.Place p = PlaceTable.nearest(la, ln);
        return p == null ? new BDLocation(BDLocation.TypeGpsLocation, la, ln, null, null, null)
                : new BDLocation(BDLocation.TypeGpsLocation, la, ln, p.city, p.district, p.street);
    }
}
