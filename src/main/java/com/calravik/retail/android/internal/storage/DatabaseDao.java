package com.calravik.retail.android.internal.storage;

import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.model.Trigger;

import java.util.List;
import java.util.Set;

/**
 * Methods taking an SQLiteDatabase run on the caller's handle, so the caller owns that connection
 * and any transaction around the call.
 */
public interface DatabaseDao {

  Set<String> getStoredKeys();

  Set<String> getKeys();

  void markStored(Set<? extends Trigger> items);

  void deleteKeys(Set<String> keys);

  /**
   * Accepts any Trigger subtype and returns the result as plain Trigger.
   */
  Set<Trigger> filterNew(Set<? extends Trigger> items);

  void insertRegion(Beacon region, SQLiteDatabase db);

  void deleteRows(String tableName);

  void deleteByIds(List<String> ids, SQLiteDatabase db);

  List<Timespan> queryNotifications(String id, SQLiteDatabase db);

  List<CooldownGroup> queryRecords(String id, SQLiteDatabase db);

  boolean hasRows(List<Timespan> timespans);

  void clear();

  void insertBeacon(Notification item, SQLiteDatabase db);
}
