/*
 * Exposes one method that returns an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ContextProvider{Context getContext();}
