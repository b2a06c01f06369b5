package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {

    public static final hv0 dispatcher;

    static {
        int i = aq2.a;
        k6 mainDispatcherFactory = null;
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
            it = Arrays.asList(new k6[]{new k6()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        it.getClass();
        IteratorFactory iteratorFactory = new IteratorFactory(4, it);
        Iterator factories = ad2.x(new t00(iteratorFactory)).iterator();
        if (factories.hasNext()) {
            Object next = factories.next();
            if (factories.hasNext()) {
                ((k6) next).getClass();
                do {
                    k6 otherFactory = (k6) factories.next();
                    otherFactory.getClass();
                } while (factories.hasNext());
            }
            mainDispatcherFactory = (k6) next;
        }

        k6 selectedFactory = mainDispatcherFactory;
        if (selectedFactory == null) {
            mi0.l("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
            throw null;
        }

        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            dispatcher = new hv0(iv0.a(mainLooper), false);
        } else {
            mi0.l("The main looper is not available");
            throw null;
        }
    }
}
