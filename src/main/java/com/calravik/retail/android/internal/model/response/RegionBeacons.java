package com.calravik.retail.android.internal.model.response;

import java.util.Collection;

/**
 * Pairs a region id with its beacon events; the collection is stored as passed, not copied.
 */
public final class RegionBeacons {
	private final String regionId;
	private final Collection<LoggedEvent> beacons;

	public RegionBeacons(final String regionId, final Collection<LoggedEvent> beacons) {
		this.regionId = regionId;
		this.beacons = beacons;
	}

	public final String getRegionId() {
		return regionId;
	}

	public final Collection<LoggedEvent> getBeacons() {
		return beacons;
	}
}
