/*
 * Holds a server answer's success flag and two optional strings, read through isSuccess,
 * getErrorMessage and getErrorCode; equals and hashCode cover all three so subclasses like
 * ResultResponse can build on them.
 */
package com.calravik.retail.android.internal.model.response;

import com.calravik.retail.android.internal.util.Optional;

/**
 * A server answer: whether it succeeded, with an optional error message and error code.
 */
public class StatusResponse {
  private final boolean enabled;
  private final Optional<String> include;
  private final Optional<String> exclude;

  /**
   * include backs getErrorMessage and exclude backs getErrorCode; all three values are set once
   * here and never change.
   */
  public StatusResponse(boolean enabled, Optional<String> include, Optional<String> exclude) {
    this.enabled = enabled;
    this.include = include;
    this.exclude = exclude;
  }

  public final boolean isSuccess() {
    return this.enabled;
  }

  public final Optional<String> getErrorMessage() {
    return this.include;
  }

  public final Optional<String> getErrorCode() {
    return this.exclude;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(o != null && this.getClass() == o.getClass()) {
      // The exact-class test above means a StatusResponse never equals a ResultResponse, even when
      // flag and strings match, and it is why this cast cannot fail.
      StatusResponse textRule = (StatusResponse)o;
      // A null field equals only a null field. A differing success flag decides the result without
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
