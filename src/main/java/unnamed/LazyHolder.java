/*
 * Keeps one value that a stored initializer computes on the first getValue call, using
 * double-checked locking. A volatile read serves the fast path, and a synchronized recheck ensures
 * only one thread computes the value when threads race.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Computes a value once, on first use, and keeps it. Thread-safe.
 */
public final class LazyHolder {
    /**
     * A private sentinel is used instead of null, so an initializer that returns null still counts
     * as computed.
     */
    private static final Object UNSET = new Object();

    private Function0 initializer;
    private volatile Object value = UNSET;

    public LazyHolder(Function0 initializer) {
        initializer.getClass();
        this.initializer = initializer;
    }

    public LazyHolder(ClickCallback initializer) {
        initializer.getClass();
        this.initializer = initializer::get;
    }

    public final Object getValue() {
        Object current = this.value;
        if (current != UNSET) {
            return current;
        }
        synchronized (this) {
            if (this.value == UNSET) {
                this.value = this.initializer.invoke();
                // Dropping the initializer lets whatever it captured be collected. If invoke
                // throws, value stays UNSET and a later call tries again.
                this.initializer = null;
            }
            return this.value;
        }
    }

    public final boolean isInitialized() {
        return this.value != UNSET;
    }
}
