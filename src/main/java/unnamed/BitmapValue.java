/*
 * Holds a bitmap together with a map of extras as one value, compared by content rather than
 * identity.
 */
package unnamed;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class BitmapValue {
   public final Bitmap bitmap;
   public final Map extras;

   public BitmapValue(Bitmap bitmap, Map extras) {
      this.bitmap = bitmap;
      this.extras = extras;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (this != other) {
         if (other instanceof BitmapValue) {
            BitmapValue that = (BitmapValue)other;
            // The bitmap is compared with equals(), so a null bitmap here throws. The extras go
            // through Intrinsics.areEqual, which accepts nulls.
            if (this.bitmap.equals(that.bitmap) && Intrinsics.areEqual(this.extras, that.extras)) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Combines the two hashes as bitmap hash times 31 plus extras hash. Both fields must be
      // non-null here.
      return this.extras.hashCode() + this.bitmap.hashCode() * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Value(bitmap=");
      builder.append(this.bitmap);
      builder.append(", extras=");
      builder.append(this.extras);
      builder.append(')');
      return builder.toString();
   }
}
