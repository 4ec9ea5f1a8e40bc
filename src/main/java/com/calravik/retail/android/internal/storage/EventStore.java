package com.calravik.retail.android.internal.storage;

import com.calravik.retail.android.internal.model.Event;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Records events as rule id, action and date, optionally with extra string properties.
 */
public interface EventStore {
  void addEvent(String ruleId, String action, Date date);

  void addEventWithProperties(String ruleId, String action, Date date, Map<String, String> extraProperties);

  void addCount(String action, int increment);

  void removeEvents(Collection<Event> remaining);

  Set<Event> getEvents();

  void clear();
}
