/*
 * Value holder for one sync call: an id, logged events, a location, an optional millisecond value
 * and a collection of keys, each returned unchanged by a getter. KNOWN_KEYS is a fixed list of six
 * key strings in a set order.
 */
package com.calravik.retail.android.internal.model.request;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Location;
import com.calravik.retail.android.internal.model.response.LoggedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SyncRequest {

	/**
	 * Built once when the class loads and read-only; add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> KNOWN_KEYS;

	private final String id;

	private final Collection<LoggedEvent> beacons;

	private final Location location;

	private final Optional<Long> expiryMillis;

	private final Collection<String> keys;

	static {
		// The list grows past this starting capacity as the six keys are added; the order of the
		// adds is the order of KNOWN_KEYS.
		final List<String> temp = new ArrayList<>(4);
		temp.add("version2response");
		temp.add("regionExit");
		temp.add("cooldownGroups");
		temp.add("cooldownOverride");
		temp.add("landingPage");
		temp.add("resendability");
		KNOWN_KEYS = Collections.unmodifiableList(temp);
	}

	/**
	 * The collections and expiry Optional are stored as passed, not copied, so later changes by
	 * the caller show through the getters.
	 */
	public SyncRequest(String id, Collection<LoggedEvent> beacons, Location location, Optional<Long> expiryMillis, Collection<String> keys) {
		this.id = id;
		this.beacons = beacons;
		this.location = location;
		this.expiryMillis = expiryMillis;
		this.keys = keys;
	}

	public final String getDeviceId() {
		return id;
	}

	public final Collection<LoggedEvent> getEvents() {
		return beacons;
	}

	public final Location getLocation() {
		return location;
	}

	/**
	 * Returns the expiryMillis Optional given to the constructor.
	 */
	public final Optional<Long> getBeaconNotificationVersion() {
		return expiryMillis;
	}

	/**
	 * Returns the keys collection given to the constructor, which may differ from KNOWN_KEYS.
	 */
	public final Collection<String> getCapabilities() {
		return keys;
	}

}
