/*
 * A Function0 whose invoke runs one of four routines chosen by kind, casting its three untyped
 * arguments to what that routine needs. Kind 8 passes a list from secondArg and a value from
 * thirdArg to a call on firstArg. Kind 9 unregisters a ConnectivityManager network callback once a
 * flag is set. Kind 19 stores WorkManager progress for a work spec, and every other kind updates
 * the unique periodic work named by firstArg in place.
 */
package unnamed;

import android.net.ConnectivityManager;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Copies of library internals that stood in ActionTask: OkHttp's certificate chain cleaning lambda
 * (kind 8) and WorkManager internals (kind 9: unregistering the network constraint callback;
 * kind 19: WorkProgressUpdater's progress write; every kind above 19: updating unique periodic
 * work in place). No app path reaches them (no app class builds an ActionTask of these kinds),
 * and they name private OkHttp and WorkManager internals, so this file is kept
 * out of the build (left out); it holds their lines unchanged, moved from ActionTask.
 */
final class ActionTaskLibraryParts implements Function0 {

    /**
     * What each argument means depends on kind; invoke casts them unchecked, so a wrong type for
     * the kind ends in ClassCastException.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    ActionTaskLibraryParts(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    @Override
    public Object invoke() {
        if (kind == 8) {
            return cleanChain((qu) firstArg, (ov0) secondArg, (z4) thirdArg);
        } else if (kind == 9) {
            return unregisterCallback((i32) firstArg, (ConnectivityManager) secondArg, (l11) thirdArg);
        } else if (kind == 19) {
            return setWorkProgress();
        } else {
            // Every kind besides 8, 9 and 19 lands here, with the first two arguments swapped: for
            // kind 20 this calls updateUniqueWork(secondArg, firstArg, thirdArg), where firstArg
            // is the work name.
            return updateUniqueWork((s93) secondArg, (String) firstArg, (ca3) thirdArg);
        }
    }

    private Object cleanChain(qu chain, ov0 call, z4 address) {
        return chain.b.m(address.i.d, (List) call.a());
    }

    private Object unregisterCallback(i32 completed, ConnectivityManager cm, l11 callback) {
        // Without the flag set, cm is left alone and Unit is still returned.
        if (completed.a) {
            sa1.d();
            cm.unregisterNetworkCallback(callback);
        }
        return Unit.INSTANCE;
    }

    private Object setWorkProgress() {
        String str = aa3.b;
        UUID id = (UUID) secondArg;
        f60 data = (f60) thirdArg;
        String uuid = id.toString();
        sa1.d();
        id.toString();
        Objects.toString(data);
        WorkDatabase workDatabase = ((aa3) firstArg).a;
        workDatabase.c();
        try {
            ga3 workSpec = ((la3) workDatabase.y()).b(uuid);
            // A missing work spec for this id is an error, and the exception's message states the
            // rule callers must keep.
            if (workSpec == null) {
                throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
            }
            // Progress is stored only while the spec is RUNNING; otherwise it is logged and
            // dropped, and the result is null either way.
            if (workSpec.b == p93.RUNNING) {
                x93 progress = new x93(uuid, data);
                ((z93) workDatabase.x()).insert(progress);
            } else {
                sa1.d().f(str, "Ignoring setProgressAsync(...). WorkSpec (" + uuid + ") is not in a RUNNING state.");
            }
            workDatabase.q();
        } catch (Throwable th) {
            try {
                sa1.d().c(str, "Error updating Worker progress", th);
                throw th;
            } finally {
                workDatabase.m();
            }
        }
        workDatabase.m();
        return null;
    }

    private Object updateUniqueWork(s93 scheduler, String tag, ca3 replacement) {
        la3 dao = (la3) scheduler.m.y();
        List workInfoPojos = dao.c(tag);
        // Several works under one name form a chain, which this update refuses, returning null
        // after the message.
        if (workInfoPojos.size() > 1) {
            su2.p("Can't apply UPDATE policy to the chains of work.");
            return null;
        }
        ea3 existingWorkPojo = (ea3) jx.e1(workInfoPojos);
        // With nothing stored under the name, the replacement is enqueued as new work with the
        // KEEP policy.
        if (existingWorkPojo == null) {
            yh0.a(new g93(scheduler, tag, uj0.KEEP, jx2.U(replacement), null));
            return Unit.INSTANCE;
        }
        String existingWorkSpecId = existingWorkPojo.a;
        ga3 existingWorkSpec = dao.b(existingWorkSpecId);
        if (existingWorkSpec == null) {
            mi0.l(tp0.s("WorkSpec with ", existingWorkSpecId, ", that matches a name \"", tag, "\", wasn't found"));
            return null;
        } else if (!existingWorkSpec.c()) {
            su2.p("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.");
            return null;
        } else if (existingWorkPojo.b == p93.CANCELLED) {
            dao.delete(existingWorkSpecId);
            yh0.a(new g93(scheduler, tag, uj0.KEEP, jx2.U(replacement), null));
            return Unit.INSTANCE;
        } else {
            // Built from replacement.b but with the existing work's id, so the lookup and write
            // below target the stored record.
            ga3 newWorkSpec = ga3.b(replacement.b, existingWorkPojo.a, null, null, null, 0, 0L, 0, 0, 0L, 0, 33554430);
            uw1 processor = scheduler.p;
            WorkDatabase workDatabase = scheduler.m;
            iz configuration = scheduler.l;
            List schedulers = scheduler.o;
            Set tags = replacement.c;
            String workSpecId = newWorkSpec.a;
            ga3 oldWorkSpec = ((la3) workDatabase.y()).b(workSpecId);
            if (oldWorkSpec == null) {
                mi0.i(tp0.r("Worker with ", workSpecId, " doesn't exist"));
                return null;
            }
            // Nothing is changed unless oldWorkSpec.b.a() is false; otherwise Unit is returned and
            // the stored spec stays as it is.
            if (!oldWorkSpec.b.a()) {
                // The XOR holds when exactly one side is periodic, for example old periodic and
                // new one-time, and that throws UnsupportedOperationException.
                if (oldWorkSpec.c() ^ newWorkSpec.c()) {
                    StringBuilder builder = new StringBuilder("Can't update ").append(oldWorkSpec.c() ? "Periodic" : "OneTime").append(" Worker to ");
                    String message = tp0.t(newWorkSpec.c() ? "Periodic" : "OneTime", " Worker. Update operation must preserve worker's type.", builder);
                    throw new UnsupportedOperationException(message);
                }
                boolean isRunning;
                synchronized (processor.k) {
                    isRunning = processor.c(workSpecId) != null;
                }
                // Work that is not running is dropped from every scheduler by id before the ra3
                // write and scheduled again through kb2.b after it; running work is left with its
                // schedulers and isRunning is passed to ra3.
                if (!isRunning) {
                    for (Object schedulerEntry : schedulers) {
                        ((ib2) schedulerEntry).d(workSpecId);
                    }
                }
                workDatabase.p(new ra3(workDatabase, oldWorkSpec, newWorkSpec, schedulers, workSpecId, tags, isRunning));
                if (!isRunning) {
                    kb2.b(configuration, workDatabase, schedulers);
                }
            }
            return Unit.INSTANCE;
        }
    }
}
