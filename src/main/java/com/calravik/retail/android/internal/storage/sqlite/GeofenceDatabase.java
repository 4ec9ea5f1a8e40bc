/*
 * Stores geofence notifications in a SQLite table with one row per remote_id plus an offered flag,
 * and hands each row's timespans and cooldown groups to DatabaseDao, which reads and writes them
 * on the same open database. putGeofences upserts rows and resets offered to 0, putFlag sets it,
 * and the readers rebuild Notification objects through readGeofence and keep only those
 * DatabaseDao.isWithinTimespans accepts. getDistance scans the full reader result for the nearest
 * point, and clear removes rows together with their DatabaseDao details. Each public method opens
 * the database and closes it in finally.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.storage.DatabaseDao;
import com.calravik.retail.android.internal.storage.GeofenceStore;
import com.calravik.retail.android.internal.util.GeoUtils;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQLite-backed store of the geofence notifications loaded from the server, keyed by remote_id;
 * as in BeaconDatabase, timespans and cooldown groups are kept through store under the same id.
 */
public final class GeofenceDatabase implements GeofenceStore {

    /**
     * readGeofence indexes columns by position in this array, so 0 is remote_id and 8 is
     * handler_type; reordering it changes every read.
     */
    private static final String[] COLUMNS = {"remote_id", "latitude", "longitude", "message", "data",
        "match_range", "trigger_on_exit", "dwelling_minutes", "handler_type"};

    /**
     * Holds the timespans and cooldown groups for each geofence id, and decides whether a list of
     * timespans holds now.
     */
    private final DatabaseDao store;
    private final DatabaseProvider helper;

    public GeofenceDatabase(DatabaseDao store, DatabaseProvider helper) {
        this.store = store;
        this.helper = helper;

        // create drops and rebuilds the table, and any version below 11 goes through create, so
        // older rows are lost; the unique index keeps remote_id to one row, which putGeofences
        // relies on.
        helper.addMigration(new Migration() {
            @Override
            public void create(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS geofences;");
                db.execSQL(
                    "CREATE TABLE geofences ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "remote_id TEXT, " +
                        "latitude REAL, " +
                        "longitude REAL, " +
                        "message TEXT, " +
                        "data TEXT, " +
                        "match_range INTEGER, " +
                        "trigger_on_exit INTEGER, " +
                        "dwelling_minutes INTEGER, " +
                        "handler_type INTEGER, " +
                        "offered INTEGER" +
                        ");"
                );
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS geofences_remote_id_idx ON geofences(remote_id)");
            }

            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion) {
                if (oldVersion < 11) {
                    create(db);
                }
            }
        });
    }

    /**
     * Reads the row under the cursor; the column order is COLUMNS.
     */
    private Notification readGeofence(Cursor cursor, SQLiteDatabase db) {
        // Both detail queries run on the caller's open db, so this must be called before the
        // caller's finally closes it.
        List<Timespan> timespans = store.queryTimespans(cursor.getString(0), db);
        List<CooldownGroup> cooldownGroups = store.queryCooldownGroups(cursor.getString(0), db);
        // Integer flags read as true only when exactly 1: trigger_on_exit for exit triggering and
        // handler_type for the landing-page kind, matching the 1 or 0 that putGeofences writes.
        return new Notification(
            cursor.getString(0),
            new Location(cursor.getDouble(1), cursor.getDouble(2)),
            cursor.getString(3),
            timespans,
            cursor.getString(4),
            cursor.getInt(5),
            cursor.getInt(6) == 1,
            cursor.getInt(7),
            cooldownGroups,
            cursor.getInt(8) == 1);
    }

    @Override
    public final Optional<Notification> getGeofence(String id) {
        final SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("geofences", COLUMNS, "remote_id = ?", new String[]{id}, null, null, null);
            // No row for the id gives Absent; the unique index on remote_id means at most one row
            // can match.
            if (!cursor.moveToFirst()) {
                return Optionals.absent();
            }
            return new Present<Notification>(readGeofence(cursor, db));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * The geofences whose timespans hold now; without includeInactive, also only those not handed
     * to the app's filter.
     */
    @Override
    public final Set<Notification> getGeofences(boolean includeInactive) {
        final SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = null;
        try {
            // With includeInactive the offered flag is ignored; either way, rows failing the
            // timespan check below are left out.
            cursor = db.query("geofences", COLUMNS, includeInactive ? null : "offered = 0", null, null, null, null);
            Set<Notification> result = new HashSet<Notification>();
            while (cursor.moveToNext()) {
                Notification geofence = readGeofence(cursor, db);
                if (store.isWithinTimespans(geofence.getTimespans())) {
                    result.add(geofence);
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Metres from the location to the nearest geofence, absent when there is none.
     */
    @Override
    public final Optional<Double> getDistance(android.location.Location location) {
        // Starts absent and keeps the smallest distance seen; e.g. geofences at 300 m and 120 m
        // leave Present(120.0), and no geofences leave it absent.
        Optional<Double> nearest = Optionals.absent();
        // Offered geofences count here too, but only those within their timespans, since
        // getGeofences(true) still applies that check.
        for (Notification geofence : getGeofences(true)) {
            double distance = GeoUtils.distance(geofence.getLocation().getLatitude(), geofence.getLocation().getLongitude(),
                location.getLatitude(), location.getLongitude());
            if (nearest.isEmpty() || distance < nearest.get()) {
                nearest = new Present<Double>(distance);
            }
        }
        return nearest;
    }

    @Override
    public final void putGeofences(List<Notification> items) {
        final SQLiteDatabase db = helper.getDatabase();
        try {
            for (Notification geofence : items) {
                ContentValues values = new ContentValues();
                values.put("latitude", geofence.getLocation().getLatitude());
                values.put("longitude", geofence.getLocation().getLongitude());
                values.put("message", geofence.getMessage());
                values.put("data", geofence.getData());
                values.put("match_range", geofence.getMatchRange());
                // Every put resets offered to 0, so a reloaded geofence can be handed to the
                // filter again.
                values.put("offered", 0);
                values.put("trigger_on_exit", geofence.isTriggerOnExit() ? 1 : 0);
                values.put("dwelling_minutes", geofence.getDwellingMinutes());
                values.put("handler_type", geofence.isLandingPageNotification() ? 1 : 0);
                // Update first; when no row matched, remote_id is added and the row is inserted,
                // so each id keeps one row, and an update leaves the row's own id unchanged.
                if (db.update("geofences", values, "remote_id = ?", new String[]{geofence.getId()}) != 1) {
                    values.put("remote_id", geofence.getId());
                    db.insert("geofences", null, values);
                }
                // Details are written for every item, whether it was updated or inserted, on the
                // same open db.
                store.insertGeofenceDetails(geofence, db);
            }
        } finally {
            db.close();
        }
    }

    @Override
    public final void putFlag(String id, boolean flag) {
        final SQLiteDatabase db = helper.getDatabase();
        try {
            ContentValues values = new ContentValues();
            // true stores 1 and false stores 0; an unknown id updates no row, and nothing else
            // happens.
            values.put("offered", flag ? 1 : 0);
            db.update("geofences", values, "remote_id = ?", new String[]{id});
        } finally {
            db.close();
        }
    }

    @Override
    public final void clear() {
        final SQLiteDatabase db = helper.getDatabase();
        try {
            // Ids are gathered before the delete, because afterwards the table no longer names the
            // geofences whose details must go.
            final List<String> ids = new ArrayList<String>();
            Cursor cursor = db.query("geofences", new String[]{"remote_id"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            db.delete("geofences", null, null);
            // Passes the same open db, so the details are removed before the finally closes it.
            store.deleteByIds(ids, db);
        } finally {
            db.close();
        }
    }

    @Override
    public final void reload() {
        // This table's rows and their details go first, through store.deleteByIds; store.clear
        // runs only after that.
        clear();
        store.clear();
    }
}
