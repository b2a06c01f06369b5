package unnamed

import android.os.IInterface
import android.os.SystemClock
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay

/*
 * Copies of library internals that stood in LaunchBlock.kt: WorkManager 2.10 constraint tracking
 * (constraint tracker listener, network-request wait, multiprocess remote service bind), private
 * kotlinx.coroutines flow code (collect to channel, flow operator collect, suspend-block invoke),
 * a session polling / refresh schedule of the same copied code, and Coil 3 image request execution
 * (y02 / z02). No app path calls them (LaunchBlock's kinds use only app functions), and they name
 * private internals of those libraries, so this file is kept out of the build (left out); it holds
 * their lines unchanged, moved from LaunchBlock.kt.
 */

/**
 * trySend is used because a suspending send is not allowed inside a synchronized block. If the
 * channel is full or closed, that state is dropped.
 */
internal suspend fun launchBlockTrackConstraint(scope: ProducerScope<e20>, controller: wi) {
    val listener = vi(controller, scope)
    val tracker = controller.a
    synchronized(tracker.c) {
        // add returns false for a listener already in the set, so no second state is sent for it.
        if (tracker.d.add(listener)) {
            // The first listener starts the tracker with the current state
            if (tracker.d.size == 1) {
                tracker.e = tracker.a()
                sa1.d()
                Objects.toString(tracker.e)
                tracker.c()
            }
            val state = if (controller.e(tracker.e)) d20(controller.d()) else c20.a
            scope.trySend(state)
        }
    }
    // awaitClose keeps the producer suspended until the channel closes or is cancelled, and only
    // then removes the listener. If this returned early, the listener would stay registered in
    // tracker.d.
    scope.awaitClose { tracker.removeListener(listener) }
}

internal suspend fun launchBlockCollectToChannel(scope: ProducerScope<Any?>, flow: cv) {
    flow.c(scope)
}

internal suspend fun launchBlockCollectFlow(collector: kn0, operator: dv) {
    operator.d.a(collector)
}

internal suspend fun launchBlockInvoke(block: suspend (vu1) -> Any?, value: vu1): Any? {
    return block(value)
}

internal suspend fun launchBlockInvokeRef(block: suspend (Any?) -> Any?, ref: l32): Any? {
    return block(ref.a)
}

/**
 * With session.f null, expiry is 60000 ms after session.d. For example, with d = 5000 the loop
 * stops at elapsedRealtime 65000 or later.
 */
internal suspend fun launchBlockAwaitSession(session: c00, controller: k00) {
    // Poll until the session ends, the check is withdrawn or the deadline passes
    while (!session.e.T()) {
        if (!(controller.c.a() as Boolean)) {
            controller.a(session, ez1.PRIVACY)
            break
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val deadline = session.f
        val expired = if (deadline != null) {
            // deadline.f is compared directly with elapsedRealtime, so it must be on that same
            // boot-based clock.
            elapsedRealtime >= deadline.f
        } else {
            elapsedRealtime - session.d >= 60000L
        }
        if (expired) {
            controller.a(session, session.c())
            break
        }
        // Each 250 ms pause can end the loop up to 250 ms past the deadline. delay is cancellable,
        // so cancelling the coroutine also ends the loop.
        delay(250L)
    }
}

internal suspend fun launchBlockWaitOne(target: ProducerScope<e20>) {
    delay(1000L)
    sa1.d()
    target.trySend(d20(7))
}

internal suspend fun launchBlockRefreshSchedule(source: Function0<*>, tracker: an1) {
    source.invoke()
    val cached = tracker.g
    // This refreshes when nothing is cached or cached.a falls within 15000 ms of tracker.i(). For
    // example, i() = 100000 and a = 110000 gives 110000 <= 115000, so it refreshes.
    if (cached == null || cached.a <= tracker.i() + 15000L) {
        tracker.g(source, 35000L)
    }
}

internal suspend fun launchBlockQuery(target: y02, request: p01): Any? {
    return y02.a(target, request)
}

internal suspend fun launchBlockQueryResult(target: z02, request: q01): u01 {
    return z02.a(target, request) as u01
}

internal suspend fun launchBlockBindService(connection: i91, request: e42): Any? {
    val service = try {
        td1.e(connection) as IInterface
    } catch (e: Throwable) {
        // Cancellation is not logged, since it is normal teardown. Every throwable is still
        // rethrown.
        if (e !is CancellationException) {
            sa1.d().c(s91.e, "Unable to bind to service", e)
        }
        throw e
    }
    return td1.q(service, request)
}

// Moved from LaunchBlock.kt: no caller in the tree, and SyncCoordinator / SyncRequest name
// no class of the app or of a served library (their sync / refresh calls read as a copied library
// component whose other parts are not in the tree).
internal suspend fun launchBlockVersion(target: SyncCoordinator, value: String) {
    target.sync(value, null, false)
}

internal suspend fun launchBlockRefreshNodes(target: SyncCoordinator, status: SyncRequest) {
    SyncCoordinator.refresh(target, status)
}
