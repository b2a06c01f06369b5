package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Behaviour depends on kind. Kind 0 forwards to a StartObserver and then an optional next
 * observer. Kind 1 runs a pending restore on ON_START. Kind 2 drives a binder. Kind 3 dispatches
 * through cached callback info. Kinds 1 to 3 copy library internals and stand in
 * LifecycleObserverAdapterLibraryParts.
 */
public final class LifecycleObserverAdapter implements LifecycleEventObserver {
   public final int kind;
   public final Object target;
   public final Object delegate;

   public LifecycleObserverAdapter(DefaultLifecycleObserver observer, LifecycleEventObserver next) {
      this.kind = 0;
      observer.getClass();
      this.target = observer;
      this.delegate = next;
   }

   @Override
   public final void onStateChanged(LifecycleOwner owner, Event event) {
      int kind = this.kind;
      Object target = this.target;
      Object delegate = this.delegate;
      switch (kind) {
      case 0:
         DefaultLifecycleObserver observer = (DefaultLifecycleObserver) target;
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

         LifecycleEventObserver next = (LifecycleEventObserver) delegate;
         if (next != null) {
            next.onStateChanged(owner, event);
         }
         return;
      }

   }
}
