/*
 * Imports proxy server lists and subscription links into the app's profile store, refreshes stored
 * subscriptions over the network, and picks an active profile after an import. importBatchConfig
 * sends the raw text both to the profile import (importConfigWithNotice) and to the
 * subscription-URL import (parseBatchSubscription), then refreshes every subscription if any URL
 * was added. updateAllSubscriptions calls updateSingleSubscription for each eligible entry, which
 * fetches through fetchSubscriptionContent and fetchUrlContent and hands the text to ProfileCache.
 * importLock is the shared state: the two batch entry points raise its depth and must lower it
 * through releaseImportLock in a finally block, so "server list full" notices raised in between
 * are counted and shown once at the end. parseBatchConfig and persistCustomProfiles both cap
 * imports at 50000 stored servers and then call selectActiveProfile.
 */
package unnamed

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.net.Network
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Range
import android.view.MotionEvent
import android.view.Surface
import com.benben.tuopeng.rocket.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.belvetec.ang.dto.EConfigType
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.dto.UrlContentRequest
import com.belvetec.ang.handler.AppConfigHandler
import java.io.Closeable
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.net.URI
import java.net.URISyntaxException
import java.time.Instant
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers live in the companion. The library internals that stood here are in
 * SubscriptionUtilsLibraryParts.
 */
abstract class SubscriptionUtils {
    companion object {
        /**
         * Counts nested batch operations (depth) and deferred full-list notices (pending); every
         * read or write of both fields in this file happens inside synchronized(importLock).
         */
        @JvmField
        val importLock = ImportLockState(2)

        /** importBatchConfig under the name Java callers use. */
        @JvmStatic
        fun parseAndPersistSubscriptions(serverList: String, subscriptionId: String): Pair<Int, Int> = importBatchConfig(serverList, subscriptionId)

        /** basicAuthHeader under the name the HTTP callers use. */
        fun basicCredentials(username: String, password: String): String = basicAuthHeader(username, password)

        /**
         * Returns (profiles imported, subscription URLs added). Depth is raised before the try, so
         * the releaseImportLock in finally always pairs with it. The nested updateAllSubscriptions
         * raises depth again, so notices wait until this outermost release.
         */
        @JvmStatic
        fun importBatchConfig(
            serverList: String,
            subscriptionId: String,
        ): Pair<Int, Int> {
            synchronized(importLock) {
                importLock.depth++
            }
            try {
                serverList.lines().filter { line -> !line.isBlank() }.size
                // Depth is above zero here, so any full-list notice from this import is only
                // counted as pending, not shown.
                val countImportAll = importConfigWithNotice(serverList, subscriptionId).count
                var countSub = parseBatchSubscription(serverList)
                // If the plain text yields no new subscription URL, a second pass runs on the
                // NetUtils.decode form, so an encoded block of links is still picked up. The count
                // is a sum of 0/1 results, so it is never negative.
                if (countSub <= 0) {
                    countSub = parseBatchSubscription(NetUtils.decode(serverList))
                }
                // New subscriptions are fetched at once; their imports also defer notices, because
                // this call still holds a depth level.
                if (countSub > 0) {
                    updateAllSubscriptions()
                }
                return Pair(countImportAll, countSub)
            } finally {
                releaseImportLock()
            }
        }

        /**
         * Returns 1 when a new subscription was saved and 0 otherwise. It also returns 0 when
         * stored subscriptions can't be decoded or one already has exactly this url string; the
         * comparison is on the raw url, not the decoded one. A decoded string that is not a valid
         * URI throws URISyntaxException to the caller.
         */
        @Throws(URISyntaxException::class)
        fun addSubscriptionUrl(subsUrl: String): Int {
            val subscriptions = AppConfigHandler.decodeSubscriptions() ?: return 0
            for (item in subscriptions) {
                if (item.second.url == subsUrl) {
                    return 0
                }
            }

            val urlDecode = NetUtils.urlDecode(subsUrl)
            val uri = URI(urlDecode)

            val subItem = SubscriptionItem()
            // Remarks come from the fragment of the decoded URI, e.g. a link ending in #Work gets
            // "Work"; with no fragment they fall back to "import sub".
            subItem.remarks = uri.fragment ?: "import sub"
            subItem.url = subsUrl
            // A blank id returned by saveSubscription counts as not saved.
            return if (!AppConfigHandler.saveSubscription("", subItem).isBlank()) 1 else 0
        }

        /**
         * A subscription is refreshed only if its id is non-blank and is not one of the two fixed
         * ids listed here, it is enabled, and its url is non-blank. updateAllSubscriptions uses
         * this as its filter.
         */
        fun isUpdatableSubscription(entry: Pair<String, SubscriptionItem>): Boolean {
            val subscriptionId = entry.first
            val subItem = entry.second
            val blockedIds = setOf("30e3cf73579bd567ce998616eb165388", "6848501ab56ad29ad208152ae18b7a37")
            return !subscriptionId.isBlank() && !blockedIds.contains(subscriptionId) && subItem.enabled &&
                !subItem.url.isBlank()
        }

        fun isProxyConfigLink(serverList: String): Boolean =
            serverList.startsWith(EConfigType.VMESS.protocolScheme, false) ||
                serverList.startsWith(EConfigType.SHADOWSOCKS.protocolScheme, false) ||
                serverList.startsWith(EConfigType.SOCKS.protocolScheme, false) ||
                serverList.startsWith(EConfigType.TROJAN.protocolScheme, false) ||
                serverList.startsWith(EConfigType.VLESS.protocolScheme, false) ||
                serverList.startsWith(EConfigType.WIREGUARD.protocolScheme, false) ||
                serverList.startsWith(EConfigType.HYSTERIA2.protocolScheme, false) ||
                serverList.startsWith("hy2://", false)

        /**
         * The protocol field may be a single string or an array. Blank entries are dropped, e.g.
         * ["vmess","","trojan"] gives [vmess, trojan]. A null object, a missing field, a blank
         * string or any other value type gives an empty list.
         */
        fun parseProtocols(json: JSONObject?): List<String> {
            if (json != null) {
                val value = json.opt("protocol")
                if (value != null) {
                    if (value is String) {
                        val protocol = if (value.isBlank()) null else value
                        if (protocol != null) {
                            return listOf(protocol)
                        }
                    } else if (value is JSONArray) {
                        return buildList {
                            for (index in 0 until value.length()) {
                                val protocol = value.optString(index)
                                if (!protocol.isBlank()) {
                                    add(protocol)
                                }
                            }
                        }
                    }
                }
            }
            return emptyList()
        }

        /**
         * Returns epoch milliseconds for an ISO-8601 instant, or null when the key is missing,
         * JSON null or blank. A non-blank value that Instant.parse rejects throws
         * DateTimeParseException rather than JSONException.
         */
        @Throws(JSONException::class)
        fun parseInstantMillis(
            json: JSONObject,
            key: String,
        ): Long? {
            if (!json.isNull(key)) {
                val raw = json.optString(key)
                if (!raw.isBlank()) {
                    return Instant.parse(json.getString(key)).toEpochMilli()
                }
            }
            return null
        }

        /**
         * Builds display items from one array of json named by section, reading at most its first
         * 100 entries. Each entry is parsed inside runCatching, so any exception, such as a bad
         * date, drops only that entry. Which keys hold the id, title, body, link and image depends
         * on section (apps, groups, notices or promotions).
         */
        fun parseContentItems(
            json: JSONObject,
            nowMillis: Long,
            fallbackUpdatedAt: String,
            section: String,
        ): ArrayList<ContentItem> {
            // A missing section becomes an empty array, giving an empty result.
            val items = json.optJSONArray(section) ?: JSONArray()
            val parsed =
                (0 until Math.min(items.length(), 100)).mapNotNullTo(ArrayList()) { index ->
                    runCatching {
                        val entry = items.getJSONObject(index)
                        // Both flags default to true when absent, so only an explicit false hides
                        // an entry.
                        if (!entry.optBoolean("enabled", true) || !entry.optBoolean("is_active", true)) {
                            return@runCatching null
                        }
                        val startAt = parseInstantMillis(entry, "start_at")
                        val endAt = parseInstantMillis(entry, "end_at")
                        // The window includes the start and excludes the end; a missing bound is
                        // open. With start_at 1000 and end_at 2000, now = 1000 is kept and now =
                        // 2000 is dropped.
                        if (!((startAt == null || nowMillis >= startAt) && (endAt == null || nowMillis < endAt))) {
                            return@runCatching null
                        }
                        // Apps are keyed by app_key and the others by id, cut to 128 chars. The
                        // title comes from name for apps and groups and from title otherwise,
                        // trimmed and cut to 200 chars.
                        val id = entry.optString(if (section == "apps") "app_key" else "id").take(128)
                        val title =
                            entry
                                .optString(if (setOf("apps", "groups").contains(section)) "name" else "title")
                                .trim()
                                .take(200)
                        if (id.isBlank() || title.isBlank()) {
                            return@runCatching null
                        }
                        // Notices carry a link only when action_type is url; otherwise their url
                        // stays empty, which is allowed because only apps and promotions require
                        // one.
                        val rawUrl =
                            if (section == "notices") {
                                if (entry.optString("action_type") == "url") entry.optString("action_value") else ""
                            } else {
                                entry.optString("url")
                            }
                        // A url that the sanitizer rejects (null) becomes an empty string, which
                        // drops the entry for apps and promotions.
                        val url = UrlSanitizer.sanitize(rawUrl) ?: ""
                        if (setOf("apps", "promotions").contains(section) && url.length == 0) {
                            return@runCatching null
                        }
                        // The body comes from content for notices and from description otherwise,
                        // capped at 20000 chars.
                        val content = entry.optString(if (section == "notices") "content" else "description").take(20000)
                        val imageKey =
                            if (section == "groups") {
                                "qr_url"
                            } else if (section == "apps") {
                                "icon_url"
                            } else {
                                "image_url"
                            }
                        // The image comes from qr_url for groups, icon_url for apps and image_url
                        // otherwise. A rejected image becomes empty but does not drop the entry.
                        val imageUrl = UrlSanitizer.sanitize(entry.optString(imageKey)) ?: ""
                        val copyText = entry.optString("copy_text").take(2000)
                        val updatedAtRaw = entry.optString("updated_at")
                        // A missing or blank updated_at falls back to the caller's
                        // fallbackUpdatedAt.
                        val updatedAt = (if (updatedAtRaw.isBlank()) null else updatedAtRaw) ?: fallbackUpdatedAt
                        // Only promotions can be commercial, and they count as commercial unless
                        // the entry says false.
                        val commercial = section == "promotions" && entry.optBoolean("commercial", true)
                        val slot = entry.optString("slot")
                        ContentItem(id, title, content, url, imageUrl, copyText, updatedAt, commercial, slot, endAt)
                    }.getOrNull()
                }
            // HashSet.add returns false for a repeated id, so the first entry with a given id wins
            // and the parsed order is kept.
            val seenIds = HashSet<String>()
            val result = ArrayList<ContentItem>()
            for (item in parsed) {
                if (seenIds.add(item.id)) {
                    result.add(item)
                }
            }
            return result
        }

        /**
         * Imports the server lines of one subscription and reports the outcome through resultSink.
         * The job fills the counters and id sets; with syncAutoSelect it is handed to ProfileCache
         * as a BlockingTask, otherwise it runs on this thread. A WrappedException is rethrown,
         * while any other exception becomes a FAILURE result with count 0.
         */
        @JvmStatic
        fun parseBatchConfig(
            serverList: String,
            subscriptionId: String,
            taskHolder: SelectedServer,
            syncAutoSelect: Boolean,
            resultSink: ResultSink,
        ): SubscriptionFetchResult =
            try {
                // The profile held before the import is passed to the job.
                val activeProfile = taskHolder.profile
                val subItem = AppConfigHandler.getSubscription(subscriptionId)
                val nonBlankLines = serverList.lines().filter { line -> !line.isBlank() }
                nonBlankLines.size
                // toMutableSet gives a LinkedHashSet, so duplicate lines collapse and first-seen
                // order is kept: a, b, a becomes a, b.
                val lineResults = nonBlankLines.toMutableSet().toList()
                val inputItemCount = lineResults.size
                val supportedConfigCount = ByteCounter()
                val unsupportedShadowsocksMethodCount = ByteCounter()
                val unsupportedSchemeCount = ByteCounter()
                val deferredCount = ByteCounter()
                val configLimitReachedCount = ByteCounter()
                val failedConfigCount = ByteCounter()
                val serverAddrSet = linkedSetOf<String>()
                val serverIdsAccept14 = linkedSetOf<String>()
                val serverIdsAcceptAll = linkedSetOf<String>()
                val serverIdsReject = linkedSetOf<String>()
                val batchLimit = 50000
                val currentCount = AppConfigHandler.getServerList().size
                // With 49990 stored servers and 30 lines, remainingCount is 10, items holds the
                // first 10 lines and skippedDueToLimit is 20. At 50000 or more stored servers
                // nothing is imported.
                val remainingCount = (batchLimit - currentCount).coerceAtLeast(0)
                val items = if (lineResults.size > remainingCount) lineResults.subList(0, remainingCount) else lineResults
                val skippedDueToLimit = inputItemCount - items.size
                if (skippedDueToLimit > 0) {
                    Log.w(
                        "Shadowrocket",
                        "parseBatchConfig: server list is full, skipped $skippedDueToLimit of $inputItemCount lines",
                    )
                }
                // The counters and id sets passed here are written by the job and read after it
                // returns, when the result is built.
                val profileItemWrapperJob =
                    ParseJob(
                        items,
                        subscriptionId,
                        subItem,
                        activeProfile,
                        serverAddrSet,
                        serverIdsAccept14,
                        serverIdsAcceptAll,
                        serverIdsReject,
                        syncAutoSelect,
                        supportedConfigCount,
                        unsupportedShadowsocksMethodCount,
                        configLimitReachedCount,
                        deferredCount,
                        failedConfigCount,
                        unsupportedSchemeCount,
                    )
                if (syncAutoSelect) {
                    ProfileCache.execute(BlockingTask(1, profileItemWrapperJob))
                } else {
                    profileItemWrapperJob.execute()
                }
                // buildResult combines the supported, unsupported-scheme, deferred and failed
                // counts with whether a subscription id was given. The sink also records how many
                // lines were attempted, how many were supported and how many were cut by the
                // limit.
                val result =
                    resultSink.record(
                        ImportRules.buildResult(
                            supportedConfigCount.count,
                            unsupportedSchemeCount.count,
                            deferredCount.count,
                            failedConfigCount.count,
                            !subscriptionId.isBlank(),
                        ),
                        items.size,
                        supportedConfigCount.count,
                        skippedDueToLimit,
                    )

                // A profile is selected only when the import succeeded.
                if (result.isSuccess()) {
                    selectActiveProfile(
                        taskHolder,
                        subscriptionId,
                        serverIdsAccept14,
                        serverIdsAcceptAll,
                        serverIdsReject,
                        syncAutoSelect,
                    )
                }
                result
            } catch (e: WrappedException) {
                throw e
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to parse batch config [type=${e.javaClass.simpleName}]")
                SubscriptionFetchResult(0, DeliveryKind.FAILURE, false)
            }

        /**
         * Counts new subscriptions from the text. Each distinct line that NetUtils.isSecureUrl
         * accepts goes to addSubscriptionUrl. An exception from any line, such as
         * URISyntaxException, ends the loop and returns 0, even if earlier lines were already
         * saved.
         */
        fun parseBatchSubscription(servers: String): Int {
            try {
                var count = 0
                val lines = servers.lines().toMutableSet().toList()
                for (str in lines) {
                    if (NetUtils.isSecureUrl(str)) {
                        count += addSubscriptionUrl(str)
                    }
                }
                return count
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to parse batch subscription [type=${e.javaClass.simpleName}]")
                Log.e("LocalDiagnostics", "Config: Parse batch subscription failed [type=${e.javaClass.simpleName}]")
                return 0
            }
        }

        /**
         * Runs the profile import through ProfileCache with a fresh ResultSink. A notice is due on
         * success when the sink marks the list full, and on failure when some or all lines were
         * skipped.
         */
        fun importConfigWithNotice(
            content: String,
            subscriptionId: String,
        ): SubscriptionFetchResult {
            val resultSink = ResultSink()
            val result =
                ProfileCache.execute(ActionTask(subscriptionId, content, resultSink, 1)) as SubscriptionFetchResult
            val shouldShowNotice =
                if (result.isSuccess()) resultSink.serverListFull else resultSink.skippedSome || resultSink.skippedAll
            if (!shouldShowNotice) {
                return result
            }

            // The depth check and the pending increment share one lock, so a concurrent
            // releaseImportLock either sees this count or runs before it. While depth is above
            // zero the notice is deferred and the result returned.
            synchronized(importLock) {
                if (importLock.depth != 0) {
                    importLock.pending++
                    return result
                }
            }

            // No batch is running, so the notice is shown at once, outside the lock.
            showServerListFullNotice()
            return result
        }

        /**
         * Checks a full JSON config before handing it to ConfigParser. inbounds and outbounds may
         * be absent, and inbounds may also be JSON null. When present, each must be an array of
         * objects whose protocol is a non-blank string, so {"outbounds":[{"protocol":""}]} gives
         * null. Text that does not parse to an object gives null. Java callers see this as
         * parseProfileItem.
         */
        @JvmStatic
        @JvmName("parseProfileItem")
        fun parseConfigProfile(content: String): ProfileItem? {
            val root = JsonTextParser.parseObject(content) ?: return null
            for (key in listOf("inbounds", "outbounds")) {
                val entry = root.get(key) ?: continue
                if (key == "inbounds" && entry is JsonNull) continue
                if (entry !is JsonArray) return null

                for (item in entry) {
                    if (item !is JsonObject) return null
                    val protocol = item.asJsonObject.get("protocol")
                    if (protocol == null || protocol !is JsonPrimitive) return null
                    if (!protocol.asJsonPrimitive.isString) return null
                    val protocolName = protocol.asString
                    if (protocolName.isBlank()) return null
                }
            }

            return ConfigParser.INSTANCE.parseConfig(content)
        }

        /**
         * Imports profiles that are already parsed. It keeps those whose remarks match the
         * subscription's filter (the subscription may be absent), caps them to the room left under
         * 50000 stored servers as parseBatchConfig does, and runs CustomProfileJob either through
         * ProfileCache or on this thread.
         */
        @JvmStatic
        fun persistCustomProfiles(
            items: List<ProfileEntry>,
            subscriptionId: String,
            taskHolder: SelectedServer,
            syncAutoSelect: Boolean,
            resultSink: ResultSink,
        ): SubscriptionFetchResult {
            val subItem = AppConfigHandler.getSubscription(subscriptionId)
            val filteredItems =
                items.filter { profileItemWrapper ->
                    ImportRules.matchesFilter(profileItemWrapper.profile.remarks, subItem?.filter)
                }
            val batchLimit = 50000
            val currentCount = AppConfigHandler.getServerList().size
            val remainingCount = (batchLimit - currentCount).coerceAtLeast(0)
            val items = if (filteredItems.size <= remainingCount) filteredItems else filteredItems.subList(0, remainingCount)
            val skippedDueToLimit = filteredItems.size - items.size
            if (skippedDueToLimit > 0) {
                Log.w(
                    "Shadowrocket",
                    "persistCustomProfiles: server list is full, skipped $skippedDueToLimit of ${filteredItems.size} profiles",
                )
            }
            val serverAddrSet = linkedSetOf<String>()
            val serverIdsAccept14 = linkedSetOf<String>()
            val serverIdsAcceptAll = linkedSetOf<String>()
            val importJob =
                CustomProfileJob(items, syncAutoSelect, serverAddrSet, taskHolder, serverIdsAccept14, serverIdsAcceptAll)
            if (syncAutoSelect) {
                ProfileCache.execute(BlockingTask(1, importJob))
            } else {
                importJob.execute()
            }
            // The recorded result is always SUCCESS, with every kept profile counted as both
            // attempted and supported.
            val result =
                resultSink.record(
                    SubscriptionFetchResult(items.size, DeliveryKind.SUCCESS, false),
                    items.size,
                    items.size,
                    skippedDueToLimit,
                )
            if (result.isSuccess()) {
                selectActiveProfile(taskHolder, subscriptionId, serverAddrSet, serverIdsAccept14, serverIdsAcceptAll, syncAutoSelect)
            }
            return result
        }

        /**
         * Keeps current while isUsable accepts it. Otherwise it returns the first usable candidate
         * that isPreferred accepts, then the first usable one, then null. For [A unusable, B
         * usable, C usable and preferred] it returns C.
         */
        @JvmStatic
        fun selectNetwork(
            current: Network?,
            candidates: List<Any?>,
            isUsable: (Any?) -> Boolean,
            isPreferred: (Any?) -> Boolean,
        ): Any? {
            if (current != null && isUsable(current)) {
                return current
            }
            val usable = candidates.filter { candidate -> isUsable(candidate) }
            return usable.firstOrNull { candidate -> isPreferred(candidate) } ?: usable.firstOrNull()
        }

        // Runs the block once more after a short pause when the first attempt fails with a retryable error
        suspend fun retryOnce(block: suspend () -> Any?): Any? {
            try {
                return block()
            } catch (e: Exception) {
                // If the coroutine was cancelled, ensureActive throws CancellationException here,
                // so a cancelled call is not retried.
                coroutineContext.ensureActive()
                if (!isRetryableException(e)) {
                    throw e
                }
                // The 300 ms pause is itself cancellable.
                kotlinx.coroutines.delay(300L)
            }
            // The second attempt is outside the try, so its failure reaches the caller unchanged.
            return block()
        }

        /**
         * A ConnectionError is always retryable. A DownloadException is retryable when its code is
         * 0 or listed in RetryCodes.RETRYABLE, and any other exception is not.
         */
        fun isRetryableException(throwable: Exception): Boolean {
            if (throwable !is ConnectionError) {
                if (throwable is DownloadException) {
                    val code = throwable.code
                    if (code == 0 || RetryCodes.RETRYABLE.contains(code)) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        /**
         * Chooses and saves the selected server after an import. In sync mode the profile data
         * comes from ProfileCache through ValueSupplier(20), and any error there is logged and
         * treated as no snapshot; otherwise it comes from ProfileSnapshotHolder.capture(). With no
         * snapshot the problem is reported and nothing is selected.
         */
        fun selectActiveProfile(
            taskHolder: SelectedServer,
            subscriptionId: String,
            serverAddrSet: LinkedHashSet<String>,
            serverIdsAccept14: LinkedHashSet<String>,
            serverIdsAcceptAll: LinkedHashSet<String>,
            syncAutoSelect: Boolean,
        ) {
            val profileIds = AppConfigHandler.getServerList()
            val profileSnapshot: ProfileSnapshot? =
                if (syncAutoSelect) {
                    try {
                        ProfileCache.execute(ValueSupplier(20)) as ProfileSnapshot?
                    } catch (e: Exception) {
                        Log.e("Shadowrocket", "Failed to read an in-flight profile access snapshot", e)
                        null
                    }
                } else {
                    ProfileSnapshotHolder.capture()
                }

            if (profileSnapshot == null) {
                ErrorReporter.report("Failed to create a consistent access snapshot after profile import", null)
                return
            }

            // Ids that the snapshot does not resolve map to null and are left out of
            // availableProfileIds.
            val profilesById = profileIds.associateWith { profileId -> profileSnapshot.profile(profileId) }
            val availableProfileIds = profileIds.filterTo(LinkedHashSet()) { profileId -> profilesById[profileId] != null }
            val subscriptionScope = taskHolder.profile
            // Scope comes from the held profile's subscription id, else from the subscriptionId
            // argument; blank values are ignored. With no hint, every stored id is in scope.
            val relativeOrderHint =
                subscriptionScope
                    ?.subscriptionId
                    ?.takeIf { !it.isBlank() }
                    ?: subscriptionId.takeIf { !it.isBlank() }
            val scopedProfileIds =
                if (relativeOrderHint == null) {
                    profileIds.toSet()
                } else {
                    profileIds.filterTo(LinkedHashSet()) { profileId ->
                        profilesById[profileId]?.subscriptionId == relativeOrderHint
                    }
                }
            val rememberedSelection = taskHolder.selectedGuid

            // A remembered selection is kept if it is non-blank, stored and available, even when
            // it is outside scope. Otherwise four tiers follow in stored-list order, each needing
            // an id that is available and in scope: serverIdsAccept14, then serverIdsAcceptAll,
            // then serverAddrSet, then any id. With ids [p1, p2, p3], accept14 {p3} and acceptAll
            // {p2}, p3 is chosen.
            val selectedProfileId =
                if (rememberedSelection != null &&
                    !rememberedSelection.isBlank() &&
                    profileIds.contains(rememberedSelection) &&
                    availableProfileIds.contains(rememberedSelection)
                ) {
                    rememberedSelection
                } else {
                    profileIds.firstOrNull {
                        serverIdsAccept14.contains(it) &&
                            availableProfileIds.contains(it) &&
                            scopedProfileIds.contains(it)
                    }
                        ?: profileIds.firstOrNull {
                            serverIdsAcceptAll.contains(it) &&
                                availableProfileIds.contains(it) &&
                                scopedProfileIds.contains(it)
                        }
                        ?: profileIds.firstOrNull { serverAddrSet.contains(it) && availableProfileIds.contains(it) && scopedProfileIds.contains(it) }
                        ?: profileIds.firstOrNull { availableProfileIds.contains(it) && scopedProfileIds.contains(it) }
                }

            // In sync mode the save result is not checked. Otherwise a null choice goes to
            // ProfileCache as ValueSupplier(8), and a false result from either path is reported.
            if (syncAutoSelect) {
                AppConfigHandler.setSelectedServer(selectedProfileId)
            } else {
                val saved =
                    if (selectedProfileId == null) {
                        ProfileCache.execute(ValueSupplier(8)) as Boolean
                    } else {
                        AppConfigHandler.setSelectedServer(selectedProfileId)
                    }
                if (!saved) {
                    ErrorReporter.report("Failed to persist profile selection after import", null)
                }
            }
        }

        /**
         * Delegates to OkHttp's Credentials.basic, which yields "Basic " followed by the base64 of
         * username:password.
         */
        @JvmStatic
        fun basicAuthHeader(
            username: String,
            password: String,
        ): String {
            return okhttp3.Credentials.basic(username, password)
        }

        /**
         * Formats the full-list message with the 50000 limit and returns early if it trims to
         * empty. It posts a runnable to SnackbarManager's main handler, holding the activity only
         * through a WeakReference. Any exception is logged as a warning and swallowed.
         */
        fun showServerListFullNotice() {
            try {
                val appContext = CoreUtils.appContext()
                val text = appContext.getString(R.string.toast_server_list_full, 50000)
                val message = text.trim()
                if (message.length == 0) {
                    return
                }

                val hostReference = WeakReference(SnackbarManager.findActivity(appContext))
                SnackbarManager.mainHandler.post(MultiTaskRunnable(message, hostReference))
            } catch (e: Exception) {
                Log.w("Shadowrocket", "Failed to show the full server list notice [type=${e.javaClass.simpleName}]")
            }
        }

        fun notifyQuotaStopped(
            service: Service,
            event: LineStatusMessage,
        ) {
            // setPackage limits the broadcast to this app's own package; event.message is sent as
            // the reason extra.
            service.sendBroadcast(
                Intent("com.benben.tuopeng.rocket.action.QUOTA_STOPPED")
                    .setPackage(service.packageName)
                    .putExtra("reason", event.message),
            )
            // The follow-up work is posted to the main looper after the broadcast is sent.
            Handler(Looper.getMainLooper()).post(MultiTaskRunnable(21, service, event))
        }

        /**
         * Lowers depth but never below zero. When it reaches zero, the pending count is taken and
         * cleared under the lock, and one notice is shown outside it however many were pending.
         * With depth 2 and pending 3, the first call shows nothing and the second shows one
         * notice.
         */
        fun releaseImportLock() {
            var pendingNotices = 0
            synchronized(importLock) {
                var depth = importLock.depth
                if (depth > 0) {
                    depth--
                    importLock.depth = depth
                }
                pendingNotices = 0
                if (importLock.depth <= 0) {
                    pendingNotices = importLock.pending
                    importLock.pending = 0
                }
            }
            if (pendingNotices > 0) {
                showServerListFullNotice()
            }
        }

        /**
         * Refreshes one subscription. A PERMANENT priority marks bad settings or an HTTP failure
         * that won't be retried, and TRANSIENT marks a failure worth retrying. The stored item is
         * read again by id; item.second is not used. Checks run in order: exists; id, remarks and
         * url non-empty; enabled; both regex filters valid; url converts to an ASCII host;
         * NetUtils and ImportRules accept it; secure unless allowInsecureUrl.
         */
        fun updateSingleSubscription(
            item: Pair<String, SubscriptionItem>,
            mode: Mode,
        ): SubscriptionResult {
            val transientPriority = Priority.TRANSIENT
            val failure = Kind.FAILURE
            try {
                val subid = item.first
                val subItem = AppConfigHandler.getSubscription(subid)
                val permanentPriority = Priority.PERMANENT
                if (subItem == null) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }
                if (TextUtils.isEmpty(subid) ||
                    TextUtils.isEmpty(subItem.remarks) ||
                    TextUtils.isEmpty(subItem.url)
                ) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }
                if (!subItem.enabled) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }
                if (!(
                        ImportRules.isValidRegex(subItem.filter) &&
                            ImportRules.isValidRegex(subItem.excludeFilter)
                    )
                ) {
                    Log.w("Shadowrocket", "Subscription contains an invalid regex filter: $subid")
                    return SubscriptionResult(failure, 0, permanentPriority)
                }

                val url: String
                try {
                    url = RocketHelper.toAsciiHostUrl(subItem.url)
                } catch (e: Exception) {
                    Log.w(
                        "Shadowrocket",
                        "Subscription URL is invalid: $subid [type=${e.javaClass.simpleName}]",
                    )
                    return SubscriptionResult(failure, 0, permanentPriority)
                }

                if (!NetUtils.isValidUrl(url)) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }
                if (!ImportRules.isAllowedUrl(url)) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }
                if (!subItem.allowInsecureUrl && !NetUtils.isSecureUrl(url)) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }

                val content = fetchSubscriptionContent(url, subItem)
                // Empty content fails with PERMANENT only when the fetch flagged it so; anything
                // else becomes TRANSIENT.
                if (content.text.length == 0) {
                    return if (content.failure == permanentPriority) {
                        SubscriptionResult(failure, 0, permanentPriority)
                    } else {
                        SubscriptionResult(failure, 0, transientPriority)
                    }
                }

                val importResult = ProfileCache.execute(ActionTask(subid, subItem, content, 0)) as SubscriptionFetchResult
                // Only MANUAL updates that succeed mark the subscription as updated.
                if (importResult.isSuccess() && mode == Mode.MANUAL) {
                    SubscriptionUpdateMarker.markUpdated(subid)
                }

                return if (importResult.isSuccess()) {
                    SubscriptionResult(Kind.SUCCESS, importResult.count)
                } else if (importResult.retryable) {
                    SubscriptionResult(failure, 0, transientPriority)
                } else {
                    SubscriptionResult(failure, 0, permanentPriority)
                }
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to update config via subscription [type=${e.javaClass.simpleName}]")
                // Any unexpected exception counts as TRANSIENT.
                return SubscriptionResult(failure, 0, transientPriority)
            }
        }

        /**
         * Holds one depth level of importLock for the whole run, so full-list notices from each
         * subscription's import are shown once by releaseImportLock. Subscriptions that can't be
         * decoded give a TRANSIENT failure, and no eligible entry gives SUCCESS with 0. Otherwise
         * each eligible entry is updated in MANUAL mode, one after another, and ResultMerger folds
         * the results starting from SUCCESS 0. Exceptions give a PERMANENT failure.
         */
        fun updateAllSubscriptions(): SubscriptionResult {
            synchronized(importLock) {
                importLock.depth++
            }
            try {
                val subscriptionItems = AppConfigHandler.decodeSubscriptions()
                if (subscriptionItems != null) {
                    val eligibleSubscriptions = subscriptionItems.filter { isUpdatableSubscription(it) }
                    if (eligibleSubscriptions.isEmpty()) {
                        return SubscriptionResult(Kind.SUCCESS, 0)
                    }
                    val results = eligibleSubscriptions.map { updateSingleSubscription(it, Mode.MANUAL) }
                    return ResultMerger.merge(results, SubscriptionResult(Kind.SUCCESS, 0))
                }
                return SubscriptionResult(Kind.FAILURE, 0, Priority.TRANSIENT)
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to update config via all subscriptions [type=${e.javaClass.simpleName}]")
                Log.e("LocalDiagnostics", "Config: Update all subscriptions failed [type=${e.javaClass.simpleName}]")
                return SubscriptionResult(Kind.FAILURE, 0, Priority.PERMANENT)
            } finally {
                releaseImportLock()
            }
        }

        /**
         * When ProxySettings reports a port, the first try goes through that proxy with a 15000
         * timeout and the proxy credentials, and non-empty text is returned at once. Otherwise, or
         * when that try comes back empty, a direct request with only the user agent follows, and
         * its result, failure priority included, is returned.
         */
        fun fetchSubscriptionContent(
            url: String,
            subItem: SubscriptionItem,
        ): FetchedContent {
            val proxyStatus = ProxySettings.current()
            val proxyPort: Number? = proxyStatus?.port
            if (proxyPort != null) {
                val port = proxyPort.toInt()
                val content =
                    fetchUrlContent(
                        UrlContentRequest(url, 15000, port, ProxySettings.proxyUser(), ProxySettings.proxyPassword(), subItem.userAgent),
                        "Update subscription: proxy not ready or other error",
                    )
                if (content.text.length > 0) {
                    return content
                }
            }
            return fetchUrlContent(
                UrlContentRequest(url = url, userAgent = subItem.userAgent),
                "Update subscription: Failed to get URL content with user agent",
            )
        }

        /**
         * Never throws: errors are logged and mapped to empty text with a priority. An empty
         * response is TRANSIENT, and non-empty text gets NONE.
         */
        fun fetchUrlContent(
            request: UrlContentRequest,
            errorMessage: String,
        ): FetchedContent {
            var failure = Priority.TRANSIENT
            try {
                val content = RocketHelper.fetchWithRedirects(request) ?: ""
                val status = if (content.length == 0) failure else Priority.NONE
                return FetchedContent(content, status)
            } catch (e: Exception) {
                Log.e("Shadowrocket", errorMessage, e)
                val message = e.message ?: ""
                // The status code is group 1 of STATUS_CODE_REGEX in the exception message. A 4xx
                // code not in RETRYABLE_CLIENT_CODES becomes PERMANENT; 5xx and other codes stay
                // TRANSIENT.
                val statusText = HttpErrorPatterns.STATUS_CODE_REGEX.find(message)?.groupValues?.getOrNull(1)
                val statusCode = statusText?.toIntOrNull()
                if (statusCode != null) {
                    if (statusCode in 400..499 && !HttpErrorPatterns.RETRYABLE_CLIENT_CODES.contains(statusCode)) {
                        failure = Priority.PERMANENT
                    }
                } else if (message.contains("too many redirects", true) ||
                    message.contains("redirect location not found", true) ||
                    message.contains("response body exceeds", true)
                ) {
                    failure = Priority.PERMANENT
                }
                return FetchedContent("", failure)
            }
        }
    }
}
