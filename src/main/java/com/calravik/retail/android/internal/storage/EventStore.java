package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.model.Event;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Records events as id, type and date, optionally with extra string properties.
 */
public interface EventStore {
  void addEvent(String id, String type, Date date);

  void addEventWithProperties(String id, String type, Date date, Map<String, String> extraProperties);

  void addCount(String action, int increment);

  void removeEvents(Collection<Event> events);

  Set<Event> getEvents();

  void clear();
}
