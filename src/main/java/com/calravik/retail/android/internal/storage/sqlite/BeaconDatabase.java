/*
 * Caches beacons in the SQLite table "beacons", one row per remote id, while their timespans and
 * cooldown groups are read and written through the DatabaseDao store. The constructor registers
 * the table's Migration with the DatabaseProvider, so it has to run before the provider first
 * opens the database. Each public method takes its own handle from helper.getDatabase and closes
 * it in finally, which releases that call's reference. Reads rebuild Beacon objects from a fixed
 * nine-column projection; writes upsert by remote_id and then pass the beacon on to the store.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.storage.DatabaseDao;
import com.calravik.retail.android.internal.storage.ItemCache;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BeaconDatabase implements ItemCache {

    private final DatabaseDao store;
    private final DatabaseProvider helper;

    public BeaconDatabase(DatabaseDao store, DatabaseProvider helper) {
        this.store = store;
        this.helper = helper;

        helper.addMigration(new Migration() {
            @Override
            public void create(SQLiteDatabase db) {
                db.execSQL(String.format("DROP TABLE IF EXISTS %s;", "beacons"));
                db.execSQL(
                    "CREATE TABLE beacons ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        " remote_id TEXT, " +
                        "major_id INTEGER, " +
                        "minor_id INTEGER, " +
                        "message TEXT, " +
                        "shown INTEGER, " +
                        "data TEXT, " +
                        "match_range INTEGER, " +
                        "trigger_on_exit INTEGER, " +
                        "dwelling_minutes INTEGER, " +
                        "handler_type INTEGER, " +
                        "offered INTEGER" +
                        ");"
                );
                // The unique index keeps one row per remote_id, which writeBeacon's
                // update-then-insert relies on.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS beacons_remote_id_idx ON beacons(remote_id)");
            }

            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion) {
                // Version 9 gains the column with existing rows defaulting to 0, not a landing
                // page; older versions are dropped and recreated, losing their rows; 10 and later
                // are left untouched.
                if (oldVersion == 9) {
                    // version 9 tables lack the handler_type column
                    db.execSQL(String.format(
                        "ALTER TABLE %s ADD COLUMN handler_type INTEGER NOT NULL DEFAULT 0;", "beacons"
                    ));
                } else {
                    if (oldVersion < 9) {
                        create(db);
                    }
                }
            }
        });
    }

    private Set<Beacon> queryBeacons(SQLiteDatabase db) {
        // Cursor indexes 0 to 8 follow this projection order, and the Beacon constructor below
        // reads by those indexes, so the two must change together.
        Cursor cursor = db.query(
            "beacons",
            new String[]{"remote_id", "major_id", "minor_id", "message", "data", "match_range", "trigger_on_exit",
                "dwelling_minutes", "handler_type"},
            null, null, null, null, null);

        try {
            if (!cursor.moveToFirst()) {
                return Collections.emptySet();
            }

            Set<Beacon> result = new HashSet<Beacon>();
            while (!cursor.isAfterLast()) {
                // Timespans and cooldown groups are looked up by remote_id (column 0) on the same
                // handle.
                List<Timespan> timespans = store.queryTimespans(cursor.getString(0), db);
                List<CooldownGroup> cooldownGroups = store.queryCooldownGroups(cursor.getString(0), db);

                // Only beacons within one of their timespans are returned; getItem applies
                // no such check.
                if (store.isWithinTimespans(timespans)) {
                    result.add(new Beacon(
                        cursor.getString(0),
                        cursor.getInt(1),
                        cursor.isNull(2) ? Optionals.<Integer>absent() : new Present<Integer>(cursor.getInt(2)),
                        cursor.getString(3),
                        timespans,
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getInt(6) == 1,
                        cursor.getInt(7),
                        cooldownGroups,
                        cursor.getInt(8) == 1
                    ));
                }

                cursor.moveToNext();
            }

            return result;
        } finally {
            cursor.close();
        }
    }

    private void writeBeacon(Beacon beacon, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("major_id", beacon.getMajorId());
        // An absent minor id is written as SQL NULL so queryBeacons and getItem can map it back to
        // absent.
        values.put("minor_id", beacon.getMinorId().isEmpty() ? null : (Integer) beacon.getMinorId().get());
        values.put("message", beacon.getMessage());
        values.put("data", beacon.getData());
        values.put("match_range", beacon.getMatchRange());
        // Every write resets offered to 0, so storing a beacon again drops any flag set by
        // putFlag.
        values.put("offered", 0);
        values.put("trigger_on_exit", beacon.isTriggerOnExit() ? 1 : 0);
        values.put("dwelling_minutes", beacon.getDwellingMinutes());
        values.put("handler_type", beacon.isLandingPageNotification() ? 1 : 0);

        // update returns the number of rows changed; with the unique index anything but 1 means no
        // row exists yet, so the insert needs remote_id added to the values.
        if (db.update("beacons", values, "remote_id = ?", new String[]{beacon.getId()}) != 1) {
            values.put("remote_id", beacon.getId());
            db.insert("beacons", null, values);
        }

        // store.insertBeaconDetails runs on both the update and the insert path.
        store.insertBeaconDetails(beacon, db);
    }

    @Override
    public final Optional<Beacon> getItem(String id) {
        final SQLiteDatabase transaction = helper.getDatabase();
        Cursor cursor = null;
        try {
            // Same projection as queryBeacons, so the column indexes below match.
            cursor = transaction.query(
                "beacons",
                new String[]{"remote_id", "major_id", "minor_id", "message", "data", "match_range", "trigger_on_exit",
                    "dwelling_minutes", "handler_type"},
                "remote_id = ?", new String[]{id}, null, null, null);

            if (!cursor.moveToFirst()) {
                return Optionals.absent();
            }

            List<Timespan> timespans = store.queryTimespans(cursor.getString(0), transaction);
            List<CooldownGroup> cooldownGroups = store.queryCooldownGroups(cursor.getString(0), transaction);

            return new Present<Beacon>(new Beacon(
                cursor.getString(0),
                cursor.getInt(1),
                cursor.isNull(2) ? Optionals.<Integer>absent() : new Present<Integer>(cursor.getInt(2)),
                cursor.getString(3),
                timespans,
                cursor.getString(4),
                cursor.getInt(5),
                cursor.getInt(6) == 1,
                cursor.getInt(7),
                cooldownGroups,
                cursor.getInt(8) == 1
            ));
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Closing here releases the reference this call took from the provider.
            transaction.close();
        }
    }

    @Override
    public final void clear() {
        final SQLiteDatabase transaction = helper.getDatabase();

        try {
            // The remote ids are collected before the delete because afterwards they can no longer
            // be read, and store.deleteByIds needs them.
            final List<String> items = new ArrayList<String>();
            Cursor cursor = null;
            try {
                cursor = transaction.query("beacons", new String[]{"remote_id"}, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        items.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            transaction.delete("beacons", null, null);
            store.deleteByIds(items, transaction);
        } finally {
            transaction.close();
        }
    }

    @Override
    public final void putFlag(String id, boolean flag) {
        final SQLiteDatabase transaction = helper.getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("offered", flag ? 1 : 0);
            // Only an existing row changes; an unknown id updates nothing and no row is created.
            transaction.update("beacons", values, "remote_id = ?", new String[]{id});
        } finally {
            transaction.close();
        }
    }

    @Override
    public final void putItems(List<Beacon> items) {
        final SQLiteDatabase transaction = helper.getDatabase();
        try {
            // All beacons are written through one handle, which is closed only after the loop; an
            // empty list just opens and closes it.
            for (Beacon item : items) {
                writeBeacon(item, transaction);
            }
        } finally {
            transaction.close();
        }
    }

    @Override
    public final void reload() {
        // clear removes this table's rows and the store entries for their ids first, then
        // store.clear runs.
        clear();
        store.clear();
    }

    @Override
    public final Set<Beacon> getAllItems() {
        final SQLiteDatabase db = helper.getDatabase();
        try {
            // Unlike getItem, this returns only beacons for which store.isWithinTimespans holds.
            return queryBeacons(db);
        } finally {
            db.close();
        }
    }
}
