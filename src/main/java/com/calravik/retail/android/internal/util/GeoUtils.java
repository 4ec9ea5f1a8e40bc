/*
 * Computes the great-circle distance in metres between two points given in degrees, with a
 * Location overload that unpacks the coordinates.
 */
package com.calravik.retail.android.internal.util;

import com.calravik.retail.android.internal.model.Location;

/**
 * Great-circle distances in metres (haversine formula on a spherical earth).
 */
public final class GeoUtils {
    private static final double EARTH_RADIUS_METERS = 6371000.0;

    private GeoUtils() {
    }

    public static double distance(Location a, Location b) {
        return distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // min clamps rounding that could push sqrt(h) above 1 and make asin NaN; e.g. points one
        // degree of latitude apart give h≈7.6e-5 and about 111195 m.
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
