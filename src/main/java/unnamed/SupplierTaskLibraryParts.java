package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

/**
 * Copies of library internals that stood in SupplierTask: androidx.sqlite's framework database
 * reflection (hidden SQLiteDatabase.getThreadSession() and the session's beginTransaction). No app
 * path reaches them (the app constructs SupplierTask only with ids 3, 4, 5 and 6), and they name
 * private sqlite internals, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from SupplierTask.
 * Cases 2, 12 and 13 and the (RocketSource, int) constructor stand here too: they name classes
 * absent from the tree that nothing identifies (the obfuscated object xg0, SessionStore,
 * SessionLocator, StatsCollector, RocketSource), no caller constructs SupplierTask with those ids
 * or with a RocketSource, so they are kept unchanged and out of the build.
 */
final class SupplierTaskLibraryParts {
    public final int classId;

    /**
     * rocketSource is not stored; only the id is kept.
     */
    public SupplierTask(RocketSource rocketSource, int i) {
        this.classId = i;
    }

    public final Object get() {
        switch (this.classId) {
            case 2:
                ByteStrings byteStrings = AdsApiClient.pool;
                return xg0.a;
            case 8:
                // Hidden SQLiteDatabase.getThreadSession(), looked up reflectively.
                try {
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    // Any lookup or access failure yields null, so callers must accept a null
                    // Method.
                    declaredMethod.setAccessible(true);
                    return declaredMethod;
                } catch (Throwable ignored) {
                    return null;
                }
            case 9:
                // beginTransaction on the type returned by getThreadSession().
                try {
                    String[] strArr = ReflectionCache.names;
                    Method method = (Method) ReflectionCache.beginTransactionLazy.getValue();
                    // Null when getThreadSession could not be found, which makes this case return
                    // null as well.
                    Class returnType = method != null ? method.getReturnType() : null;
                    if (returnType != null) {
                        return returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                    }
                    return null;
                } catch (Throwable ignored) {
                    return null;
                }
            case 12:
                return (SessionStore) SessionLocator.instance.getValue();
            case 13:
                return new StatsCollector();
        }
        return null;
    }
}
