// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles; search finds places of stubs/android/places.json.
package com.baidu.mapapi.search.poi;

/** A search result kind the stand-in never produces. */
public class PoiDetailResult {
}
