/*
 * Records which notification ids have been viewed, in a SQLite table keyed by notification_id,
 * with the view time in milliseconds. markViewed writes a row, isViewed checks only whether a row
 * exists, and clear empties the table; each call opens and closes its own database.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.storage.NotificationViewStore;

import java.util.Date;

/**
 * The notifications the user has opened, with when each was first opened.
 */
public final class NotificationViewDatabase implements NotificationViewStore {

    private final DatabaseProvider helper;

    public NotificationViewDatabase(DatabaseProvider helper) {
        this.helper = helper;
        // The table is dropped and recreated on create and when upgrading from any version below
        // 11, so earlier views are forgotten.
        helper.addMigration(new Migration() {
            @Override
            public void create(SQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS notification_views;");
                db.execSQL("CREATE TABLE notification_views ( " +
                    "notification_id TEXT PRIMARY KEY, " +
                    "viewed_at INTEGER" +
                    ");");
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
    public final boolean isViewed(String notificationId, Date now) {
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("notification_views", new String[]{"notification_id"},
                "notification_id = ?", new String[]{notificationId}, null, null, null);
            // True exactly when a row exists for the id; viewed_at is not read, so any stored time
            // counts as viewed.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    @Override
    public final void markViewed(String notificationId, Date date) {
        SQLiteDatabase db = helper.getDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("notification_id", notificationId);
            values.put("viewed_at", date.getTime());
            // replace removes any row with the same notification_id first, so viewed_at ends up
            // holding the date of the latest call.
            db.replace("notification_views", null, values);
        } finally {
            db.close();
        }
    }

    @Override
    public final void clear() {
        SQLiteDatabase db = helper.getDatabase();
        try {
            db.delete("notification_views", null, null);
        } finally {
            db.close();
        }
    }
}
