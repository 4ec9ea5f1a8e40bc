/*
 * Runs each upload or sync as a task on one background thread: the events become ages in seconds,
 * the request is encoded to JSON, posted to the server URL with the encoded public token appended,
 * and the answer is parsed. Any exception on the way, or an answer that is not successful, goes to
 * the error callback; a sync also fails when the answer carries no snapshot. Callbacks run on that
 * background thread.
 */
package com.calravik.retail.android.internal.storage.api;

import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.request.EventsRequest;
import com.calravik.retail.android.internal.model.request.SyncRequest;
import com.calravik.retail.android.internal.model.response.LoggedEvent;
import com.calravik.retail.android.internal.model.response.ResultResponse;
import com.calravik.retail.android.internal.model.response.StatusResponse;
import com.calravik.retail.android.internal.rules.RuleSnapshot;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.IdProvider;
import com.calravik.retail.android.internal.storage.Syncer;
import com.calravik.retail.android.internal.storage.api.json.JsonEncoder;
import com.calravik.retail.android.internal.storage.api.json.JsonParser;
import com.calravik.retail.android.internal.util.Optional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Talks to the Plot server over HTTP, off the calling thread: events go to
 * &lt;server&gt;/events/&lt;public token&gt;, a sync with location to &lt;server&gt;/sync/&lt;public token&gt;.
 * A failed connection, an unreadable answer or an answer without success reaches the error
 * callback.
 */
public final class HttpSyncer implements Syncer {
    private final String serverUrl;
    private final IdProvider idProvider;
    private final Clock clock;
    /**
     * One thread means uploads and syncs run one at a time, in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public HttpSyncer(String serverUrl, IdProvider idProvider, Clock clock) {
        this.serverUrl = serverUrl;
        this.idProvider = idProvider;
        this.clock = clock;
    }

    private List<LoggedEvent> toLoggedEvents(Set<Event> events) {
        // Events are sent with their age in seconds at send time: now at 10,000 ms and an event at
        // 4,500 ms give 5, since integer division drops the half second.
        long now = clock.now().getTime();
        List<LoggedEvent> loggedEvents = new ArrayList<LoggedEvent>(events.size());
        for (Event event : events) {
            loggedEvents.add(new LoggedEvent(event.getId(), event.getType(),
                    (now - event.getTime().getTime()) / 1000L, event.getExtra()));
        }
        return loggedEvents;
    }

    private String post(String path, Optional<String> publicToken, String body) throws IOException {
        // Checked before any network work, so a missing token fails through the same IOException
        // path as a failed request.
        if (publicToken.isEmpty()) {
            throw new IOException("No public token set.");
        }
        // The token is URL-encoded before it becomes the last path segment; a space in it, for
        // example, becomes a plus.
        URL url = new URL(serverUrl + "/" + path + "/" + URLEncoder.encode(publicToken.get(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Below 400 the normal body is read; at 400 or above the error stream is read instead,
            // so the server's JSON answer still reaches the parser and its message can show up in
            // failure.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                // The error stream can be null when the server sent no body, so then only the
                // status code is reported.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                answer.write(buffer, 0, read);
            }
            in.close();
            // The answer is gathered in memory in 4096-byte reads and decoded as UTF-8 only once
            // complete, so a multi-byte character split across reads stays intact.
            return answer.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    private static Exception failure(StatusResponse response) {
        // Falls back to fixed text when the server gave no message or no code.
        return new IOException("Server error: " + response.getErrorMessage().or("unknown")
                + " (" + response.getErrorCode().or("no code") + ")");
    }

    @Override
    public void uploadEvents(final Set<Event> events, final UploadCallback callback, final Optional<String> publicToken) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = JsonEncoder.encodeEventsRequest(
                            new EventsRequest(idProvider.getOrCreateId(), toLoggedEvents(events)));
                    // Encoding, network and parsing errors and an unsuccessful answer all land in
                    // the catch below as onUploadError.
                    StatusResponse response = JsonParser.parseStatus(post("events", publicToken, body));
                    if (!response.isSuccess()) {
                        throw failure(response);
                    }
                    callback.onUploaded(events);
                } catch (Exception e) {
                    callback.onUploadError(e);
                }
            }
        });
    }

    /**
     * beaconNotificationVersion is the stored beacon notification version, sent so the server can leave out
     * beacons that did not change.
     */
    @Override
    public void syncAll(final Set<Event> events, final Location location, final Optional<Long> beaconNotificationVersion,
            final SyncCallback callback, final Optional<String> publicToken, boolean force) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RuleSnapshot snapshot;
                try {
                    String body = JsonEncoder.encodeSyncRequest(new SyncRequest(idProvider.getOrCreateId(),
                            toLoggedEvents(events), location, beaconNotificationVersion, SyncRequest.KNOWN_KEYS));
                    ResultResponse<RuleSnapshot> response =
                            JsonParser.parseResult(post("sync", publicToken, body), JsonParser.configurationDecoder);
                    // A successful answer without a result counts as a failure too, so snapshot is
                    // always set when the code after the try runs.
                    if (!response.isSuccess() || response.getResult().isEmpty()) {
                        throw failure(response);
                    }
                    snapshot = response.getResult().get();
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Called outside the try, so only request and parsing failures reach onError; an
                // exception thrown by onSyncComplete is not turned into an error callback.
                callback.onSyncComplete(events, snapshot.getNotifications(), snapshot.getCooldownOverride(), snapshot.getBeacons(),
                        snapshot.getBeaconNotificationVersion(), snapshot.getBeaconUuid(), snapshot.getSearchDistance(), publicToken);
            }
        });
    }
}
