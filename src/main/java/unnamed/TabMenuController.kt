/*
 * Pairs a target object with a closing flag; when the target is a Mutex, collectWhileActive runs
 * its action at most once, serialising callers through the lock and setting closing after the
 * first success.
 */
package unnamed

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ActionMenuView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Collections
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

class TabMenuController(
    @JvmField val target: Any?,
    @JvmField var closing: Boolean,
) {

    /**
     * Only type 6 builds a Mutex target, and collectWhileActive needs one because it casts target
     * to Mutex.
     */
    constructor(type: Int) : this(if (type == 6) Mutex() else null, false)

    constructor(text: String, closing: Boolean) : this(text as Any?, closing)

    constructor(target: Any?) : this(target, false)

    fun isClosing(): Boolean = closing

    suspend fun collectWhileActive(check: suspend () -> Boolean, action: suspend () -> Unit): Boolean {
        val mutex = target as Mutex
        mutex.lock()
        try {
            if (closing) return true
            val ready = check.invoke()
            // A false check leaves closing unset, so a later call can try again.
            if (!ready) return false
            action()
            closing = true
            return true
        } finally {
            mutex.unlock()
        }
    }
}
