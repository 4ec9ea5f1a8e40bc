/*
 * Supplies one location fix per request. requestLocation first tries the last known GPS and
 * network fixes, keeping only those at most 15 seconds old and accurate to within 100 metres, and
 * prefers the more accurate one. If neither qualifies, it starts a SingleLocationListener. The
 * listener subscribes to network and passive updates and reports the first fresh fix within 100 m
 * at once. Otherwise it keeps the most accurate fresh fix and reports it at a 20-second deadline,
 * or reports empty if nothing arrived. Each reporting path first needs timeoutTask.cancel() to
 * return true.
 */
package com.calravik.retail.android.internal.platform;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.calravik.retail.android.internal.storage.Clock;
import com.calravik.retail.android.internal.storage.LocationProvider;
import com.calravik.retail.android.internal.util.Logger;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Optionals;
import com.calravik.retail.android.internal.util.Present;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SystemLocationSource implements LocationProvider {

	private static final String TAG = "Plot/SystemLocationDao";
	private final LocationManager locationManager;
	private final Clock clock;
	private final boolean ignoreAge;
	private final Context context;

	public SystemLocationSource(final LocationManager locationManager,
			final Clock clock, final Context context) {
		this.locationManager = locationManager;
		this.clock = clock;
		this.context = context;
		this.ignoreAge = false; // cached locations are not accepted
	}

	private Location pickBestLocation(final Location gpsLocation, final Location networkLocation) {
		Location gpsBestLocation = gpsLocation;
		Location networkBestLocation = networkLocation;

		// The cutoff is now minus 15 seconds. At 12:00:30 a fix stamped 12:00:10 is older than the
		// cutoff and is dropped. getTimeInMillis is epoch-based, so the UTC zone does not shift
		// the comparison.
		Calendar c = clock.utcCalendar();
		c.add(Calendar.SECOND, -15);

		// Any fix coarser than 100 m is discarded as well, for example one reporting 120 m.
		if ((networkBestLocation != null &&
				((networkBestLocation.getTime() < c.getTimeInMillis() && !ignoreAge) ||
				(networkBestLocation.getAccuracy() > 100)))) {
			networkBestLocation = null;
		}
		if ((gpsBestLocation != null &&
				((gpsBestLocation.getTime() < c.getTimeInMillis() && !ignoreAge) ||
				(gpsBestLocation.getAccuracy() > 100)))) {
			gpsBestLocation = null;
		}

		Location bestLocation = null;
		if (gpsBestLocation != null && networkBestLocation != null) {
			// When both fixes have equal accuracy, the network fix wins.
			if (gpsBestLocation.getAccuracy() < networkBestLocation.getAccuracy()) {
				bestLocation = gpsBestLocation;
			} else {
				bestLocation = networkBestLocation;
			}
		} else if (gpsBestLocation != null) {
			bestLocation = gpsBestLocation;
		} else if (networkBestLocation != null) {
			bestLocation = networkBestLocation;
		}

		return bestLocation;
	}

	@Override
	public void requestLocation(final LocationCallback callback) {
		// getProviders(true) lists only enabled providers, so a disabled GPS or network provider
		// is never queried.
		List<String> providers = locationManager.getProviders(true);

		Location gpsBestLocation;
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			@SuppressWarnings("MissingPermission")
			Location tempLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			gpsBestLocation = tempLocation;
		} else {
			gpsBestLocation = null;
		}

		Location networkBestLocation;
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			@SuppressWarnings("MissingPermission")
			Location tempLocation =
					locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			networkBestLocation = tempLocation;
		} else {
			networkBestLocation = null;
		}

		Location bestLocation = pickBestLocation(gpsBestLocation, networkBestLocation);

		if (bestLocation != null) {
			callback.onLocation(new Present<>(bestLocation));
		} else {
			// The constructor registers the listener with LocationManager and its own Timer, which
			// keep it reachable, so the reference is not kept here.
			new SingleLocationListener(locationManager, callback);
		}
	}

	@Override
	public boolean isLocationAvailable() {
		// Only the network provider decides availability. GPS being on does not count.
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Waits for a single usable fix for one request and reports it through the callback, either
	 * immediately or when the timer fires.
	 */
	private class SingleLocationListener implements LocationListener {

		private final LocationCallback callback;
		private final LocationManager locationManager;
		private final Timer timer;
		/**
		 * Holds the most accurate fresh fix seen so far that was coarser than 100 m. It is the
		 * fallback result at the deadline.
		 */
		private Location bestLocation;
		/**
		 * The deadline is fixed once at construction. Rescheduling reuses it, so better fixes
		 * never extend the 20-second wait.
		 */
		private final Date deadline;
		private TimerTask timeoutTask;

		public SingleLocationListener(final LocationManager locationManager,
				final LocationCallback callback) {
			this.callback = callback;
			this.locationManager = locationManager;
			Calendar calendar = clock.utcCalendar();
			calendar.add(Calendar.SECOND, 20);
			deadline = calendar.getTime();
			// The Timer runs on its own thread, so a deadline result reaches the callback on that
			// thread, not on the listener's thread.
			timer = new Timer();
			timeoutTask = this.new TimeoutTask(Optionals.<Location>absent());
			timer.schedule(timeoutTask, deadline);
			bestLocation = null;

			boolean enabled = false;
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						0, 0, this);
				enabled = true;
			}
			if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
						0, 0, this);
				enabled = true;
			}

			// On an emulator, a synthetic fix with 200 m accuracy is fed through the normal path.
			// It becomes the fallback result unless a better fix arrives first.
			if (isEmulator()) {
				Location testLocation = new Location("test");
				testLocation.setAccuracy(200);
				testLocation.setTime(clock.utcCalendar().getTimeInMillis());
				testLocation.setLatitude(52.2f);
				testLocation.setLongitude(4.1f);
				onLocationChanged(testLocation);
				enabled = true;
			}

			// With no provider enabled, empty is reported at once and the timer ends. cancel()
			// returning true means the timeout has not already reported.
			if (!enabled) {
				if (timeoutTask.cancel()) {
					cancelTimeout();
					callback.onLocation(Optionals.<Location>absent());
				}
			}
		}

		private static boolean isEmulator() {
			return "google_sdk".equals(Build.PRODUCT) ||
					"sdk".equals(Build.PRODUCT);
		}

		public void stopUpdates() {
			locationManager.removeUpdates(this);
		}

		public void cancelTimeout() {
			timer.cancel();
		}

		@Override
		public void onLocationChanged(final Location location) {
			if (location != null) {
				Calendar staleThreshold = clock.utcCalendar();
				staleThreshold.add(Calendar.SECOND, -15);

				// The same 15-second freshness rule applies, and stale fixes are ignored
				// completely.
				if (!(location.getTime() < staleThreshold.getTimeInMillis() &&
						!ignoreAge)) {

					// A fix of 100 m or better ends the search: for example, an 80 m fix stops
					// updates and is reported at once. It is reported only if the pending task had
					// not already run or been cancelled.
					if (location.getAccuracy() <= 100) {
						if (timeoutTask.cancel()) {
							bestLocation = location;
							stopUpdates();
							this.new TimeoutTask(new Present<>(bestLocation)).run();
						}
					} else {
						// A coarse fix replaces the kept one only when it is more accurate. For
						// example, with 200 m kept, a 150 m fix cancels the pending task and
						// schedules a new one carrying the 150 m fix for the same deadline.
						if ((bestLocation == null ||
								bestLocation.getAccuracy() > location.getAccuracy()) &&
								timeoutTask.cancel()) {
							if (bestLocation == null ||
									bestLocation.getAccuracy() > location.getAccuracy()) {
								bestLocation = location;
							}
							timeoutTask =
									this.new TimeoutTask(new Present<>(bestLocation));
							timer.schedule(timeoutTask, deadline);
						}
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(final String provider) {
		}

		@Override
		public void onProviderEnabled(final String provider) {
		}

		@Override
		public void onStatusChanged(final String provider, final int status,
				final Bundle extras) {
		}

		/**
		 * Carries the result to report. run stops location updates and the timer before invoking
		 * the callback. Exceptions thrown from the callback are logged, not propagated.
		 */
		private class TimeoutTask extends TimerTask {

			private final Optional<Location> result;

			public TimeoutTask(final Optional<Location> result) {
				if (result == null) {
					throw new NullPointerException();
				}
				this.result = result;
			}

			@Override
			public void run() {
				try {
					stopUpdates();
					cancelTimeout();

					callback.onLocation(result);
				} catch (Exception exception) {
					Logger.logException(context, TAG,
							"Error in location callback", exception);
				}
			}
		}
	}
}
