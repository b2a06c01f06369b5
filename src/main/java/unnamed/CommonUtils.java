/*
 * Thin static wrappers over Kotlin standard-library and AndroidX helpers, so Java code can call
 * them without Kotlin extension syntax; the class keeps no state and cannot be instantiated.
 */
package unnamed;

import android.content.Context;

import androidx.core.util.Preconditions;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.belvetec.ang.AngApplication;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Common helpers, handed on to the Kotlin standard library and AndroidX.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-safe equality: two nulls are equal, otherwise first.equals(second) decides.
        return Intrinsics.areEqual(first, second);
    }

    public static Context getAppContext() {
        // Reads the static AngApplication.application field at call time rather than caching it.
        return AngApplication.application;
    }

    /** A read-only list of the one element. */
    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }

    /**
     * The message comes first here but second in Preconditions.checkArgument; a false condition
     * throws IllegalArgumentException carrying that message.
     */
    public static void checkArgument(Object message, boolean condition) {
        Preconditions.checkArgument(condition, message);
    }

    public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static CoroutineScope viewModelScope(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }

    public static CoroutineScope scopeOf(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }
}
