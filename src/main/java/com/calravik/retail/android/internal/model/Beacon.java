/*
 * Immutable value for a trigger identified by a major id and an optional minor id, carrying the
 * shared trigger fields declared in Trigger. The constructor fills both its own fields and the
 * inherited protected ones, and equals, hashCode and toString read all of them back together.
 */
package com.calravik.retail.android.internal.model;

import com.calravik.retail.android.internal.util.Optional;

import java.util.List;

public final class Beacon extends Trigger {

    private final int majorId;
    private final Optional<Integer> minorId;

    /**
     * Assigns the inherited Trigger fields directly, since Trigger declares no constructor that
     * takes them; minorId and both lists are stored as given, with no null checks or copies.
     */
    public Beacon(String id, int majorId, Optional<Integer> minorId, String message, List<Timespan> timespans, String data, int matchRange, boolean triggerOnExit, int dwellingMinutes, List<CooldownGroup> cooldownGroups, boolean landingPageNotification) {
        this.id = id;
        this.majorId = majorId;
        this.minorId = minorId;
        this.message = message;
        this.timespans = timespans;
        this.data = data;
        this.matchRange = matchRange;
        this.triggerOnExit = triggerOnExit;
        this.dwellingMinutes = dwellingMinutes;
        this.cooldownGroups = cooldownGroups;
        this.landingPageNotification = landingPageNotification;
    }

    public final int getMajorId() {
        return majorId;
    }

    public final Optional<Integer> getMinorId() {
        return minorId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match rather than instanceof: a Beacon never equals a Notification or any
        // other Trigger, even with the same id and field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Beacon beacon = (Beacon) o;

        // Primitive fields are compared first as cheap checks, then references with null-safe
        // comparisons; every field, cooldownGroups included, must match for two beacons to be
        // equal.
        if (dwellingMinutes != beacon.dwellingMinutes) {
            return false;
        }
        if (matchRange != beacon.matchRange) {
            return false;
        }
        if (triggerOnExit != beacon.triggerOnExit) {
            return false;
        }
        if (data != null ? !data.equals(beacon.data) : beacon.data != null) {
            return false;
        }
        if (id != null ? !id.equals(beacon.id) : beacon.id != null) {
            return false;
        }
        if (majorId != beacon.majorId) {
            return false;
        }
        if (minorId != null ? !minorId.equals(beacon.minorId) : beacon.minorId != null) {
            return false;
        }
        if (message != null ? !message.equals(beacon.message) : beacon.message != null) {
            return false;
        }
        if (timespans != null ? !timespans.equals(beacon.timespans) : beacon.timespans != null) {
            return false;
        }
        if (cooldownGroups != null ? !cooldownGroups.equals(beacon.cooldownGroups) : beacon.cooldownGroups != null) {
            return false;
        }
        return landingPageNotification == beacon.landingPageNotification;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the fields, with cooldownGroups left out, so beacons differing
        // only in cooldown groups collide but remain unequal, which still keeps the equals and
        // hashCode contract; for example, a null id and majorId 5 give 0, then 31*0+5 = 5, before
        // minorId is folded in.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + majorId;
        // An empty minorId adds 0, the same term as a minor id of 0, so those two beacons share a
        // hash while equals still compares the Optionals themselves.
        result = 31 * result + (minorId.isEmpty() ? 0 : minorId.get());
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (timespans != null ? timespans.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + matchRange;
        result = 31 * result + (triggerOnExit ? 1 : 0);
        result = 31 * result + dwellingMinutes;
        result = 31 * result + (landingPageNotification ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        // An empty minorId prints as nothing after "minorId=", and the integer and boolean fields
        // are wrapped in single quotes like the strings.
        return "Beacon{" +
                "id='" + id + '\'' +
                ", majorId=" + majorId +
                ", minorId=" + (minorId.isEmpty() ? "" : minorId.get()) +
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
