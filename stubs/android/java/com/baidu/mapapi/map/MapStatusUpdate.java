// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles and search finds no places.
package com.baidu.mapapi.map;

/** A change to apply to the map: the new status. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
