/*
 * Builds the coroutine Main dispatcher on the Android main thread's Looper during class
 * initialization and stores it in dispatcher. It gathers the dispatcher factories into a list and
 * keeps the first one. Class initialization fails with IllegalStateException if no factory is
 * found or no main Looper exists, so dispatcher is assigned only when both are present.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class MainDispatcherLoader {

    public static final HandlerContext dispatcher;

    static {
        int i = SystemPropsKt.getAVAILABLE_PROCESSORS();
        AndroidDispatcherFactory mainDispatcherFactory = null;
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
        }

        if (property != null) {
            Boolean.parseBoolean(property);
        }

        Iterator it;
        try {
            // A failure while building the factory list is rethrown as ServiceConfigurationError,
            // the error type that service loading uses.
            it = Arrays.asList(new AndroidDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        it.getClass();
        IteratorFactory iteratorFactory = new IteratorFactory(4, it);
        // constrainOnce allows the sequence to be iterated only once, and toList drains it into a
        // list that can be walked freely.
        Iterator factories = SequencesKt.toList(SequencesKt.constrainOnce(iteratorFactory)).iterator();
        // The first factory is the one kept; the loop only steps past any others.
        if (factories.hasNext()) {
            Object next = factories.next();
            if (factories.hasNext()) {
                ((AndroidDispatcherFactory) next).getClass();
                do {
                    AndroidDispatcherFactory otherFactory = (AndroidDispatcherFactory) factories.next();
                    otherFactory.getClass();
                } while (factories.hasNext());
            }
            mainDispatcherFactory = (AndroidDispatcherFactory) next;
        }

        AndroidDispatcherFactory selectedFactory = mainDispatcherFactory;
        if (selectedFactory == null) {
            Intrinsics.throwIllegalState("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
            throw null;
        }

        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            // asHandler(mainLooper, true) creates an asynchronous Handler, and the HandlerContext
            // is given a null name.
            dispatcher = new HandlerContext(HandlerDispatcherKt.asHandler(mainLooper, true), null);
        } else {
            Intrinsics.throwIllegalState("The main looper is not available");
            throw null;
        }
    }
}
