package com.calravik.retail.android.internal.model;

/**
 * equals and hashCode dereference groupName without a null check, so it must be non-null. Name and
 * minutes together decide equality.
 */
public class CooldownGroup {

	private final String groupName;
	private final int cooldownMinutes;

	public CooldownGroup(final String groupName, final int cooldownMinutes) {
		this.groupName = groupName;
		this.cooldownMinutes = cooldownMinutes;
	}

	public final int getCooldownMinutes() {
		return cooldownMinutes;
	}

	public final String getGroupName() {
		return groupName;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Exact class check, so a subclass instance never equals a plain CooldownGroup.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final CooldownGroup group = (CooldownGroup) o;

		if (!groupName.equals(group.groupName)) {
			return false;
		}
		return cooldownMinutes == group.cooldownMinutes;
	}

	@Override
	public int hashCode() {
		int result = groupName.hashCode();
		result = 31 * result + cooldownMinutes;
		return result;
	}
}
