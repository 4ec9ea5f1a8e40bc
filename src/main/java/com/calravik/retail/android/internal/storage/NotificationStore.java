/*
 * Declares showing a filterable notification directly or as a landing page, plus a clear
 * operation.
 */
package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.FilterableNotification;

public interface NotificationStore {
  public void clear();

  public void show(FilterableNotification notification);

  public void showLandingPage(FilterableNotification notification);
}
