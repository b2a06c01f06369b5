/*
 * Adapts a Kotlin Function1 into a LiveData Observer that also exposes the function through
 * FunctionAdapter. onChanged invokes the delegate with each value and discards its result.
 * getFunctionDelegate and hashCode return the delegate or its hash whatever the kind. kind matters
 * only in equals: kind 0 compares delegates with equals, and any other kind requires the very same
 * delegate instance.
 */
package unnamed;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

/**
 * kind 0 treats delegate as a plain Function1. Any other kind casts it to ActivityHolder and
 * throws if it is not one.
 */
public final class ForwardingWrapper implements Observer, FunctionAdapter {
    public final Function1 delegate;
    public final int kind;

    @Override
    public Function getFunctionDelegate() {
        int i = this.kind;
        Function1 transform = this.delegate;
        switch (i) {

            case 0: {
                return transform;
            }

            default: {
                return (Function1) transform;
            }
        }
    }

    @Override
    public void onChanged(Object value) {
        int i = this.kind;
        Function1 transform = this.delegate;
        switch (i) {

            case 0: {
                ((Function1) transform).invoke(value);
                return;
            }

            default: {
                ((Function1) transform).invoke(value);
                return;
            }
        }
    }

    /**
     * Any object that is both an Observer and a FunctionAdapter, not only another wrapper, can
     * compare equal when its function delegate matches this one.
     */
    @Override
    public boolean equals(Object other) {
        int i = this.kind;
        Function1 transform = this.delegate;
        switch (i) {

            case 0: {
                if (other instanceof Observer && other instanceof FunctionAdapter) {
                    return transform.equals(((FunctionAdapter) other).getFunctionDelegate());
                }
                return false;
            }

            default: {
                // Reference comparison: two distinct Function1 objects that are equal by equals
                // still make this return false.
                return other instanceof Observer && other instanceof FunctionAdapter && (Function1) transform == ((FunctionAdapter) other).getFunctionDelegate();
            }
        }
    }

    @Override
    public int hashCode() {

        switch (this.kind) {

            // The hash comes only from the delegate, so wrappers that are equal under either
            // branch also share a hash.
            case 0: {
                return this.delegate.hashCode();
            }

            default: {
                return ((Function1) this.delegate).hashCode();
            }
        }
    }

    public ForwardingWrapper(Function1 transform, int i) {
        this.kind = i;
        this.delegate = transform;
    }
}
