/*
 * Fans each debug, warn and error call out to every logger in the held collection, in its
 * iteration order, passing tag, message and throwable unchanged; an exception from one logger
 * stops the rest from receiving that message.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A CompositeLogger will send log messages to the loggers it is constructed with.
 */
public final class CompositeLogger implements Logger {
  private final Collection<Logger> loggers;

  public CompositeLogger(Collection<Logger> loggers) {
    // A null collection becomes an empty list, so every call then does nothing.
    if (loggers == null) {
      this.loggers = new ArrayList<>();
    } else {
      this.loggers = loggers;
    }
  }

  @Override
  public final void debug(String tag, String message, Optional<Throwable> ex) {
    for (Logger logger : loggers) {
      logger.debug(tag, message, ex);
    }
  }

  @Override
  public final void warn(String tag, String message, Optional<Throwable> ex) {
    for (Logger logger : loggers) {
      logger.warn(tag, message, ex);
    }
  }

  @Override
  public final void error(String tag, String message, Optional<Throwable> ex) {
    for (Logger logger : loggers) {
      logger.error(tag, message, ex);
    }
  }
}
