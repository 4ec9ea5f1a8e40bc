package com.calravik.retail.android.internal.rules;

import com.calravik.retail.android.internal.util.Optional;
import com.calravik.retail.android.internal.model.Beacon;
import com.calravik.retail.android.internal.model.Notification;

import java.util.List;

/**
 * Holds one set of rules with optional metadata. The constructor stores each reference as passed,
 * so a caller that later changes the rules list changes what getRules returns. No argument is
 * checked for null.
 */
public class RuleSnapshot {
  private final List<Notification> rules;
  private final Optional<Integer> priority;
  private final Optional<List<Beacon>> entries;
  private final Optional<Long> timestamp;
  private final Optional<String> label;
  private final Optional<Integer> count;

  public RuleSnapshot(List<Notification> rules, Optional<Integer> priority, Optional<List<Beacon>> entries,
      Optional<Long> timestamp, Optional<String> label, Optional<Integer> count) {
    this.rules = rules;
    this.priority = priority;
    this.entries = entries;
    this.timestamp = timestamp;
    this.label = label;
    this.count = count;
  }

  public final List<Notification> getRules() {
    return this.rules;
  }

  public final Optional<Integer> getPriority() {
    return this.priority;
  }

  public final Optional<List<Beacon>> getEntries() {
    return this.entries;
  }

  public final Optional<Long> getTimestamp() {
    return this.timestamp;
  }

  public final Optional<String> getLabel() {
    return this.label;
  }

  public final Optional<Integer> getCount() {
    return this.count;
  }
}
