package unnamed

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.belvetec.ang.AngApplication
import com.belvetec.ang.invitations.InvitationActivity
import com.belvetec.ang.ui.MainActivity
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Suspending tasks run on behalf of a [MainActivity].
 */
internal class MainStartupJob(private val activity: MainActivity, continuation: Continuation<*>? = null, private val kind: Int = 0) : suspend (CoroutineScope) -> Unit {
    /** Launched as a coroutine block, kind picks the task: 0 startup, 1 collectWhileStarted, 2 clearSession, 3 collectEvents, 4 loadAll, 5 refreshInvitation (after a reward receipt is stored), 6 refreshOperations, 8 loadAdConfig, 9 collectSnapshots; 7 (MainActivity.refreshAccount) and any other kind fetch the reward overview (launchBlockOverview). */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) { 0 -> startup(); 1 -> collectWhileStarted(); 2 -> clearSession(); 3 -> collectEvents(); 4 -> loadAll(); 5 -> refreshInvitation(); 6 -> refreshOperations(); 8 -> loadAdConfig(); 9 -> collectSnapshots(); else -> launchBlockOverview(activity) }

    /**
     * The integrity check runs before any layout setup. On failure the activity gets no main
     * layout and can only be closed.
     */
    suspend fun startup() {
        val hc = (activity.application as AngApplication).awaitReady()

        if (!hc.passed) {
            activity.statusView.text = "应用完整性检查失败"
            AlertDialog.Builder(activity).apply {
                setTitle("无法启动")
                setMessage(hc.problems.joinToString("\n"))
                setPositiveButton("关闭") { _, _ ->
                    activity.finish()
                }
                // Not cancelable, so back or an outside tap cannot dismiss it; the only way out is
                // the button that finishes the activity.
                setCancelable(false)
                show()
            }
            return
        }

        activity.isStartupComplete = true
        activity.setupLayout()
        activity.setupNavigation()
        activity.setupObservers()

        // Main content shows at once when the launch intent has "show_privacy" set or no privacy
        // prompt is needed. Otherwise the privacy dialog comes first.
        if (activity.intent.getBooleanExtra("show_privacy", false) || !activity.shouldShowPrivacy()) {
            activity.showMainContent()
        } else {
            activity.showPrivacyDialog()
        }

        if (!activity.shouldShowPrivacy()) {
            val launchIntent = activity.intent
            val data = launchIntent.data
            if (data?.scheme == "xiaohuojian" && data.host == "success") {
                val launchUntil = InvitationActivity.INITIAL_STATE
                val prefs = activity.getSharedPreferences("rocket_invitation_return", Context.MODE_PRIVATE)
                val until = prefs.getLong("return_until", 0L)
                // The deadline is removed before it is checked, so one stored value is used at
                // most once. A missing value reads as 0, which gives a negative time left.
                prefs.edit().remove("return_until").apply()
                val timeLeft = until - System.currentTimeMillis()
                // The deadline must be 1 to 300000 ms ahead. For example, 60000 ms ahead passes,
                // while an expired or further-off deadline does not.
                if (timeLeft in 1..300000) {
                    activity.invitationLauncher.launch(
                        android.content.Intent(activity, InvitationActivity::class.java)
                    )
                }
            }
        }
    }

    /**
     * Collection runs only while the activity is at least STARTED and restarts each time it
     * returns there. A destroyed lifecycle skips it.
     */
    suspend fun collectWhileStarted() {
        if (activity.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                activity.viewModel.eventFlow.collect { event ->
                    when (event) {
                        is SubscriptionNotice.ProxiesUpdated -> activity.onProxiesUpdated(event)
                        is SubscriptionNotice.ProfilesUpdated -> activity.onProfilesUpdated(event)
                    }
                }
            }
        }
    }

    /** A failed start's committed snapshot reaches the screen (WrappedCallback kind 2) while it is at least STARTED. */
    suspend fun collectSnapshots() {
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            activity.viewModel.serverSnapshots.collect(WrappedCallback(2, activity))
        }
    }

    suspend fun clearSession() {
        activity.apiClient.nodeClient.clearSession()
    }

    /**
     * This collection has no lifecycle gating and runs until the caller's coroutine is cancelled.
     */
    suspend fun collectEvents() {
        activity.viewModel.eventFlow.collect { event ->
            when (event) {
                is SubscriptionNotice.ProxiesUpdated -> activity.onProxiesUpdated(event)
                is SubscriptionNotice.ProfilesUpdated -> activity.onProfilesUpdated(event)
            }
        }
    }

    suspend fun loadAll() {
        try {
            activity.loadServers()
            activity.loadSubscriptions()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.handleLoadError(e, true)
        }
    }

    suspend fun refreshOperations() {
        try {
            activity.operations().refresh(false)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
        // Runs whether or not the refresh threw.
        activity.afterRefresh()
    }

    suspend fun refreshInvitation() {
        try {
            // Without a stored receipt a fresh random request_id is sent. onRefreshComplete runs only if the
            // request does not throw.
            // The receipt DispatchLambda kind 3 stored just before goes with it: its request id, attempt and transaction.
            val receipt = activity.getSharedPreferences("rocket_reward_receipt", Context.MODE_PRIVATE)
            activity.apiClient.request(
                "/refresh",
                receipt.getString("request", null) ?: UUID.randomUUID().toString(),
                arrayOf("attempt_id" to receipt.getString("attempt", null), "transaction_id" to receipt.getString("transaction", null))
            )
            activity.onRefreshComplete()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }

    /**
     * The ad settings of the backend's bootstrap answer reach the ad manager (SwitchTask kind 1),
     * then the launch splash and the ad slots are asked for. Without an answer the ads stay off.
     */
    suspend fun loadAdConfig() {
        try {
            val client = AdsApiClient.getInstance(activity)
            val ads = client.bootstrap(true).optJSONObject("ads") ?: return
            val config = ApexConfig.withUserId(ApexConfig.parse(ads), client.deviceId)
            activity.ads.runOnMain(SwitchTask(1, activity.ads, config))
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            return
        }
        activity.showSplashAd()
    }
}
