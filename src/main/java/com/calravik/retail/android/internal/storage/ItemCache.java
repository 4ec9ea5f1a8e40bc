/*
 * Declares a beacon cache: Optional lookup by id, the full set, bulk put from a list, per-id
 * flags, reload and clear.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Beacon;

import java.util.List;
import java.util.Set;

public interface ItemCache {
  void clear();

  void putFlag(String id, boolean value);

  Optional<Beacon> getItem(String id);

  Set<Beacon> getAllItems();

  void putItems(List<Beacon> items);

  void reload();
}
