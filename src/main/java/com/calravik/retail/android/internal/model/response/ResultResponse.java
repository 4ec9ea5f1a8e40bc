/*
 * Pairs a server status with an optional typed payload: the success flag and both message strings
 * live in StatusResponse, and equals and hashCode first defer to it, then fold in the payload.
 */
package com.calravik.retail.android.internal.model.response;

import com.calravik.retail.android.internal.util.Optional;

/**
 * A StatusResponse that also carries an optional typed result.
 */
public final class ResultResponse<T> extends StatusResponse {
  private final Optional<T> value;

  /**
   * The three status arguments pass straight to StatusResponse and value is stored as given, so
   * getResult hands back this same Optional rather than a copy.
   */
  public ResultResponse(boolean enabled, Optional<T> value, Optional<String> include, Optional<String> exclude) {
    super(enabled, include, exclude);
    this.value = value;
  }

  public final Optional<T> getResult() {
    return this.value;
  }

  @Override
  public final boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(o != null && this.getClass() == o.getClass()) {
      // super.equals has already checked the class and the inherited fields, so only the value is
      // left to compare.
      if(!super.equals(o)) {
        return false;
      } else {
        ResultResponse typedTextRule = (ResultResponse)o;
        return this.value != null?this.value.equals(typedTextRule.value):typedTextRule.value == null;
      }
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // Extends the inherited hash by one more factor of 31, so rules that differ only in value
    // usually hash apart.
    int result = super.hashCode() * 31;
    return result + (this.value != null ? this.value.hashCode() : 0);
  }
}
