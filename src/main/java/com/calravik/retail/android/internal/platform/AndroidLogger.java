/*
 * Forwards the storage layer's debug, warn and error calls to android.util.Log at the matching
 * level, passing the optional throwable through.
 */
package com.calravik.retail.android.internal.platform;

import android.util.Log;

import com.calravik.retail.android.internal.storage.Logger;
import com.calravik.retail.android.internal.util.Optional;

public final class AndroidLogger implements Logger {

	@Override
	public void debug(final String tag, final String message, final Optional<Throwable> throwable) {
		// An absent throwable becomes null, so Log writes only the message.
		Log.d(tag, message, throwable.or(null));
	}

	@Override
	public void warn(final String tag, final String message, final Optional<Throwable> throwable) {
		Log.w(tag, message, throwable.or(null));
	}

	@Override
	public void error(final String tag, final String message, final Optional<Throwable> throwable) {
		Log.e(tag, message, throwable.or(null));
	}

}
