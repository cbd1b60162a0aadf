// Stand-in for the Baidu search SDK's GeoCoder (the search service can't be had here): looks up the
// place table of the seed data file. Reverse geocode: the nearest place. Geocode: a place named in
// the address, else a district or city centre, else RESULT_NOT_FOUND. The listener set at delivery
// time is called on the main thread after the call returns; nothing after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) return false;
        PlaceTable.Place p = PlaceTable.find(option.city, option.address);
        GeoCodeResult r = p == null ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.address)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, new LatLng(p.lat(), p.lng()), option.address);
        main.post(() -> {
            if (!destroyed && listener != null) listener.onGetGeoCodeResult(r);
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        LatLng at = option.location;
        PlaceTable.Place p = PlaceTable.nearest(at.latitude, at.longitude);
        ReverseGeoCodeResult r;
        if (p == null) {
            r = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, at, null, null);
        } else {
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.city = p.city;
            c.district = p.district;
            c.street = p.street;
            r = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, at, p.city + p.district + p.street + p.name, c);
        }
        main.post(() -> {
            if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(r);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }
}
