/*
 * Marker type: a Flow that declares no members of its own.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public interface ScopedListener extends Flow {
}
