package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class MainDispatcherHolder {
    /**
     * Resolved once, when the class is first loaded. A later change to the property has no effect.
     */
    public static final CoroutineDispatcher mainDispatcher = initMainDispatcher();

    private static CoroutineDispatcher initMainDispatcher() {
        int systemProps = SystemPropsKt.getAVAILABLE_PROCESSORS();
        String str = null;
        try {
            // A SecurityException leaves str null, which selects DefaultExecutor.INSTANCE just as an unset property
            // does.
            str = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        // Unless the property is set to true, the default executor is used
        if (str != null ? !Boolean.parseBoolean(str) : true) {
            return DefaultExecutor.INSTANCE;
        }
        HandlerContext main = MainDispatcherLoader.dispatcher;
        HandlerContext immediate = main.getImmediate();
        return main == null ? DefaultExecutor.INSTANCE : main;
    }
}
