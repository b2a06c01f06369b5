/*
 * Consumer whose accept only casts its argument to Boolean and reads MainActivity.activeFlag, so a
 * non-Boolean argument throws ClassCastException and null throws NullPointerException.
 */
package unnamed;

import com.belvetec.ang.ui.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BooleanCallback implements androidx.core.util.Consumer {
    @Override // unnamed.ObjectCallback
    public final void accept(Object obj) {
        ((Boolean) obj).booleanValue();
        AtomicBoolean atomicBoolean = MainActivity.activeFlag;
    }
}
