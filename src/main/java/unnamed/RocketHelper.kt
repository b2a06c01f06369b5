/*
 * Collects unrelated helpers behind one class whose instances differ only by an integer kind.
 * transform turns Lottie JSON values into paths, points, floats, integers, colors or scale pairs
 * according to kind, and the companion holds one shared instance per kind, two of which also serve
 * as locks. The companion lazily caches an image loader and a log level, and builds OkHttp clients
 * and HttpURLConnections that can route through a local HTTP proxy. It also follows redirects by
 * hand under a body size cap, sends package-scoped broadcasts to activity, service and widget
 * receivers, counts blocked events in a weekly window in settings storage, and runs startup
 * integrity checks. runRewardFlow drives a two-attempt preparation loop through caller-supplied
 * suspend functions.
 */
package unnamed

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.os.Debug
import android.util.Base64
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.WorkerParameters
import com.airbnb.lottie.parser.FloatParser
import com.airbnb.lottie.parser.PathParser
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.value.ScaleXY
import com.belvetec.ang.dto.UrlContentRequest
import com.belvetec.ang.handler.AppConfigHandler
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.util.Intro
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.IDN
import java.net.InetSocketAddress
import java.net.MalformedURLException
import java.net.Proxy
import java.net.ServerSocket
import java.net.URI
import java.net.URL
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall

/**
 * Holds no state besides kind, which picks the branch in transform and toString; each companion
 * field is one instance that every caller shares.
 */
class RocketHelper(@JvmField val kind: Int) : JsonValueParser, CoroutineContext.Key<CoroutineContext.Element> {

    /**
     * Dispatches on kind. 21 always parses a path, and 22 parses a path for an array or object but
     * reads a bare point otherwise. 11 reads a scaled float and 13 rounds that float to an Int. 3
     * builds a color, and every other kind reads a scale pair. Color components are never
     * multiplied by scale.
     */
    @Throws(IOException::class)
    override fun transform(reader: JsonReader, scale: Float): Any? = when (kind) {
        21 -> PathParser.INSTANCE.parse(reader, scale)
        22 -> {
            // Token 1 starts an array, token 7 is a number
            val token = reader.peek()
            when (token) {
                JsonReader.Token.BEGIN_ARRAY -> PathParser.INSTANCE.parse(reader, scale)
                JsonReader.Token.BEGIN_OBJECT -> PathParser.INSTANCE.parse(reader, scale)
                // A point given as loose numbers reads x then y, scales both, and skips any
                // further values such as a third coordinate; with scale 2 and numbers 3, 4 this
                // yields PointF(6, 8).
                JsonReader.Token.NUMBER -> {
                    val x = reader.nextDouble().toFloat() * scale
                    val y = reader.nextDouble().toFloat() * scale
                    while (reader.hasNext()) { reader.skipValue() }
                    PointF(x, y)
                }
                else -> {
                    // Strings, booleans, nulls and other tokens cannot form a point, so parsing
                    // stops with an exception that carries the token.
                    throw IllegalArgumentException("Cannot convert json to point. Next token is ".plus(token))
                    null
                }
            }
        }
        11 -> FloatParser.INSTANCE.parse(reader, scale)
        3 -> {
            // A color may arrive wrapped in its own array or as loose numbers inside an array that
            // is already open; the array is opened and closed here only when it begins at this
            // position.
            val isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY
            if (isArray) reader.beginArray()

            var r = reader.nextDouble()
            var g = reader.nextDouble()
            var b = reader.nextDouble()
            // Alpha is optional and defaults to fully opaque on the 0..1 scale.
            var a = if (reader.peek() == JsonReader.Token.NUMBER) reader.nextDouble() else 1.0

            if (isArray) reader.endArray()

            // Components in 0..1 are scaled up to 0..255
            if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
                // For 0.5, 0.2, 1.0 with no alpha, all components are at most 1, so they become
                // 127.5, 51 and 255, alpha 1.0 becomes 255, and toInt truncation gives argb(255,
                // 127, 51, 255).
                r *= 255
                g *= 255
                b *= 255
                if (a <= 1.0) a *= 255
            }
            Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
        }
        // Rounds the scaled float to the nearest Int, with halves going up, so 2.5 becomes 3 and
        // 2.4 becomes 2.
        13 -> Math.round(FloatParser.INSTANCE.parse(reader, scale))
        else -> {
            // Scale values are percentages: 50 and 200 with scale 2 become ScaleXY(1.0, 4.0), and
            // any third value is skipped before the array closes.
            val isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY
            if (isArray) reader.beginArray()

            val x = reader.nextDouble().toFloat()
            val y = reader.nextDouble().toFloat()
            while (reader.hasNext()) { reader.skipValue() }
            if (isArray) reader.endArray()
            ScaleXY((x / 100f) * scale, (y / 100f) * scale)
        }
    }

    /**
     * Only kind 20 reports a fixed class-name string; every other kind falls back to the default
     * Object form.
     */
    override fun toString(): String = when (kind) {
        20 -> "coil.request.NullRequestData"
        else -> super.toString()
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Loads the worker class by name and requires it to extend ListenableWorker and to declare a
     * (Context, WorkerParameters) constructor. Any failure is logged with the class name and
     * rethrown unchanged. A worker that already reports isUsed is rejected, because the factory
     * must hand out a fresh instance each time.
     */
    fun createWorker2(context: Context, className: String, parameters: WorkerParameters): ListenableWorker {
        val clazz: Class<out ListenableWorker> = try {
            Class.forName(className).asSubclass(ListenableWorker::class.java)
        } catch (e: Throwable) {
            Logger.get().error(Logger.tagWithPrefix("WorkerFactory"), "Invalid class: $className", e)
            throw e
        }

        val worker = try {
            // getDeclaredConstructor matches only this exact parameter list, so a worker without
            // it fails here with NoSuchMethodException.
            val construct = clazz.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
            construct.newInstance(context, parameters)
        } catch (t: Throwable) {
            Logger.get().error(Logger.tagWithPrefix("WorkerFactory"), "Could not instantiate $className", t)
            throw t
        }

        if (worker.isUsed) {
            throw IllegalStateException(
                "WorkerFactory (${this::class.java.name}) returned an instance of a ListenableWorker ($className) " +
                "which has already been invoked. createWorker() must always return a new instance of a ListenableWorker."
            )
        }
        return worker
    }

    /**
     * Drops any message whose priority is below the configured level, which is read from settings
     * once and then cached in cachedLogLevel. A message with an exception goes to Log.e at
     * priority 6 and above and to Log.w at 5; a message without one is printed at its own
     * priority.
     */
    fun logMessage(priority: Int, tag: String, message: String, e: Exception?) {
        var level = cachedLogLevel
        // Int.MIN_VALUE marks the level as not loaded. The second check inside the lock keeps two
        // threads from both reading settings, and the volatile field makes the stored level
        // visible to later callers.
        if (level == Int.MIN_VALUE) {
            synchronized(this) {
                level = cachedLogLevel
                if (level == Int.MIN_VALUE) {
                    level = parseLogLevel(AppConfigHandler.settingsStorage().decodeString("pref_core_loglevel", "warning"))
                    cachedLogLevel = level
                }
            }
        }
        // When the setting is off or none, the level is Int.MAX_VALUE, so no priority passes this
        // check.
        if (priority < level) return
        if (e != null) {
            if (priority >= 6) {
                Log.e(tag, message, e)
            } else if (priority == 5) {
                Log.w(tag, message, e)
            }
        } else {
            Log.println(priority, tag, message)
        }
    }

    // A stale preparation is retried once; any other outcome that is not ready fails.
    suspend fun runRewardFlow(
        jobGetter: suspend () -> RewardAttempt,
        ad: suspend (RewardAttempt) -> ConfirmResult,
        state: (RewardConfig) -> Unit,
        watchType: () -> Unit,
        defaultBudgetMs: Long,
        nowProvider: () -> Long
    ): ReadyResult? {
        // Allows two attempts at most. Each attempt fetches a preparation and reports its config
        // to state before the status is examined.
        val maxAttempts = 2
        var attempt = 0
        while (attempt < maxAttempts) {
            val startNow = nowProvider()
            val preparation = jobGetter()

            val status = preparation.status
            state(preparation.config)

            // Only the exact statuses expired and canceled count as stale; any other status except
            // prepared falls straight through to the failure below.
            var needsRetry = setOf("expired", "canceled").contains(status)
            if (status == "prepared") {
                // For a prepared job, the budget is clamped to 60 000..300 000 ms and 390 000 ms
                // is held back from the deadline's remaining time. With a 120 000 ms budget and
                // 500 000 ms remaining, the spare time is 110 000, the minimum is 110 000, and the
                // flow returns ready. With 420 000 remaining, the spare time is 30 000, which is
                // below 60 000, so the job goes to ad for confirmation instead.
                val deadline = StartedOnEntry(preparation.ttlMs, preparation.createdAt, startNow, defaultBudgetMs, nowProvider)
                val dynamicBudgetMs = defaultBudgetMs.coerceIn(60_000L, 300_000L)
                var remaining = deadline.remainingMs() - 390_000L
                if (remaining < 0L) {
                    remaining = 0L
                }
                if (min(dynamicBudgetMs, remaining) >= 60_000L) {
                    return ReadyResult(preparation, deadline)
                }
                // The confirmation's config is reported too, and its status alone decides whether
                // this attempt counts as stale.
                val confirmed = ad(preparation)
                state(confirmed.config)
                needsRetry = setOf("expired", "canceled").contains(confirmed.status)
            }
            // watchType runs once for each stale outcome, including on the last attempt just
            // before the exception.
            if (needsRetry) watchType()
            // Without a ready result, every path ends in RewardException unless the outcome was
            // stale and a second attempt remains; a confirmed preparation that is not stale also
            // ends here.
            if (!needsRetry || attempt == maxAttempts - 1) {
                throw RewardException("rocket_reward_preparation_changed")
            }
            attempt++
        }
        throw IllegalStateException("Unreachable")
        return null
    }

    companion object {
        @JvmField var loaderFactory: LoaderFactory? = null
        /**
         * Holds the loader built by getSharedComponent; being volatile lets the unlocked first
         * read see a fully published instance.
         */
        @JvmField @Volatile var cachedComponent: ImageLoader? = null
        /**
         * Int.MIN_VALUE means the level has not been read from settings yet; logMessage fills it
         * in.
         */
        @JvmField @Volatile var cachedLogLevel: Int = Int.MIN_VALUE
        @JvmField @Volatile var guardSocket: ServerSocket? = null

        /**
         * Each kind has one shared instance; kindTwo and kindSixteen also serve as lock objects
         * for getSharedComponent and recordMalwareBlock.
         */
        @JvmField val kindOne: RocketHelper = RocketHelper(1)
        @JvmField val kindTwo: RocketHelper = RocketHelper(2)
        @JvmField val kindThree: RocketHelper = RocketHelper(3)
        @JvmField val kindFour: RocketHelper = RocketHelper(4)
        @JvmField val kindFive: RocketHelper = RocketHelper(5)
        @JvmField val kindSix: RocketHelper = RocketHelper(6)
        @JvmField val kindSeven: RocketHelper = RocketHelper(7)
        @JvmField val kindEight: RocketHelper = RocketHelper(8)
        @JvmField val kindNine: RocketHelper = RocketHelper(9)
        @JvmField val kindEleven: RocketHelper = RocketHelper(11)
        @JvmField val kindThirteen: RocketHelper = RocketHelper(13)
        @JvmField val kindFourteen: RocketHelper = RocketHelper(14)
        @JvmField val kindFifteen: RocketHelper = RocketHelper(15)
        @JvmField val kindSixteen: RocketHelper = RocketHelper(16)
        @JvmField val LOOPBACK_ADDRESS = byteArrayOf(127, 0, 0, 1)
        @JvmField val kindEighteen: RocketHelper = RocketHelper(18)
        @JvmField val kindNineteen: RocketHelper = RocketHelper(19)
        @JvmField val kindTwenty: RocketHelper = RocketHelper(20)
        @JvmField val kindTwentyOne: RocketHelper = RocketHelper(21)
        @JvmField val kindTwentyTwo: RocketHelper = RocketHelper(22)
        @JvmField val kindTwentyThree: RocketHelper = RocketHelper(23)
        @JvmField val kindTwentyFour: RocketHelper = RocketHelper(24)
        @JvmField val kindTwentyFive: RocketHelper = RocketHelper(25)
        @JvmField val kindTwentySeven: RocketHelper = RocketHelper(27)
        @JvmField val kindTwentyEight: RocketHelper = RocketHelper(28)

        @JvmStatic
        fun getSharedComponent(context: Context): ImageLoader {
            // Uses double-checked creation. The fast path returns the cached loader without
            // locking, and the recheck under the kindTwo lock keeps racing threads from building
            // two loaders.
            return cachedComponent ?: synchronized(kindTwo) {
                cachedComponent ?: run {
                    context.applicationContext
                    ComponentFactory.newImageLoader(context).also { cachedComponent = it }
                }
            }
        }

        /**
         * Matching ignores case under Locale.US, so WARN and Warning both give Log.WARN. Null and
         * unknown text also fall back to Log.WARN, while off or none give Int.MAX_VALUE so that
         * nothing passes the level check.
         */
        @JvmStatic
        fun parseLogLevel(value: String?): Int = when ((value ?: "warning").lowercase(Locale.US)) {
            "verbose" -> Log.VERBOSE
            "debug" -> Log.DEBUG
            "info" -> Log.INFO
            "warning", "warn" -> Log.WARN
            "error" -> Log.ERROR
            "off", "none" -> Int.MAX_VALUE
            else -> Log.WARN
        }

        // Splits the stream into lines; each line keeps at most 512 bytes.
        @JvmStatic
        @Throws(IOException::class)
        fun collectLogLines(stream: InputStream, deque: ArrayDeque<String>) {
            // Reads in 8 KiB chunks and treats byte 10 as the line end; bytes past the per-line
            // limit are discarded until the next newline.
            val buffer = ByteArray(8192)
            val line = ByteArray(512)
            // pending records that the current line received at least one byte. A stream that ends
            // without a final newline still emits its last line, while a stream ending in a
            // newline adds nothing extra.
            var pending = false
            var length = 0
            while (true) {
                val read = stream.read(buffer)
                if (read < 0) {
                    break
                }
                for (index in 0 until read) {
                    val b = buffer[index]
                    // A carriage return before the newline stays in the buffer and is removed by
                    // the trim in addLogLine.
                    if (b == 10.toByte()) {
                        addLogLine(deque, line, length)
                        pending = false
                        length = 0
                    } else if (length < 512) {
                        line[length] = b
                        pending = true
                        length++
                    } else {
                        pending = true
                    }
                }
            }
            if (pending) {
                addLogLine(deque, line, length)
            }
        }

        /**
         * Decodes the first length bytes as UTF-8, trims them and skips blank results. It keeps
         * only the newest 20 lines by removing from the front before appending, so with 20 lines
         * held, a new one evicts the oldest.
         */
        @JvmStatic
        fun addLogLine(deque: ArrayDeque<String>, bytes: ByteArray, length: Int) {
            val line = String(bytes, 0, length, Charsets.UTF_8).trim()
            if (line.isEmpty()) return
            while (deque.size >= 20) deque.pollFirst()
            deque.addLast(line)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readBody(body: ResponseBody): String? {
            // contentLength is -1 when the size is unknown, so only a declared size is checked up
            // front; the loop below applies the same 8 MiB (8 388 608 bytes) limit to the bytes
            // actually read.
            val contentLength = body.contentLength()
            val maxBodySize = 8 * 1024 * 1024
            if (contentLength > maxBodySize) {
                throw IOException("Response body exceeds $maxBodySize bytes")
                return null
            }
            // The initial buffer matches a declared size of up to 64 KiB; unknown, zero or larger
            // sizes start at 8192 bytes and grow as needed, so a 100 000-byte body starts at 8192.
            val capacity = if (contentLength in 1L..65536L) contentLength.toInt() else 8192
            val byteArrayOutputStream = ByteArrayOutputStream(capacity)
            val buffer = ByteArray(8192)
            var totalBytes = 0L

            body.byteStream().use { inputStream ->
                var bytesRead: Int
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    totalBytes += bytesRead
                    if (totalBytes > maxBodySize) {
                        throw IOException("Response body exceeds $maxBodySize bytes")
                    }
                    byteArrayOutputStream.write(buffer, 0, bytesRead)
                }
            }

            // The charset comes from the Content-Type header when it names one, otherwise UTF-8.
            val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            return byteArrayOutputStream.toString(charset.name())
        }

        /**
         * Uses one timeout for both connect and read, and sets plain and TLS redirect following
         * from the same flag. A non-zero proxyPort sends every request through an HTTP proxy on
         * the local loopback host at that port. Proxy credentials are attached only when both
         * username and password are non-blank, and a zero port ignores them entirely.
         */
        @JvmStatic
        fun buildClient(
            timeoutMs: Int,
            proxyPort: Int,
            proxyUsername: String?,
            proxyPassword: String?,
            followRedirects: Boolean
        ): OkHttpClient {
            val builder = OkHttpClient.Builder().apply {
                connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                followRedirects(followRedirects)
                followSslRedirects(followRedirects)
                if (proxyPort != 0) {
                    val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", proxyPort))
                    proxy(proxy)
                    if (!proxyUsername.isNullOrBlank() && !proxyPassword.isNullOrBlank()) {
                        val authenticator = ProxyAuthenticator(proxyUsername, proxyPassword, 0)
                        proxyAuthenticator(authenticator)
                    }
                }
            }
            return builder.build()
        }

        /**
         * Returns null instead of throwing when the URL is malformed, opening fails, or the
         * connection is not HTTP and the cast fails; each case is logged by exception type only. A
         * proxyPort of 0 uses the default route, and any other value goes through an HTTP proxy on
         * the local loopback host.
         */
        @JvmStatic
        fun openProxyConnection(
            s: String,
            proxyPort: Int,
            connectTimeoutMs: Int,
            readTimeoutMs: Int,
            keepDefaults: Boolean
        ): HttpURLConnection? {
            val url: URL
            val connection: HttpURLConnection
            try {
                url = URL(s)
                val opened = if (proxyPort == 0) {
                    url.openConnection()
                } else {
                    url.openConnection(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", proxyPort)))
                }
                connection = opened as HttpURLConnection
            } catch (e: Exception) {
                TextHelpers.logConcat("Failed to create proxy connection [type=", e.javaClass.simpleName, "]", "Shadowrocket")
                return null
            }
            try {
                connection.connectTimeout = connectTimeoutMs
                connection.readTimeout = readTimeoutMs
                // With keepDefaults false, the connection asks the server to close after the
                // response, leaves redirects to the caller and bypasses caches.
                if (!keepDefaults) {
                    connection.setRequestProperty("Connection", "close")
                    connection.instanceFollowRedirects = false
                    connection.useCaches = false
                }
                // Credentials embedded in the URL are URL-decoded as one user:password string and
                // sent as Basic authorization.
                val userInfo = url.userInfo
                if (userInfo != null) {
                    val decoded = NetUtils.urlDecode(userInfo)
                    val encoded = try {
                        Base64.encodeToString(decoded.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                    } catch (e: Exception) {
                        Log.e("Shadowrocket", "Failed to encode text to base64", e)
                        ""
                    }
                    connection.setRequestProperty("Authorization", "Basic ".plus(encoded))
                }
                return connection
            } catch (e: Exception) {
                TextHelpers.logConcat("Failed to create proxy connection [type=", e.javaClass.simpleName, "]", "Shadowrocket")
                // Once the connection object exists, a failure while configuring it disconnects it
                // before null is returned.
                connection.disconnect()
                return null
            }
        }

        /**
         * Increments a lifetime total and a weekly window count in settings storage. The
         * read-modify-write runs under the kindSixteen lock, so concurrent calls in this process
         * do not lose increments. With a stored total of 5, a window start of 0 and a count of 9,
         * the window restarts at now, giving a total of 6 and a window count of 1.
         */
        @JvmStatic
        fun recordMalwareBlock() {
            val now = System.currentTimeMillis()
            synchronized(kindSixteen) {
                val repository = AppConfigHandler.settingsStorage()
                val total = repository.decodeLong("pref_malware_block_total", 0L)
                val windowStart = repository.decodeLong("pref_malware_block_window_start", 0L)
                val windowCount = repository.decodeLong("pref_malware_block_window_count", 0L)
                val current = MalwareBlockStats(total, windowStart, windowCount)
                // The window count restarts after one week or when the clock moved backwards
                val elapsed = now - windowStart
                val startedWindow = if (windowStart <= 0L || elapsed >= 604_800_000L || elapsed < 0L) {
                    current.copy(windowStart = now, windowCount = 0L)
                } else {
                    current
                }
                val updated = startedWindow.copy(
                    total = startedWindow.total + 1L,
                    windowCount = startedWindow.windowCount + 1L
                )
                // Each later key is written only if the previous write reported success, so a
                // failed write stops the chain and leaves the later keys at their old values.
                if (AppConfigHandler.settingsStorage().encode("pref_malware_block_total", updated.total)) {
                    if (AppConfigHandler.settingsStorage().encode("pref_malware_block_window_start", updated.windowStart)) {
                        AppConfigHandler.settingsStorage().encode("pref_malware_block_window_count", updated.windowCount)
                    }
                }
            }
        }

        /**
         * Builds a Bundle of failure details. Location and protocol are trimmed, left out when
         * blank and cut to 100 characters. The Bundle also holds schema version 1, the stage and
         * reason codes, and the exception class name, likewise cut to 100 characters.
         */
        @JvmStatic
        fun reportFailure(
            serverLocation: String?,
            protocol: String?,
            failureStage: FailureStage,
            failureReason: ServiceError,
            cause: Throwable?
        ) {
            val extras = Bundle().apply {
                serverLocation?.let {
                    it.trim().takeIf(String::isNotEmpty)?.let { value ->
                        putString("server_location", value.take(100))
                    }
                }
                protocol?.let {
                    it.trim().takeIf(String::isNotEmpty)?.let { value ->
                        putString("protocol", value.take(100))
                    }
                }
                putInt("failure_schema_version", 1)
                putString("failure_stage", failureStage.code)
                putString("failure_reason", failureReason.code)
                cause?.let { putString("exception_type", it.javaClass.name.take(100)) }
            }
            cause?.let { it.javaClass.name.take(100) }
        }

        /**
         * Keys 11 and 31 map to RUNNING, and 12, 32 and 41 map to STOPPED_UNLESS_DAEMON_CONFIRMED;
         * any other key returns at once. The mapped state only gates the send: the broadcast
         * carries the raw key, goes explicitly to WidgetProvider, and is skipped when no widget is
         * placed. Errors are logged, not thrown.
         */
        @JvmStatic
        fun sendWidgetState(context: Context, key: Int) {
            val serviceState = when (key) {
                31 -> ServiceState.RUNNING
                32, 41 -> ServiceState.STOPPED_UNLESS_DAEMON_CONFIRMED
                11 -> ServiceState.RUNNING
                12 -> ServiceState.STOPPED_UNLESS_DAEMON_CONFIRMED
                else -> null
            } ?: return
            try {
                val widgetComponent = ComponentName(context, WidgetProvider::class.java)
                val widgetIds = AppWidgetManager.getInstance(context)?.getAppWidgetIds(widgetComponent)
                if (widgetIds == null || widgetIds.isEmpty()) return
                val intent = Intent("com.benben.tuopeng.rocket.action.widget.state").apply {
                    component = widgetComponent
                    putExtra("key", key)
                }
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to send widget state", e)
            }
        }

        /**
         * Restricting the intent to one package limits delivery to that package's receivers.
         * Besides the key and content, it carries the server guid and start sequence; failures are
         * logged and swallowed.
         */
        @JvmStatic
        fun sendConnectedDelayResult(
            service: Service,
            key: Int,
            content: Serializable?,
            serverGuid: String,
            startSequence: Long
        ) {
            try {
                val intent = Intent("com.benben.tuopeng.rocket.action.activity").apply {
                    setPackage("com.benben.tuopeng.rocket")
                    putExtra("key", key)
                    putExtra("content", content)
                    putExtra("vpn_server_guid", serverGuid)
                    putExtra("vpn_start_sequence", startSequence)
                }
                service.sendBroadcast(intent)
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to send connected-delay result", e)
            }
        }

        /**
         * Sends to the activity action first and then refreshes the widget for the same key; the
         * widget call returns early for keys it does not map.
         */
        @JvmStatic
        fun sendActivityMessage(context: Context, key: Int, content: Serializable) {
            sendBroadcastMessage(context, "com.benben.tuopeng.rocket.action.activity", key, content, null)
            sendWidgetState(context, key)
        }

        /**
         * Builds the activity broadcast directly, not through sendBroadcastMessage, so that it can
         * add the operation token and server guid; the restart session extra is set only when one
         * is given. The widget update runs even when the broadcast failed, because it sits after
         * the catch.
         */
        @JvmStatic
        fun sendVpnState(
            context: Context,
            content: String,
            operationToken: String,
            serverGuid: String,
            key: Int,
            restartSession: String?
        ) {
            try {
                val intent = Intent().apply {
                    setAction("com.benben.tuopeng.rocket.action.activity")
                    setPackage("com.benben.tuopeng.rocket")
                    putExtra("key", key)
                    // Casting the String to Serializable selects the Serializable overload of
                    // putExtra, which matches the content type used by the other senders.
                    putExtra("content", content as Serializable)
                    putExtra("vpn_operation_token", operationToken)
                    putExtra("vpn_server_guid", serverGuid)
                    if (restartSession != null) putExtra("vpn_restart_session", restartSession)
                }
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to send VPN state message", e)
            }
            sendWidgetState(context, key)
        }

        @JvmStatic
        fun sendServiceMessage(context: Context, key: Int, content: Serializable) {
            sendBroadcastMessage(context, "com.benben.tuopeng.rocket.action.service", key, content, null)
        }

        /**
         * Any failure while building or sending is logged with the action and not thrown. A
         * non-null operationToken goes into the vpn_restart_session extra, the same key
         * sendVpnState uses for its restart session.
         */
        @JvmStatic
        fun sendBroadcastMessage(context: Context, action: String, key: Int, content: Serializable?, operationToken: String?) {
            try {
                val intent = Intent().apply {
                    setAction(action)
                    setPackage("com.benben.tuopeng.rocket")
                    putExtra("key", key)
                    putExtra("content", content)
                    operationToken?.let { putExtra("vpn_restart_session", it) }
                }
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                Log.e("Shadowrocket", "Failed to send message with action: ".plus(action), e)
            }
        }

        @JvmStatic
        fun resolveUrl(baseUrl: String, location: String): String? = try {
            // Absolute locations are kept as they are, and relative ones resolve against the base,
            // so a base path of /x/y with location ../z resolves to /z on the base host.
            val redirectUri = URI(location)
            val baseUri = URI(baseUrl)
            val resolved = if (redirectUri.isAbsolute) redirectUri else baseUri.resolve(redirectUri)
            resolved.toURL().toString()
        } catch (e: Exception) {
            // If URI parsing fails, for instance on characters that URI rejects but URL accepts,
            // the location is tried as an absolute URL and then as relative to the base URL; null
            // means all three attempts failed.
            try {
                URL(location).toString()
            } catch (e2: MalformedURLException) {
                try {
                    URL(URL(baseUrl), location).toString()
                } catch (e3: MalformedURLException) {
                    null
                }
            }
        }

        // Replaces an internationalized host with its ASCII form, leaving the rest of the URL untouched.
        @JvmStatic
        @Throws(MalformedURLException::class)
        fun toAsciiHostUrl(s: String): String {
            var result = s
            val url = URL(s)
            val host = url.host
            // ALLOW_UNASSIGNED lets labels containing unassigned code points convert instead of
            // failing; when the result equals the host, the input is returned unchanged.
            val asciiHost = IDN.toASCII(url.host, IDN.ALLOW_UNASSIGNED)
            if (host != asciiHost) {
                val authority = url.authority
                // The search for the authority starts after the first colon, which skips the
                // scheme. The host's last occurrence within the authority is used, so user info
                // that contains the same text ahead of the host is not replaced.
                val authorityStart = s.indexOf(authority, s.indexOf(':') + 1)
                val authorityAgain = url.authority
                val hostStart = authorityAgain.lastIndexOf(host) + authorityStart
                val hostEnd = host.length + hostStart
                result = s.replaceRange(hostStart, hostEnd, asciiHost).toString()
            }
            return result
        }

        /**
         * Makes at most three requests: the first one and up to two redirects, with a third
         * redirect response ending in IOException. The client never follows redirects itself, so
         * each hop is resolved here and gets its own Authorization from that hop's user info.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun fetchWithRedirects(request: UrlContentRequest): String? {
            var currentUrl: String? = request.url
            var redirectCount = 0

            // redirectCount++ compares the old value, so the body runs for counts 0, 1 and 2.
            while (redirectCount++ < 3) {
                val target = currentUrl
                if (target != null) {
                    val client = buildClient(request.timeout, request.proxyPort, request.proxyUsername, request.proxyPassword, false)
                    // A blank or missing user agent falls back to a fixed default string.
                    val userAgent = request.userAgent?.takeIf { !it.isBlank() } ?: "v2rayNG/1.0.36"
                    val requestBuilder = Request.Builder().apply {
                        url(target)
                        get()
                        header("User-agent", userAgent)
                        header("Connection", "close")
                    }
                    val userInfo = runCatching { URL(target) }.getOrNull()?.userInfo
                    if (userInfo != null) {
                        // User info splits at the first colon; without a colon, the whole text is
                        // the username and the password is empty. Each part is URL-decoded, and
                        // the raw text is kept if decoding throws.
                        val separator = userInfo.indexOf(':')
                        val username = if (separator >= 0) userInfo.substring(0, separator) else userInfo
                        val password = if (separator >= 0) userInfo.substring(separator + 1) else ""
                        val decodedUsername = runCatching { NetUtils.urlDecode(username) }.getOrDefault(username)
                        val decodedPassword = runCatching { NetUtils.urlDecode(password) }.getOrDefault(password)
                        requestBuilder.header("Authorization", SubscriptionUtils.basicCredentials(decodedUsername, decodedPassword))
                    }
                    // When both proxy credentials are non-blank, they are also sent up front as
                    // Proxy-Authorization, alongside the authenticator that buildClient installs.
                    if (request.proxyPort != 0) {
                        val proxyUsername = request.proxyUsername
                        if (proxyUsername != null && !proxyUsername.isBlank()) {
                            val proxyPassword = request.proxyPassword
                            if (proxyPassword != null && !proxyPassword.isBlank()) {
                                requestBuilder.header("Proxy-Authorization", SubscriptionUtils.basicCredentials(proxyUsername, proxyPassword))
                            }
                        }
                    }
                    val response = RealCall(client, requestBuilder.build(), false).execute()
                    // use closes the response on every path, including the return and the throws.
                    response.use {
                        if (it.isRedirect) {
                            val location = it.header("Location", null)
                            if (location.isNullOrEmpty()) {
                                throw IOException("Redirect location not found")
                            }
                            // The Location is resolved against the current target, so a relative
                            // redirect keeps the current host; an empty result fails the fetch.
                            val resolved = resolveUrl(target, location)
                            currentUrl = resolved
                            if (resolved.isNullOrEmpty()) {
                                throw IOException("Failed to resolve redirect location")
                            }
                        } else if (!it.isSuccessful) {
                            throw IOException("Request failed with status code ${it.code}")
                        } else {
                            // A successful response goes through readBody, which enforces the 8
                            // MiB limit and applies the response charset.
                            return readBody(it.body!!)
                        }
                    }
                }
            }
            throw IOException("Too many redirects")
            return null
        }

        /**
         * Makes a single GET that lets OkHttp follow redirects and turns every failure into null:
         * a missing URL, a network error, a non-success status logged with its code, or an
         * oversized body. Exceptions are logged by type only.
         */
        @JvmStatic
        fun fetchUrlContent(timeoutMs: Int, s: String): String? {
            val request = UrlContentRequest(s, timeoutMs, null)
            val targetUrl = request.url ?: return null
            val client = buildClient(
                request.timeout,
                request.proxyPort,
                request.proxyUsername,
                request.proxyPassword,
                true
            )
            val requestBuilder = Request.Builder().apply {
                url(targetUrl)
                get()
                header("Connection", "close")
                if (request.proxyPort != 0) {
                    val proxyUsername = request.proxyUsername
                    if (proxyUsername != null && !proxyUsername.isBlank()) {
                        val proxyPassword = request.proxyPassword
                        if (proxyPassword != null && !proxyPassword.isBlank()) {
                            header("Proxy-Authorization", SubscriptionUtils.basicCredentials(proxyUsername, proxyPassword))
                        }
                    }
                }
            }
            val response = try {
                RealCall(client, requestBuilder.build(), false).execute()
            } catch (e: Exception) {
                TextHelpers.logConcat("Failed to get URL content [type=", e.javaClass.simpleName, "]", "Shadowrocket")
                return null
            }
            return try {
                response.use {
                    if (!it.isSuccessful) {
                        Log.w("Shadowrocket", "Failed to get URL content, code=${it.code}")
                        null
                    } else {
                        readBody(it.body!!)
                    }
                }
            } catch (e: Exception) {
                TextHelpers.logConcat("Failed to get URL content [type=", e.javaClass.simpleName, "]", "Shadowrocket")
                null
            }
        }

        /**
         * Runs every check even after one fails and collects a label for each failure. passed
         * turns false for a failed package, signature, APK, debugger or hook check, and the result
         * pairs the labels with that flag.
         */
        @JvmStatic
        fun runSecurityChecks(context: Context): Result {
            val failedChecks = ArrayList<String>()
            var passed = true
            val packageName = context.packageName
            val packageIsAccepted = packageName == "com.example.rocket"
            if (!packageIsAccepted) {
                Log.e("SecurityUtils", "Runtime package mismatch: expected=com.example.rocket, actual=$packageName")
                failedChecks.add("包名验证失败")
                passed = false
            }

            val intro = Intro()
            // If the native verifier did not load, the signature check fails outright; a missing
            // native method or any other exception also counts as a failure.
            val isAccepted = if (Intro.verificationLoaded) {
                try {
                    intro.checkSha1(context).also {
                        if (!it) Log.e("Intro", "Signature verification failed")
                    }
                } catch (e: UnsatisfiedLinkError) {
                    Log.e("Intro", "Native signature method is unavailable", e)
                    false
                } catch (e: Exception) {
                    Log.e("Intro", "Failed to check SHA1", e)
                    false
                }
            } else {
                Log.e("Intro", "Native verifier unavailable; rejecting release build")
                false
            }
            if (!isAccepted) {
                failedChecks.add("应用身份验证失败")
                passed = false
            }

            val apkIntact = try {
                val file = File(context.packageCodePath)
                if (!file.exists()) {
                    Log.e("SecurityUtils", "APK file not found")
                    false
                } else {
                    val size = file.length()
                    // A code file under 1 MiB (1 048 576 bytes) fails, and so does the first of
                    // the five listed libraries that is missing from the native library directory;
                    // any exception during these checks also counts as a failure.
                    if (size < 1_048_576L) {
                        Log.e("SecurityUtils", "APK file size suspicious: $size")
                        false
                    } else {
                        val nativeDir = File(context.applicationInfo.nativeLibraryDir)
                        val missingLibrary = listOf(
                            "libVerificationLib.so",
                            "libgojni.so",
                            "libhev-socks5-tunnel.so",
                            "libhysteria2.so",
                            "libtun2socks.so"
                        ).firstOrNull { !File(nativeDir, it).exists() }
                        if (missingLibrary != null) {
                            Log.e("SecurityUtils", "Critical library not found: $missingLibrary")
                            false
                        } else {
                            true
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("SecurityUtils", "Failed to check APK integrity", e)
                false
            }
            if (!apkIntact) {
                failedChecks.add("APK完整性检查失败")
                passed = false
            }

            val isDebuggerConnected = try {
                Debug.isDebuggerConnected()
            } catch (e: Exception) {
                false
            }
            if (isDebuggerConnected) {
                failedChecks.add("检测到调试器")
                passed = false
            }

            val hookFree = try {
                // The hook check passes only when Intro still declares at least one native method.
                val hasNativeMethods = Intro::class.java.declaredMethods.any { Modifier.isNative(it.modifiers) }
                if (!hasNativeMethods) Log.w("SecurityUtils", "Native methods not found, might be hooked")
                hasNativeMethods
            } catch (e: Exception) {
                Log.e("SecurityUtils", "Failed to check hook status", e)
                false
            }
            if (!hookFree) {
                failedChecks.add("检测到Hook")
                passed = false
            }

            val hasSuBinary = arrayOf(
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
            ).any { File(it).exists() }
            // The PATH search for an su file runs only when none of the fixed paths exists, since
            // one hit already decides the outcome.
            val hasExecutableSu = if (!hasSuBinary) {
                val path = System.getenv("PATH")
                path != null && path.split(":").any { File(it, "su").exists() }
            } else {
                false
            }
            // Root is reported but does not fail the overall check
            if (hasSuBinary || hasExecutableSu) failedChecks.add("设备已Root")

            return Result(failedChecks, passed)
        }
    }
}
