/*
 * Reports whether the device is on power by reading the sticky battery-changed broadcast.
 */
package com.calravik.retail.android.internal.platform;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calravik.retail.android.internal.storage.ChargingProbe;

public final class ChargingChecker implements ChargingProbe {

	private final Context context;

	public ChargingChecker(final Context context) {
		this.context = context;
	}

	@Override
	public boolean isCharging() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky broadcast returns the last battery intent
		// without subscribing to updates. The result is null if no such broadcast exists.
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		if (batteryStatus != null) {
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);
			// A full battery also counts as charging. A missing status reads as -1 and counts as
			// not charging.
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
					status == BatteryManager.BATTERY_STATUS_FULL;
			return isCharging;
		}
		return false;
	}
}
