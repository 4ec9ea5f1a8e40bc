/*
 * Immutable holder for a request body pairing an id with a collection of events.
 */
package com.calravik.retail.android.internal.model.request;

import com.calravik.retail.android.internal.model.response.LoggedEvent;

import java.util.Collection;

/**
 * Pairs a region id with its beacon events; the collection is stored as passed, not copied.
 */
public final class EventsRequest {
	private final String regionId;
	private final Collection<LoggedEvent> beacons;

	public EventsRequest(final String regionId, final Collection<LoggedEvent> beacons) {
		this.regionId = regionId;
		this.beacons = beacons;
	}

	/**
	 * Returns the region id passed to the constructor.
	 */
	public final String getDeviceId() {
		return regionId;
	}

	public final Collection<LoggedEvent> getEvents() {
		return beacons;
	}
}
