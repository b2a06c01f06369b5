/*
 * Groups standalone helpers: trace checks and counters, window-insets padding setup, finding a
 * zip's end of central directory, signed digit packing, PorterDuff mode mapping and camera
 * use-case binding. The trace methods share statically cached reflection handles and the app trace
 * tag. Only isTraceEnabled fills that tag, so on releases before API 29 it should run before
 * writeTraceCounter. bindUseCase needs cameraUseCaseAdapterProvider set first.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Trace;
import android.util.Range;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.ZipException;

/**
 * Copies of library internals that stood in XrayConfigParser (androidx.tracing reflection, Material
 * window-insets padding, multidex zip reading, appcompat PorterDuff mapping, CameraX use-case binding).
 * Nothing in the app calls them and they name library-private classes, so this file is kept out of
 * the build (left out); their lines are moved here unchanged.
 */
public abstract class XrayConfigParserLibraryParts {
    public static Method beginSectionMethod;
    public static Method endSectionMethod;
    public static long traceTagApp;
    /**
     * Cached handle of Trace.isTagEnabled; while it is null, isTraceEnabled repeats the reflective
     * lookup.
     */
    public static Method isTagEnabledMethod;
    public static Method traceCounterMethod;

    public static v7 cameraUseCaseAdapterProvider;

    /**
     * The padding is captured once, at call time, in start/top/end/bottom order, and handed with
     * the listener to the insets listener built below.
     */
    public static void applyPaddingListener(final View view, final f53 listener) {
        final int initPadLeft = view.getPaddingStart();
        final int initPadTop = view.getPaddingTop();
        final int initPadRight = view.getPaddingEnd();
        final int initPadBottom = view.getPaddingBottom();

        g53 paddingValues = new g53();
        paddingValues.a = initPadLeft;
        paddingValues.b = initPadTop;
        paddingValues.c = initPadRight;
        paddingValues.d = initPadBottom;

        gp2 insetsListener = new gp2(4, listener, paddingValues);
        WeakHashMap viewMap = v33.a;
        m33.c(view, insetsListener);

        // requestApplyInsets only takes effect on an attached view, so a detached view gets an
        // attach-state listener instead.
        if (view.isAttachedToWindow()) {
            view.requestApplyInsets();
        } else {
            view.addOnAttachStateChangeListener(new d53());
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by the display density; for example,
     * 16 at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static fi0 readZipEocd(RandomAccessFile raf) throws IOException {
        long l = raf.length();
        // An end record is at least 22 bytes long, so the last place it can start is length - 22.
        // A shorter file cannot be a zip.
        long minFile = l - 22;
        if (minFile < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // A comment of up to 65535 bytes may follow the record, so the backward scan stops 65558
        // bytes before the end, or at the file start. For a 100-byte file it tries offsets 78 down
        // to 0.
        long maxFile = Math.max(l - 65558, 0L);

        // readInt reads big-endian but zip fields are little-endian, so the signature is
        // byte-reversed before the compare.
        int expected = Integer.reverseBytes(101010256);
        do {
            raf.seek(minFile);
            if (raf.readInt() == expected) {
                raf.skipBytes(2); // disk number
                raf.skipBytes(2); // disk with central dir
                raf.skipBytes(2); // number of entries on disk
                raf.skipBytes(2); // number of entries in central dir

                fi0 centralDirectory = new fi0();
                // Size and offset are byte-reversed for the same reason, and they are masked so
                // they stay unsigned in the long.
                centralDirectory.b = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL; //size of central directory
                centralDirectory.a = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL; //offset of central directory
                return centralDirectory;
            }
            minFile--;
        } while (minFile >= maxFile);

        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Writes odd signed digits of the number in values, least significant int first with the sign
     * taken from the top int, into out at one byte per bit position. out needs at least 32 *
     * values.length entries. Positions with no digit are left as they were.
     */
    public static void packIntsToBytes(int[] values, int width, byte[] out) {
        int halfCount = values.length * 2;
        int[] halves = new int[halfCount];
        int sign = values[values.length - 1] >> 31;
        int count = values.length;
        // Split each int into 16-bit halves, sign-extending the top one
        for (int pos = halfCount, index = count - 1; index >= 0; ) {
            int word = values[index--];
            // Each entry keeps its 16-bit half in the low bits and the next 16 higher bits above
            // them, so a window starting near bit 15 still reads into the following half. The top
            // entry gets the sign extension instead.
            halves[pos - 1] = (sign << 16) | (word >>> 16);
            halves[pos - 2] = word;
            pos -= 2;
            sign = word;
        }

        // shift moves the low width bits to the top and back, which makes the digit odd and
        // sign-extended: with width 4, bits 1011 give the digit -5 and set carry to 1.
        int shift = 32 - width;
        int bit = 0;
        int carry = 0;
        // Emit signed window digits; the bit offset carries over between halves
        for (int half = 0; half < halfCount; half++) {
            int current = halves[half];
            while (bit < 16) {
                int bits = current >>> bit;
                // A bit equal to carry adds no digit, and the scan only moves on by one bit.
                if ((bits & 1) == carry) {
                    bit++;
                } else {
                    int digit = (bits | 1) << shift;
                    out[(half << 4) + bit] = (byte) (digit >> shift);
                    bit += width;
                    carry = digit >>> 31;
                }
            }
            // A digit can run past bit 15; subtracting 16 carries that overshoot into the next
            // half's offset.
            bit -= 16;
        }
    }

    /**
     * When the reflective call failed inside the invoked method, its cause is rethrown: a
     * RuntimeException as it is, anything else through uc0.k. Any other exception returns
     * normally, so callers fall back.
     */
    public static void unwrapInvocationException(Exception e) {
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            uc0.k(cause);
        }
    }

    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return fu2.c();
        }
        boolean isTagEnabled;
        try {
            // The tag and the method are looked up together. If getMethod fails after the tag was
            // read, the method stays null and the next call tries again.
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            Object result = isTagEnabledMethod.invoke(null, traceTagApp);
            isTagEnabled = (Boolean) result;
        } catch (Exception e) {
            unwrapInvocationException(e);
            isTagEnabled = false;
        }
        return isTagEnabled;
    }

    /**
     * Maps the codes 3, 5, 9, 14, 15 and 16 to SRC_OVER, SRC_IN, SRC_ATOP, MULTIPLY, SCREEN and
     * ADD; any other code returns the given mode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int i, PorterDuff.Mode mode) {
        if (i != 3) {
            if (i != 5) {
                if (i != 9) {
                    switch (i) {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;
                        case 16:
                            return PorterDuff.Mode.ADD;
                        default:
                            return mode;
                    }
                }
                return PorterDuff.Mode.SRC_ATOP;
            }
            return PorterDuff.Mode.SRC_IN;
        }
        return PorterDuff.Mode.SRC_OVER;
    }

    public static void writeTraceCounter(int value, String name) {
        if (Build.VERSION.SDK_INT >= 29) {
            String truncated = truncateTraceName(name);
            fu2.d(value, truncated);
            return;
        }
        // Below API 29, Trace.traceCounter is found by reflection once and cached, then called
        // with the tag stored by isTraceEnabled. Failures are dropped unless
        // unwrapInvocationException rethrows them.
        String truncated2 = truncateTraceName(name);
        try {
            if (traceCounterMethod == null) {
                traceCounterMethod = Trace.class.getMethod("traceCounter", Long.TYPE, String.class, Integer.TYPE);
            }
            Method method = traceCounterMethod;
            method.invoke(null, traceTagApp, truncated2, value);
        } catch (Exception e) {
            unwrapInvocationException(e);
        }
    }

    public static final void bindUseCase(ur useCase, eq useCaseSpec, m52 func) throws vs {

        v7 provider = cameraUseCaseAdapterProvider;
        if (provider == null) {
            mi0.l("mCameraUseCaseAdapterProvider must be initialized first!");
            return;
        }
        String key = useCase.c();
        ks allCameraProviders = (ks) provider.b;
        wr camera = allCameraProviders.b(key);
        u4 forwardingCameraInfo = new u4(camera.q(), fr.a);

        lc defaults = lc.e;
        xs adapter = new xs(
                camera,
                null,
                forwardingCameraInfo,
                null,
                defaults,
                defaults,
                (yo) provider.c,
                (ae0) provider.e,
                (jz2) provider.d);
        synchronized (adapter.k) {

        }
        List items = (List) useCaseSpec.e;
        // Each setting is written under adapter.k, the same lock the binding step below holds.
        synchronized (adapter.k) {
            adapter.h = items;
        }
        synchronized (adapter.k) {

        }
        Range range = (Range) useCaseSpec.c;
        synchronized (adapter.k) {
            adapter.i = range;
        }
        List useCases = (List) useCaseSpec.g;
        Objects.toString(useCases);
        Objects.toString(func);
        ud1.m("CameraUseCaseAdapter");
        synchronized (adapter.k) {
            v4 primary = adapter.a;
            cr extendedConfig = adapter.j;
            primary.e(extendedConfig);
            v4 secondary = adapter.b;
            if (secondary != null) {
                secondary.e(extendedConfig);
            }
            // The set keeps the adapter's current use cases first and in order, and drops any
            // duplicate among the new ones.
            LinkedHashSet set = new LinkedHashSet<>(adapter.e);
            set.addAll(useCases);
            HashMap useCaseConfigToUpdate = xs.j(set, func);
            // An IllegalArgumentException from adapter.s is rethrown as vs. xs.D gets the map
            // computed above whether adapter.s succeeds or fails.
            try {
                adapter.s(set, adapter.b != null);
            } catch (IllegalArgumentException e) {
                throw new vs(e);
            } finally {
                xs.D(useCaseConfigToUpdate);
            }
        }
    }

    /**
     * Keeps trace names to at most 127 characters; a 200-character name becomes its first 127.
     */
    public static String truncateTraceName(String message) {
        if (message.length() <= 127) {
            return message;
        }
        return message.substring(0, 127);
    }
}
