/*
 * Immutable wire form of one stored event: its local id, type, age in seconds and a map of extra
 * string values.
 */
package com.calravik.retail.android.internal.model.response;

import java.util.Map;

/**
 * An event as it is sent to the server: its time is given as seconds before the request.
 */
public final class LoggedEvent {
    private final String localId;
    private final String eventType;
    private final long secondsAgo;
    private final Map<String, String> extra;

    public LoggedEvent(String localId, String eventType, long secondsAgo, Map<String, String> extra) {
        this.localId = localId;
        this.eventType = eventType;
        this.secondsAgo = secondsAgo;
        // The map is stored as passed, not copied, so changes by the caller show through getExtra.
        this.extra = extra;
    }

    public String getLocalId() {
        return localId;
    }

    public String getEventType() {
        return eventType;
    }

    public long getSecondsAgo() {
        return secondsAgo;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
