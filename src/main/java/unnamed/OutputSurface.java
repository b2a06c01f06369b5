/*
 * Pairs an EGL surface with its width and height as an immutable value, compared and hashed by all
 * three fields.
 */
package unnamed;

import android.opengl.EGLSurface;

import kotlin.jvm.internal.Intrinsics;

public final class OutputSurface {
   public final EGLSurface surface;
   public final int width;
   public final int height;

   /**
    * A null surface is rejected through Intrinsics.throwJavaNpe.
    */
   public OutputSurface(EGLSurface surface, int width, int height) {
      if (surface != null) {
         this.surface = surface;
         this.width = width;
         this.height = height;
      } else {
         Intrinsics.throwJavaNpe("Null eglSurface");
         throw null;
      }
   }

   public final boolean equals(Object other) {
      boolean result;
      if (other == this) {
         result = true;
      } else {
         if (other instanceof OutputSurface) {
            OutputSurface that = (OutputSurface)other;
            EGLSurface otherSurface = that.surface;
            // Two instances are equal only when surface, width and height all match.
            if (this.surface.equals(otherSurface) && this.width == that.width && this.height == that.height) {
               result = true;
               return result;
            }
         }

         result = false;
      }

      return result;
   }

   public final int hashCode() {
      // XORs and multiplies the surface hash, width and height in sequence, so a change in any one
      // field changes the result.
      return this.height ^ ((this.surface.hashCode() ^ 1000003) * 1000003 ^ this.width) * 1000003;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("OutputSurface{eglSurface=");
      builder.append(this.surface);
      builder.append(", width=");
      builder.append(this.width);
      builder.append(", height=");
      builder.append(this.height);
      builder.append("}");
      return builder.toString();
   }
}
