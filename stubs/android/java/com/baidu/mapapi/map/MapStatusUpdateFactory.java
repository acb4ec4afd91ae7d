// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles and search finds no places.
package com.baidu.mapapi.map;

/** Makes MapStatusUpdates. */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
