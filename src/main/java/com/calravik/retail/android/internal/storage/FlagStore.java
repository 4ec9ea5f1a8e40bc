/*
 * Holds one boolean flag; getFlag wraps it in an Optional.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;

public interface FlagStore {
  void setFlag(boolean flag);

  Optional<Boolean> getFlag();

  boolean isSet();
}
