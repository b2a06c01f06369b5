/*
 * Runs one of several unrelated jobs chosen by id, with first and second as its two operands. Each
 * branch casts the operands to the types it needs, so an id paired with the wrong operands fails
 * with a ClassCastException. Case 13 merges incoming settings into a connection and schedules a
 * task of id 14 that carries the connection and the merged result; it then adjusts each open
 * stream's e field outside the connection locks. Id 25 is handled by removeNetworkCallback, which
 * drops a key from a shared map and unregisters a callback once that map is empty.
 */
package unnamed;

import android.net.ConnectivityManager;

import androidx.work.impl.WorkDatabase;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import kotlin.Unit;

/**
 * Copies of library internals that stood in SwitchTask: CameraX listener removal (9), WorkManager
 * cancel by id (10), its database-provider lazy (11) and a cancel runnable (26), OkHttp's
 * Http2Connection listener and settings handling (12, 13, 14), kotlin.text.Regex's find (22) and
 * WorkManager's shared network-callback removal (25). No app path reaches them (the app constructs
 * SwitchTask only with ids 3 to 8, 15 to 17 and 27), and they name private internals of those
 * libraries, so this file is kept out of the build (left out); it holds their lines unchanged,
 * moved from SwitchTask.
 */
final class SwitchTaskLibraryParts {
    /**
     * Chooses the branch of a(); any id without a case returns null.
     */
    public final int id;
    public final Object first;
    public final Object second;

    SwitchTaskLibraryParts(int i, Object obj, Object obj2) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    private final Object removeNetworkCallback() {
        l90 key = (l90) this.first;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.second;
        // Whenever the map is empty after the removal, yg2.a is unregistered and f, d and e are
        // reset under the yg2.b lock. This happens even when the key was never in the map.
        synchronized (yg2.b) {
            Map map = yg2.c;
            map.remove(key);
            if (map.isEmpty()) {
                sa1 logger = sa1.d();
                int level = f93.a;
                connectivityManager.unregisterNetworkCallback(yg2.a);
                yg2.f = false;
                yg2.d = null;
                yg2.e = false;
            }
        }
        return Unit.INSTANCE;
    }

    public final Object a() {
        switch (this.id) {
            case 9:
                wi controller = (wi) this.first;
                vi listener = (vi) this.second;
                l10 tracker = controller.a;
                // Only a removal that actually drops the listener and leaves the set empty calls
                // tracker.d(). Removing a listener that is not in the set changes nothing; all of
                // this runs under the tracker.c lock.
                synchronized (tracker.c) {
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d();
                    }
                }
                return Unit.INSTANCE;
            case 10:
                s93 impl = (s93) this.first;
                UUID uuid = (UUID) this.second;
                WorkDatabase workDatabase = impl.m;
                // The database call with MultiTaskRunnable id 18 is made before kb2.b, which then
                // gets impl.l, the same database and impl.o.
                workDatabase.p(new MultiTaskRunnable(18, impl, uuid));
                kb2.b(impl.l, workDatabase, impl.o);
                return Unit.INSTANCE;
            case 11:
                return jx2.U(new tr1((ProviderKey) this.first, (DatabaseProvider) this.second));
            case 12:
                gx0 connection = (gx0) this.first;
                nx0 stream = (nx0) this.second;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // If this throws an IOException, the failure is logged at level 4 with the
                    // connection's c value, and the stream is then passed to d with
                    // PROTOCOL_ERROR.
                    connection.a.b(stream);
                } catch (IOException e) {
                    cu1 platform = cu1.a;
                    cu1.a.i(4, e, "Http2Connection.Listener failure for " + connection.c);
                    // An IOException from stream.d is dropped, so case 12 still returns Unit.
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        stream.d(gi0.PROTOCOL_ERROR, e);
                    } catch (IOException unused2) {
                    }
                }
                return Unit.INSTANCE;
            case 13:
                fx0 reader = (fx0) this.first;
                df2 settings = (df2) this.second;
                l32 ref = new l32();
                gx0 connection2 = reader.b;
                long delta;
                nx0[] streams;
                // Locks are taken in the order connection2.x, then connection2. The later settings
                // write still holds x, but the connection lock has already been released by then.
                synchronized (connection2.x) {
                    synchronized (connection2) {
                        df2 previous = connection2.s;
                        df2 merged = new df2();
                        // Bit n of field a marks slot n of b as set. Previous slots are copied
                        // first and then overwritten by incoming ones: previous bits {1, 4} and
                        // incoming bits {4, 7} give slot 1 from previous and slots 4 and 7 from
                        // incoming.
                        for (int i2 = 0; i2 < 10; i2++) {
                            if (((1 << i2) & previous.a) != 0) {
                                merged.b(i2, previous.b[i2]);
                            }
                        }
                        for (int i3 = 0; i3 < 10; i3++) {
                            if (((1 << i3) & settings.a) != 0) {
                                merged.b(i3, settings.b[i3]);
                            }
                        }
                        ref.a = merged;
                        // delta is merged.a() minus previous.a(), so 100 before and 150 after
                        // gives 50. Streams are copied into an array only when delta is nonzero
                        // and at least one stream exists.
                        delta = (long) merged.a() - previous.a();
                        if (delta != 0L && !connection2.b.isEmpty()) {
                            streams = (nx0[]) connection2.b.values().toArray(new nx0[0]);
                        } else {
                            streams = null;
                        }
                        df2 current = (df2) ref.a;
                        connection2.s = current;
                        // ref holds the merged settings, so the task of id 14 later hands them,
                        // together with the connection, to connection.a.a.
                        yq2.c(connection2.j, connection2.c + " onSettings", 0L, new SwitchTask(14, connection2, ref), 6);
                    }
                    try {
                        connection2.x.d((df2) ref.a);
                    } catch (IOException e2) {
                        // A failed settings write is passed to connection2.d with PROTOCOL_ERROR
                        // as both codes.
                        gi0 protocolError = gi0.PROTOCOL_ERROR;
                        connection2.d(protocolError, protocolError, e2);
                    }
                }
                // Each stream's e is adjusted under that stream's own lock, after the connection
                // locks are released. A delta of 50 raises e by 50 and wakes waiting threads; a
                // negative delta only lowers e.
                if (streams != null) {
                    for (nx0 stream2 : streams) {
                        synchronized (stream2) {
                            stream2.e += delta;
                            if (delta > 0L) {
                                stream2.notifyAll();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 14:
                gx0 connection3 = (gx0) this.first;
                l32 ref2 = (l32) this.second;
                connection3.a.a(connection3, (df2) ref2.a);
                return Unit.INSTANCE;
            case 22:
                z32 regex = (z32) this.first;
                String input = (String) this.second;
                // Matching starts at index 0 of input.
                Matcher matcher = regex.a.matcher(input);
                return bm.c(matcher, 0, input);
            case 25:
                return removeNetworkCallback();
            case 26:
                return ((q0) this.first).f((WorkDatabase) this.second);
            default:
                return null;
        }
    }
}
