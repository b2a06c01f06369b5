/*
 * Bundles several independent behaviours, picked by the constructor used and by what target holds.
 * The target can be a synchronized list of capture futures, a toolbar menu host, a direction
 * algorithm or a bottom sheet whose insets are applied. The closing flag does three jobs: it turns
 * on tracking in wrapCaptureCallback, it stops setSelected from running again while a close is
 * under way, and it turns on gesture insets in onApplyWindowInsets. wrapCaptureCallback adds
 * futures to the list, snapshotJobs combines a copy of them and cancelAll cancels them, so these
 * three need the list target from the Boolean-only constructor.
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

/**
 * Copies of library internals that stood in TabMenuController: CameraX (AE precapture support
 * and capture callbacks tracked as futures, cancelled or combined), AppCompat's toolbar action
 * bar menu callback (overflow popup dismissal through ActionMenuView's private presenter),
 * AndroidX's first-strong text direction heuristic and Material's BottomSheetBehavior window
 * insets handling (its private inset fields). No app path reaches them (no app class builds a
 * TabMenuController), and they name private library internals, so this file is kept out of the
 * build (left out); it holds their lines unchanged, moved from TabMenuController.
 */
internal class TabMenuControllerLibraryParts(
    @JvmField val target: Any?,
    @JvmField var closing: Boolean,
) : InsetsListener, SelectionCallback {

    /**
     * The CaptureResultFilter is added to wakeLock only when displayMetrics passes
     * supportsPrecapture. The target is a fresh Any and closing is false.
     */
    constructor(wakeLock: CaptureSessionConfig, displayMetrics: CharacteristicsProvider, context: SessionContext) : this(Any(), false) {
        AtomicInteger(-1)
        val supported = supportsPrecapture(displayMetrics)
        MutableStateFlow(-1)
        val filter = CaptureResultFilter()
        if (supported) {
            wakeLock.addCallback(filter)
        }
    }

    companion object {
        // Only devices above API 34 can report AE mode 6
        @JvmStatic
        fun supportsPrecapture(characteristics: CharacteristicsProvider): Boolean {
            if (Build.VERSION.SDK_INT <= 34) {
                return false
            }
            // A missing modes array counts as unsupported. For example, modes [0, 1, 6] give true
            // and [0, 1] give false.
            val availableAeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) as IntArray?
            return availableAeModes?.any { it == 6 } ?: false
        }
    }
    /**
     * With a synchronized list as target, each add and the copies taken by snapshotJobs and
     * cancelAll run under the list's lock.
     */
    constructor(closing: Boolean) : this(
        Collections.synchronizedList(ArrayList<Any?>()),
        closing
    )

    /**
     * Here the target is a CaptureState rather than a list, so the list-based methods do not apply
     * to this instance.
     */
    constructor(wakeLock: CaptureSessionConfig, context: SessionContext) : this(
        CaptureState(),
        false
    )

    /**
     * A non-null algorithm lets isRtlText scan characters; a null one sends it straight to
     * isClosing.
     */
    constructor(algorithm: DirectionAlgorithm, closing: Boolean) : this(algorithm as Any?, closing)

    fun wrapCaptureCallback(callback: CameraCaptureSession.CaptureCallback): CameraCaptureSession.CaptureCallback {
        // When closing is false, the callback is returned as it is and nothing is tracked.
        if (!closing) return callback
        
        val precaptureCallback = ResultCaptureCallback(3)
        val lock = precaptureCallback.completer
        
        @Suppress("UNCHECKED_CAST")
        (target as MutableList<Any?>).add(lock)
        
        val lambda = CompletionRunnable(this, precaptureCallback, lock, 13)
        lock.future.addListener(lambda, ExecutorHelper.directExecutor())
        
        // The precapture callback comes first in the combined list, ahead of the caller's
        // callback.
        return CombinedCaptureCallback(listOf(precaptureCallback, callback))
    }

    override fun shouldHandle(menu: MenuModel): Boolean {
        val activity = target as ToolbarMenuHost
        // Forwards the menu to onMenuOpened with 108, then always reports it as handled.
        activity.windowCallback.onMenuOpened(108, menu)
        return true
    }

    override fun setSelected(menu: MenuModel, allClosing: Boolean) {
        val activity = target as ToolbarMenuHost
        // A call that arrives while a close is already in progress returns at once.
        if (closing) return
        closing = true
        val menuView: ActionMenuView? = activity.decorToolbar.toolbar.mMenuView
        if (menuView != null) {
            val actionMenuPresenter = menuView.mPresenter
            if (actionMenuPresenter != null) {
                // The overflow menu is hidden first; the action button popup is dismissed only if
                // it is still showing.
                actionMenuPresenter.hideOverflowMenu()
                val overflowMenuButton = actionMenuPresenter.actionButtonPopup
                if (overflowMenuButton != null && overflowMenuButton.isShowing()) {
                    overflowMenuButton.popup.dismiss()
                }
            }
        }
        activity.windowCallback.onPanelClosed(108, menu)
        // closing is cleared only after onPanelClosed returns, so the next close can run.
        closing = false
    }


    fun snapshotJobs(): CancellableFuture {
        val list = target as List<*>
        // An empty list gives the shared completed NULL_RESULT rather than an empty combination.
        if (list.isEmpty()) return CompletedFuture.NULL_RESULT
        // The list is copied before combining, so futures added afterwards are not part of this
        // result.
        val snapshot = ArrayList(list)
        val combined = CombinedFuture(ArrayList(snapshot), false, ExecutorHelper.directExecutor())
        val mapper = SharedFunction(10)
        return FutureChain.nonCancellationPropagating(
            FutureChain.transform(combined, FunctionAdapter(27, mapper), ExecutorHelper.directExecutor())
        )
    }

    fun isRtlText(sequence: CharSequence?, i: Int): Boolean {
        // i is the number of leading characters to scan and may equal the length. A null sequence,
        // a negative i or an i past the end calls invalidArgument and returns false.
        if (sequence == null || i < 0 || sequence.length - i < 0) {
            SharedFunction.invalidArgument()
            return false
        }
        // With no target, the answer comes from isClosing and no characters are scanned.
        if (target == null) {
            return isClosing()
        }

        // 0: right-to-left, 1: left-to-right, 2: still undecided
        var result = 2
        // The scan stops at the first character that decides the direction. For "1a", the digit
        // leaves result at 2; then 'a', with directionality 0, sets it to 1, so false is returned.
        for (index in 0 until i) {
            if (result != 2) break
            val direction = Character.getDirectionality(sequence[index]).toInt()
            result = when (direction) {
                0, 14, 15 -> 1
                1, 2, 16, 17 -> 0
                else -> 2
            }
        }

        // Undecided text, such as digits and spaces only, or an i of 0, falls through to
        // isClosing.
        return when {
            result == 0 -> true
            result != 1 -> isClosing()
            else -> false
        }
    }

    fun cancelAll() {
        @Suppress("UNCHECKED_CAST")
        val queue = LinkedList(target as List<CancellableFuture>)
        while (queue.isNotEmpty()) {
            val job = queue.poll()
            Objects.requireNonNull(job)
            job.cancel(true)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInfo, initialPadding: PaddingValues): WindowInfo {
        var windowInsetsCompat = insets
        var uIHelper = windowInsetsCompat.impl

        // Top, left and right come from the 519 insets; the gesture bottom comes from the 32
        // insets.
        val systemInsets = uIHelper.getInsets(519)
        val captionInsets = uIHelper.getInsets(32)

        val bottomSheetBehavior = target as BottomSheetBehavior<*>
        val originalBehavior = bottomSheetBehavior.paddingBottomSystemWindowInsets
        val rotationDegrees = systemInsets.top
        val contentPadding = systemInsets.right
        val additionalTopPadding = systemInsets.left

        // insetTop is updated on every call, whatever the padding flags say.
        bottomSheetBehavior.insetTop = rotationDegrees

        val rtl = view.layoutDirection == 1
        var paddingBottom = view.paddingBottom
        var paddingStart = view.paddingLeft
        var paddingEnd = view.paddingRight
        var requestApplyInsets = false

        if (bottomSheetBehavior.paddingBottomSystemWindowInsets) {
            // For example, a window inset bottom of 48 and an initial bottom of 16 give a bottom
            // padding of 64.
            bottomSheetBehavior.insetBottom = windowInsetsCompat.systemWindowInsetBottom()
            paddingBottom = bottomSheetBehavior.insetBottom + initialPadding.bottom
        }
        
        if (bottomSheetBehavior.paddingLeftSystemWindowInsets) {
            // In a right-to-left layout the left edge is the end side, so left padding starts from
            // initialPadding.end. In left-to-right, a start of 8 plus a left inset of 24 gives 32.
            paddingStart = (if (rtl) initialPadding.end else initialPadding.start) + additionalTopPadding
        }
        
        if (bottomSheetBehavior.paddingRightSystemWindowInsets) {
            paddingEnd = (if (rtl) initialPadding.start else initialPadding.end) + contentPadding
        }

        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        
        // Each margin is written only when its flag is set and the value differs, and any such
        // change marks the params for reassigning.
        if (bottomSheetBehavior.marginLeftSystemWindowInsets && layoutParams.leftMargin != additionalTopPadding) {
            layoutParams.leftMargin = additionalTopPadding
            requestApplyInsets = true
        }
        if (bottomSheetBehavior.marginRightSystemWindowInsets && layoutParams.rightMargin != contentPadding) {
            layoutParams.rightMargin = contentPadding
            requestApplyInsets = true
        }
        if (bottomSheetBehavior.marginTopSystemWindowInsets && layoutParams.topMargin != systemInsets.top) {
            layoutParams.topMargin = systemInsets.top
            requestApplyInsets = true
        }
        if (requestApplyInsets) {
            // Reassigning the same params object is what makes the view apply the edited margins.
            view.layoutParams = layoutParams
        }
        
        // Top padding stays as it was; only left, right and bottom take the computed values.
        view.setPadding(paddingStart, view.paddingTop, paddingEnd, paddingBottom)
        
        if (closing) {
            // The gesture bottom inset is recorded only while closing is set.
            bottomSheetBehavior.gestureInsetBottom = captionInsets.bottom
        }
        
        // S() runs when the bottom-padding flag read at the start was set, or when closing is set.
        // The insets are returned unchanged either way.
        if (!originalBehavior && !closing) return insets
        
        bottomSheetBehavior.S()
        return insets
    }
}
