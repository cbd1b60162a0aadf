// Stand-in for the Baidu search SDK's PoiSearch: the app starts a city search without a result
// listener, so nothing is ever reported; the search is accepted and dropped.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return option != null;
    }

    public void destroy() {
    }
}
