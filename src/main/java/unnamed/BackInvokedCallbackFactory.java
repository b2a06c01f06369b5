/*
 * Builds the platform OnBackInvokedCallback by wrapping the given BackCallbackDelegate in an
 * adapter that also keeps this factory.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackInvokedCallbackFactory extends BackCallbackFactory {
    @Override
    public final OnBackInvokedCallback createCallback(BackCallbackDelegate back) {
        return new BackInvokedCallbackAdapter(this, back);
    }
}
