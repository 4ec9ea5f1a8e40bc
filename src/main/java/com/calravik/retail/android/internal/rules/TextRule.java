package com.calravik.retail.android.internal.rules;

import com.calravik.retail.android.internal.util.Optional;

/**
 * A rule made of an enabled flag and optional include and exclude strings.
 */
public class TextRule {
  private final boolean enabled;
  private final Optional<String> include;
  private final Optional<String> exclude;

  public TextRule(boolean enabled, Optional<String> include, Optional<String> exclude) {
    this.enabled = enabled;
    this.include = include;
    this.exclude = exclude;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final Optional<String> getInclude() {
    return this.include;
  }

  public final Optional<String> getExclude() {
    return this.exclude;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(o != null && this.getClass() == o.getClass()) {
      TextRule textRule = (TextRule)o;
      // A null field equals only a null field. A differing enabled flag decides the result without
      // comparing the strings.
      return this.enabled != textRule.enabled ? false : (this.exclude != null ? this.exclude.equals(textRule.exclude) : textRule.exclude == null) && (this.include != null ? this.include.equals(textRule.include) : textRule.include == null);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals so equal rules hash alike. For example, enabled with both
    // fields null gives (1*31+0)*31+0 = 961.
    int result = (this.enabled ? 1 : 0) * 31 + (this.include != null ? this.include.hashCode() : 0);
    return result * 31 + (this.exclude != null ? this.exclude.hashCode() : 0);
  }
}
