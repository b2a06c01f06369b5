/*
 * Gathers unrelated helpers behind one class that implements four interfaces: a camera setup
 * constructor, TLS socket matching and adapter lookup, a scale provider with default 1 that
 * reports no scale as supported, window-inset padding, a cipher-suite registry, a timeout heap and
 * byte-string factories from bytes, hex and UTF-8. scheduleTimeout and takeNext share
 * AsyncTimeout's static queue, condition and watchdog: the first computes a deadline and inserts
 * the timeout, signalling the waiter in one case, and the second waits until the head is due and
 * then removes it. Both cipher-suite methods share the CipherSuite.byName map.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;
import androidx.camera.core.impl.Quirks;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

/**
 * Copies of library internals that stood in ByteStrings: camera2's camera-info setup (kind 16),
 * OkHttp's socket adapter factories and cipher-suite registry, Material's relative-padding insets
 * listener, a zoom/scale stub, Okio's AsyncTimeout heap (scheduleTimeout/takeNext, run by
 * ManagedThread's watchdog) and Okio's ByteString factories. Each names private library internals,
 * and no app path reaches them, so this file is kept out of the build (left out); it holds their
 * lines unchanged, moved from ByteStrings (the camera constructor keeps its name). Where the app
 * needs the same job, the library's public API does it (okhttp3.CipherSuite.forJavaName,
 * okio.ByteString.of/encodeUtf8/decodeHex).
 */
final class ByteStringsLibraryParts implements SocketAdapterFactory, FloatProvider, InsetsListener, EmptyCheckable {
    public final int kind;

    public ByteStrings(Owner owner, CharacteristicsReader cameraCharacteristicsCompat, Quirks cameraInfoInternal, Scope useCaseConfigFactory, Callback listenerWindow) {
        this.kind = 16;
        // The hardware level may be absent from the characteristics, hence the null check before
        // unboxing.
        Integer num = (Integer) cameraCharacteristicsCompat.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (num != null) {
            num.intValue();
        }
        cameraInfoInternal.contains(UseTorchAsFlashQuirk.class);
        TaskRunner.post(new ReadTask(cameraCharacteristicsCompat, 1));
    }

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        // Matches a socket by the package prefix of its runtime class name, so any class under
        // that package qualifies.
        return StringPrefixes.startsWith(sslSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public boolean setScale(float scale) {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public ScaleState buildState() {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public boolean isScaleSupported(float scaleState) {
        return false;
    }

    /**
     * Walks up from the socket's runtime class until it reaches a class whose simple name is
     * OpenSSLSocketImpl, so subclasses are accepted; running past the top of the hierarchy with no
     * match throws AssertionError naming the original type.
     */
    @Override
    public SocketAdapter createAdapter(SSLSocket sslSocket) throws NoSuchMethodException {
        Class<?> javaClass = sslSocket.getClass();
        Class<?> cls = javaClass;
        while (!cls.getSimpleName().equals("OpenSSLSocketImpl")) {
            cls = cls.getSuperclass();
            if (cls == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + javaClass);
            }
        }
        return new OpenSslAdapter(cls);
    }

    @Override
    public float defaultScale() {
        return 1.0f;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public float minimumScale() {
        return 0.0f;
    }

    /**
     * Adds the insets to the stored padding, swapping left and right when the layout direction is
     * right-to-left (value 1) so start and end follow reading order. Example: in RTL with left
     * inset 10 and right inset 30, start grows by 30 and end by 10. The top inset is not added.
     */
    @Override
    public WindowInfo onApplyWindowInsets(View view, WindowInfo windowInfo, PaddingValues paddingValues) {
        paddingValues.bottom += windowInfo.getBottom();
        boolean z = view.getLayoutDirection() == 1;
        int left = windowInfo.getLeft();
        int right = windowInfo.getRight();
        paddingValues.start += z ? right : left;
        paddingValues.end += z ? left : right;
        view.setPaddingRelative(paddingValues.start, paddingValues.top, paddingValues.end, paddingValues.bottom);
        return windowInfo;
    }

    /**
     * Returns the suite registered under javaName, creating one if needed; synchronized so two
     * threads asking for the same new name get one instance.
     */
    public synchronized CipherSuite getOrCreateSuite(String javaName) {
        // Throws NullPointerException on a null name before the map is touched.
        javaName.getClass();
        LinkedHashMap map = CipherSuite.byName;
        CipherSuite cipherSuite = (CipherSuite) map.get(javaName);
        if (cipherSuite == null) {
            // Fall back to the same suite registered under the other protocol prefix
            cipherSuite = (CipherSuite) map.get(StringPrefixes.startsWith(javaName, "TLS_", false) ? "SSL_".concat(javaName.substring(4))
                    : StringPrefixes.startsWith(javaName, "SSL_", false) ? "TLS_".concat(javaName.substring(4)) : javaName);
            // A name unknown under either prefix gets a new suite; in every case the result is
            // then stored under the exact javaName asked for, so the next lookup hits directly.
            if (cipherSuite == null) {
                cipherSuite = new CipherSuite(javaName);
            }
            map.put(javaName, cipherSuite);
        }
        return cipherSuite;
    }

    /**
     * Registers a new suite under str without checking the map, replacing any earlier entry with
     * that name.
     */
    public static CipherSuite createSuite(ByteStrings cipherSuite, String str) {
        CipherSuite cipherSuite2 = new CipherSuite(str);
        CipherSuite.byName.put(str, cipherSuite2);
        return cipherSuite2;
    }

    /**
     * Starts the daemon watchdog thread on first use, with a fresh AsyncTimeout as its sentinel,
     * before computing the deadline.
     */
    public static void scheduleTimeout(AsyncTimeout asyncTimeout) {
        TimeoutHeap timeoutHeap = AsyncTimeout.queue;
        if (AsyncTimeout.watchdog == null) {
            AsyncTimeout.watchdog = new AsyncTimeout();
            Thread thread = new ManagedThread("Okio Watchdog");
            thread.setDaemon(true);
            thread.start();
        }
        long nanoTime = System.nanoTime();
        long timeoutNanos = asyncTimeout.timeoutNanos;
        boolean z = asyncTimeout.hasDeadline;
        // With both a timeout and a deadline the sooner wins: a 5 s timeout and a deadline 3 s
        // away give now plus 3 s. With only one of them, that one is used; with neither there is
        // nothing to schedule and StateErrors.fail is called.
        if (timeoutNanos != 0 && z) {
            asyncTimeout.deadlineNanos = Math.min(timeoutNanos, asyncTimeout.deadlineNanos() - nanoTime) + nanoTime;
        } else if (timeoutNanos != 0) {
            asyncTimeout.deadlineNanos = timeoutNanos + nanoTime;
        } else if (z) {
            asyncTimeout.deadlineNanos = asyncTimeout.deadlineNanos();
        } else {
            StateErrors.fail();
            return;
        }
        TimeoutHeap heap = AsyncTimeout.queue;
        // The heap is 1-based, so the incremented size is the slot for the new item; when it
        // equals the array length the array doubles first, for example length 8 and new size 8
        // grow it to 16.
        int i = heap.size + 1;
        heap.size = i;
        AsyncTimeout[] items = (AsyncTimeout[]) heap.items;
        if (i == items.length) {
            AsyncTimeout[] grown = new AsyncTimeout[i * 2];
            SetFactory.copyInto(items, grown, 0, 0, 14);
            heap.items = grown;
        }
        heap.insertAt(i, asyncTimeout);
        // When queued reads 1 after insertAt, the condition is signalled so a waiting takeNext
        // re-reads the head and recomputes its wait.
        if (asyncTimeout.queued == 1) {
            AsyncTimeout.condition.signal();
        }
    }

    /**
     * Returns null whenever it only waited, so the caller loops and calls again; slot 1 holds the
     * heap's head.
     */
    public static AsyncTimeout takeNext() throws InterruptedException {
        TimeoutHeap heap = AsyncTimeout.queue;
        AsyncTimeout asyncTimeout = ((AsyncTimeout[]) heap.items)[1];
        // With an empty heap it waits up to waitMillis; it returns the watchdog sentinel only if
        // the heap is still empty and at least idleNanos have passed, otherwise null.
        if (asyncTimeout == null) {
            long nanoTime = System.nanoTime();
            AsyncTimeout.condition.await(AsyncTimeout.waitMillis, TimeUnit.MILLISECONDS);
            if (((AsyncTimeout[]) heap.items)[1] != null || System.nanoTime() - nanoTime < AsyncTimeout.idleNanos) {
                return null;
            }
            return AsyncTimeout.watchdog;
        }
        long nanoTime2 = System.nanoTime();
        long j = asyncTimeout.deadlineNanos - nanoTime2;
        // A head not yet due makes it wait for the remaining nanoseconds and return null, because
        // a signal may bring an earlier timeout to the head in the meantime.
        if (j > 0) {
            AsyncTimeout.condition.await(j, TimeUnit.NANOSECONDS);
            return null;
        }
        // A due head is removed and given status 2 before it is handed to the caller.
        heap.remove(asyncTimeout);
        asyncTimeout.status = 2;
        return asyncTimeout;
    }

    /**
     * Wraps all of data: offset 0 with count data.length always passes the range check, and a null
     * array throws at data.getClass().
     */
    public static Priority fromBytes(byte[] data) {
        Priority byteString = Priority.EMPTY;
        data.getClass();
        int length = data.length;
        OffsetChecks.checkOffsetAndCount(data.length, 0L, length);
        return new Priority(SetFactory.copyRange(0, data, length));
    }

    /**
     * Each byte is built from two characters, the first shifted into the high four bits and the
     * second added; a string of odd length fails through ArgumentErrors.fail.
     */
    public static Priority decodeHex(String hex) {
        if (hex.length() % 2 == 0) {
            int length = hex.length() / 2;
            byte[] bArr = new byte[length];
            for (int i = 0; i < length; i++) {
                int i2 = i * 2;
                int high = HexUtil.hexDigit(hex.charAt(i2)) << 4;
                bArr[i] = (byte) (HexUtil.hexDigit(hex.charAt(i2 + 1)) + high);
            }
            return new Priority(bArr);
        }
        ArgumentErrors.fail("Unexpected hex string: ".concat(hex));
        return null;
    }

    /**
     * The source string is kept in utf8 next to its encoded bytes.
     */
    public static Priority encodeUtf8(String string) {
        string.getClass();
        Priority byteString = new Priority(Objects.requireNonNull(string.getBytes(Charsets.UTF_8)));
        byteString.utf8 = string;
        return byteString;
    }
}
