/*
 * Declares a keyed store of long values, read back as Optional, with clear.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;

public interface LongStore {
  void putLong(String key, long value);

  Optional<Long> getLong(String key);

  void clear();
}
