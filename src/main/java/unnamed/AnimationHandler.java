/*
 * Keeps a list of animation frame callbacks and, when the first one is added, posts a frame
 * callback to the host's Choreographer. On API 33 and later it also reads the system animator
 * duration scale and registers one duration-scale change listener through a lazily created
 * DurationScaleListener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.Choreographer;

import java.util.ArrayList;

public final class AnimationHandler {
   public static final ThreadLocal threadLocalCallbacks = new ThreadLocal();
   public final EntryMap frameClock = new EntryMap(0);
   public final ArrayList callbacks = new ArrayList();
   public final TextViewAutoSizeHelper frameCallback = new TextViewAutoSizeHelper(5, this);
   public final FrameCallbackRunnable frameCallbackRunnable = new FrameCallbackRunnable(2, this);
   public final BottomSheetCallback host;
   public boolean hasFrameCallback = false;
   public float durationScale = 1.0F;
   public DurationScaleListener durationScaleListener;

   public AnimationHandler(BottomSheetCallback host) {
      this.host = host;
   }

   public final void addCallback(AnimationFrameCallback callback) {
      ArrayList callbacks = this.callbacks;
      // The frame is posted only when the list goes from empty to one callback; while callbacks
      // remain, later adds post nothing here.
      if (callbacks.size() == 0) {
         Choreographer choreographer = (Choreographer) this.host.choreographer;
         choreographer.postFrameCallback(new ChoreographerFrameCallback(this.frameCallbackRunnable));
         if (Build.VERSION.SDK_INT >= 33) {
            this.durationScale = ValueAnimator.getDurationScale();
            if (this.durationScaleListener == null) {
               this.durationScaleListener = new DurationScaleListener(this);
            }

            DurationScaleListener scaleListener = this.durationScaleListener;
            // The change listener is built and registered at most once per DurationScaleListener,
            // so a later empty-to-non-empty transition does not register a second one.
            if (scaleListener.listener == null) {
               DurationScaleChangeCallback changeCallback = new DurationScaleChangeCallback(scaleListener);
               scaleListener.listener = changeCallback;
               ValueAnimator.registerDurationScaleChangeListener(scaleListener.listener);
            }
         }
      }

      // A callback already in the list is not added again, so each appears at most once.
      if (!callbacks.contains(callback)) {
         callbacks.add(callback);
      }

   }
}
