/*
 * Bridges callers that launch a coroutine block to suspend helpers: CoroutineBlock receives a
 * target object and a kind code, casts the target to the type that code expects, and runs one
 * extension function. Most helpers move storage work onto Dispatchers.IO through numbered suspend
 * blocks. They then return to the caller's context to fill views, finish the activity or show a
 * failure toast. fetchSources is the network path: it requests the node sources, enforces size and
 * id limits, and turns each JSON entry into a NodeSource. A target of the wrong type for its kind
 * makes the cast throw ClassCastException.
 */
package unnamed

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.ui.RoutingEditActivity
import com.belvetec.ang.ui.ScSwitchActivity
import com.belvetec.ang.ui.ServerActivity
import com.belvetec.ang.ui.ServerCustomConfigActivity
import com.belvetec.ang.ui.ServerGroupActivity
import com.belvetec.ang.ui.ServerProxyChainActivity
import com.belvetec.ang.ui.SubEditActivity
import com.belvetec.ang.ui.SubSettingActivity
import com.belvetec.ang.ui.TaskerActivity
import com.belvetec.ang.ui.UserAssetActivity
import java.util.ArrayList
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun CoreConfig.runCoreJob(): Any? {
    // Suspends on await() of the object that completion() returns and passes its result through
    // unchanged.
    return completion().await()
}

internal suspend fun RocketQuotaManager.runStoredLines(): Any? {
    return settleAllLines()
}

internal suspend fun Flow<*>.runRetry() {
    // Collects the flow only for its side effects and discards every value, returning once the
    // flow completes; an exception thrown upstream ends the collection and propagates to the
    // caller.
    collect()
}

internal suspend fun NodeClient.fetchSources(): ArrayList<NodeSource> {
    // The reply must be a JSON object, or the cast throws ClassCastException.
    val json = send("GET", "/nodes/sources", null, SessionGate::requireGranted, 35000L) as JSONObject
    // optJSONArray gives null when "sources" is missing or is not an array, and that raises
    // ApiException.
    val raw = json.optJSONArray("sources") ?: throw ApiException("节点响应格式无效")
    // More than 1000 sources, a blank or repeated id, or more than 20000 nodes in one source each
    // raise ApiException and discard the whole reply, not just that entry.
    if (raw.length() > 1000) throw ApiException("节点响应过大")
    val external = ArrayList<NodeSource>()
    val seen = HashSet<String>()
    for (index in 0 until raw.length()) {
        val source = raw.getJSONObject(index)
        // getString and getJSONArray throw JSONException when id, name or nodes is absent, so a
        // malformed entry aborts the whole call as well.
        val sourceId = source.getString("id")
        if (sourceId.isBlank() || !seen.add(sourceId)) {
            throw ApiException("节点响应格式无效")
        }
        val sourceNodes = source.getJSONArray("nodes")
        if (sourceNodes.length() > 20000) {
            throw ApiException("节点响应过大")
        }
        // Blank node strings and ones longer than 16384 characters are dropped, then duplicates
        // are removed keeping first-seen order; for example ["a", "", "a", "b"] yields ["a", "b"].
        val nodes = ArrayList((0 until sourceNodes.length()).map { sourceNodes.getString(it) })
            .filterTo(ArrayList()) { it.isNotBlank() && it.length <= 16384 }
            .distinct()
        val name = source.getString("name")
        source.optString("updated_at")
        // A source without a stale flag counts as not stale.
        val stale = source.optBoolean("stale", false)
        source.optLong("revision", 0L)
        external.add(NodeSource(sourceId, name, nodes, stale))
    }
    return external
}

internal suspend fun RoutingEditActivity.loadRouting() {
    // The IO block returns a Triple: the profile store, a Boolean, and the rule being edited,
    // which is null when there is none.
    val result = withContext(Dispatchers.IO, RoutingSuspendBlock(this, null, 1)) as Triple<*, *, *>
    currentItem = result.first as ProfileStore?
    result.second as Boolean
    val taggedProfiles = currentItem?.allProfiles() ?: emptyList()
    val tags = taggedProfiles.filterNotNull().map { it.remarks }.filter { !it.isBlank() }
    val builtInTags = OutboundTags.BUILT_IN
    // Built-in tags come first, then non-blank profile remarks, with duplicates dropped; built-in
    // ["x"] plus remarks ["x", "y", " "] gives ["x", "y"].
    val options = (builtInTags.toList() + tags).distinct()
    binding.etOutboundTag.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, options))
    // Threshold 0 lets the suggestion list show before anything is typed.
    binding.etOutboundTag.threshold = 0
    binding.btnOutboundTag.setOnClickListener(RoutingClickListener(this, 1))
    binding.etOutboundTag.setOnClickListener(RoutingClickListener(this, 2))
    val selected = result.third as RulesetItem?
    if (selected != null) {
        binding.etRemarks.setText(EditUtils.getEditable(selected.remarks))
        // A null locked value shows as unchecked.
        binding.chkLocked.setChecked(selected.locked == true)
        // List fields are shown as comma-joined text, so domains ["a.com", "b.com"] become
        // "a.com,b.com"; a null list gives null text.
        binding.etDomain.setText(EditUtils.getEditable(selected.domain?.joinToString(",")))
        binding.etIp.setText(EditUtils.getEditable(selected.ip?.joinToString(",")))
        binding.etProtocol.setText(EditUtils.getEditable(selected.protocol?.joinToString(",")))
        binding.etPort.setText(EditUtils.getEditable(selected.port))
        binding.etProcess.setText(EditUtils.getEditable(selected.process?.joinToString(",")))
        binding.etNetwork.setText(EditUtils.getEditable(selected.network))
        // Tags outside the built-in set fall back to "proxy" only when no profiles are loaded
        var target = selected.outboundTag
        if (!builtInTags.contains(target)) {
            val store = currentItem
            if (store == null) {
                target = "proxy"
            } else {
                store.findByRemarks(target)
            }
        }
        // Passing false sets the text without running the filter, so loading the value does not
        // pop the dropdown open.
        binding.etOutboundTag.setText(target, false)
    } else {
        binding.etRemarks.setText(null)
        // A new rule starts with the first built-in tag as its outbound.
        binding.etOutboundTag.setText(builtInTags.first(), false)
    }
    // canSave is set only after the form has been filled from the loaded data.
    canSave = true
}

internal suspend fun ScSwitchActivity.switchAndClose() {
    // The activity finishes once the IO block returns, whatever it returned.
    withContext(Dispatchers.IO, IndexedSuspendBlock(this, null, 11))
    finish()
}

internal suspend fun ServerActivity.finishIfSaved() {
    // The IO block's Boolean decides the outcome: true closes the screen, and false keeps it open
    // with a failure toast.
    if (withContext(Dispatchers.IO, IndexedSuspendBlock(this, null, 12)) as Boolean) {
        finish()
    } else {
        ToastUtils.show(this, R.string.toast_failure)
    }
}

internal suspend fun ServerCustomConfigActivity.finishIfSavedCustom() {
    // Uses the same save-then-finish pattern as finishIfSaved; the following variants differ only
    // in the activity type and the block index.
    if (withContext(Dispatchers.IO, IndexedSuspendBlock(this, null, 13)) as Boolean) {
        finish()
    } else {
        ToastUtils.show(this, R.string.toast_failure)
    }
}

internal suspend fun ServerGroupActivity.finishIfSavedGroup() {
    if (withContext(Dispatchers.IO, IndexedSuspendBlock(this, null, 14)) as Boolean) {
        finish()
    } else {
        ToastUtils.show(this, R.string.toast_failure)
    }
}

internal suspend fun ServerProxyChainActivity.finishIfSavedChain() {
    if (withContext(Dispatchers.IO, IndexedSuspendBlock(this, null, 15)) as Boolean) {
        finish()
    } else {
        ToastUtils.show(this, R.string.toast_failure)
    }
}

internal suspend fun SettingsViewModel.restartAfterDelay() {
    // The 500 ms wait is cancellable, so if the scope is cancelled first, the service is not
    // restarted.
    delay(500L)
    VpnSessionManager.restartService(app)
}

internal suspend fun SubEditActivity.loadSubscription() {
    // The Triple holds the subscription (null for a new one), a profile store snapshot kept in
    // editingSnapshot, and a Boolean.
    val result = withContext(Dispatchers.IO, IndexedSuspendBlock(this, null, 16)) as Triple<*, *, *>
    subItem = result.first as SubscriptionItem?
    editingSnapshot = result.second as ProfileStore?
    result.third as Boolean
    val item = result.first as SubscriptionItem?
    if (item != null) {
        binding.etRemarks.setText(EditUtils.getEditable(item.remarks))
        binding.etUrl.setText(EditUtils.getEditable(item.url))
        binding.etUserAgent.setText(EditUtils.getEditable(item.userAgent))
        binding.etFilter.setText(EditUtils.getEditable(item.filter))
        binding.etExcludeFilter.setText(EditUtils.getEditable(item.excludeFilter))
        binding.chkEnable.setChecked(item.enabled)
        binding.chkAllowInsecure.setChecked(item.allowInsecureUrl)
        val intervalMinutes = item.updateInterval
        // A non-positive interval shows as 1440 minutes, one day: 0 or -5 displays "1440", while
        // 30 stays "30".
        val displayMinutes = if (intervalMinutes <= 0L) "1440" else intervalMinutes.toString()
        binding.etInterval.setText(EditUtils.getEditable(displayMinutes))
        binding.chkAutoUpdate.setChecked(item.autoUpdate)
        // Blank ids are shown as they are; other ids only while profiles are available
        val prevProfile = item.prevProfile?.let { id ->
            if (id.isBlank()) id else editingSnapshot?.let { store -> (store as ProfileStore).findById(id); id }
        }
        binding.etPrevProfile.setText(EditUtils.getEditable(prevProfile))
        val nextProfile = item.nextProfile?.let { id ->
            if (id.isBlank()) id else editingSnapshot?.let { store -> (store as ProfileStore).findById(id); id }
        }
        binding.etNextProfile.setText(EditUtils.getEditable(nextProfile))
    } else {
        binding.etRemarks.setText(null)
        binding.etUrl.setText(null)
        binding.etUserAgent.setText(null)
        binding.etFilter.setText(null)
        binding.etExcludeFilter.setText(null)
        // A new subscription starts enabled, with insecure URLs off and the 1440 interval.
        binding.chkEnable.setChecked(true)
        binding.chkAllowInsecure.setChecked(false)
        binding.etInterval.setText(EditUtils.getEditable("1440"))
        binding.etPrevProfile.setText(null)
        binding.etNextProfile.setText(null)
    }
    // formReady and the save item are switched on last; the safe call skips saveItem when it is
    // null.
    formReady = true
    saveItem?.setEnabled(true)
}

internal suspend fun SubSettingActivity.loadSubs() {
    @Suppress("UNCHECKED_CAST")
    subEntries = withContext(Dispatchers.IO, IndexedQueryBlock(2, null, 4)) as List<Pair<String, SubscriptionItem>>
    adapter.notifyDataSetChanged()
}

internal suspend fun TaskerActivity.loadTaskerProfiles() {
    val ruleIdentifiers = rules
    val ruleNames = names
    @Suppress("UNCHECKED_CAST")
    val profiles = withContext(Dispatchers.IO, IndexedQueryBlock(2, null, 5)) as List<Pair<String, String>>?
    if (profiles == null) {
        Log.e("Shadowrocket", "Tasker profile selection aborted because profile access recovery failed")
        ToastUtils.show(this, R.string.toast_failure)
        finish()
    } else {
        // Names and ids are appended in step, so a row position in the list view is also the index
        // of that profile's id.
        profiles.forEach { profile ->
            ruleNames += profile.second
            ruleIdentifiers += profile.first
        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, ruleNames)
        val view: View = findViewById<View>(R.id.listview)!!
        val list = view as ListView
        listView = list
        list.adapter = adapter

        try {
            val localeBundle = intent?.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
            val enabled = localeBundle?.getBoolean("tasker_extra_bundle_switch", false)
            val profileId = localeBundle?.getString("tasker_extra_bundle_guid", "")
            // Restoring a saved choice needs both a switch value and a non-empty profile id; a
            // missing bundle leaves both null and skips this step.
            if (enabled != null && !TextUtils.isEmpty(profileId)) {
                checking.switchEnable.setChecked(enabled)
                // An id not among the loaded profiles gives -1, and no row is checked.
                val index = ruleIdentifiers.indexOf(profileId.toString())
                if (index >= 0) {
                    listView?.setItemChecked(index, true)
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("Shadowrocket", "Failed to initialize Tasker settings", e)
        }
    }
}

internal suspend fun BackgroundTask.runWorker() {
    this.get()
}

internal suspend fun UserAssetActivity.prepareAssets() {
    // Assets are copied on the caller's dispatcher before block 18 runs on the main thread.
    LocalProxyManager.copyAssets(this, assets)
    withContext(Dispatchers.Main, IndexedSuspendBlock(this, null, 18))
}

/** Java callers launch these functions as a coroutine block; kind picks one, in file order from 0. */
internal class CoroutineBlock(private val target: Any?, continuation: kotlin.coroutines.Continuation<*>?, private val kind: Int) : suspend (kotlinx.coroutines.CoroutineScope) -> Any? {
    /**
     * Returns whatever the selected helper returns, or Unit for helpers without a result; any kind
     * without its own branch, for example 2, 4 or 7, goes to prepareAssets and needs a
     * UserAssetActivity target.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Any? = when (kind) {
        0 -> (target as CoreConfig).runCoreJob()
        1 -> (target as RocketQuotaManager).runStoredLines()
        3 -> (target as Flow<*>).runRetry()
        5 -> (target as NodeClient).fetchSources()
        6 -> (target as RoutingEditActivity).loadRouting()
        8 -> (target as ScSwitchActivity).switchAndClose()
        9 -> (target as ServerActivity).finishIfSaved()
        10 -> (target as ServerCustomConfigActivity).finishIfSavedCustom()
        11 -> (target as ServerGroupActivity).finishIfSavedGroup()
        12 -> (target as ServerProxyChainActivity).finishIfSavedChain()
        13 -> (target as SettingsViewModel).restartAfterDelay()
        14 -> (target as SubEditActivity).loadSubscription()
        15 -> (target as SubSettingActivity).loadSubs()
        16 -> (target as TaskerActivity).loadTaskerProfiles()
        17 -> (target as BackgroundTask).runWorker()
        else -> (target as UserAssetActivity).prepareAssets()
    }
}
