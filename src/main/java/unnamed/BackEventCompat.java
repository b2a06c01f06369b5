/*
 * Copies the touch position, progress and swipe edge of a platform back-gesture event into
 * immutable fields, and adds a frame time when the platform provides one.
 */
package unnamed;

import android.os.Build;
import android.window.BackEvent;

public final class BackEventCompat {
   public final float touchX;
   public final float touchY;
   public final float progress;
   public final int swipeEdge;
   public final long frameTimeMillis;

   public BackEventCompat(BackEvent backEvent) {
      float touchX = backEvent.getTouchX();
      float touchY = backEvent.getTouchY();
      float progress = backEvent.getProgress();
      int swipeEdge = backEvent.getSwipeEdge();
      long frameTimeMillis;
      // getFrameTimeMillis is looked up by reflection only on API 36 and above. On older versions,
      // or when the lookup or call throws a reflective exception, the frame time is 0, so 0 cannot
      // be told apart from a missing time.
      if (Build.VERSION.SDK_INT >= 36) {
         try { frameTimeMillis = (Long) BackEvent.class.getMethod("getFrameTimeMillis").invoke(backEvent); } catch (ReflectiveOperationException e) { frameTimeMillis = 0L; }
      } else {
         frameTimeMillis = 0L;
      }

      this.touchX = touchX;
      this.touchY = touchY;
      this.progress = progress;
      this.swipeEdge = swipeEdge;
      this.frameTimeMillis = frameTimeMillis;
   }

   public String toString() {
      return "BackEventCompat(touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + ", frameTimeMillis=" + this.frameTimeMillis + ")";
   }
}
