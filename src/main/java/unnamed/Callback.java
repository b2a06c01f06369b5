/*
 * Single-method contract for registering a lifecycle Observer with the implementer.
 */
package unnamed;

import androidx.lifecycle.Observer;

public interface Callback {
    void register(Observer listener);
}
