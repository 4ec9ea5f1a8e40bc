/*
 * Persists per-notification trigger state in SQLite: timespans and cooldown groups per
 * notification id, the set of currently entered ids, dwelling entries with expiry times, and ids
 * whose user has to leave. The constructor registers a migration with the DatabaseProvider that
 * creates or upgrades the five tables. Methods that take an SQLiteDatabase work inside the
 * caller's database and leave it open. The other methods get a database from the provider and
 * close it in finally. Dates are written with Date.toGMTString and read back with new
 * Date(String).
 */
package com.calravik.retail.android.internal.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.CooldownGroup;
import com.calravik.retail.android.internal.model.Notification;
import com.calravik.retail.android.internal.model.Timespan;
import com.calravik.retail.android.internal.model.Trigger;
import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.DatabaseDao;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NotificationStore implements DatabaseDao {

	final static String TABLE_ENTERED = "notification_entered";
	final static String TABLE_LEFT = "user_has_to_leave";
	final static String TABLE_DWELLING = "notification_dwelling";
	final static String TABLE_TIMESPANS = "notifications_timespans";
	final static String TABLE_COOLDOWNGROUPS = "notification_cooldown_groups";

	private final DatabaseProvider databaseHelper;
	private final Clock clock;

	public NotificationStore(final Clock clock, final DatabaseProvider dbHelper) {
		this.clock = clock;
		this.databaseHelper = dbHelper;
		dbHelper.addMigration(new Migration() {
			@Override
			public void create(final SQLiteDatabase db) {
				// Dropping first lets create also serve as the full rebuild for old schema
				// versions.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMESPANS + ";");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTERED + ";");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEFT + ";");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_DWELLING + ";");
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_COOLDOWNGROUPS + ";");

				db.execSQL("CREATE TABLE " + TABLE_TIMESPANS + " ("
						+ " id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ " notification_id TEXT NOT NULL, "
						+ " start TEXT, "
						+ " end TEXT" + ");");

				db.execSQL("CREATE TABLE " + TABLE_ENTERED + " ("
						+ " notification_id TEXT PRIMARY KEY NOT NULL" + ");");

				db.execSQL("CREATE TABLE " + TABLE_LEFT + " ("
						+ " notification_id TEXT PRIMARY KEY NOT NULL" + ");");

				db.execSQL("CREATE TABLE " + TABLE_DWELLING + " ("
						+ " notification_id TEXT PRIMARY KEY NOT NULL,"
						+ " expires TEXT" + ");");

				db.execSQL("CREATE TABLE " + TABLE_COOLDOWNGROUPS + " ("
						+ " notification_id TEXT NOT NULL,"
						+ " cooldown_group TEXT NOT NULL,"
						+ " cooldown_seconds INTEGER,"
						+ " PRIMARY KEY(notification_id, cooldown_group)" + ");");
			}

			@Override
			public void upgrade(final SQLiteDatabase db, final int version) {
				// Versions below 7 rebuild all five tables, which discards their rows. Versions 7
				// to 10 add the user_has_to_leave table, and version 7 also gets the cooldown
				// table. Upgrading from 9, for example, creates only user_has_to_leave. Versions
				// 11 and above change nothing.
				if (version < 7) {
					create(db);
				} else if (version < 11) {
					db.execSQL("CREATE TABLE " + TABLE_LEFT + " ("
							+ " notification_id TEXT PRIMARY KEY NOT NULL" + ");");

					if (version == 7) {
						db.execSQL("CREATE TABLE " + TABLE_COOLDOWNGROUPS + " ("
								+ " notification_id TEXT NOT NULL,"
								+ " cooldown_group TEXT NOT NULL,"
								+ " cooldown_seconds INTEGER,"
								+ " PRIMARY KEY(notification_id, cooldown_group)" + ");");
					}
				}
			}
		});
	}

	/**
	 * Returns a mutable set, which is empty when no ids are stored.
	 */
	private static Set<String> queryEnteredIds(final SQLiteDatabase db) {
		Cursor c = db.query(TABLE_ENTERED,
				new String[] {"notification_id"},
				null,
				null,
				null,
				null,
				null);

		Set<String> entered = new HashSet<>();
		try {
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					entered.add(c.getString(0));
					c.moveToNext();
				}
			}
		} finally {
			c.close();
		}
		return entered;
	}

	private static Set<String> queryDwellingIds(final SQLiteDatabase db,
			final Date limit) {
		Cursor c = db.query(TABLE_DWELLING,
				new String[] {"notification_id", "expires"},
				null,
				null,
				null,
				null,
				null);
		try {
			if (c.moveToFirst()) {
				Set<String> ret = new HashSet<>();
				while (!c.isAfterLast()) {
					// With a null limit every row is returned. Otherwise a row is included only if
					// its expiry is strictly before the limit. With a limit of 10:00, an expiry of
					// 09:59 is included and one of exactly 10:00 is not.
					if (limit == null || new Date(c.getString(1)).before(limit)) {
						ret.add(c.getString(0));
					}
					c.moveToNext();
				}
				// The result is unmodifiable, so callers that need to edit it must copy it first,
				// as markDwelling does.
				return Collections.unmodifiableSet(ret);
			}
		} finally {
			c.close();
		}
		// Reached only when the table has no rows.
		return Collections.emptySet();
	}

	private static void insertCooldownGroup(final SQLiteDatabase db,
			final String notificationId,
			final CooldownGroup cooldownGroup) {
		ContentValues values = new ContentValues();
		values.put("notification_id", notificationId);
		values.put("cooldown_group", cooldownGroup.getGroupName());
		values.put("cooldown_seconds", cooldownGroup.getCooldownSeconds());
		db.insert(TABLE_COOLDOWNGROUPS, null, values);
	}

	/**
	 * A missing start or end is stored as NULL, which queryTimespans reads back as an open
	 * bound.
	 */
	private static void insertTimespan(final SQLiteDatabase db, final String notificationId,
			final Timespan t) {
		ContentValues timespanValues = new ContentValues();
		if (t.getStartDate().isEmpty()) {
			timespanValues.putNull("start");
		} else {
			timespanValues.put("start", t.getStartDate().get().toGMTString());
		}
		if (t.getEndDate().isEmpty()) {
			timespanValues.putNull("end");
		} else {
			timespanValues.put("end", t.getEndDate().get().toGMTString());
		}
		timespanValues.put("notification_id", notificationId);

		db.insert(TABLE_TIMESPANS, null, timespanValues);
	}

	private static Set<String> queryUserHasToLeaveIds(final SQLiteDatabase db) {
		Set<String> iDs = new HashSet<>();
		Cursor userHasToLeaveSet = null;
		try {
			// The query runs inside try, so the finally block has to check for a null cursor.
			userHasToLeaveSet = db.query(TABLE_LEFT,
					new String[] {"notification_id"},
					null,
					null,
					null,
					null,
					null);

			if (userHasToLeaveSet.moveToFirst()) {
				while (!userHasToLeaveSet.isAfterLast()) {
					iDs.add(userHasToLeaveSet.getString(0));
					userHasToLeaveSet.moveToNext();
				}
			}
		} finally {
			if (userHasToLeaveSet != null) {
				userHasToLeaveSet.close();
			}
		}
		return iDs;
	}

	@Override
	public List<Timespan> queryTimespans(final String triggerKey, final SQLiteDatabase db) {
		Cursor c = db.query(TABLE_TIMESPANS,
				new String[] {"start", "end"},
				"notification_id = ?",
				new String[] {triggerKey},
				null,
				null,
				null);

		try {
			List<Timespan> timespans = new ArrayList<>();
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					// A NULL start or end column becomes an absent bound, matching how
					// insertTimespan stores a missing date.
					timespans.add(new Timespan(
							c.isNull(0) ? Optionals.<Date>absent() : new Present<>(new Date(c.getString(0))),
							c.isNull(1) ? Optionals.<Date>absent() : new Present<>(new Date(c.getString(1)))));
					c.moveToNext();
				}
			}
			return timespans;
		} finally {
			c.close();
		}
	}

	@Override
	public void clear() {
		// Removes all rows from the five tables but keeps the schema.
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			db.delete(TABLE_TIMESPANS, null, null);
			db.delete(TABLE_LEFT, null, null);
			db.delete(TABLE_ENTERED, null, null);
			db.delete(TABLE_DWELLING, null, null);
			db.delete(TABLE_COOLDOWNGROUPS, null, null);
		} finally {
			db.close();
		}
	}

	@Override
	public void insertBeaconDetails(final Beacon b, final SQLiteDatabase db) {

		// Existing rows for this id are removed first, so storing the same beacon again replaces
		// its timespans instead of adding duplicates. Without this, an identical cooldown pair
		// would also hit the composite primary key.
		db.delete(TABLE_TIMESPANS, "notification_id = ?", new String[] {b.getId()});
		db.delete(TABLE_COOLDOWNGROUPS, "notification_id = ?", new String[] {b.getId()});

		for (Timespan timespan : b.getTimespans()) {
			insertTimespan(db, b.getId(), timespan);
		}

		for (CooldownGroup cooldownGroup : b.getCooldownGroups()) {
			insertCooldownGroup(db, b.getId(), cooldownGroup);
		}
	}

	@Override
	public void insertGeofenceDetails(final Notification n, final SQLiteDatabase db) {

		// Uses the same replace-by-delete order as insertBeaconDetails, keyed by the notification
		// id.
		db.delete(TABLE_TIMESPANS, "notification_id = ?", new String[] {n.getId()});
		db.delete(TABLE_COOLDOWNGROUPS, "notification_id = ?", new String[] {n.getId()});

		for (Timespan timespan : n.getTimespans()) {
			insertTimespan(db, n.getId(), timespan);
		}

		for (CooldownGroup cooldownGroup : n.getCooldownGroups()) {
			insertCooldownGroup(db, n.getId(), cooldownGroup);
		}
	}

	@Override
	public void markUserHasToLeave(final String triggerKey) {
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("notification_id", triggerKey);
			// Inserting an id that is already stored conflicts with the primary key.
			// SQLiteDatabase.insert then returns -1 and the existing row stays.
			db.insert(TABLE_LEFT, null, values);
		} finally {
			db.close();
		}
	}

	@Override
	public void deleteByIds(final List<String> notificationIds, final SQLiteDatabase db) {
		// Only timespan and cooldown rows are removed. Entered, dwelling and user_has_to_leave
		// rows for these ids remain.
		for (String id : notificationIds) {
			String[] deleteArg = {id};
			db.delete(TABLE_TIMESPANS, "notification_id = ?", deleteArg);
			db.delete(TABLE_COOLDOWNGROUPS, "notification_id = ?", deleteArg);
		}
	}

	@Override
	public void replaceEnteredIds(final Set<String> keys) {
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			// The whole entered set is replaced: the old rows are deleted and the given keys
			// inserted. An empty set leaves the table empty.
			db.delete(TABLE_ENTERED, null, null);

			for (String triggerKey : keys) {
				ContentValues values = new ContentValues();
				values.put("notification_id", triggerKey);
				db.insert(TABLE_ENTERED, null, values);
			}
		} finally {
			db.close();
		}
	}

	@Override
	public boolean isWithinTimespans(final List<Timespan> timespans) {
		if (timespans.isEmpty()) {
			// No filter, so always pass
			return true;
		}

		Date now = clock.now();

		for (Timespan timespan : timespans) {
			// Both bounds are inclusive, and one matching timespan is enough. For a span of 10:00
			// to 12:00, a current time of exactly 12:00 passes and 12:01 fails.
			if ((timespan.getStartDate().isEmpty() || now.compareTo(timespan.getStartDate().get()) >= 0) &&
					(timespan.getEndDate().isEmpty() || now.compareTo(timespan.getEndDate().get()) <= 0)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<CooldownGroup> queryCooldownGroups(final String triggerKey, final SQLiteDatabase db) {
		Cursor c = db.query(TABLE_COOLDOWNGROUPS,
				new String[] {"cooldown_group", "cooldown_seconds"},
				"notification_id = ?",
				new String[] {triggerKey},
				null,
				null,
				null);

		try {
			List<CooldownGroup> cooldownGroups = new ArrayList<>();
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					cooldownGroups.add(new CooldownGroup(c.getString(0), c.getInt(1)));
					c.moveToNext();
				}
			}

			return cooldownGroups;
		} finally {
			c.close();
		}
	}

	@Override
	public Set<String> getEnteredIds() {
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			return queryEnteredIds(db);
		} finally {
			db.close();
		}
	}

	@Override
	public void markDwelling(final Set<? extends Trigger> triggers) {
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			// A null limit makes this the full set of stored ids, regardless of expiry.
			Set<String> expiredAtStartup = queryDwellingIds(db, null);
			Set<String> expiredNow = new HashSet<>(expiredAtStartup);

			for (Trigger trigger : triggers) {
				if (expiredAtStartup.contains(trigger.getId())) {
					// Already stored, keep the existing expiry
					expiredNow.remove(trigger.getId());
				} else {
					ContentValues v = new ContentValues();
					v.put("notification_id", trigger.getId());
					Calendar c = clock.utcCalendar();
					c.add(Calendar.MINUTE, trigger.getDwellingMinutes());
					v.put("expires", c.getTime().toGMTString());

					db.insert(TABLE_DWELLING, null, v);
				}
			}

			for (String triggerKey : expiredNow) {
				// Remove entries of triggers that are no longer present
				String[] params = {triggerKey};
				db.delete(TABLE_DWELLING, "notification_id = ?", params);
			}
		} finally {
			db.close();
		}
	}

	@Override
	public Set<String> takeExpiredDwellingIds() {
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			// Expired entries are deleted as they are returned, so each expired id is reported by
			// only one call.
			Set<String> expiredTriggerIds = queryDwellingIds(db, clock.now());
			for (String triggerKey : expiredTriggerIds) {
				// Clear them all from db!
				String[] param = {triggerKey};
				db.delete(TABLE_DWELLING, "notification_id = ?", param);
			}

			return expiredTriggerIds;
		} finally {
			db.close();
		}
	}

	@Override
	public Set<Trigger> filterNew(final Set<? extends Trigger> triggers) {
		SQLiteDatabase db = databaseHelper.getDatabase();
		try {
			Set<String> notificationIdsToFilterForBeacons = new HashSet<>();
			for (Trigger trigger : triggers) {
				if (!trigger.isTriggerOnExit()) {
					notificationIdsToFilterForBeacons.add(trigger.getId());
				}
			}

			Set<String> iDsToDelete = queryUserHasToLeaveIds(db);

			// The transaction applies the cleanup deletes together, or none of them.
			db.beginTransaction();
			try {
				// Clean left notifications table
				for (String notificationId : iDsToDelete) {
					if (!notificationIdsToFilterForBeacons.contains(notificationId)) {
						String[] deleteId = {notificationId};
						db.delete(TABLE_LEFT, "notification_id = ?", deleteId);
					}
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			final Set<Trigger> ret = new HashSet<>();

			for (Trigger trigger : triggers) {
				if (iDsToDelete.contains(trigger.getId())) {
					ret.add(trigger);
				}
			}

			return ret;
		} finally {
			db.close();
		}
	}
}
