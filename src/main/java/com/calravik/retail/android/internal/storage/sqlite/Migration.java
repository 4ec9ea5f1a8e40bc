/*
 * Callbacks a table owner gives to create its table, or to upgrade it from an older schema
 * version.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table owner's part of creating or upgrading the shared database.
 */
public interface Migration {
    void create(SQLiteDatabase db);

    void upgrade(SQLiteDatabase db, int oldVersion);
}
