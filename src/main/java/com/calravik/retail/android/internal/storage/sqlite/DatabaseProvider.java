/*
 * Hands out one shared SQLiteDatabase connection and runs the registered migrations when it opens
 * a database whose stored version is below 11. getDatabase holds a ReentrantLock while it opens or
 * reuses the connection, and each returned handle stands for one reference that the caller
 * releases with close(). Migrations run in the order they were added, so all of them must be
 * registered before the first getDatabase: once the version is set to 11, later additions never
 * run.
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DatabaseProvider {
    private final int version = 11;
    private final Context context;
    private final List<Migration> migrations;
    private final String name;
    private final Lock lock = new ReentrantLock();
    private final boolean checkMainThread;
    private SQLiteDatabase database;

    public DatabaseProvider(Context context, String name) {
        this.name = name;
        this.context = context;
        this.migrations = new ArrayList<Migration>();
        this.checkMainThread = false;
    }

    private void runCreate(SQLiteDatabase database) {
        for (Migration migration : migrations) {
            migration.create(database);
        }
    }

    private void runUpgrade(SQLiteDatabase database, int oldVersion) {
        for (Migration migration : migrations) {
            migration.upgrade(database, oldVersion);
        }
    }

    private void migrate(SQLiteDatabase database, int oldVersion) {
        // A new database reports version 0 and gets create from every migration; a positive older
        // version gets upgrade with that number, e.g. version 9 passes 9 to each migration.
        if (oldVersion <= 0) {
            runCreate(database);
        } else {
            runUpgrade(database, oldVersion);
        }

        // Storing the version after the migrations marks them done, so later opens skip them.
        database.setVersion(version);
    }

    public SQLiteDatabase getDatabase() {
        if (checkMainThread && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot use DB from main thread");
        }

        lock.lock();

        try {
            // A fresh or reopened connection comes with its own initial reference, which goes to
            // the caller, so no acquireReference is needed on this path.
            if (this.database == null || !this.database.isOpen()) {
                this.database = this.context.openOrCreateDatabase(
                    this.name, SQLiteDatabase.CREATE_IF_NECESSARY, null);

                int currentVersion = this.database.getVersion();

                if (currentVersion < version) {
                    migrate(this.database, currentVersion);
                }
                return database;
            } else {
                // callers close the database after use, so every shared use takes a reference; when
                // another thread has just dropped the last one, a fresh connection is opened
                try {
                    // acquireReference throws IllegalStateException once the count has reached
                    // zero; the field is cleared and the call repeats, reentering the lock this
                    // thread already holds.
                    this.database.acquireReference();
                } catch (IllegalStateException closed) {
                    this.database = null;
                    return getDatabase();
                }
                return database;
            }
        } finally {
            lock.unlock();
        }
    }

    public void addMigration(Migration migration) {
        migrations.add(migration);
    }
}
