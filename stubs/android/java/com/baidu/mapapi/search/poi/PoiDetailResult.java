// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles and search finds no places.
package com.baidu.mapapi.search.poi;

/** A search result kind the stand-in never produces. */
public class PoiDetailResult {
}
