/*
 * Abstract Binder base that is also an IInterface, with a static versionCode fixed at 0.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;

public abstract class BinderStub extends Binder implements IInterface
{
    public static final int versionCode;

    static {
        versionCode = 0;
    }
}
