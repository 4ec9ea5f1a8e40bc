/*
 * Decodes API responses into model objects. parseStatus and parseResult read the common envelope
 * (a success flag plus optional errorMessage and errorCode), and parseResult hands a present
 * "result" object to a Decoder. configurationDecoder builds a rule snapshot by running
 * geofenceDecoder over "notifications" and beaconDecoder over "beacons" through parseList, and
 * both item decoders share parseTimespan, parseCooldownGroup and parseDate. A missing required key
 * raises JSONException, which the public parse methods wrap in JsonWrapperException; a malformed
 * date raises JsonWrapperException directly.
 */
package com.calravik.retail.android.internal.storage.api.json;

import static com.calravik.retail.android.internal.util.Optionals.fromNullable;

import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.model.response.ResultResponse;
import com.calravik.retail.android.internal.rules.RuleSnapshot;
import com.calravik.retail.android.internal.model.response.StatusResponse;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {

    public static final Decoder<Beacon> beaconDecoder = new Decoder<Beacon>() {

        @Override public Beacon decode(JSONObject jsonObject) throws JSONException {

            // id, majorId, message, data, matchRange and trigger are required: getString and
            // getInt throw JSONException when they are missing, which fails the whole enclosing
            // list.
            String id = jsonObject.getString("id");
            int majorId = jsonObject.getInt("majorId");
            Optional<Integer> minorId;

            // minorId is optional: a missing or non-integer value makes getInt throw, and the
            // catch turns that into an absent Optional instead of failing the beacon.
            try {
                minorId = new Present<Integer>(jsonObject.getInt("minorId"));
            } catch (JSONException e) {
                minorId = Optionals.absent();
            }

            String message = jsonObject.getString("message");
            String data = jsonObject.getString("data");
            int matchRange = jsonObject.getInt("matchRange");
            // trigger picks one of three cases: "exit" sets triggerOnExit, "dwelling" reads
            // dwellingMinutes (required only then), and any other value leaves false and 0.
            boolean triggerOnExit = "exit".equals(jsonObject.getString("trigger"));
            int dwellingMinutes = "dwelling".equals(jsonObject.getString("trigger")) ?
                jsonObject.getInt("dwellingMinutes") : 0;
            // handlerType is optional; when it is missing the empty string is compared, so only
            // the exact value "landingPage" sets the flag.
            boolean landingPageNotification =
                "landingPage".equals(jsonObject.has("handlerType") ? jsonObject.getString("handlerType") : "");

            List<Timespan> timespans = new ArrayList<Timespan>();
            // optJSONArray returns null for a missing or non-array value, which leaves the list
            // empty rather than failing.
            JSONArray jsonTimespans = jsonObject.optJSONArray("timespans");
            if (jsonTimespans != null) {
                for (int i = 0; i < jsonTimespans.length(); i++) {
                    timespans.add(parseTimespan(jsonTimespans.getJSONObject(i)));
                }
            }

            List<CooldownGroup> cooldownGroups = new ArrayList<CooldownGroup>();

            // Each beacon gets its own group named "beacon_" plus its id ahead of any server
            // groups, e.g. id "b7" gives "beacon_b7"; the value is in seconds, like
            // parseCooldownGroup's "seconds", and 5 × 365 × 86400 = 157680000.
            cooldownGroups.add(new CooldownGroup("beacon_" + id, 157680000)); // 5 years

            JSONArray jsonCooldownGroups = jsonObject.optJSONArray("cooldownGroups");
            if (jsonCooldownGroups != null) {
                for (int i = 0; i < jsonCooldownGroups.length(); i++) {
                    cooldownGroups.add(parseCooldownGroup(jsonCooldownGroups.getJSONObject(i)));
                }
            }

            return new Beacon(id, majorId, minorId, message, timespans, data, matchRange,
                triggerOnExit, dwellingMinutes, cooldownGroups, landingPageNotification);
        }
    };

    public static final Decoder<Notification> geofenceDecoder = new Decoder<Notification>() {
        @Override public Notification decode(JSONObject jsonGeofence) throws JSONException {

            String id = jsonGeofence.getString("id");
            // location must be an object with numeric latitude and longitude, otherwise
            // getJSONObject or getDouble throws.
            Location location = parseCoordinates(jsonGeofence.getJSONObject("location"));
            String message = jsonGeofence.getString("message");
            String data = jsonGeofence.getString("data");
            int matchRange = jsonGeofence.getInt("matchRange");
            boolean triggerOnExit = "exit".equals(jsonGeofence.getString("trigger"));
            int dwellingMinutes = "dwelling".equals(jsonGeofence.getString("trigger")) ?
                jsonGeofence.getInt("dwellingMinutes") : 0;
            boolean landingPageNotification =
                "landingPage".equals(jsonGeofence.has("handlerType") ? jsonGeofence.getString("handlerType") : "");

            List<Timespan> timespans = new ArrayList<Timespan>();
            JSONArray jsonTimespans = jsonGeofence.optJSONArray("timespans");
            if (jsonTimespans != null) {
                for (int i = 0; i < jsonTimespans.length(); i++) {
                    timespans.add(parseTimespan(jsonTimespans.getJSONObject(i)));
                }
            }

            // Unlike beaconDecoder, no per-item group is added here, so a geofence has only the
            // cooldown groups the server lists.
            List<CooldownGroup> cooldownGroups = new ArrayList<CooldownGroup>();
            JSONArray jsonCooldownGroups = jsonGeofence.optJSONArray("cooldownGroups");
            if (jsonCooldownGroups != null) {
                for (int i = 0; i < jsonCooldownGroups.length(); i++) {
                    cooldownGroups.add(parseCooldownGroup(jsonCooldownGroups.getJSONObject(i)));
                }
            }

            return new Notification(id, location, message, timespans, data, matchRange,
                triggerOnExit, dwellingMinutes, cooldownGroups, landingPageNotification);
        }
    };

    public static final Decoder<RuleSnapshot> configurationDecoder =
        new Decoder<RuleSnapshot>() {
            @Override public RuleSnapshot decode(JSONObject jsonObject) throws JSONException {

                // notifications is required; cooldownOverride, beacons, beaconNotificationVersion,
                // beaconUuid and notificationSearchDistance are optional.
                List<Notification> notifications = parseList(jsonObject.getJSONArray("notifications"),
                    geofenceDecoder);
                // A missing key and an explicit JSON null both give absent: has() is true for a
                // null value, and isNull catches that case.
                Optional<Integer> cooldownOverride =
                    jsonObject.has("cooldownOverride") && !jsonObject.isNull("cooldownOverride") ?
                        new Present<Integer>(jsonObject.getInt("cooldownOverride")) : Optionals.<Integer>absent();

                Optional<List<Beacon>> beacons;

                // A present "beacons" key yields Present even for an empty array, so an empty list
                // and a missing list remain distinguishable.
                if (jsonObject.has("beacons")) {
                    List<Beacon> beaconsParsed = parseList(jsonObject.getJSONArray("beacons"), beaconDecoder);
                    beacons = new Present<List<Beacon>>(beaconsParsed);
                } else {
                    beacons = Optionals.absent();
                }

                Optional<Long> beaconNotificationVersion =
                    jsonObject.has("beaconNotificationVersion") && !jsonObject.isNull("beaconNotificationVersion") ?
                        new Present<Long>(jsonObject.getLong("beaconNotificationVersion")) : Optionals.<Long>absent();

                Optional<String> beaconUuid =
                    jsonObject.has("beaconUuid") && !jsonObject.isNull("beaconUuid") ?
                        new Present<String>(jsonObject.getString("beaconUuid")) : Optionals.<String>absent();

                Optional<Integer> notificationSearchDistance =
                    jsonObject.has("notificationSearchDistance") && !jsonObject.isNull("notificationSearchDistance") ?
                        new Present<Integer>(jsonObject.getInt("notificationSearchDistance")) : Optionals.<Integer>absent();

                return new RuleSnapshot(notifications, cooldownOverride, beacons, beaconNotificationVersion,
                    beaconUuid, notificationSearchDistance);
            }
        };

    public static StatusResponse parseStatus(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            boolean success = jsonObject.getBoolean("success");

            // optString with a null fallback returns null when the key is missing, and
            // fromNullable maps that to absent.
            Optional<String> errorMessage = fromNullable(jsonObject.optString("errorMessage", null));
            Optional<String> errorCode = fromNullable(jsonObject.optString("errorCode", null));

            return new StatusResponse(success, errorMessage, errorCode);
        } catch (JSONException e) {
            throw new JsonWrapperException(e);
        }
    }

    /**
     * U extends T lets a decoder of a subtype fill a ResultResponse typed by its supertype, as
     * parseList does for lists.
     */
    public static <T, U extends T> ResultResponse<T> parseResult(String response,
        Decoder<U> decoder) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            boolean success = jsonObject.getBoolean("success");

            Optional<String> errorMessage = fromNullable(jsonObject.optString("errorMessage", null));
            Optional<String> errorCode = fromNullable(jsonObject.optString("errorCode", null));

            Optional<T> result;
            // Without a "result" key the result is absent whatever the success flag says; with
            // one, the value must be a JSON object or getJSONObject throws.
            if (jsonObject.has("result")) {
                result = new Present<T>(decoder.decode(jsonObject.getJSONObject("result")));
            } else {
                result = Optionals.absent();
            }

            return new ResultResponse<T>(success, result, errorMessage, errorCode);
        } catch (JSONException e) {
            throw new JsonWrapperException(e);
        }
    }

    /**
     * Implementations report missing or mistyped fields by throwing JSONException, which the parse
     * methods wrap.
     */
    public interface Decoder<T> {
        T decode(JSONObject object) throws JSONException;
    }

    private static Date parseDate(String dateString) {
        // Timestamps ending in 'Z' are parsed as UTC, others with their numeric offset
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // With a 'Z' suffix the letter is matched literally and the zone forced to UTC; otherwise
        // the pattern's Z expects an RFC 822 offset such as "+0200" at the end.
        if (dateString.endsWith("Z")) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        try {
            // parse reads from the start of the string; text that doesn't match raises
            // ParseException, wrapped here because parseTimespan declares no checked exception.
            return simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            throw new JsonWrapperException(e);
        }
    }

    private static <T, U extends T> List<T> parseList(JSONArray jsonArray, Decoder<U> decoder)
        throws JSONException {

        List<T> result = new ArrayList<T>();

        // Items keep array order, and getJSONObject throws if any element is not an object,
        // aborting the whole list.
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(decoder.decode(jsonArray.getJSONObject(i)));
        }

        return result;
    }

    private static Timespan parseTimespan(JSONObject jsonObject) {
        // Either bound may be missing, giving a span open on that side; e.g. only "end" present
        // yields an absent start and a present end.
        String jsonStart = jsonObject.optString("start", null);
        Date start = jsonStart != null ? parseDate(jsonStart) : null;
        String jsonEnd = jsonObject.optString("end", null);
        Date end = jsonEnd != null ? parseDate(jsonEnd) : null;

        return new Timespan(fromNullable(start), fromNullable(end));
    }

    private static CooldownGroup parseCooldownGroup(JSONObject jsonObject) throws JSONException {
        // Both group and seconds are required keys.
        String id = jsonObject.getString("group");
        int seconds = jsonObject.getInt("seconds");

        return new CooldownGroup(id, seconds);
    }

    private static Location parseCoordinates(JSONObject jsonObject) throws JSONException {
        double latitude = jsonObject.getDouble("latitude");
        double longitude = jsonObject.getDouble("longitude");

        return new Location(latitude, longitude);
    }
}
