// Stand-in for the Baidu Map SDK (com.baidu.mapapi): not served. The map shows no tiles; search finds places of stubs/android/places.json.
package com.baidu.mapapi.map;

/** Makes MapStatusUpdates. */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
