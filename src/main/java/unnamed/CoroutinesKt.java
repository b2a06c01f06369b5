package unnamed;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.work.Data;

import java.util.Collections;
import java.util.List;

/**
 * Kotlin extension and top-level helpers in a form Java can call.
 */
public final class CoroutinesKt {
    private CoroutinesKt() {
    }

    /**
     * The owner's lifecycle scope; its coroutines are cancelled when the owner is destroyed.
     */
    public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * value kept within [min, max].
     */
    public static long clamp(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }

    /**
     * WorkManager's stored byte form of the data.
     */
    public static byte[] serialize(Data data) {
        return data.toByteArray();
    }
}
