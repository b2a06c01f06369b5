/*
 * Read-only map entry that also carries next and previous links, so entries can be chained into a
 * doubly linked list while key and value stay fixed.
 */
package unnamed;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
   public LinkedEntry next;
   public final Object key;
   public LinkedEntry previous;
   public final Object value;

   public LinkedEntry(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   public final boolean equals(Object other) {
      if (other != this) {
         if (other instanceof LinkedEntry) {
            LinkedEntry entry = (LinkedEntry)other;
            if (this.key.equals(entry.key) && this.value.equals(entry.value)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public final Object getKey() {
      return this.key;
   }

   public final Object getValue() {
      return this.value;
   }

   public final int hashCode() {
      // XOR of the two hashes follows the Map.Entry contract; like equals, it throws
      // NullPointerException for a null key or value.
      return this.value.hashCode() ^ this.key.hashCode();
   }

   public final Object setValue(Object newValue) {
      throw new UnsupportedOperationException("An entry modification is not supported");
   }

   /**
    * Renders as key=value; for example, key a with value 1 gives a=1.
    */
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.key);
      builder.append('=');
      builder.append(this.value);
      return builder.toString();
   }
}
