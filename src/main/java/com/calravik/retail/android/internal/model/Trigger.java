package com.calravik.retail.android.internal.model;

import java.util.List;

/**
 * Base for Beacon and Notification. It has no constructor, so each subclass constructor assigns
 * these protected fields itself; a new field must be set in both.
 */
abstract public class Trigger {

	protected String id;

	protected String message;

	protected String data;

	protected boolean triggerOnExit;

	protected int dwellingMinutes;

	protected boolean landingPageNotification;

	protected int matchRange;

	protected List<Timespan> timespans;

	protected List<CooldownGroup> cooldownGroups;

	/**
	 * Null unless a subclass overrides it; Notification does, Beacon does not.
	 */
	public Location getLocation() {
		return null;
	}

	public final String getData() {
		return data;
	}

	public final String getId() {
		return id;
	}

	public final String getMessage() {
		return message;
	}

	public final List<Timespan> getTimespans() {
		return timespans;
	}

	public final int getMatchRange() {
		return matchRange;
	}

	public final boolean isTriggerOnExit() {
		return triggerOnExit;
	}

	public final int getDwellingMinutes() {
		return dwellingMinutes;
	}

	public final List<CooldownGroup> getCooldownGroups() {
		return cooldownGroups;
	}

	public final boolean isLandingPageNotification() {
		return landingPageNotification;
	}
}
