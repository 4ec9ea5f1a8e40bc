/*
 * A Location extended with a float accuracy, which takes part in equality, hashing and the string
 * form.
 */
package com.calravik.retail.android.internal.model;

public class LocationWithAccuracy extends Location {
    protected final float accuracy;

    public LocationWithAccuracy(double latitude, double longitude, float accuracy) {
        super(latitude, longitude);
        this.accuracy = accuracy;
    }

    public final float getAccuracy() {
        return accuracy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Class checked before super.equals, and Location checks it too, so this never equals a
        // Location of the same coordinates, in either direction.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        LocationWithAccuracy that = (LocationWithAccuracy) o;

        // Float.compare rather than == means a NaN accuracy equals itself and 0.0f differs from
        // -0.0f.
        return Float.compare(
                that.accuracy, accuracy) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both 0.0f and -0.0f compare equal to 0.0f and add 0, so they share a hash though equals
        // tells them apart; any other value adds its bit pattern, with all NaN values folded to
        // one pattern.
        result = 31 * result + (accuracy != 0.0f ? Float.floatToIntBits(accuracy) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationWithAccuracy{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                '}';
    }
}
