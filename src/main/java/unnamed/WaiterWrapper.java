/*
 * Holds one Waiter and prints it inside a WaiterEB(...) label in toString.
 */
package unnamed;

import kotlinx.coroutines.Waiter;

public final class WaiterWrapper {
    public final Waiter waiter;

    public WaiterWrapper(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
