package unnamed;

import java.util.HashMap;
import java.util.List;

/**
 * Behaviour depends on kind. Kind 0 forwards to a StartObserver and then an optional next
 * observer. Kind 1 runs a pending restore on ON_START. Kind 2 drives a binder. Kind 3 dispatches
 * through cached callback info.
 */
public final class LifecycleObserverAdapter implements StateChangeObserver {
   public final int kind;
   public final Object target;
   public final Object delegate;

   public LifecycleObserverAdapter(StartObserver observer, StateChangeObserver next) {
      this.kind = 0;
      observer.getClass();
      this.target = observer;
      this.delegate = next;
   }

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

   @Override
   public final void onStateChanged(LifecycleHost owner, LifecycleEvent event) {
      int kind = this.kind;
      Object target = this.target;
      Object delegate = this.delegate;
      switch (kind) {
      case 0:
         StartObserver observer = (StartObserver) target;
         switch (event) {
         case ON_CREATE:
            // StartObserver has no hook for ON_CREATE or ON_PAUSE; getClass() here only forces a
            // null check.
            observer.getClass();
            break;
         case ON_START:
            observer.onStart(owner);
            break;
         case ON_RESUME:
            observer.onResume(owner);
            break;
         case ON_PAUSE:
            observer.getClass();
            break;
         case ON_STOP:
            observer.onStop(owner);
            break;
         case ON_DESTROY:
            observer.onDestroy(owner);
            break;
         case ON_ANY:
            // ON_ANY is a wildcard and never a real event. Receiving it fails here, and the next
            // observer is not called.
            Checks.fail("ON_ANY must not been send by anybody");
            return;
         default:
            Checks.unreachable();
            return;
         }

         StateChangeObserver next = (StateChangeObserver) delegate;
         if (next != null) {
            next.onStateChanged(owner, event);
         }
         return;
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
