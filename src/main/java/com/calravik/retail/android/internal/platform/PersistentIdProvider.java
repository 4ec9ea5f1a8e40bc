/*
 * Returns a stable device id. The id is first read from the preference store. Only when none is
 * stored is a new one generated by the EventTracker and written back, so later calls return the
 * same value.
 */
package com.calravik.retail.android.internal.platform;

import com.calravik.retail.android.internal.storage.EventTracker;
import com.calravik.retail.android.internal.storage.IdProvider;
import com.calravik.retail.android.internal.storage.PreferenceStore;
import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.util.Present;

public final class PersistentIdProvider implements IdProvider {

	private final EventTracker idFactory;
	private final PreferenceStore idCache;

	public PersistentIdProvider(final EventTracker idFactory, final PreferenceStore idCache) {
		this.idFactory = idFactory;
		this.idCache = idCache;
	}

	@Override
	public String getOrCreateId() {
		Optional<String> deviceId = idCache.getDeviceId();
		if (deviceId.isEmpty()) {
			deviceId = new Present<>(idFactory.generate());
			idCache.setDeviceId(deviceId.get());
		}

		return deviceId.get();
	}

}
