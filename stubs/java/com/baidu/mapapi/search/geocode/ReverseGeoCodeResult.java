// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the queried point with the address of
// the nearest place of the place table (city + district + street + place name).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city, district, street;
    }

    private final LatLng location;
    private final String address;
    private final AddressComponent detail;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, AddressComponent detail) {
        this.error = error;
        this.location = location;
        this.address = address;
        this.detail = detail;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }
}
