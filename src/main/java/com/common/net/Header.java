/*
 * Immutable name/value header. Equality needs the exact Header class and a matching name and value
 * under TextUtils.equals, and hashCode is folded from the same two fields with multiplier 31.
 */
package com.common.net;

import android.text.TextUtils;

public final class Header {
    private final String name;
    private final String value;
    
    public final String getName() {
      return name;
    }

    public final String getValue() {
      return value;
    }

    public String toString() {
      return "Header[name=" + name + ",value=" + value + "]";
    }

    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      // Compares classes with getClass rather than instanceof. Header is final, so the result is
      // the same.
      if (obj == null || Header.class != obj.getClass()) {
        return false;
      }
      Header other = (Header) obj;
      return TextUtils.equals(this.name, other.name)
              && TextUtils.equals(this.value, other.value);
    }

    public int hashCode() {
        int hash = 0;
        // A null name or value hashes as 0, as equals accepts nulls through TextUtils.
        hash = hash * 31 + (name == null ? 0 : name.hashCode());
        // Example: name "a" (hash 97) and value null give 97*31 + 0 = 3007.
        hash = hash * 31 + (value == null ? 0 : value.hashCode());
      return hash;
    }

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
      }
}
