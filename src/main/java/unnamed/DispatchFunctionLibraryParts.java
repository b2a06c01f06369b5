package unnamed;

import android.content.Intent;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

/**
 * Copies of library internals that stood in DispatchFunction: quickie's QRScannerActivity result
 * and failure callbacks (kinds 10, 11), Kotlin's Regex.matchEntire (kind 12), and function
 * references into other libraries' internal types (kinds 3, 4 and every kind above 12). No app path
 * reaches them (the app builds DispatchFunction only with kinds 0 and 1, in ActionTask), and they
 * name private library internals, so this file is kept out of the build (left out); it holds their
 * lines unchanged, moved from DispatchFunction.
 */
final class DispatchFunctionLibraryParts {
    public final int kind;
    public final Object receiver;

    DispatchFunctionLibraryParts(Object receiver, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    public final Object invoke(Object p0) {
        int i = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        switch (i) {
            case 3:
                ((Set) p0).getClass();
                // The task values are copied under the lock, so the iteration below runs without
                // holding it.
                TaskRegistry taskRegistry = (TaskRegistry) this.receiver;
                ReentrantLock lock = taskRegistry.lock;
                lock.lock();
                Iterable list;
                try {
                    list = CollectionUtils.toList(taskRegistry.tasks.values());
                } finally {
                    lock.unlock();
                }
                Iterator it = list.iterator();
                if (it.hasNext()) {
                    ((TaskEntry) it.next()).getClass();
                    throw null;
                }
                break;
            case 4:
                ((ErrorSink) this.receiver).report((Throwable) p0);
                break;
            case 10:
                Intent resultIntent = (Intent) p0;
                resultIntent.getClass();
                QRScannerActivity scannerActivity = (QRScannerActivity) this.receiver;
                int scannerCode = QRScannerActivity.J;
                scannerActivity.x(resultIntent);
                break;
            case 11:
                Throwable error = (Throwable) p0;
                error.getClass();
                QRScannerActivity scannerActivity2 = (QRScannerActivity) this.receiver;
                int scannerCode2 = QRScannerActivity.J;
                scannerActivity2.w(error);
                break;
            case 12:
                CharSequence input = (CharSequence) p0;
                input.getClass();
                RegexPattern regexPattern = (RegexPattern) this.receiver;
                regexPattern.getClass();
                Matcher matcher = regexPattern.pattern.matcher(input);
                matcher.getClass();
                // matches() needs the whole input to match. A partial match gives null.
                return matcher.matches() ? new RegexMatch(matcher, input) : null;
            default:
                // Every kind above 12 is treated as a ResultCallback receiving a PendingCall.
                return ((ResultCallback) this.receiver).onResult((PendingCall) p0);
        }
        return unit;
    }
}
