/*
 * A value key that pairs a Uri with a boolean flag. Equality and hashing both use the two fields,
 * so instances work as hash-map keys.
 */
package unnamed;

import android.net.Uri;

public final class UriFlagKey {
    public final Uri uri;
    public final boolean flag;

    public UriFlagKey(Uri uri, boolean flag) {
        this.uri = uri;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object obj) {
        Class targetClass = UriFlagKey.class;
        Object other = obj;
        boolean result;
        if (this == other) {
           result = true;
        } else {
           // Compares exact classes rather than using instanceof. A null argument yields a null
           // class and so is unequal.
           Class otherClass = other != null ? other.getClass() : null;
           boolean matches;
           if (targetClass.equals(otherClass)) {
              UriFlagKey key = (UriFlagKey) other;
              Uri thisUri = this.uri;
              Uri otherUri = key.uri;
              // Calls equals on this key's uri, so this key's uri must be non-null.
              if (thisUri.equals(otherUri)) {
                 boolean thisFlag = this.flag;
                 boolean otherFlag = key.flag;
                 if (thisFlag == otherFlag) {
                    matches = true;
                    return matches;
                 }
              }
           }

           matches = false;
           result = matches;
        }

        return result;
     }

    @Override
    public final int hashCode() {
        // Uses the 31 * uriHash + flagHash scheme, where Boolean.hashCode is 1231 for true and
        // 1237 for false. For example, a uri hash of 10 with true gives 310 + 1231 = 1541.
        int hash = this.uri.hashCode() * 31;
        Boolean boxedFlag = this.flag;
        hash += boxedFlag.hashCode();
        return hash;
    }
}
