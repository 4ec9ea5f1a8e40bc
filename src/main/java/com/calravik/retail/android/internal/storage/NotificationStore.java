package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.FilterableNotification;

/**
 * Declares only mutations; nothing here reads notifications back.
 */
public interface NotificationStore {
  public void clear();

  public void add(FilterableNotification notification);

  public void remove(FilterableNotification notification);
}
