package unnamed;

import android.os.Binder;

public abstract class BinderStub extends Binder implements BinderInterface
{
    /**
     * This is always 0, as set in the static block.
     */
    public static final int versionCode;

    static {
        versionCode = 0;
    }
}
