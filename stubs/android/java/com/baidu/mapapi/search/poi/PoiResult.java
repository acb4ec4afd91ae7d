// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles and search finds no places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** The places a search found: none here. */
public class PoiResult {
    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>();
    }
}
