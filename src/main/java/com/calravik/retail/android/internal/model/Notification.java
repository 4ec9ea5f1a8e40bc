/*
 * Immutable location-bound trigger: the constructor fills the fields inherited from Trigger and
 * adds its own location. equals compares every field, hashCode all but cooldownGroups, and
 * toString prints them all. Two instances built from the same values are therefore interchangeable
 * as map keys or set members.
 */
package com.calravik.retail.android.internal.model;

import java.util.List;

/**
 * A trigger tied to a Location; unlike Beacon it carries no major or minor id.
 */
public final class Notification extends Trigger {

    /**
     * May be null; equals, hashCode and toString all handle that.
     */
    private final Location location;

    /**
     * The lists and location are stored as passed, not copied, so the caller must not change them
     * afterwards or equality and hash codes would shift.
     */
    public Notification(String id, Location location, String message, List<Timespan> timespans, String data, int matchRange, boolean triggerOnExit, int dwellingMinutes, List<CooldownGroup> cooldownGroups, boolean landingPageNotification) {
        this.id = id;
        this.location = location;
        this.message = message;
        this.timespans = timespans;
        this.data = data;
        this.matchRange = matchRange;
        this.triggerOnExit = triggerOnExit;
        this.dwellingMinutes = dwellingMinutes;
        this.cooldownGroups = cooldownGroups;
        this.landingPageNotification = landingPageNotification;
    }

    /**
     * Replaces the base null with the stored location. That location may itself be null, as equals
     * and hashCode allow.
     */
    @Override
    public final Location getLocation() {
        return location;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: a Notification never equals a Beacon, even when every shared field
        // matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Notification that = (Notification) o;

        // Primitive fields are compared first, before any object comparison.
        if (dwellingMinutes != that.dwellingMinutes) {
            return false;
        }
        if (matchRange != that.matchRange) {
            return false;
        }
        if (triggerOnExit != that.triggerOnExit) {
            return false;
        }
        // Each reference field uses the same null-safe pattern: two nulls match, one null fails.
        if (data != null ? !data.equals(that.data) : that.data != null) {
            return false;
        }
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        // Delegates to Location.equals, which also matches on exact class, so a
        // LocationWithAccuracy never equals a plain Location with the same coordinates.
        if (location != null ? !location.equals(that.location) : that.location != null) {
            return false;
        }
        if (message != null ? !message.equals(that.message) : that.message != null) {
            return false;
        }
        // List equality compares element by element in order, so the same timespans in a different
        // order make the notifications unequal.
        if (timespans != null ? !timespans.equals(that.timespans) : that.timespans != null) {
            return false;
        }
        if (cooldownGroups != null ? !cooldownGroups.equals(that.cooldownGroups) : that.cooldownGroups != null) {
            return false;
        }
        // Last check; all earlier fields must already match.
        return landingPageNotification == that.landingPageNotification;
    }

    /**
     * cooldownGroups takes part in equals but not in the hash; equal objects still hash alike.
     */
    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain over the fields in declaration order; booleans contribute 1
        // or 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (timespans != null ? timespans.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        // Ints enter the hash directly.
        result = 31 * result + matchRange;
        result = 31 * result + (triggerOnExit ? 1 : 0);
        result = 31 * result + dwellingMinutes;
        result = 31 * result + (landingPageNotification ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        // Numeric and boolean fields are wrapped in quotes too, for example matchRange='100'.
        return "Notification{" +
                "id='" + id + '\'' +
                ", location=" + location +
                ", message='" + message + '\'' +
                ", timespans=" + timespans +
                ", data='" + data + '\'' +
                ", matchRange='" + matchRange + '\'' +
                ", triggerOnExit='" + triggerOnExit + '\'' +
                ", dwellingMinutes='" + dwellingMinutes + '\'' +
                ", cooldownGroups='" + cooldownGroups + '\'' +
                ", landingPageNotification='" + landingPageNotification + '\'' +
                '}';
    }
}
