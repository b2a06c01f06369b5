package unnamed;

import java.util.HashMap;
import java.util.List;

/**
 * Copies of library internals that stood in LifecycleObserverAdapter: kind 1 (a saved-state restore
 * run on the first ON_START), kind 2 (a binder driven by start, stop and destroy; its library is
 * unidentified) and kind 3 (androidx.lifecycle's reflective observer, which reads the private
 * ClassesInfoCache and its CallbackInfo). No app file builds these kinds and their types exist
 * nowhere in the app or as public library API, so this file is kept out of the build (left out); it
 * holds those lines unchanged, moved from LifecycleObserverAdapter.
 */
final class LifecycleObserverAdapterLibraryParts {
   public final int kind;
   public final Object target;
   public final Object delegate;

   public LifecycleObserverAdapter(AnnotatedObserver observer) {
      this.kind = 3;
      this.target = observer;
      ClassInfoCache cache = ClassInfoCache.INSTANCE;
      Class observerClass = observer.getClass();
      CallbackInfo info = (CallbackInfo) cache.callbackCache.get(observerClass);
      if (info == null) {
         // On a cache miss, the info is built from the observer's class.
         info = cache.createInfo(observerClass, null);
      }

      this.delegate = info;
   }

   public LifecycleObserverAdapter(TransitionFactory lifecycle, RestoreScheduler scheduler) {
      this.kind = 1;
      this.target = lifecycle;
      this.delegate = scheduler;
   }

   public LifecycleObserverAdapter(LifecycleBinder binder, BinderOptions options, TransitionFactory lifecycle) {
      this.kind = 2;
      this.target = binder;
      this.delegate = lifecycle;
   }

   public final void onStateChanged(LifecycleHost owner, LifecycleEvent event) {
      int kind = this.kind;
      Object target = this.target;
      Object delegate = this.delegate;
      switch (kind) {
      case 1:
         // The adapter unregisters itself before restoring, so the restore runs only on the first
         // ON_START.
         if (event == LifecycleEvent.ON_START) {
            ((TransitionFactory) target).removeObserver(this);
            ((RestoreScheduler) delegate).runPendingRestore();
         }
         return;
      case 2:
         LifecycleBinder binder = (LifecycleBinder) target;
         switch (event) {
         case ON_START:
            binder.setActive(true);
            break;
         case ON_STOP:
            binder.setActive(false);
            break;
         case ON_DESTROY:
            // On ON_DESTROY the binder is released before this adapter unregisters; events other
            // than start, stop and destroy are ignored.
            binder.release();
            ((TransitionFactory) delegate).removeObserver(this);
            break;
         default:
            break;
         }

         return;
      default:
         HashMap handlers = ((CallbackInfo) delegate).handlers;
         // Handlers for the specific event run before the ON_ANY handlers.
         CallbackInfo.invokeCallbacks((List) handlers.get(event), owner, event, target);
         CallbackInfo.invokeCallbacks((List) handlers.get(LifecycleEvent.ON_ANY), owner, event, target);
      }

   }
}
