/*
 * Lifecycle observer that resumes a stored Kotlin continuation with Unit when its owner reaches
 * the started state, letting a suspended coroutine continue at that point. The classId field
 * selects a switch branch in onStart but does not change what happens.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StartListener implements DefaultLifecycleObserver {
    public final int classId;
    public final Continuation continuation;

    /**
     * The continuation comes first and classId second, the reverse of the field order.
     */
    public StartListener(Continuation actionSink, int i) {
        this.classId = i;
        this.continuation = actionSink;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        Continuation actionSink = this.continuation;
        // Both branches resume the continuation with Unit, so classId never changes the outcome.
        switch (i) {
            case 0:
                actionSink.resumeWith(unit);
                break;
            default:
                actionSink.resumeWith(unit);
                break;
        }
    }
}
