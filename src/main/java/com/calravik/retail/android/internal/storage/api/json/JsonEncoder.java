/*
 * Serializes outgoing request models into JSON strings for the API. encodeSyncRequest and
 * encodeEventsRequest each build a top-level object and share the private helpers, so a sync
 * request carries the same event array shape as an events request: an events array of event
 * objects, each with a nested extra map. Any JSONException raised while building is rethrown as
 * JsonWrapperException, which must be unchecked because neither public method declares it.
 */
package com.calravik.retail.android.internal.storage.api.json;

import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.request.EventsRequest;
import com.calravik.retail.android.internal.model.response.LoggedEvent;
import com.calravik.retail.android.internal.model.request.SyncRequest;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEncoder {

    public static String encodeSyncRequest(SyncRequest request) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", request.getDeviceId());
            jsonObject.put("location", encodeLocation(request.getLocation()));
            jsonObject.put("events", encodeEvents(request.getEvents()));

            // When the Optional is empty the key is left out of the object instead of being
            // written as null.
            if (!request.getBeaconNotificationVersion().isEmpty()) {
                jsonObject.put("beaconNotificationVersion", request.getBeaconNotificationVersion().get());
            }

            jsonObject.put("capabilities", new JSONArray(request.getCapabilities()));
        } catch (JSONException e) {
            throw new JsonWrapperException(e);
        }

        return jsonObject.toString();
    }

    public static String encodeEventsRequest(EventsRequest eventsRequest) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("deviceId", eventsRequest.getDeviceId());
            jsonObject.put("events", encodeEvents(eventsRequest.getEvents()));
        } catch (JSONException e) {
            throw new JsonWrapperException(e);
        }

        return jsonObject.toString();
    }

    private static JSONArray encodeEvents(Collection<LoggedEvent> loggedEvents)
        throws JSONException {

        JSONArray jsonArray = new JSONArray();

        // Events keep the collection's iteration order, and an empty collection yields an empty
        // array rather than a missing key.
        for (LoggedEvent loggedEvent : loggedEvents) {
            jsonArray.put(encodeEvent(loggedEvent));
        }
        return jsonArray;
    }

    private static JSONObject encodeEvent(LoggedEvent loggedEvent) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("localId", loggedEvent.getLocalId());
        jsonObject.put("eventType", loggedEvent.getEventType());
        jsonObject.put("secondsAgo", loggedEvent.getSecondsAgo());
        // The extra map becomes a nested object with one string property per entry, so an event
        // without extras gets an empty object.
        jsonObject.put("extra", encodeExtras(loggedEvent.getExtra()));

        return jsonObject;
    }

    private static JSONObject encodeLocation(Location location) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // org.json rejects NaN and infinite doubles with JSONException, which the public callers
        // turn into JsonWrapperException.
        jsonObject.put("latitude", location.getLatitude());
        jsonObject.put("longitude", location.getLongitude());

        return jsonObject;
    }

    private static JSONObject encodeExtras(Map<String, String> extras) throws JSONException {
        JSONObject json = new JSONObject();

        for (Map.Entry<String, String> entry : extras.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }

        return json;
    }
}
