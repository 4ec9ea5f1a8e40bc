/*
 * Declares a data-access contract for tracking sets of entered and dwelling trigger ids, filtering
 * triggers, and reading and writing beacon, geofence, timespan and cooldown group data. Methods
 * taking an SQLiteDatabase work on a connection the caller supplies, so the caller controls its
 * lifetime and any transaction around them.
 */
package com.calravik.retail.android.internal.storage;

import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.model.Trigger;

import java.util.List;
import java.util.Set;

public interface DatabaseDao {

  Set<String> takeExpiredDwellingIds();

  Set<String> getEnteredIds();

  void markDwelling(Set<? extends Trigger> items);

  void replaceEnteredIds(Set<String> keys);

  Set<Trigger> filterNew(Set<? extends Trigger> items);

  void insertBeaconDetails(Beacon region, SQLiteDatabase db);

  void markUserHasToLeave(String tableName);

  void deleteByIds(List<String> ids, SQLiteDatabase db);

  List<Timespan> queryTimespans(String id, SQLiteDatabase db);

  List<CooldownGroup> queryCooldownGroups(String id, SQLiteDatabase db);

  /**
   * Takes timespans, such as those queryTimespans returns, and reduces them to one yes-or-no
   * answer.
   */
  boolean isWithinTimespans(List<Timespan> timespans);

  void clear();

  void insertGeofenceDetails(Notification item, SQLiteDatabase db);
}
