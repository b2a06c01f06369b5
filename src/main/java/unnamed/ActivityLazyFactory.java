/*
 * Builds one of several activity-bound objects on demand, picked by the index fixed at
 * construction. Index 0 reports the activity fully drawn and returns Unit. Index 1 wraps a tracker
 * around a new index-0 factory. Indices 2 and 3 create an observer and a state factory. Any other
 * index creates a dispatcher, which on API 33 and above is also hooked up on the main thread.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class ActivityLazyFactory implements Supplier
{
    public final int index;
    public final androidx.fragment.app.m activity;

    public ActivityLazyFactory(final androidx.fragment.app.m activity, final int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object create() {
        final int index = this.index;
        final androidx.fragment.app.m activity = this.activity;

        // Captured for the lambda in the default branch; the assignment compiles only because the
        // activity's type is an ActivityHelper.
        ActivityHelper activityHelper = activity;
        switch(index) {
            case 0: {
                activity.reportFullyDrawn();
                return Unit.INSTANCE;
            }
            case 1: {
                // The tracker gets a fresh index-0 factory, so running that factory later calls
                // reportFullyDrawn on this same activity.
                return new FullyDrawnTracker(activity.f, new ActivityLazyFactory(activity, 0));
            }
            case 2: {
                final StateObserver stateObserver = new StateObserver();
                activity.a().b().c.i(stateObserver);
                return stateObserver;
            }
            case 3: {
                // An activity with no intent passes null extras instead of failing on getExtras.
                final ActivityStateFactory stateFactory = new ActivityStateFactory(activity.getApplication(), activity, (activity.getIntent() != null) ? activity.getIntent().getExtras() : null);
                return stateFactory;
            }
            default: {
                final ActivityDispatcher dispatcher = new ActivityDispatcher(new ActivityTask(activity, 1));
                if (Build.VERSION.SDK_INT >= 33) {
                    // Off the main looper, the hookup is posted to the main thread rather than run
                    // here; below API 33 the dispatcher is returned with neither.
                    if (!Delay.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        new Handler(Looper.getMainLooper()).post(new DelayedTask(20, activity, dispatcher));
                    }
                    else {
                        activity.a.a((PairConsumer) (first, second) -> ActivityHelper.forwardDispatcherEvent(dispatcher, activityHelper, first, second));
                    }
                }
                return dispatcher;
            }
        }
    }
}
