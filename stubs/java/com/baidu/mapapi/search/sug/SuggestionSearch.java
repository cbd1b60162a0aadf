// Stand-in for the Baidu search SDK's SuggestionSearch (the search service can't be had here):
// suggests the places of the place table in the city (with or without its trailing 市) whose name
// contains the keyword; the listener is called on the main thread after the call returns.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null) return false;
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.suggest(option.city, option.keyword)) {
            SuggestionResult.SuggestionInfo i = new SuggestionResult.SuggestionInfo();
            i.key = p.name;
            i.city = p.city;
            i.district = p.district;
            i.pt = new LatLng(p.lat(), p.lng());
            list.add(i);
        }
        SuggestionResult r = new SuggestionResult(list.isEmpty() ? null : list);
        main.post(() -> {
            if (!destroyed && listener != null) listener.onGetSuggestionResult(r);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }
}
