package com.calravik.retail.android.internal.model;

/**
 * equals and hashCode dereference groupName without a null check, so it must be non-null. Name and
 * seconds together decide equality.
 */
public class CooldownGroup {

	private final String groupName;
	private final int cooldownSeconds;

	public CooldownGroup(final String groupName, final int cooldownSeconds) {
		this.groupName = groupName;
		this.cooldownSeconds = cooldownSeconds;
	}

	public final int getCooldownSeconds() {
		return cooldownSeconds;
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
		return cooldownSeconds == group.cooldownSeconds;
	}

	@Override
	public int hashCode() {
		int result = groupName.hashCode();
		result = 31 * result + cooldownSeconds;
		return result;
	}
}
