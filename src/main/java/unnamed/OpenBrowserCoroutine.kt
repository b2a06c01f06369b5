/*
 * Runs one of two suspend jobs for MainActivity, chosen by kind and driven by label in
 * doInvokeSuspend. Kind 0 asks SecurityVerifier to verify with SessionGate::requireGranted. A
 * clean pass marks the refresh done and updates the UI. A VerificationRequiredException supplies a
 * URL, which is opened in a browser at once or kept in pendingVerificationUrl until the activity
 * is resumed and focused. Every exit of kind 0 goes through releaseVerificationJob, while any
 * other kind calls cancelReward with the action's key and returns its value.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import com.belvetec.ang.ui.MainActivity
import java.util.concurrent.CancellationException
import androidx.lifecycle.Lifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")

class OpenBrowserCoroutine(
    val activity: MainActivity,
    completion: Continuation<Any?>,
    val kind: Int
) : OneArgSuspendLambda(2, completion) {
    /**
     * State-machine position: 0 before the first run, 1 once the suspending call has been issued;
     * any other value makes doInvokeSuspend throw.
     */
    var label = 0
    /**
     * Holds the argument given to doCreate: the CoroutineScope for kind 0, the SuspendAction for
     * other kinds.
     */
    var pendingValue: Any? = null

    /**
     * Kind 0 expects a CoroutineScope as the argument and any other kind a SuspendAction; both
     * build a fresh copy and run it from its first step.
     */
    override fun doInvoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> (doCreate(second as Continuation<Any?>, first as CoroutineScope) as OpenBrowserCoroutine).doInvokeSuspend(Unit)
        else -> (doCreate(second as Continuation<Any?>, first as SuspendAction) as OpenBrowserCoroutine).doInvokeSuspend(Unit)
    }

    /**
     * Returns a new instance with the same activity and kind and a label of 0, so each invocation
     * keeps its own state instead of changing this one.
     */
    override fun doCreate(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val coroutine = OpenBrowserCoroutine(activity, completion, kind)
        coroutine.pendingValue = value
        return coroutine
    }

    override fun doInvokeSuspend(result: Any?): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        if (kind == 0) {
            val coroutineScope = pendingValue as CoroutineScope
            val lifecycle = activity.lifecycle
            when (label) {
                0 -> throwOnFailure(result)
                1 -> {}
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            try {
                var targetUrl: VerificationRequiredException?
                try {
                    if (label == 0) {
                        val verifier = SecurityVerifier.getInstance(activity)
                        // Setting label before calling verify means a later resume enters the else
                        // branch, where throwOnFailure rethrows a verification failure so the same
                        // catch sees it as on the direct path.
                        label = 1
                        if (verifier.verify(SessionGate::requireGranted, this) === coroutine_suspended) return coroutine_suspended
                    } else {
                        throwOnFailure(result)
                    }
                    // Null means verification passed with no browser step; a caught exception
                    // instead carries the URL to open.
                    targetUrl = null
                } catch (required: VerificationRequiredException) {
                    targetUrl = required
                }
                // Throws CancellationException if the scope was cancelled during verification, so
                // no UI is touched and the cancellation handler releases the job.
                coroutineScope.coroutineContext.ensureActive()
                // When the activity is not ready, is finishing or is destroyed, the outcome is
                // dropped, but the job is still released at the end.
                if (activity.isUiReady() && !activity.isFinishing && !activity.isDestroyed) {
                    activity.pendingVerificationUrl = null
                    if (targetUrl == null) {
                        activity.markRefreshDone()
                        activity.updateUi()
                    } else if (lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) < 0 || !activity.hasWindowFocus()) {
                        // Open the browser later, once the activity is resumed and focused
                        activity.pendingVerificationUrl = targetUrl.url
                    } else {
                        // The flag is raised before startActivity and lowered again if the launch
                        // throws, so it stays true only after a launch that did not throw.
                        activity.openedVerificationInBrowser = true
                        try {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl.url)))
                        } catch (_: Exception) {
                            activity.openedVerificationInBrowser = false
                            activity.showMessage("无法打开浏览器，请稍后重试").show()
                        }
                    }
                }
            } catch (e: CancellationException) {
                releaseVerificationJob(coroutineScope)
                throw e
            } catch (e: Exception) {
                // Other exceptions are swallowed: a message appears only when the UI is ready and
                // resumed, using the exception's own message for ApiException or ApiError when it
                // is non-null and the fixed fallback otherwise, then execution continues to the
                // release below.
                try {
                    if (activity.isUiReady() && lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) >= 0) {
                        var message = "安全验证暂时不可用，请重试"
                        if (e is ApiException || e is ApiError) {
                            message = e.message ?: message
                        }
                        activity.showMessage(message).show()
                    }
                } catch (t: Throwable) {
                    releaseVerificationJob(coroutineScope)
                    throw t
                }
            } catch (t: Throwable) {
                // Throwables that are not Exceptions, such as Errors, are released and rethrown
                // rather than shown.
                releaseVerificationJob(coroutineScope)
                throw t
            }
            releaseVerificationJob(coroutineScope)
            return Unit
        }
        // Non-zero kinds: label 0 starts the cancelReward call, and label 1 receives its result
        // after a resume.
        when (label) {
            0 -> {
                throwOnFailure(result)
                val client = activity.apiClient()
                val key = (pendingValue as SuspendAction).key
                // The key has been read, so the action reference is dropped before suspending.
                pendingValue = null
                label = 1
                // Runs the call with this object as its continuation; a value produced without
                // suspending is returned directly, otherwise COROUTINE_SUSPENDED is returned and
                // the result arrives later at label 1.
                return (suspend { client.cancelReward(key) }).startCoroutineUninterceptedOrReturn(this)
            }
            1 -> {
                throwOnFailure(result)
                return result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    // Clears the activity's verification job if it is this coroutine's job and schedules the screen refresh
    private fun releaseVerificationJob(coroutineScope: CoroutineScope) {
        // The identity check stops a finished coroutine from clearing a newer job that the
        // activity has stored since.
        if (activity.verificationJob === coroutineScope.coroutineContext[Job]) {
            activity.verificationJob = null
            // On the cancellation path the scope is no longer active, so the job is cleared but no
            // refresh is posted.
            if (coroutineScope.isActive && activity.isForeground && activity.isUiReady()) {
                activity.screen.post(activity::updateUi)
            }
        }
    }
}
