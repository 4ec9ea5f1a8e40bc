package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;

/**
 *  A Logger writes messages at debug, warn or error level to some kind of destination.
 */
public interface Logger {
  /**
   * Pass an empty Optional, not null, when there is no throwable; PublicFileLogDao calls isEmpty
   * on it unchecked.
   */
  void debug(String tag, String message, Optional<Throwable> ex);

  void warn(String tag, String message, Optional<Throwable> ex);

  void error(String tag, String message, Optional<Throwable> ex);
}
