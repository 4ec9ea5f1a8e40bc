/*
 * Immutable latitude and longitude pair with value equality, a hash consistent with it and a
 * readable toString. Subclasses can read the protected fields but cannot override the final
 * getters.
 */
package com.calravik.retail.android.internal.model;

public class Location {
    protected final double latitude;
    protected final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals a plain Location with the same
        // coordinates.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Location location = (Location) o;

        // Double.compare treats NaN as equal to NaN and keeps 0.0 and -0.0 apart.
        return Double.compare(
                location.latitude, latitude) == 0 && Double
                .compare(location.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Both 0.0 and -0.0 hash as 0L, since -0.0 != 0.0 is false. Unequal values may share a
        // hash, so this stays consistent with equals.
        long temp= latitude!=0.0 ? Double.doubleToLongBits(latitude) :0L;
        // Folds the 64 bits into an int by XOR of the high and low halves.
        int result = (int) (temp ^ (temp >>> 32));
        temp = longitude != 0.0 ? Double.doubleToLongBits(longitude) :0L;
        // Combines the two folded halves with the usual multiplier 31, so swapping latitude and
        // longitude usually changes the hash.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Prints the coordinates with Java's default double formatting.
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
