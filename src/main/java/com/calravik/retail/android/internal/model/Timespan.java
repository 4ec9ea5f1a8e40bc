/*
 * Immutable pair of optional start and end dates, with value equality over both.
 */
package com.calravik.retail.android.internal.model;

import com.calravik.retail.android.internal.util.Optional;

import java.util.Date;

public final class Timespan {

	private final Optional<Date> startDate;

	private final Optional<Date> endDate;

	public Timespan(final Optional<Date> startDate, final Optional<Date> endDate) {
		// Rejecting null wrappers here lets equals, hashCode and toString call methods on both
		// fields unchecked; a missing bound must be passed as an empty Optional, not null.
		if (endDate == null || startDate == null) {
			throw new NullPointerException();
		}
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public final Optional<Date> getEndDate() {
		return endDate;
	}

	public final Optional<Date> getStartDate() {
		return startDate;
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final Timespan timespan = (Timespan) o;

		// The end date is compared first, but both dates must match; the order only decides which
		// mismatch returns early.
		if (!endDate.equals(timespan.endDate)) {
			return false;
		}
		return startDate.equals(timespan.startDate);
	}

	@Override
	public final int hashCode() {
		int result = startDate.hashCode();
		result = 31 * result + endDate.hashCode();
		return result;
	}

	@Override
	public final String toString() {
		return "Timespan{" + "startDate=" + startDate + ", endDate=" + endDate + '}';
	}
}
