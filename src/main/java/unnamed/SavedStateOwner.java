/*
 * A lifecycle owner that also exposes its SavedStateRegistry for saved state.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner
    extends LifecycleOwner
{

    public abstract SavedStateRegistry getSavedStateRegistry();
}
