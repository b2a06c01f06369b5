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
import com.google.zxing.FormatException as DecodeFormatException
import com.google.zxing.common.BitSource as BitReader
import com.google.zxing.common.StringUtils as DecoderStrings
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
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helpers live in the companion. Subclasses supply only onFailure and dispatchEvent.
 */
abstract class SubscriptionUtils {
    abstract fun onFailure(throwable: Throwable)

    abstract fun dispatchEvent(holder: CameraProviderHolder)

    companion object {
        // Volatile because mainThreadHandler reads it outside the lock.
        @Volatile
        @JvmField
        var mainHandler: Handler? = null

        @JvmField
        var profileHolder: ProfileHolder? = null

        @JvmField
        var reflectedMethod: Method? = null

        @JvmField
        var reflectionReady = false

        @JvmField
        val importLock = ImportLockState(2)

        // Character table of the QR alphanumeric mode
        @JvmField
        val base45Alphabet = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', ' ', '$', '%', '*',
            '+', '-', '.', '/', ':',
        )

        @JvmField
        val emptyHolder = ProfileHolder(null, null, null)

        @JvmField
        val monitor = Any()

        @JvmField
        val sharedHelper = SharedInstanceHolder()

        /** importBatchConfig under the name Java callers use. */
        @JvmStatic
        fun parseAndPersistSubscriptions(serverList: String, subscriptionId: String): Pair<Int, Int> = importBatchConfig(serverList, subscriptionId)

        /** basicAuthHeader under the name the HTTP callers use. */
        fun basicCredentials(username: String, password: String): String = basicAuthHeader(username, password)

        @JvmStatic
        fun importBatchConfig(
            serverList: String,
            subscriptionId: String,
        ): Pair<Int, Int> {
            // Raising depth makes nested imports defer their server-list-full notices. The finally
            // block's release then shows at most one notice. The result pair is (configs imported,
            // subscriptions added).
            synchronized(importLock) {
                importLock.depth++
            }
            try {
                serverList.lines().filter { line -> !line.isBlank() }.size
                val countImportAll = importConfigWithNotice(serverList, subscriptionId).count
                // The raw text is tried first. The decoded form is parsed only when no
                // subscription URL was found in the raw text.
                var countSub = parseBatchSubscription(serverList)
                if (countSub <= 0) {
                    countSub = parseBatchSubscription(NetUtils.decode(serverList))
                }
                // Subscriptions are refreshed only when new ones were added.
                // updateAllSubscriptions takes the same lock, so depth reaches 2 and its notices
                // stay deferred.
                if (countSub > 0) {
                    updateAllSubscriptions()
                }
                return Pair(countImportAll, countSub)
            } finally {
                releaseImportLock()
            }
        }

        @Throws(URISyntaxException::class)
        fun addSubscriptionUrl(subsUrl: String): Int {
            // Returns 1 only when a new subscription is saved. It returns 0 when there is no
            // subscription list, the exact URL is already stored, or the save returns a blank id.
            val subscriptions = AppConfigHandler.subscriptions() ?: return 0
            for (item in subscriptions) {
                if (item.second.url == subsUrl) {
                    return 0
                }
            }

            val urlDecode = NetUtils.urlDecode(subsUrl)
            // The decoded form is used only to read the fragment for the remarks. The URL is
            // stored as given. A malformed decoded URL throws URISyntaxException.
            val uri = URI(urlDecode)

            val subItem = SubscriptionItem()
            subItem.remarks = uri.fragment ?: "import sub"
            subItem.url = subsUrl
            return if (!AppConfigHandler.saveSubscription("", subItem).isBlank()) 1 else 0
        }

        @JvmStatic
        @JvmName("interceptContinuation")
        fun interceptedContinuation(continuation: Continuation<Any?>): Continuation<Any?> {
            val base = continuation as? ContinuationBase
            if (base != null) {
                // The intercepted continuation is cached on base, so repeated calls return the
                // same wrapper. Without an interceptor, base itself is cached.
                val existing = base.intercepted
                if (existing == null) {
                    val interceptor = base.context[ContinuationInterceptor]
                    val result: Continuation<Any?> =
                        if (interceptor != null) DispatchedResumer(interceptor, base) else base
                    base.intercepted = result
                    return result
                }
                return existing
            }
            return continuation
        }

        fun isFromSource(
            event: MotionEvent,
            source: Int,
        ): Boolean = (event.source and source) == source

        fun isUpdatableSubscription(entry: Pair<String, SubscriptionItem>): Boolean {
            val subscriptionId = entry.first
            val subItem = entry.second
            val blockedIds = setOf("30e3cf73579bd567ce998616eb165388", "68d146332e2fca030afad385baaca383")
            // Ids that are blank or in the listed set never update, nor do disabled subscriptions
            // or blank URLs.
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

        fun unsafeLazy(initializer: LazyInitializer): LazyValue {
            val lazyValue = UnsafeLazyValue()
            lazyValue.initializer = initializer
            // The sentinel marks the value as not yet computed.
            lazyValue.value = LazySentinel.UNINITIALIZED
            return lazyValue
        }

        @JvmStatic
        @JvmName("ensureListenable")
        fun guardCancellation(future: PendingResult): PendingResult {
            // A future that is already done is returned as it is.
            if (future.isDone()) {
                return future
            }
            return Delay.futureOf(PendingResultResolver(future, 0))
        }

        fun parseProtocols(json: JSONObject?): List<String> {
            if (json != null) {
                // "protocol" may be a single string or an array. Blank names are dropped, so
                // ["vmess", "", "vless"] gives [vmess, vless]. A null object, a missing key or any
                // other type gives an empty list.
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

        @Throws(JSONException::class)
        fun parseInstantMillis(
            json: JSONObject,
            key: String,
        ): Long? {
            // A missing, null or blank value gives null. Otherwise the text must be an ISO-8601
            // instant accepted by Instant.parse, and other text throws.
            if (!json.isNull(key)) {
                val raw = json.optString(key)
                if (!raw.isBlank()) {
                    return Instant.parse(json.getString(key)).toEpochMilli()
                }
            }
            return null
        }

        fun parseContentItems(
            json: JSONObject,
            nowMillis: Long,
            fallbackUpdatedAt: String,
            section: String,
        ): ArrayList<ContentItem> {
            val items = json.optJSONArray(section) ?: JSONArray()
            // At most the first 100 entries are read, even if many of them are dropped. An entry
            // that fails a check or throws becomes null and is skipped.
            val parsed =
                (0 until Math.min(items.length(), 100)).mapNotNullTo(ArrayList()) { index ->
                    runCatching {
                        val entry = items.getJSONObject(index)
                        if (!entry.optBoolean("enabled", true) || !entry.optBoolean("is_active", true)) {
                            return@runCatching null
                        }
                        val startAt = parseInstantMillis(entry, "start_at")
                        val endAt = parseInstantMillis(entry, "end_at")
                        // The start is inclusive and the end exclusive. An unparseable timestamp
                        // throws, so the entry is dropped.
                        if (!((startAt == null || nowMillis >= startAt) && (endAt == null || nowMillis < endAt))) {
                            return@runCatching null
                        }
                        // The id is cut to 128 characters before de-duplication, so ids differing
                        // only after that point collapse into one.
                        val id = entry.optString(if (section == "apps") "app_key" else "id").take(128)
                        val title =
                            entry
                                .optString(if (setOf("apps", "groups").contains(section)) "name" else "title")
                                .trim()
                                .take(200)
                        if (id.isBlank() || title.isBlank()) {
                            return@runCatching null
                        }
                        val rawUrl =
                            if (section == "notices") {
                                if (entry.optString("action_type") == "url") entry.optString("action_value") else ""
                            } else {
                                entry.optString("url")
                            }
                        val url = UrlSanitizer.sanitize(rawUrl) ?: ""
                        // Apps and promotions without a URL that survives sanitizing are dropped.
                        // Other sections keep an empty URL.
                        if (setOf("apps", "promotions").contains(section) && url.length == 0) {
                            return@runCatching null
                        }
                        val content = entry.optString(if (section == "notices") "content" else "description").take(20000)
                        val imageKey =
                            if (section == "groups") {
                                "qr_url"
                            } else if (section == "apps") {
                                "icon_url"
                            } else {
                                "image_url"
                            }
                        val imageUrl = UrlSanitizer.sanitize(entry.optString(imageKey)) ?: ""
                        val copyText = entry.optString("copy_text").take(2000)
                        val updatedAtRaw = entry.optString("updated_at")
                        val updatedAt = (if (updatedAtRaw.isBlank()) null else updatedAtRaw) ?: fallbackUpdatedAt
                        // "commercial" defaults to true for promotions and is always false for
                        // other sections.
                        val commercial = section == "promotions" && entry.optBoolean("commercial", true)
                        val slot = entry.optString("slot")
                        ContentItem(id, title, content, url, imageUrl, copyText, updatedAt, commercial, slot, endAt)
                    }.getOrNull()
                }
            val seenIds = HashSet<String>()
            val result = ArrayList<ContentItem>()
            // The first item with a given id wins, and later duplicates are dropped.
            for (item in parsed) {
                if (seenIds.add(item.id)) {
                    result.add(item)
                }
            }
            return result
        }

        @JvmStatic
        fun parseBatchConfig(
            serverList: String,
            subscriptionId: String,
            taskHolder: SelectedServer,
            syncAutoSelect: Boolean,
            resultSink: ResultSink,
        ): SubscriptionFetchResult =
            try {
                val activeProfile = taskHolder.profile
                val subItem = AppConfigHandler.getSubscription(subscriptionId)
                val nonBlankLines = serverList.lines().filter { line -> !line.isBlank() }
                nonBlankLines.size
                // Duplicate lines are dropped and first-seen order is kept, so the limit below
                // counts unique lines only.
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
                val currentCount = AppConfigHandler.serverList().size
                // The total is capped at 50000. For example, with 49990 servers stored and 30
                // unique lines, 10 lines are parsed and 20 are reported as skipped. With 50000 or
                // more stored, nothing is parsed.
                val remainingCount = (batchLimit - currentCount).coerceAtLeast(0)
                val items = if (lineResults.size > remainingCount) lineResults.subList(0, remainingCount) else lineResults
                val skippedDueToLimit = inputItemCount - items.size
                if (skippedDueToLimit > 0) {
                    Log.w(
                        "Shadowrocket",
                        "parseBatchConfig: server list is full, skipped $skippedDueToLimit of $inputItemCount lines",
                    )
                }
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
                // With syncAutoSelect the job runs through ProfileCache as a BlockingTask.
                // Otherwise it runs on the calling thread.
                if (syncAutoSelect) {
                    ProfileCache.execute(BlockingTask(1, profileItemWrapperJob))
                } else {
                    profileItemWrapperJob.execute()
                }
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

                // The active profile is chosen only after a successful result has been recorded.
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

        fun parseBatchSubscription(servers: String): Int {
            try {
                var count = 0
                val lines = servers.lines().toMutableSet().toList()
                for (str in lines) {
                    // Only lines that isSecureUrl accepts are treated as subscription URLs. Other
                    // lines are ignored.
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

        @Throws(ReaderException::class)
        fun parseUnscaledValue(
            reader: JsonReaderHandle,
            composition: AnimationComposition,
        ): KeyframeValue =
            KeyframeValue(
                KeyframesParser.parse(reader, composition, 1.0f, ProfileFactoryHolder.UNSCALED_PARSER, false),
                0,
            )

        fun importConfigWithNotice(
            content: String,
            subscriptionId: String,
        ): SubscriptionFetchResult {
            val resultSink = ResultSink()
            val result =
                ProfileCache.execute(ActionTask(subscriptionId, content, resultSink, 1)) as SubscriptionFetchResult
            // On success the notice depends only on the list being full. On failure it depends on
            // whether some or all items were skipped.
            val shouldShowNotice =
                if (result.isSuccess()) resultSink.serverListFull else resultSink.skippedSome || resultSink.skippedAll
            if (!shouldShowNotice) {
                return result
            }

            // While any import holds the lock, the notice is only counted. releaseImportLock shows
            // it once the outermost import ends.
            synchronized(importLock) {
                if (importLock.depth != 0) {
                    importLock.pending++
                    return result
                }
            }

            // The notice is shown after leaving the synchronized block, so posting to the UI never
            // holds importLock.
            showServerListFullNotice()
            return result
        }

        @JvmStatic
        @JvmName("parseProfileItem")
        fun parseConfigProfile(content: String): ProfileItem? {
            // This checks the structure before parsing. The root must be an object. "inbounds" may
            // be missing or an explicit null. Each present array entry must be an object with a
            // non-blank string "protocol". Any other shape returns null.
            val root = JsonTextParser.parseObject(content) ?: return null
            for (key in listOf("inbounds", "outbounds")) {
                val entry = root.get(key) ?: continue
                if (key == "inbounds" && entry is JsonNull) continue
                // "outbounds" given as an explicit null is not a JsonArray, so it rejects the
                // whole config.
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

            return ConfigParser.parseProfile(content)
        }

        @Throws(ReaderException::class)
        fun parsePointValue(
            reader: JsonStreamReader,
            composition: AnimationComposition,
            useDpScale: Boolean,
        ): PointKeyframeValue =
            PointKeyframeValue(
                KeyframesParser.parse(
                    reader,
                    composition,
                    if (useDpScale) DisplayScale.dpScale() else 1.0f,
                    ProfileFactoryHolder.POINT_PARSER,
                    false,
                ),
            )

        @Throws(ReaderException::class)
        fun parseUnscaledAltValue(
            reader: JsonReaderHandle,
            composition: AnimationComposition,
        ): KeyframeValue =
            KeyframeValue(
                KeyframesParser.parse(reader, composition, 1.0f, ProfileFactoryHolder.UNSCALED_ALT_PARSER, false),
                2,
            )

        @Throws(ReaderException::class)
        fun parseScaledDiscreteValue(
            reader: JsonReaderHandle,
            composition: AnimationComposition,
        ): KeyframeValue =
            KeyframeValue(
                KeyframesParser.parse(
                    reader,
                    composition,
                    DisplayScale.dpScale(),
                    ProfileFactoryHolder.SCALED_DISCRETE_PARSER,
                    true,
                ),
                3,
            )

        @JvmStatic
        fun persistCustomProfiles(
            items: List<ProfileEntry>,
            subscriptionId: String,
            taskHolder: SelectedServer,
            syncAutoSelect: Boolean,
            resultSink: ResultSink,
        ): SubscriptionFetchResult {
            val subItem = AppConfigHandler.getSubscription(subscriptionId)
            // The subscription filter is applied before the 50000 cap, so the skipped count covers
            // only profiles that passed the filter.
            val filteredItems =
                items.filter { profileItemWrapper ->
                    ImportRules.matchesFilter(profileItemWrapper.profile.remarks, subItem?.filter)
                }
            val batchLimit = 50000
            val currentCount = AppConfigHandler.serverList().size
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
            // Every kept item counts as both input and supported, so this path always reports
            // success with items.size.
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
            // The current network is kept while usable. Otherwise the first usable preferred
            // candidate is chosen, then the first usable one, else null.
            return usable.firstOrNull { candidate -> isPreferred(candidate) } ?: usable.firstOrNull()
        }

        @JvmStatic
        @JvmName("addCallback")
        fun propagateTo(
            future: PendingResult,
            completer: ResultCompleter,
        ) {
            // Cancellation propagates by default, and listeners run on the direct executor.
            propagateTo(true, future, completer, ExecutorUtils.directExecutor())
        }

        fun propagateTo(
            propagateCancellation: Boolean,
            future: PendingResult,
            completer: ResultCompleter,
            executor: ListenerExecutor,
        ) {
            val callback = CompleterCallback(completer, 1)
            future.addListener(CallbackListener(0, future, callback), executor)
            if (propagateCancellation) {
                completer.addCancellationListener(TaggedRunnable(11, future), ExecutorUtils.directExecutor())
            }
        }

        // Two characters are packed as 7-bit digits. "AB" gives 65 * 128 + 66 = 8386. index + 1
        // must lie inside text.
        fun decodeCharPair(
            index: Int,
            text: String,
        ): Int = (text[index].code shl 7) + text[index + 1].code

        fun applyFrameRateRange(
            config: CaptureRequestConfig,
            builder: CaptureRequest.Builder,
        ) {
            val range: Range<Int> = config.expectedFrameRateRange()
            // The unspecified range leaves the template's own AE FPS range untouched.
            if (range != StreamSpecDefaults.UNSPECIFIED_FRAME_RATE) {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range)
            }
            range.toString()
            CameraLog.d("Camera2CaptureRequestBuilder")
        }

        // Runs the block once more after a short pause when the first attempt fails with a retryable error
        suspend fun retryOnce(block: suspend () -> Any?): Any? {
            try {
                return block()
            } catch (e: Exception) {
                // A cancelled coroutine rethrows here instead of retrying. A second failure of
                // block always propagates.
                CoroutineChecks.ensureActive(coroutineContext)
                if (!isRetryableException(e)) {
                    throw e
                }
                Delay.delay(300L)
            }
            return block()
        }

        fun applyImplementationOptions(
            builder: CaptureRequest.Builder,
            options: OptionsConfig,
        ) {
            val captureOptions = CaptureOptionsBuilder.from(options).build()
            for (option in captureOptions.listOptions()) {
                @Suppress("UNCHECKED_CAST")
                val key = option.token as CaptureRequest.Key<Any?>
                // Keys the device rejects are logged and skipped, so one unsupported key does not
                // stop the others.
                try {
                    builder.set(key, captureOptions.retrieve(option))
                } catch (e: IllegalArgumentException) {
                    CameraLog.w("Camera2CaptureRequestBuilder", "CaptureRequest.Key is not supported: $key")
                }
            }
        }

        fun isRetryableException(throwable: Exception): Boolean {
            // Connection errors are always retryable. A DownloadException is retryable with code 0
            // or a listed code. Everything else is not.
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

        fun selectActiveProfile(
            taskHolder: SelectedServer,
            subscriptionId: String,
            serverAddrSet: LinkedHashSet<String>,
            serverIdsAccept14: LinkedHashSet<String>,
            serverIdsAcceptAll: LinkedHashSet<String>,
            syncAutoSelect: Boolean,
        ) {
            val profileIds = AppConfigHandler.serverList()
            // With syncAutoSelect the snapshot is read through ProfileCache, and a failure there
            // is logged and treated as no snapshot.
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

            // Without a snapshot the stored selection is left as it is, and the problem is only
            // reported.
            if (profileSnapshot == null) {
                ErrorReporter.report("Failed to create a consistent access snapshot after profile import", null)
                return
            }

            val profilesById = profileIds.associateWith { profileId -> profileSnapshot.profile(profileId) }
            val availableProfileIds = profileIds.filterTo(LinkedHashSet()) { profileId -> profilesById[profileId] != null }
            val subscriptionScope = taskHolder.profile
            // The scope is the task profile's subscription id, else the given subscriptionId. When
            // both are blank, every stored profile is in scope.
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

            // A remembered selection wins if it still exists and is available, even when it lies
            // outside the scope. Otherwise the ranked sets are tried in order, then any available
            // profile in scope.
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

            // selectedProfileId may be null here, when no profile is available in scope.
            if (syncAutoSelect) {
                AppConfigHandler.setSelectedServerAsync(selectedProfileId)
            } else {
                // When nothing was selected, the saved flag comes from ProfileCache rather than
                // from setSelectedServer.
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

        fun roundToIntChecked(value: Double): Int {
            if (!value.isNaN()) {
                // Values beyond the Int range saturate, so 3.0E9 gives Int.MAX_VALUE. Math.round
                // rounds halves up: 2.5 gives 3 and -2.5 gives -2.
                if (value > 2.147483647E9) {
                    return Int.MAX_VALUE
                }
                if (value < -2.147483648E9) {
                    return Int.MIN_VALUE
                }
                return Math.round(value).toInt()
            }
            ErrorThrower.illegalArgument("Cannot round NaN value.")
            return 0
        }

        fun applyTemplateParams(
            builder: CaptureRequest.Builder,
            templateType: Int,
            templateOverride: TemplateParamsOverride,
        ) {
            val params: Map<CaptureRequest.Key<Int>, Int>
            // TEMPLATE_RECORD (3) can be forced to CONTROL_CAPTURE_INTENT_PREVIEW (1).
            // TEMPLATE_VIDEO_SNAPSHOT (4) can be forced to CONTROL_CAPTURE_INTENT_STILL_CAPTURE
            // (2). All other templates keep their default intent.
            if (templateType == 3 && templateOverride.usePreviewIntentForRecord) {
                val intents = HashMap<CaptureRequest.Key<Int>, Int>()
                intents[CaptureRequest.CONTROL_CAPTURE_INTENT] = 1
                params = Collections.unmodifiableMap(intents)
            } else if (templateType == 4) {
                if (templateOverride.useStillIntentForSnapshot) {
                    val intents = HashMap<CaptureRequest.Key<Int>, Int>()
                    intents[CaptureRequest.CONTROL_CAPTURE_INTENT] = 2
                    params = Collections.unmodifiableMap(intents)
                } else {
                    params = Collections.emptyMap()
                }
            } else {
                params = Collections.emptyMap()
            }
            for (entry in params.entries) {
                builder.set(entry.key, entry.value)
            }
        }

        fun roundToIntChecked(value: Float): Int {
            if (!value.isNaN()) {
                // Math.round on a Float already saturates at the Int limits, so only NaN needs
                // checking.
                return Math.round(value)
            }
            ErrorThrower.illegalArgument("Cannot round NaN value.")
            return 0
        }

        suspend fun awaitResult(future: PendingResult): Any? {
            try {
                if (future.isDone()) {
                    // A completed future is answered without suspending, and an ExecutionException
                    // is unwrapped to its cause.
                    return FutureUtils.getDoneValue(future)
                }
            } catch (e: ExecutionException) {
                throw e.cause!!
            }
            return suspendCancellableCoroutine<Any?> { continuation ->
                future.addListener(ResumeOnCompletion(future, continuation, 1), InlineExecutor.INSTANCE)
                continuation.invokeOnCancellation(CancelOnCancellation(0, future))
            }
        }

        // Binary search for the segment holding the byte at the given position
        fun segmentIndex(
            bytes: SegmentedBytes,
            pos: Int,
        ): Int {
            val directory = bytes.directory
            // Returns the first index among the segment entries whose directory value is at least
            // pos + 1. With a directory of [10, 25], pos 9 gives 0 and pos 10 gives 1.
            val key = pos + 1
            val segmentCount = bytes.segments.size
            var high = segmentCount - 1
            var low = 0
            var index = 0
            while (true) {
                if (low > high) {
                    index = -low - 1
                    break
                }
                index = (low + high) ushr 1
                val value = directory[index]
                if (value < key) {
                    low = index + 1
                    continue
                }
                if (value <= key) {
                    break
                }
                high = index - 1
            }
            if (index >= 0) {
                return index
            }
            // A miss is encoded as -low - 1, and inverting it gives back low, the insertion point.
            return index.inv()
        }

        @JvmStatic
        fun basicAuthHeader(
            username: String,
            password: String,
        ): String {
            val charset = CharsetConstants.DEFAULT
            val credentials = "$username:$password"
            // "a:b" becomes "Basic YTpi".
            return "Basic " + ByteStringValue(credentials.toByteArray(charset)).base64()
        }

        fun showServerListFullNotice() {
            try {
                val appContext = Delay.appContext()
                // The 50000 limit is formatted into the message, and a blank message is not shown.
                val text = appContext.getString(R.string.toast_server_list_full, 50000)
                val message = text.trim()
                if (message.length == 0) {
                    return
                }

                // Holding the host weakly keeps the posted action from keeping it alive.
                val hostReference = WeakReference(SnackbarManager.hostFor(appContext))
                SnackbarManager.handler.post(PostedAction(message, hostReference))
            } catch (e: Exception) {
                Log.w("Shadowrocket", "Failed to show the full server list notice [type=${e.javaClass.simpleName}]")
            }
        }

        @Throws(CameraAccessException::class)
        fun buildCaptureRequest(
            config: CaptureRequestConfig,
            device: CameraDevice?,
            configuredSurfaces: HashMap<SurfaceHandle, Surface>,
            usePreviewTemplate: Boolean,
            templateOverride: TemplateParamsOverride,
        ): CaptureRequest? {
            var stabilizationMode: Int? = null
            if (device != null) {
                val surfaces = config.surfaces
                val templateType = config.templateType
                val options = config.implementationOptions
                val optionMap = options.options
                val surfaceHandles = Collections.unmodifiableList(surfaces)
                val targets = ArrayList<Surface>()
                // Every configured surface must have a Surface in the map. One missing surface
                // aborts the build with null.
                for (surfaceHandle in surfaceHandles) {
                    val surface = configuredSurfaces[surfaceHandle]
                    if (surface != null) {
                        targets.add(surface)
                        continue
                    }
                    ErrorThrower.illegalArgument("DeferrableSurface not in configuredSurfaceMap")
                    return null
                }
                if (!targets.isEmpty()) {
                    val captureResult = config.cameraCaptureResult
                    val builder: CaptureRequest.Builder
                    // Template 5 (CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG) becomes a reprocess
                    // request when a TotalCaptureResult is present. Otherwise it falls back to
                    // TEMPLATE_PREVIEW (1) or TEMPLATE_STILL_CAPTURE (2).
                    if (templateType == 5 && captureResult != null && captureResult.captureResult() is TotalCaptureResult) {
                        CameraLog.d("Camera2CaptureRequestBuilder")
                        builder = device.createReprocessCaptureRequest(captureResult.captureResult() as TotalCaptureResult)
                    } else {
                        CameraLog.d("Camera2CaptureRequestBuilder")
                        if (templateType == 5) {
                            builder = device.createCaptureRequest(if (usePreviewTemplate) 1 else 2)
                        } else {
                            builder = device.createCaptureRequest(templateType)
                        }
                    }
                    applyTemplateParams(builder, templateType, templateOverride)
                    applyFrameRateRange(config, builder)
                    // A config value of 1 on either mode forces CONTROL_VIDEO_STABILIZATION_MODE
                    // off (0). Preview value 2 maps to PREVIEW_STABILIZATION (2), and video value
                    // 2 maps to ON (1). Otherwise the key stays unset.
                    if (config.previewStabilizationMode() != 1 && config.videoStabilizationMode() != 1) {
                        if (config.previewStabilizationMode() == 2) {
                            stabilizationMode = 2
                        } else if (config.videoStabilizationMode() == 2) {
                            stabilizationMode = 1
                        }
                    } else {
                        stabilizationMode = 0
                    }
                    if (stabilizationMode != null) {
                        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, stabilizationMode)
                    }
                    CameraLog.d("Camera2CaptureRequestBuilder")
                    val rotationOption = CaptureRequestConfig.OPTION_ROTATION
                    if (optionMap.containsKey(rotationOption)) {
                        builder.set(CaptureRequest.JPEG_ORIENTATION, options.retrieve(rotationOption) as Int)
                    }
                    val qualityOption = CaptureRequestConfig.OPTION_JPEG_QUALITY
                    if (optionMap.containsKey(qualityOption)) {
                        // CaptureRequest.JPEG_QUALITY takes a Byte, so the stored Int is narrowed.
                        builder.set(CaptureRequest.JPEG_QUALITY, (options.retrieve(qualityOption) as Int).toByte())
                    }
                    // Implementation options are applied last, so they override any key set above.
                    applyImplementationOptions(builder, options)
                    for (surface in targets) {
                        builder.addTarget(surface)
                    }
                    builder.setTag(config.tagBundle)
                    return builder.build()
                }
            }
            return null
        }

        fun notifyQuotaStopped(
            service: Service,
            event: QuotaStopEvent,
        ) {
            service.sendBroadcast(
                Intent("com.benben.tuopeng.rocket.action.QUOTA_STOPPED")
                    .setPackage(service.packageName)
                    .putExtra("reason", event.reason),
            )
            Handler(Looper.getMainLooper()).post(PostedAction(21, service, event))
        }

        @Throws(CameraAccessException::class)
        fun buildTemplateRequest(
            config: CaptureRequestConfig,
            device: CameraDevice?,
            templateOverride: TemplateParamsOverride,
        ): CaptureRequest? {
            // Builds a request from the template and options only. It has no targets and no
            // stabilization setting.
            if (device == null) {
                return null
            }
            val templateType = config.templateType
            CameraLog.d("Camera2CaptureRequestBuilder")
            val builder = device.createCaptureRequest(templateType)
            applyTemplateParams(builder, templateType, templateOverride)
            applyFrameRateRange(config, builder)
            applyImplementationOptions(builder, config.implementationOptions)
            return builder.build()
        }

        fun obtainAnimationResource(
            context: Context,
            attribute: Int,
        ): Int {
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attribute))
            // Returns -1 when the theme does not define the attribute. The array is recycled
            // before returning.
            val resourceId = array.getResourceId(0, -1)
            array.recycle()
            return resourceId
        }

        // Depth never drops below zero, and pending notices are drained only when depth reaches
        // zero. Any number of pending notices, for example 3, results in exactly one notice.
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

        @Throws(DecodeFormatException::class)
        fun toAlphanumericChar(value: Int): Char {
            // Valid values are 0 to 44, the size of base45Alphabet. The result is the table entry
            // at that index.
            if (value >= 45) {
                throw DecodeFormatException.getFormatInstance()
            }
            return base45Alphabet[value]
        }

        @JvmStatic
        fun closeFinally(
            closeable: Closeable?,
            cause: Throwable?,
        ) {
            if (closeable != null) {
                // Without a cause, a close failure propagates. With a cause, it is attached as
                // suppressed so the original exception stays primary.
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    cause.addSuppressed(e)
                }
            }
        }

        fun addResultCallback(
            future: PendingResult,
            callback: ResultCallback,
            executor: Executor,
        ): FutureCallbackListener {
            val listener = FutureCallbackListener(callback, future)
            future.addListener(listener, executor)
            return listener
        }

        @JvmStatic
        @JvmName("closeSafely")
        fun closeAutoCloseableFinally(
            closeable: AutoCloseable?,
            cause: Throwable?,
        ) {
            if (closeable == null) {
                return
            }
            // With a cause, close failures are suppressed onto it.
            if (cause != null) {
                try {
                    CloseUtils.close(closeable)
                } catch (e: Throwable) {
                    cause.addSuppressed(e)
                }
                return
            }
            when (closeable) {
                is AutoCloseable -> closeable.close()
                is ExecutorService -> {
                    if (closeable !== ForkJoinPool.commonPool()) {
                        var terminated = closeable.isTerminated
                        if (!terminated) {
                            closeable.shutdown()
                            var interrupted = false
                            while (!terminated) {
                                try {
                                    terminated = closeable.awaitTermination(1L, TimeUnit.DAYS)
                                } catch (e: InterruptedException) {
                                    if (!interrupted) {
                                        closeable.shutdownNow()
                                        interrupted = true
                                    }
                                }
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                }
                is TypedArray -> closeable.recycle()
                is MediaMetadataRetriever -> closeable.release()
                is MediaDrm -> closeable.release()
                else -> Unsupported.fail()
            }
        }

        fun updateSingleSubscription(
            item: Pair<String, SubscriptionItem>,
            mode: Mode,
        ): SubscriptionResult {
            val transientPriority = Priority.TRANSIENT
            val failure = Kind.FAILURE
            // Problems with the subscription itself return PERMANENT. A failure inside the fetch
            // or import keeps the priority it reports. An unexpected exception counts as
            // TRANSIENT.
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
                    url = ProfileFactoryHolder.resolveUrl(subItem.url)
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
                // Insecure URLs are refused unless the subscription explicitly allows them.
                if (!subItem.allowInsecureUrl && !NetUtils.isSecureUrl(url)) {
                    return SubscriptionResult(failure, 0, permanentPriority)
                }

                val content = fetchSubscriptionContent(url, subItem)
                // An empty body is a failure whose priority is copied from the fetch result.
                if (content.text.length == 0) {
                    return if (content.failure == permanentPriority) {
                        SubscriptionResult(failure, 0, permanentPriority)
                    } else {
                        SubscriptionResult(failure, 0, transientPriority)
                    }
                }

                val importResult = ProfileCache.execute(ActionTask(subid, subItem, content, 0)) as SubscriptionFetchResult
                // The updated mark is set only for a successful MANUAL update.
                if (importResult.isSuccess() && mode == Mode.MANUAL) {
                    ProfileSnapshotHolder2.markUpdated(subid)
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
                return SubscriptionResult(failure, 0, transientPriority)
            }
        }

        // QR alphanumeric mode: two characters per 11 bits, a trailing one in 6 bits
        @Throws(DecodeFormatException::class)
        fun decodeAlphanumericSegment(
            bits: BitReader,
            result: StringBuilder,
            count: Int,
            fc1InEffect: Boolean,
        ) {
            val start = result.length
            var remaining = count
            // A zero or negative count appends nothing.
            while (remaining > 1) {
                if (bits.available() < 11) {
                    throw DecodeFormatException.getFormatInstance()
                }
                // Eleven bits can reach 2047, so 2047 / 45 = 45 makes toAlphanumericChar throw.
                // For example 779 gives 779 / 45 = 17 ('H') and 779 % 45 = 14 ('E'), so "HE".
                val nextTwoChars = bits.readBits(11)
                result.append(toAlphanumericChar(nextTwoChars / 45))
                result.append(toAlphanumericChar(nextTwoChars % 45))
                remaining -= 2
            }
            if (remaining == 1) {
                if (bits.available() < 6) {
                    throw DecodeFormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(bits.readBits(6)))
            }
            // With FC1 in effect a doubled "%" collapses to one literal "%" and a lone "%" becomes
            // the GS separator (0x1D). Only characters appended by this call, from start onward,
            // are rewritten.
            if (fc1InEffect) {
                var index = start
                while (index < result.length) {
                    if (result[index] == '%') {
                        if (index < result.length - 1 && result[index + 1] == '%') {
                            result.deleteCharAt(index + 1)
                            index++
                            continue
                        }
                        result.setCharAt(index, '\u001d')
                    }
                    index++
                }
            }
        }

        fun updateAllSubscriptions(): SubscriptionResult {
            synchronized(importLock) {
                importLock.depth++
            }
            try {
                // A null subscription list is a transient failure. An empty eligible list is a
                // success with 0.
                val subscriptionItems = AppConfigHandler.subscriptions()
                if (subscriptionItems != null) {
                    val eligibleSubscriptions = subscriptionItems.filter { isUpdatableSubscription(it) }
                    if (eligibleSubscriptions.isEmpty()) {
                        return SubscriptionResult(Kind.SUCCESS, 0)
                    }
                    val results = eligibleSubscriptions.map { updateSingleSubscription(it, Mode.MANUAL) }
                    // Per-subscription results are merged, starting from a success with 0.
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

        // QR Hanzi mode: 13 bits per character, mapped back into two-byte codes
        @Throws(DecodeFormatException::class)
        fun decodeHanziSegment(
            bits: BitReader,
            result: StringBuilder,
            count: Int,
        ) {
            val charset = DecoderStrings.GB2312_CHARSET ?: throw DecodeFormatException.getFormatInstance()
            // The total bit length is checked once up front, so the loop never runs out of bits
            // partway through.
            if (count * 13 > bits.available()) {
                throw DecodeFormatException.getFormatInstance()
            }
            val buffer = ByteArray(count * 2)
            var offset = 0
            var remaining = count
            while (remaining > 0) {
                val twoBytes = bits.readBits(13)
                // The 13-bit value is split into a high part (divided by 96) and a low part (mod
                // 96). For example 97 gives 1 shl 8 or 1 = 257, and 257 + 41377 = 41634, written
                // as bytes 0xA2 0xA2.
                val assembled = (twoBytes / 96 shl 8) or (twoBytes % 96)
                // Values from 2560 upward take the second offset. 0 maps to 41377, which gives
                // bytes 0xA1 0xA1.
                val code = assembled + if (assembled < 2560) 41377 else 42657
                buffer[offset] = (code shr 8 and 0xff).toByte()
                buffer[offset + 1] = (code and 0xff).toByte()
                offset += 2
                remaining--
            }
            result.append(String(buffer, charset))
        }

        fun boxedType(type: Class<*>): Class<*> {
            if (type == Int::class.javaPrimitiveType) {
                return Int::class.javaObjectType
            }
            if (type == Float::class.javaPrimitiveType) {
                return Float::class.javaObjectType
            }
            if (type == Byte::class.javaPrimitiveType) {
                return Byte::class.javaObjectType
            }
            if (type == Double::class.javaPrimitiveType) {
                return Double::class.javaObjectType
            }
            if (type == Long::class.javaPrimitiveType) {
                return Long::class.javaObjectType
            }
            if (type == Char::class.javaPrimitiveType) {
                return Char::class.javaObjectType
            }
            if (type == Boolean::class.javaPrimitiveType) {
                return Boolean::class.javaObjectType
            }
            if (type == Short::class.javaPrimitiveType) {
                return Short::class.javaObjectType
            }
            // void maps to Void, and non-primitive types are returned unchanged.
            return if (type == Void.TYPE) Void::class.java else type
        }

        // QR Kanji mode: 13 bits per character, mapped back into two-byte codes
        @Throws(DecodeFormatException::class)
        fun decodeKanjiSegment(
            bits: BitReader,
            result: StringBuilder,
            count: Int,
        ) {
            val charset = DecoderStrings.SHIFT_JIS_CHARSET ?: throw DecodeFormatException.getFormatInstance()
            if (count * 13 > bits.available()) {
                throw DecodeFormatException.getFormatInstance()
            }
            val buffer = ByteArray(count * 2)
            var offset = 0
            var remaining = count
            while (remaining > 0) {
                val twoBytes = bits.readBits(13)
                // The split here uses 192 instead of 96. For example 5952 = 31 * 192 gives 31 shl
                // 8 = 7936, which takes the second offset: 7936 + 49472 = 57408, written as 0xE0
                // 0x40.
                val assembled = (twoBytes / 192 shl 8) or (twoBytes % 192)
                // 0 maps to 33088, which gives bytes 0x81 0x40.
                val code = assembled + if (assembled < 7936) 33088 else 49472
                buffer[offset] = (code shr 8).toByte()
                buffer[offset + 1] = code.toByte()
                offset += 2
                remaining--
            }
            result.append(String(buffer, charset))
        }

        fun invokeWithContextWrapper(
            block: SuspendBlock,
            receiver: Any?,
            completion: Continuation<Any?>,
        ): Any? {
            val context = completion.context
            val wrapper: ContinuationWrapper =
                if (context === EmptyCoroutineContext) {
                    EmptyContextContinuation(completion)
                } else {
                    ContextContinuation(completion, context)
                }
            return block.invoke(receiver, wrapper)
        }

        // QR numeric mode: three digits per 10 bits, two in 7 bits, one in 4 bits
        @Throws(DecodeFormatException::class)
        fun decodeNumericSegment(
            bits: BitReader,
            result: StringBuilder,
            count: Int,
        ) {
            var remaining = count
            while (remaining >= 3) {
                if (bits.available() < 10) {
                    throw DecodeFormatException.getFormatInstance()
                }
                // Ten bits reach 1023, so values of 1000 and above are rejected. The three digits
                // keep leading zeros, so 7 decodes as "007".
                val threeDigits = bits.readBits(10)
                if (threeDigits >= 1000) {
                    throw DecodeFormatException.getFormatInstance()
                }
                // Digits reuse the alphanumeric table, because its first ten entries are '0' to
                // '9'.
                result.append(toAlphanumericChar(threeDigits / 100))
                result.append(toAlphanumericChar(threeDigits / 10 % 10))
                result.append(toAlphanumericChar(threeDigits % 10))
                remaining -= 3
            }
            if (remaining == 2) {
                if (bits.available() < 7) {
                    throw DecodeFormatException.getFormatInstance()
                }
                // Seven bits reach 127, so only values below 100 are valid for two digits.
                val twoDigits = bits.readBits(7)
                if (twoDigits >= 100) {
                    throw DecodeFormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(twoDigits / 10))
                result.append(toAlphanumericChar(twoDigits % 10))
                return
            }
            if (remaining == 1) {
                if (bits.available() < 4) {
                    throw DecodeFormatException.getFormatInstance()
                }
                // Four bits reach 15, so only 0 to 9 are valid for a single digit.
                val digit = bits.readBits(4)
                if (digit >= 10) {
                    throw DecodeFormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(digit))
            }
        }

        fun launchRemote(
            executor: Executor,
            future: PendingResult,
            dispatcher: RemoteDispatcher,
        ): LaunchedFuture =
            FutureLauncher.launch(
                ExecutorUtils.asDispatcher(executor) + CoroutineChecks.newJob(),
                false,
                AwaitingBlock(future, dispatcher, null, 21),
            )

        suspend fun executeRemote(
            service: IInterface,
            dispatcher: RemoteDispatcher,
        ): ByteArray {
            var deathRecipient: IBinder.DeathRecipient? = null
            val binder = service.asBinder()
            try {
                // Death is linked before dispatching, so a binder that dies mid-call still resumes
                // the continuation.
                return suspendCoroutine<ByteArray> { continuation ->
                    val recipient = BinderDeathResumer(continuation)
                    deathRecipient = recipient
                    binder.linkToDeath(recipient, 0)
                    dispatcher.execute(service, RemoteResultCallback(continuation))
                }
            } catch (throwable: Throwable) {
                // Cancellation is rethrown without being logged.
                if (throwable !is CancellationException) {
                    WorkLogger.get().error(RemoteWorkTags.TAG, "Unable to execute", throwable)
                }
                throw throwable
            } finally {
                val recipient = deathRecipient
                if (recipient != null) {
                    try {
                        // NoSuchElementException means the link is already gone, so it is ignored.
                        binder.unlinkToDeath(recipient, 0)
                    } catch (ignored: NoSuchElementException) {
                    }
                }
            }
        }

        fun fetchSubscriptionContent(
            url: String,
            subItem: SubscriptionItem,
        ): FetchedContent {
            val proxyStatus = ProxySettings.current()
            val proxyPort: Number? = proxyStatus?.port
            // The local proxy is tried first, with a 15000 timeout and proxy credentials. If that
            // gives an empty body, the request is retried directly, and only the direct attempt's
            // failure priority is returned.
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

        fun fetchUrlContent(
            request: UrlContentRequest,
            errorMessage: String,
        ): FetchedContent {
            var failure = Priority.TRANSIENT
            try {
                val content = ProfileFactoryHolder.fetchContent(request)
                // An empty body without an exception counts as TRANSIENT.
                val status = if (content.length == 0) failure else Priority.NONE
                return FetchedContent(content, status)
            } catch (e: Exception) {
                Log.e("Shadowrocket", errorMessage, e)
                val message = e.message ?: ""
                val statusText = HttpErrorPatterns.STATUS_CODE_REGEX.find(message)?.groupValues?.getOrNull(1)
                val statusCode = statusText?.toIntOrNull()
                if (statusCode != null) {
                    // 4xx codes are PERMANENT unless listed in RETRYABLE_CLIENT_CODES. 5xx codes
                    // and codes that fail to parse stay TRANSIENT. For example, a message whose
                    // captured code is 404 gives PERMANENT.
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

        @Throws(ExecutionException::class)
        fun getDone(future: Future<*>): Any? {
            val done = future.isDone
            // The future must already be done, or checkState fails before any wait.
            Delay.checkState("Future was expected to be done, $future", done)
            return getUninterruptibly(future)
        }

        fun requestExtra(
            request: ImageRequestData,
            key: ExtraKey,
        ): Any? {
            // A value is looked up in the request extras, then the defaults' extras, then the
            // key's default. A stored null counts as absent.
            val value = request.extras.map[key]
            if (value == null) {
                val fallback = request.defaults.extras.map[key]
                return fallback ?: key.defaultValue
            }
            return value
        }

        fun optionsExtra(
            options: DecodeOptions,
            key: ExtraKey,
        ): Any? {
            val value = options.extras.map[key]
            return value ?: key.defaultValue
        }

        fun mainThreadHandler(): Handler? {
            // The handler is created at most once: the check inside the lock repeats the outer
            // check, and mainHandler is volatile so other threads see the result.
            if (mainHandler != null) {
                return mainHandler
            }
            synchronized(SubscriptionUtils::class.java) {
                if (mainHandler == null) {
                    mainHandler = HandlerFactory.createAsync(Looper.getMainLooper())
                }
            }
            return mainHandler
        }

        fun getCancellableContinuation(delegate: Continuation<Any?>): CancellableResumer {
            if (delegate !is DispatchedResumer) {
                return CancellableResumer(1, delegate)
            }
            // A reusable continuation is returned only if its state resets. Otherwise a fresh one
            // is created.
            val reusable = delegate.claimReusable()
            if (reusable != null && reusable.resetReusableState()) {
                return reusable
            }
            return CancellableResumer(2, delegate)
        }

        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            var interrupted = false
            // Interrupts do not stop the wait. The interrupt flag is set again before returning or
            // throwing.
            while (true) {
                val value: Any?
                try {
                    value = future.get()
                } catch (e: InterruptedException) {
                    interrupted = true
                    continue
                } catch (e: Throwable) {
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                    throw e
                }
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
                return value
            }
        }

        @JvmStatic
        @JvmName("wrapValue")
        fun optionalOf(value: Any?): OptionalValue {
            // null maps to the shared EMPTY instance.
            if (value == null) {
                return OptionalValue.EMPTY
            }
            return OptionalValue(0, value)
        }
    }
}
