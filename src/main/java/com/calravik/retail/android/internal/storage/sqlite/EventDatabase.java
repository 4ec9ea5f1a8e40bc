/*
 * Keeps a queue of events in one SQLite table, each row holding an id, an action type, a time in
 * milliseconds and a string map stored as JSON text. addEvent and addCount both funnel into
 * addEventWithProperties, getEvents reads every row back, and removeEvents deletes the given ones
 * by id. Each method opens the database from DatabaseProvider and closes it in a finally block, so
 * no connection is held between calls.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.model.Event;
import com.calravik.retail.android.internal.storage.EventStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Events waiting to be sent to the server, keyed by their local id; the extras are kept as a JSON
 * object.
 */
public final class EventDatabase implements EventStore {

    /**
     * Source of the database for every call, and the registry the constructor adds this table's
     * migration to.
     */
    private final DatabaseProvider helper;

    public EventDatabase(DatabaseProvider helper) {
        this.helper = helper;
        // create drops any existing events table before building it, and upgrading from any
        // version below 11 goes through create, so rows queued under older schemas are discarded.
        helper.addMigration(new Migration() {
            @Override
            public void create(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS events;");
                db.execSQL(
                    "CREATE TABLE events ( " +
                        "local_id TEXT PRIMARY KEY, " +
                        "type TEXT, " +
                        "time INTEGER, " +
                        "extra TEXT" +
                        ");"
                );
            }

            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion) {
                if (oldVersion < 11) {
                    create(db);
                }
            }
        });
    }

    @Override
    public final void addEvent(String ruleId, String action, Date date) {
        addEventWithProperties(ruleId, action, date, Collections.<String, String>emptyMap());
    }

    @Override
    public final void addEventWithProperties(String ruleId, String action, Date date, Map<String, String> extraProperties) {
        ContentValues values = new ContentValues();
        // ruleId is the primary key, and replace deletes any row with the same local_id before
        // inserting, so adding twice under one id keeps only the later event.
        values.put("local_id", ruleId);
        values.put("type", action);
        values.put("time", date.getTime());
        // The map becomes JSON object text, e.g. count mapped to 3 is stored as {"count":"3"}, and
        // getEvents parses it back into a string map.
        values.put("extra", new JSONObject(extraProperties).toString());
        SQLiteDatabase db = helper.getDatabase();
        try {
            db.replace("events", null, values);
        } finally {
            db.close();
        }
    }

    /**
     * Records the count as an event of its own, with the count in its extras.
     */
    @Override
    public final void addCount(String action, int increment) {
        // A random UUID gives each count its own row, so repeated calls for one action never
        // overwrite each other; the increment is stored as text, 5 becoming "5".
        addEventWithProperties(UUID.randomUUID().toString(), action, new Date(),
                Collections.singletonMap("count", String.valueOf(increment)));
    }

    @Override
    public final void removeEvents(Collection<Event> remaining) {
        SQLiteDatabase db = helper.getDatabase();
        try {
            for (Event event : remaining) {
                db.delete("events", "local_id = ?", new String[]{event.getId()});
            }
        } finally {
            db.close();
        }
    }

    @Override
    public final Set<Event> getEvents() {
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("events", new String[]{"local_id", "type", "time", "extra"}, null, null, null, null, null);
            Set<Event> events = new HashSet<Event>();
            while (cursor.moveToNext()) {
                Map<String, String> extra = new HashMap<String, String>();
                // Unparseable extra text leaves the loop through JSONException, which is rethrown
                // unchecked after the cursor and the database are closed.
                JSONObject json = new JSONObject(cursor.getString(3));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extra.put(key, json.getString(key));
                }
                // Events are collected into a HashSet, so the returned order carries no meaning
                // and duplicates collapse according to Event's equality.
                events.add(new Event(cursor.getString(0), cursor.getString(1), new Date(cursor.getLong(2)), extra));
            }
            return events;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    @Override
    public final void clear() {
        SQLiteDatabase db = helper.getDatabase();
        try {
            db.delete("events", null, null);
        } finally {
            db.close();
        }
    }
}
