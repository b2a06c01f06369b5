/*
 * z02 keeps its constructor dependencies. In init it builds a yy from a wy builder seeded with the
 * given registry, adding entries keyed by vx0, String, Uri, Int, ByteArray, File, Drawable, Bitmap
 * and ByteBuffer. b starts request work in a job derived from e and returns a handle, reusing the
 * target's current one only when allowed. The companion's a is a suspend state machine with three
 * suspension points that runs one request: it waits on request.u, resolves a size through
 * request.v, executes the work on request.q and gives the drawable to the target. Failures other
 * than cancellation become an ii0 delivered through c.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class z02(
    val a: Context,
    val b: j80,
    val c: ep2,
    httpCacheLazy: ep2,
    httpClientLazy: ep2,
    registry: yy,
    val d: zz0
) {
    val e: c30
    val f: vd
    val g: yy
    val h_2: ArrayList<*>

    init {
        val job = z92.a()
        // e combines a fresh z92.a() value with pd1.a.e and an x02 wrapping this; b derives each
        // request's context from it.
        e = cb3.a(sb3.H(job, pd1.a.e).I(x02(this)))
        val callbacks = sp2(this)
        f = vd(this, callbacks)
        val builder = wy(registry)
        builder.c(gn(2), vx0::class.java)
        builder.c(gn(5), String::class.java)
        builder.c(gn(1), Uri::class.java)
        builder.c(gn(4), Uri::class.java)
        builder.c(gn(3), Int::class.javaObjectType)
        builder.c(gn(0), ByteArray::class.java)
        // builder.c and builder.e are taken as lists so that extra entries can be appended next to
        // the typed registrations.
        val typedEntries = builder.c
        typedEntries.add(tr1(xy2(), Uri::class.java))
        typedEntries.add(tr1(em0(d.a), File::class.java))
        // The qx0 entry for Uri is the only one built from the two lazy constructor arguments,
        // together with d.d.
        builder.d(qx0(httpClientLazy, httpCacheLazy, d.d), Uri::class.java)
        builder.d(rf(5), File::class.java)
        builder.d(rf(0), Uri::class.java)
        builder.d(rf(3), Uri::class.java)
        builder.d(rf(6), Uri::class.java)
        builder.d(rf(4), Drawable::class.java)
        builder.d(rf(1), Bitmap::class.java)
        builder.d(rf(2), ByteBuffer::class.java)
        val factoryEntries = builder.e
        factoryEntries.add(wk(d.b, d.e as oj0))
        val chainEntries = bm.d0(builder.a)
        // Each builder list passes through bm.d0 before the yy is built, and the same chain list
        // also feeds h_2.
        g = yy(chainEntries, bm.d0(builder.b), bm.d0(typedEntries), bm.d0(builder.d), bm.d0(factoryEntries))
        // h_2 is the chain list extended with a wh0 that shares callbacks and f with the vd.
        h_2 = jx.n1(chainEntries, wh0(this, callbacks, f))
        AtomicBoolean(false)
    }

    fun b(request: q01): ec0 {
        val work = e0(this, request, null, 20)
        val context = lf.z(e, ug0.a)
        val job: s0 = z80(context, true)
        // The work is started with DEFAULT before the target check, so it runs whichever handle is
        // returned.
        job.o0(h40.DEFAULT, job, work)
        val target = request.c
        if (target is x01) {
            val manager = j.c(target.b)
            val disposable = synchronized(manager) {
                val current = manager.a
                // The current handle is reused only when it exists, the call is on the main looper
                // and manager.d is set; otherwise the previous manager.b receives f(null), is
                // cleared, and a new fp2 replaces the handle.
                if (current == null || Looper.myLooper() != Looper.getMainLooper() || !manager.d) {
                    manager.b?.f(null)
                    manager.b = null
                    val created = fp2()
                    manager.a = created
                    // This return leaves b itself from inside the inline synchronized block.
                    return created
                }
                // Clearing d permits one reuse until it is set again.
                manager.d = false
                current
            }
            return disposable
        }
        return jf1(4)
    }

    fun getContext(): Context = a

    companion object {
        @JvmStatic
        fun a(d: z02, q: q01, g: g30): Any? {
            val continuation: w02
            // A set sign bit marks a resumed call on this continuation, and subtracting
            // Int.MIN_VALUE clears it: for example, MIN_VALUE + 2 becomes 2, and that label
            // selects the step.
            if (g is w02 && (g.k and Int.MIN_VALUE) != 0) {
                g.k -= Int.MIN_VALUE
                continuation = g
            } else {
                continuation = w02(d, g)
            }
            var result = continuation.i
            val label = continuation.k
            val suspended = f40.COROUTINE_SUSPENDED
            var loader = d
            val request: q01
            val delegate: d52
            val listener: li0
            var placeholder: Bitmap? = null
            when (label) {
                0 -> {
                    r93.K(result)
                    val requestService = d.f
                    val job = r93.x(continuation.getContext())
                    val lifecycle = q.u
                    val target = q.c
                    // x01 targets get a b53 built with f's b_3 cast to z02; other targets get an
                    // mj built only from the lifecycle and the job.
                    delegate = if (target is x01) {
                        b53(requestService.b_3 as z02, q, target, lifecycle, job)
                    } else {
                        mj(lifecycle, job)
                    }
                    delegate.f()
                    // The request is rebuilt with b set to d.b and m cleared before any step uses
                    // it.
                    val builder = m01(q, q.a)
                    builder.b = d.b
                    builder.m = null
                    request = builder.a()
                    listener = li0.a
                }
                1, 2, 3 -> {
                    // Only label 2 restores the saved placeholder; labels 1 and 3 leave it null.
                    if (label == 2) {
                        placeholder = continuation.h
                    }
                    listener = continuation.g
                    request = continuation.f
                    delegate = continuation.e
                    loader = continuation.d
                }
                else -> {
                    mi0.l("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            val outcome: u01
            try {
                // Each step runs when the entry label is at or below its own number, so a resume
                // at label 2 skips directly to the size carried in result.
                if (label == 0) {
                    // A request whose data is ff0.v fails at once through oo1, which the catch
                    // turns into an error result.
                    if (request.b === ff0.v) {
                        throw oo1("The request's data is null.")
                    }
                    delegate.start()
                    continuation.d = d
                    continuation.e = delegate
                    continuation.f = request
                    continuation.g = listener
                    // State is saved and k advanced before each suspending call, so a resume
                    // restores the same values.
                    continuation.k = 1
                    if (cb3.d(request.u, continuation) === suspended) {
                        return suspended
                    }
                } else {
                    r93.K(result)
                }
                if (label <= 1) {
                    // loader.c's value is read and discarded, then the target receives b(null)
                    // before the size is awaited through request.v.
                    loader.c.getValue() as e12?
                    request.c?.b(null)
                    continuation.d = loader
                    continuation.e = delegate
                    continuation.f = request
                    continuation.g = listener
                    continuation.h = null
                    continuation.k = 2
                    result = request.v.a(continuation)
                    if (result === suspended) {
                        return suspended
                    }
                    placeholder = null
                }
                if (label <= 2) {
                    val size = result as rh2
                    val work = ka0(request, loader, size, listener, placeholder, null, 2)
                    continuation.d = loader
                    continuation.e = delegate
                    continuation.f = request
                    continuation.g = listener
                    continuation.h = null
                    continuation.k = 3
                    // The ka0 work runs through ud1.j0 with request.q, and its value becomes the
                    // u01 outcome.
                    result = ud1.j0(request.q, work, continuation)
                    if (result === suspended) {
                        return suspended
                    }
                }
                outcome = result as u01
                // um2 outcomes give their drawable to the target, ii0 outcomes go through c, and
                // any other type throws gy, which the catch converts into an error result.
                if (outcome is um2) {
                    val target = request.c
                    val drawable = outcome.a
                    if (target !is x01) {
                        target?.b(drawable)
                    } else {
                        target.b(drawable)
                    }
                } else {
                    if (outcome !is ii0) {
                        throw gy()
                    }
                    c(outcome, request.c, listener)
                }
            } catch (error: Throwable) {
                val errorResult: ii0
                try {
                    // Cancellation is rethrown, but the finally block still calls delegate.d().
                    if (error is CancellationException) {
                        throw error
                    }
                    errorResult = vd.u(request, error)
                    c(errorResult, request.c, listener)
                } finally {
                    delegate.d()
                }
                return errorResult
            }
            // delegate.d() runs on every finished path but not when a step returns
            // COROUTINE_SUSPENDED, because those returns leave before the catch and this line.
            delegate.d()
            return outcome
        }

        @JvmStatic
        fun c(result: ii0, target: x01?, listener: li0) {
            // result.a is passed to target.b, and a null target receives nothing.
            val drawable = result.a
            if (target !is x01) {
                target?.b(drawable)
            } else {
                target.b(drawable)
            }
        }
    }
}
