/*
 * Immutable record of one event: an id, a type, a time and a map of extra string values, with
 * value equality over all four.
 */
package com.calravik.retail.android.internal.model;

import java.util.Date;
import java.util.Map;

public final class Event {
    private final String id;
    private final String type;
    private final Date time;
    private final Map<String,String> extra;

    /**
     * Nothing is checked here, but equals and hashCode call methods on every field, so all four
     * must be non-null; the map and Date are stored as given, so later changes made through the
     * caller's references change this event's equality and hash.
     */
    public Event(String id, String type, Date time, Map<String,String> extra) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.extra = extra;
    }

    public final Map<String,String> getExtra() {
        return extra;
    }

    public final String getId() {
        return id;
    }

    public final Date getTime() {
        return time;
    }

    public final String getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Event event = (Event) o;

        if (!extra.equals(event.extra)) {
            return false;
        }
        if (!id.equals(event.id)) {
            return false;
        }
        if (!time.equals(event.time)) {
            return false;
        }
        return type.equals(event.type);
    }

    @Override
    public final int hashCode() {
        // Folds the same four fields that equals compares, starting from id, multiplying the
        // running result by 31 at each step.
        int result = id.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + time.hashCode();
        result = 31 * result + extra.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Event{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", time=" + time +
                ", extra=" + extra +
                '}';
    }
}
