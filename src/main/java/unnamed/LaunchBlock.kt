/*
 * Holds the suspend bodies that screens run in coroutines. Most of them move blocking work
 * (archive restore, scan parsing, profile, chain, group, ruleset and subscription saves, bitmap
 * loading) onto an IO or Default dispatcher with withContext. They then resume on the caller's
 * context to show a toast, update views or finish the activity. The invitation, overview and
 * ad-event blocks rethrow CancellationException before their generic catch, so a cancelled scope
 * stops instead of being reported as an error. LaunchBlock maps an integer kind to four of these
 * functions so they can be launched as one suspend lambda.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.IInterface
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.AngApplication
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.AppConfigHandler
import com.belvetec.ang.invitations.InvitationActivity
import com.belvetec.ang.operations.OperationsActivity
import com.belvetec.ang.ui.AboutActivity
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.RoutingEditActivity
import com.belvetec.ang.ui.RoutingSettingActivity
import com.belvetec.ang.ui.ScScannerActivity
import com.belvetec.ang.ui.ServerActivity
import com.belvetec.ang.ui.ServerGroupActivity
import com.belvetec.ang.ui.ServerProxyChainActivity
import com.belvetec.ang.ui.SubEditActivity

import java.io.File
import java.text.Collator
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

internal suspend fun launchBlockExportRestore(activity: AboutActivity, uri: Uri) {
    val cacheDir = activity.cacheDir
    // The file name comes from the current time in milliseconds, so each restore gets its own
    // temporary archive in the cache directory.
    val file = File(cacheDir, "${System.currentTimeMillis()}.zip")
    // The flag is true only when the copy succeeded and the restore returned true. Any exception
    // from either step becomes false.
    val flag = try {
        if (AboutActivity.copyUriToFile(activity, uri, file)) {
            AboutActivity.restoreFromArchive(activity, file)
        } else {
            false
        }
    } catch (e: Exception) {
        Log.e("Shadowrocket", "Error during file restore", e)
        false
    } finally {
        // Runs on success, failure and exception, so the temporary archive never outlives this
        // call.
        file.delete()
    }

    // The copy and restore above run on whatever dispatcher the caller used, so the result is
    // switched to the main dispatcher before it reaches the activity.
    withContext(Dispatchers.Main) { activity.notifyRestore(flag) }
}

internal suspend fun launchBlockLocale(application: AngApplication, locale: Locale?) {
    // awaitReady suspends until the application reports its state. Nothing further happens when
    // passed is false or locale is null.
    if (application.awaitReady().passed) {
        if (locale != null) {
            locale.language
            locale.country
        }
    }
}

internal suspend fun launchBlockScoped(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) {
    // Runs the block in the current coroutine with scope as its receiver. No new coroutine is
    // launched, so the caller waits for the block to finish.
    scope.block()
}

internal suspend fun launchBlockDelayDefault(target: InvitationActivity, info: InvitationInfo) {
    // Bitmap generation runs on the Default dispatcher and may return null.
    val bitmap = withContext(Dispatchers.Default) {
        loadInvitationBitmap(info)
    }
    // The activity may have been finished, or the invitation replaced, while the bitmap loaded.
    // Comparing codes drops a bitmap built for an earlier invitation instead of showing it under
    // the new one.
    if (target.isAlive() && !target.isFinishing && bitmap != null && target.currentInvitation?.code == info.code) {
        val builder = AlertDialog.Builder(target)
        builder.setTitle("\u626b\u7801\u4e0b\u8f7d\u514d\u8d39\u5c0f\u706b\u7bad")
        val layout = LinearLayout(target)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(target.dp(24), target.dp(6), target.dp(24), target.dp(16))
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val view = ImageView(layout.context)
        view.setImageBitmap(bitmap)
        view.contentDescription = "\u9080\u8bf7\u4e0b\u8f7d\u4e8c\u7ef4\u7801"
        // The image is a fixed 230 by 230 dp square, converted to pixels through dp.
        layout.addView(view, LinearLayout.LayoutParams(target.dp(230), target.dp(230)))
        // Two labels follow the image, each placed with a top margin from marginTop. The first one
        // has the invitation code appended to its text.
        layout.addView(
            target.createLabel(19, -15129027, "\u9080\u8bf7\u7801\uff1a" + info.code, true),
            target.marginTop(12)
        )
        layout.addView(
            target.createLabel(
                12, -9142378,
                "\u5b89\u88c5\u540e\u5728\u798f\u5229\u4e2d\u5fc3\u586b\u5199\u9080\u8bf7\u7801",
                false
            ),
            target.marginTop(6)
        )
        builder.setView(layout)
        // A null listener means the positive button only dismisses the dialog.
        builder.setPositiveButton("\u5b8c\u6210", null)
        builder.show()
    }
}

internal suspend fun launchBlockCheckScan(activity: ScScannerActivity, name: String?) {
    val result = withContext(Dispatchers.IO) {
        checkScanResult(name)
    }
    // Success needs the two counts of the returned pair to sum above zero. For example, (0, 0)
    // shows the failure toast.
    if (result.first + result.second > 0) ToastUtils.showSuccess(activity)
    else ToastUtils.showError(activity, R.string.toast_failure)
    // Either outcome opens MainActivity and finishes the scanner.
    activity.startActivity(Intent(activity, MainActivity::class.java))
    activity.finish()
}

internal suspend fun launchBlockSaveProfile(activity: ServerActivity, profile: ProfileItem) {
    val saveSuccess = withContext(Dispatchers.IO) {
        saveProfileAndFinish(activity, profile)
    }
    // isSaving is cleared before the result is checked, so a failed save can be tried again.
    activity.isSaving = false
    if (saveSuccess) {
        ToastUtils.showSuccess(activity)
        activity.finish()
    } else {
        ToastUtils.showError(activity, R.string.toast_failure)
    }
}

/** Saves a proxy chain of [guids] through ActionCoroutine 2: 0 saved, 1 members no longer stored, 2 unreadable, 3 not saved. */
internal suspend fun launchBlockSaveChain(activity: ServerProxyChainActivity, guids: ArrayList<String>, profile: ProfileItem) {
    // The coroutine object is cast to a suspend lambda, and its result is cast to Pair. Only a
    // first element of 0 finishes the activity. Every other code shows the same failure toast.
    if ((withContext(Dispatchers.IO, ActionCoroutine(guids, profile, activity, null, 2) as suspend CoroutineScope.() -> Any?) as Pair<*, *>).first == 0) {
        ToastUtils.showSuccess(activity)
        activity.finish()
    } else {
        ToastUtils.show(activity, R.string.toast_failure)
    }
}

internal suspend fun launchBlockSaveGroup(activity: ServerGroupActivity, profile: ProfileItem) {
    // Only a return value of 2 counts as a saved group.
    if (withContext(Dispatchers.IO) { saveGroup(profile, activity) } == 2) {
        ToastUtils.showSuccess(activity)
        activity.finish()
    } else {
        ToastUtils.show(activity, R.string.toast_failure)
    }
}

internal suspend fun launchBlockLoadMembers(activity: ServerProxyChainActivity, profile: ProfileItem?) {
    val result = withContext(Dispatchers.IO) { loadMembers() }
    // Only the first element of the loaded pair is used here.
    activity.config = result.first
    // Candidates are the guids of chainable entries, with empty guids dropped and duplicates
    // removed in first-seen order. A null config yields an empty list.
    activity.candidates = (activity.config?.entries() ?: emptyList())
        .asSequence()
        .filter { activity.isChainable(it) }
        .map { it.guid }
        .filter { it.isNotEmpty() }
        .distinct()
        .toList()
    // The adapter starts with an empty item list; the rows are filled in below.
    activity.memberAdapter = ProxyChainMemberAdapter(ArrayList<String>(), activity.candidates, TaggedHolder(activity, 0))
    activity.binding.recyclerView.layoutManager = LinearLayoutManager(activity)
    activity.binding.recyclerView.adapter = activity.memberAdapter
    // The touch callback gets the same adapter instance that is bound to the list.
    ItemTouchHelper(ChainMemberTouchCallback(activity.memberAdapter)).attachToRecyclerView(activity.binding.recyclerView)
    // With no candidates, the list is hidden, the empty label is shown and saving is disabled.
    val empty = activity.candidates.isEmpty()
    activity.binding.tvEmpty.visibility = if (!empty) View.GONE else View.VISIBLE
    activity.binding.recyclerView.visibility = if (!empty) View.VISIBLE else View.GONE
    activity.binding.btnSave.isEnabled = !empty
    activity.binding.btnSave.setOnClickListener { activity.saveChain() }
    if (profile != null) {
        activity.binding.tvName.text = profile.remarks
        // A null chain becomes an empty string. Splitting on commas, trimming and dropping blanks
        // turns "a, ,b" into [a, b].
        val members = (profile.proxyChain ?: "").split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { member ->
                // Without a loaded config no member can be shown
                val config = activity.config
                // A member is kept whenever a config is loaded, whether or not find returns a
                // match. Only a null config maps every member to an empty string.
                if (config != null && config.find(member) != null) {
                    member
                } else if (config == null) {
                    ""
                } else {
                    member
                }
            }
        val adapter = activity.memberAdapter
        adapter.items.clear()
        adapter.items.addAll(members)
        adapter.notifyDataSetChanged()
        // A profile with no chain members still gets one blank row to edit.
        if (members.isEmpty()) {
            val emptyAdapter = activity.memberAdapter
            emptyAdapter.items.add("")
            emptyAdapter.notifyItemInserted(emptyAdapter.items.size - 1)
        }
    } else {
        activity.binding.tvName.text = null
        val adapter = activity.memberAdapter
        adapter.items.clear()
        // A new chain starts with two blank rows.
        adapter.items.addAll(listOf("", ""))
        adapter.notifyDataSetChanged()
    }
    // isReady is set last, after the adapter, visibility and listeners are in place.
    activity.isReady = true
}

internal suspend fun launchBlockInviteBind(target: InvitationActivity, loader: suspend () -> InvitationInfo) {
    try {
        val result = loader()
        // The loaded result is bound only when the stored consent flag is true, and it defaults to
        // false. Without consent, the loaded data is discarded and currentInvitation is cleared.
        if (!AppConfigHandler.settingsStorage().decodeBool("rocket_public_service_consent", false)) {
            target.currentInvitation = null
        } else {
            target.invitationPanel().bind(result)
            target.currentInvitation = result
            // elapsedRealtime is monotonic, so loadedAt is unaffected by changes to the wall
            // clock.
            target.loadedAt = SystemClock.elapsedRealtime()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The message depends on the exception type. Verification failures also store their
        // challenge, and ApiError is mapped by its code. An IllegalArgumentException message is
        // shown as-is only when it contains one of two fixed phrases; otherwise, and for every
        // other exception, a fixed fallback text is used.
        target.errorMessage = when (e) {
            is VerificationRequiredException -> {
                target.challenge = e.challenge
                "\u5b8c\u6210\u5b89\u5168\u9a8c\u8bc1\u540e\uff0c\u53ef\u7ee7\u7eed\u67e5\u770b\u9080\u8bf7\u548c\u5956\u52b1"
            }
            is ApiError -> apiErrorMessage(e.code)
            is IllegalArgumentException -> {
                val message = e.message
                if (message != null && (message.contains("\u9080\u8bf7\u7801") || message.contains("\u4e0a\u4e00\u7ed1\u5b9a"))) {
                    message
                } else {
                    "\u9080\u8bf7\u6570\u636e\u6682\u65f6\u65e0\u6cd5\u786e\u8ba4\uff0c\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5"
                }
            }
            else -> "\u9080\u8bf7\u72b6\u6001\u6682\u65f6\u65e0\u6cd5\u540c\u6b65\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5"
        }
    } finally {
        // Runs after success, failure or cancellation, so the loading state is always cleared and
        // redrawn.
        target.isLoading = false
        target.render()
    }
}

internal suspend fun launchBlockOverview(activity: MainActivity) {
    try {
        activity.logStep("overview", "request")
        val info = activity.repository.fetchOverview()
        activity.showOverview(info)
        activity.logStep("overview", "ready")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        val ads = activity.ads
        // On failure, pending ad work is cancelled, the failure time is recorded and a placeholder
        // is shown. The error is then logged and reported.
        ads.execute { ads.cancelPending() }
        activity.overviewFailures.record(SystemClock.elapsedRealtime())
        activity.showOverviewPlaceholder()
        activity.logStep("overview", MainActivity.errorCode(activity, e))
        activity.reportError(e, false)
        // The redeem dialog gets an error only while it is showing, is not busy and has no
        // exchangeState.
        activity.redeemDialog?.takeIf { it.isShowing && !it.busy && it.exchangeState == null }?.setError("\u798f\u5229\u670d\u52a1\u6682\u65f6\u65e0\u6cd5\u8fde\u63a5")
        activity.updateRewardViews()
        activity.scheduleOverviewRetry()
        // Returning here skips reward recovery, but the finally block below still calls
        // onOverviewFinished.
        return
    } finally {
        activity.onOverviewFinished()
    }
    // Rewards are only recovered after the overview has loaded
    try {
        // Recovery runs before sync. A failure in either is logged and reported but not retried
        // here.
        MainActivity.recoverRewards(activity)
        MainActivity.syncRewards(activity)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        activity.logStep("reward_recovery", MainActivity.errorCode(activity, e))
        activity.reportError(e, false)
    }
}

internal suspend fun launchBlockCheckStatus(activity: MainActivity, event: ApexAdEvent) {
    if (activity.isAnalyticsEnabled()) {
        try {
            // The single event is wrapped in a one-element JSON array. Nothing is sent while
            // analytics is disabled.
            AdsApiClient.getInstance(activity).postAdEvents(JSONArray().put(event.toJson()))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Upload failures are ignored
        }
    }
}

internal suspend fun launchBlockAwaitBind(scope: CoroutineScope, target: OperationsActivity) {
    while (scope.isActive) {
        // The loop waits 15 seconds per round and ends when the scope is cancelled, because delay
        // throws on cancellation. A round is skipped when a refresh is still running.
        delay(15000)
        if (!target.isRefreshing) target.refresh()
    }
}

internal suspend fun launchBlockRulesetSave(target: suspend () -> List<AppInfo>, list: Set<String>?): List<AppInfo> {
    val apps = target()
    return if (list != null) {
        // Each app is marked 1 if its package is in the set and 0 otherwise. The comparator sorts
        // descending, so selected apps come first; sortedWith is stable, so each group keeps the
        // loader's order.
        for (info in apps) info.isSelected = if (list.contains(info.packageName)) 1 else 0
        apps.sortedWith(Comparator { first, second -> second.isSelected.compareTo(first.isSelected) })
    } else {
        // With no selection set, apps are sorted by name using the collator for the default
        // locale.
        val collator = Collator.getInstance()
        apps.sortedWith(Comparator { first, second -> collator.compare(first.appName, second.appName) })
    }
}

internal suspend fun launchBlockSubscribe(target: SubEditActivity, item: SubscriptionItem) {
    val result = withContext(Dispatchers.IO) {
        target.fetch(item)
    }
    // The save menu item is re-enabled before the result is handled, whatever that result is.
    target.saveMenuItem?.isEnabled = true
    when (result) {
        SubscriptionSaveResult.SUCCESS -> {
            target.savedSubscription = item
            ToastUtils.showSuccess(target)
            target.finish()
        }
        SubscriptionSaveResult.PREMIUM_REQUIRED -> ToastUtils.show(target, R.string.premium_node_requires_subscription)
        SubscriptionSaveResult.FAILED -> ToastUtils.showError(target, R.string.toast_failure)
    }
}

internal suspend fun launchBlockRoutingApply(activity: RoutingEditActivity, item: RulesetItem) {
    val action = withContext(Dispatchers.IO) {
        saveRuleset(item, activity)
    }
    activity.saving = false
    when (action) {
        // saveRuleset returns 1 when a subscription is required and 2 on success. Any other value
        // shows the failure toast.
        1 -> ToastUtils.show(activity, R.string.premium_node_requires_subscription)
        2 -> {
            ToastUtils.showSuccess(activity)
            activity.finish()
        }
        else -> ToastUtils.show(activity, R.string.toast_failure)
    }
}

internal suspend fun launchBlockRoutingSave(scope: CoroutineScope, activity: RoutingSettingActivity, position: Int) {
    //save all routing rule change to local
    LocalProxyManager.getRoutingRulesets(activity, position)?.let {
        LocalProxyManager.saveRoutingRulesets(it)
    }
    // launch returns at once, so this function can return before refreshRulesets runs on the main
    // dispatcher.
    scope.launch(Dispatchers.Main) { activity.refreshRulesets() }
}

/** Java callers launch these functions as a coroutine block; kind picks one. */
internal class LaunchBlock(private val target: Any?, private val arg: Any?, continuation: kotlin.coroutines.Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    /**
     * Only kinds 0, 16, 23 and 25 are mapped, and any other kind throws IllegalStateException
     * through error. An arg of the wrong type throws ClassCastException at the cast.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        0 -> launchBlockExportRestore(target as AboutActivity, arg as Uri)
        16 -> launchBlockLocale(target as AngApplication, arg as Locale?)
        23 -> launchBlockRoutingApply(target as RoutingEditActivity, arg as RulesetItem)
        25 -> launchBlockCheckScan(target as ScScannerActivity, arg as String?)
        else -> error("unknown launch block $kind")
    }
}
