/*
 * Stores one long per cooldown group id in the SQLite table "cooldown", in the column
 * last_match_timestamp. The constructor registers the table's Migration with the DatabaseProvider,
 * and each method takes a handle from it and closes that handle in finally.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.storage.LongStore;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

public class CooldownDatabase implements LongStore {

    private final DatabaseProvider helper;

    public CooldownDatabase(DatabaseProvider helper) {
        this.helper = helper;
        helper.addMigration(new Migration() {
            @Override
            public void create(SQLiteDatabase db) {
                db.execSQL(String.format("DROP TABLE IF EXISTS %s;", "cooldown"));
                db.execSQL(
                    "CREATE TABLE cooldown ( " +
                        "cooldown_group TEXT PRIMARY KEY, " +
                        "last_match_timestamp INTEGER" +
                        ");"
                );
            }

            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion) {
                // Databases older than version 8 have the table dropped and recreated, discarding
                // stored values; version 8 and later keep it.
                if (oldVersion < 8) {
                    create(db);
                }
            }
        });
    }

    @Override
    public final Optional<Long> getLong(String id) {
        SQLiteDatabase transaction = helper.getDatabase();
        Cursor cursor = null;
        try {
            cursor = transaction.query("cooldown", new String[]{"last_match_timestamp"},
                "cooldown_group = ?", new String[]{id}, null, null, null);

            // The group id is the primary key, so at most one row matches; no row gives absent.
            if (cursor.moveToFirst()) {
                return new Present<Long>(cursor.getLong(0));
            } else {
                return Optionals.absent();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            transaction.close();
        }
    }

    @Override
    public final void clear() {
        SQLiteDatabase transaction = helper.getDatabase();
        try {
            transaction.delete("cooldown", null, null);
        } finally {
            transaction.close();
        }
    }

    @Override
    public final void putLong(String id, long value) {
        SQLiteDatabase transaction = helper.getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("cooldown_group", id);
            values.put("last_match_timestamp", value);
            // replace inserts, or on a primary-key clash replaces the existing row, so a later
            // putLong for the same id overwrites the earlier value.
            transaction.replace("cooldown", null, values);
        } finally {
            transaction.close();
        }
    }
}
