// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles; search finds places of stubs/android/places.json.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Place search: a keyword search answers (on the main thread) with the places of stubs/android/places.json whose
 * name or address holds the keyword, in the option's city when cityLimit is set, one page of pageCapacity.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final List<PoiInfo> found = new ArrayList<>();
        try {
            JSONArray places = new JSONArray(new String(Files.readAllBytes(new File("stubs/android/places.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                if (!p.getString("name").contains(option.keyword) && !p.getString("address").contains(option.keyword)) continue;
                if (option.cityLimit && !p.getString("city").equals(option.city)) continue;
                PoiInfo info = new PoiInfo();
                info.name = p.getString("name");
                info.address = p.getString("address");
                info.province = p.getString("province");
                info.city = p.getString("city");
                info.area = p.getString("area");
                info.location = new LatLng(p.getDouble("lat"), p.getDouble("lng"));
                found.add(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/android/places.json", e);
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        final PoiResult result = new PoiResult(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
