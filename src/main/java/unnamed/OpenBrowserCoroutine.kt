package unnamed

import android.content.Intent
import android.net.Uri
import com.belvetec.ang.ui.MainActivity
import java.util.concurrent.CancellationException

class OpenBrowserCoroutine(
    val activity: MainActivity,
    completion: e30,
    val kind: Int
) : ro2(2, completion), ns0 {
    var label = 0
    var pendingValue: Any? = null

    /**
     * Kind 0 expects an e40 scope as the argument and any other kind a SuspendAction; both build a
     * fresh copy and run it from its first step.
     */
    override fun i(first: Any?, second: Any?): Any? = when (kind) {
        0 -> (l(second as e30, first as e40) as OpenBrowserCoroutine).o(ky2.a)
        else -> (l(second as e30, first as SuspendAction) as OpenBrowserCoroutine).o(ky2.a)
    }

    override fun l(completion: e30, value: Any?): e30 {
        val coroutine = OpenBrowserCoroutine(activity, completion, kind)
        coroutine.pendingValue = value
        return coroutine
    }

    override fun o(result: Any?): Any? {
        val coroutine_suspended = f40.COROUTINE_SUSPENDED
        if (kind == 0) {
            val coroutineScope = pendingValue as e40
            val lifecycle = activity.a
            when (label) {
                0 -> r93.K(result)
                1 -> {}
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            try {
                var targetUrl: VerificationRequiredException?
                try {
                    // label is set to 1 before verify so that a resume checks the result and does
                    // not start verification again.
                    if (label == 0) {
                        val verifier = SecurityVerifier.getInstance(activity)
                        label = 1
                        if (verifier.verify(SecureOperation(activity, 6), this) === coroutine_suspended) return coroutine_suspended
                    } else {
                        r93.K(result)
                    }
                    // Null means verification passed. A VerificationRequiredException carries the
                    // url to open instead.
                    targetUrl = null
                } catch (required: VerificationRequiredException) {
                    targetUrl = required
                }
                r93.t(coroutineScope.E())
                // The outcome is applied only while the activity is ready and alive, but the job
                // is still released afterwards either way.
                if (activity.isUiReady() && !activity.isFinishing && !activity.isDestroyed) {
                    // Any earlier deferred url is cleared first, so only the latest outcome is
                    // kept.
                    activity.pendingVerificationUrl = null
                    if (targetUrl == null) {
                        activity.onVerificationPassed()
                        activity.refreshUi()
                    } else if (lifecycle.d.compareTo(p61.RESUMED) < 0 || !activity.hasWindowFocus()) {
                        // Open the browser later, once the activity is resumed and focused
                        activity.pendingVerificationUrl = targetUrl.url
                    } else {
                        // The flag is set before launching and reset if the launch throws, so it
                        // stays true only when a browser was actually asked to open.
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
                // Cancellation releases the job and is rethrown so that it still propagates.
                releaseVerificationJob(coroutineScope)
                throw e
            } catch (e: Exception) {
                try {
                    // Errors are shown only while the activity is resumed; otherwise they are
                    // dropped.
                    if (activity.isUiReady() && lifecycle.d.compareTo(p61.RESUMED) >= 0) {
                        var message = "安全验证暂时不可用，请重试"
                        // Only these two exception types supply the shown text, and a null message
                        // keeps the default.
                        if (e is SecurityCheckException || e is RequestFailedException) {
                            message = e.message ?: message
                        }
                        activity.showMessage(message).show()
                    }
                } catch (t: Throwable) {
                    releaseVerificationJob(coroutineScope)
                    throw t
                }
            } catch (t: Throwable) {
                releaseVerificationJob(coroutineScope)
                throw t
            }
            // Every exit path releases the job, so verificationJob never keeps pointing at a
            // finished coroutine.
            releaseVerificationJob(coroutineScope)
            return ky2.a
        }
        when (label) {
            0 -> {
                r93.K(result)
                // This kind forwards the action's key to ApiClient.send and returns whatever it
                // returns, including the suspension marker.
                val client = activity.apiClient()
                val key = (pendingValue as SuspendAction).key
                pendingValue = null
                label = 1
                return ApiClient.send(client, key, this)
            }
            1 -> {
                r93.K(result)
                return result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    // Clears the activity's verification job if it is this coroutine's job and schedules the screen refresh
    private fun releaseVerificationJob(coroutineScope: e40) {
        // This is an identity check, so a newer job stored in the field meanwhile is left in
        // place.
        if (activity.verificationJob === coroutineScope.E().L(ff0.n)) {
            activity.verificationJob = null
            if (cb3.P(coroutineScope) && activity.isForeground && activity.isUiReady()) {
                activity.screen.post(ViewPostTask(activity, 5))
            }
        }
    }
}
