/*
 * Holds unrelated static helpers in one companion object: continuation interception and
 * cancellable resumers, bridges between futures and coroutines, Camera2 capture request building,
 * QR numeric, alphanumeric, Kanji and Hanzi segment decoding, keyframe parse wrappers, binder
 * calls, and closing with suppressed errors. buildCaptureRequest picks a template, then applies
 * template params, the frame rate range, stabilization, JPEG settings and implementation options
 * in that order before it adds targets. The numeric and alphanumeric decoders append to the
 * caller's StringBuilder through toAlphanumericChar and share its range check. mainHandler is
 * created once by mainThreadHandler and then shared by every caller.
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
import com.google.zxing.FormatException
import com.google.zxing.common.BitSource
import com.google.zxing.common.StringUtils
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
 * Copies of library internals that stood in SubscriptionUtils: kotlin/kotlinx coroutine internals,
 * Okio, Lottie keyframe parsers, Coil extras, work-multiprocess remote calls, CameraX capture
 * requests, ZXing segment decoders, futures helpers, emoji2 loader callback. Only library copies
 * call them. They cannot be reached from outside their libraries, so this file is kept out of the
 * build (left out); it holds their lines unchanged, moved from SubscriptionUtils.
 */
abstract class SubscriptionUtilsLibraryParts {
    abstract fun onFailure(throwable: Throwable)

    abstract fun dispatchEvent(holder: CameraProviderHolder)

    companion object {
        // Written once, under the SubscriptionUtils class lock, by mainThreadHandler, and read
        // without that lock. It is volatile, so a thread that sees it non-null also sees the built
        // Handler.
        @Volatile
        @JvmField
        var mainHandler: Handler? = null

        @JvmField
        var profileHolder: ProfileHolder? = null

        @JvmField
        var reflectedMethod: Method? = null

        @JvmField
        var reflectionReady = false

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

        // Caches the intercepted form on a ContinuationBase. The first call asks the context's
        // ContinuationInterceptor and stores either a DispatchedResumer or the base itself; later
        // calls return the stored value. A context without an interceptor caches the base, so the
        // lookup is not repeated. Continuations of other types come back unchanged.
        @JvmStatic
        @JvmName("interceptContinuation")
        fun interceptedContinuation(continuation: Continuation<Any?>): Continuation<Any?> {
            val base = continuation as? ContinuationBase
            if (base != null) {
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

        // True only when every bit of source is set in the event's source. Example: an event
        // source of 0b0110 gives true for source 0b0010, but false for source 0b1010, because bit
        // 0b1000 is missing.
        fun isFromSource(
            event: MotionEvent,
            source: Int,
        ): Boolean = (event.source and source) == source

        // Builds the lazy holder without any locking. value starts as the UNINITIALIZED sentinel,
        // which is how a later read can tell that initializer has not run yet.
        fun unsafeLazy(initializer: LazyInitializer): LazyValue {
            val lazyValue = UnsafeLazyValue()
            lazyValue.initializer = initializer
            lazyValue.value = LazySentinel.UNINITIALIZED
            return lazyValue
        }

        // A future that is already done is returned as it is. Only a pending one is wrapped,
        // through Delay.futureOf around a PendingResultResolver.
        @JvmStatic
        @JvmName("ensureListenable")
        fun guardCancellation(future: PendingResult): PendingResult {
            if (future.isDone()) {
                return future
            }
            return Delay.futureOf(PendingResultResolver(future, 0))
        }

        // Parses keyframes at scale 1.0 with the unscaled parser and tags the KeyframeValue 0.
        // parseUnscaledAltValue and parseScaledDiscreteValue differ only in parser, scale, last
        // flag and their tags, 2 and 3.
        @Throws(ReaderException::class)
        fun parseUnscaledValue(
            reader: JsonReaderHandle,
            composition: AnimationComposition,
        ): KeyframeValue =
            KeyframeValue(
                KeyframesParser.parse(reader, composition, 1.0f, ProfileFactoryHolder.UNSCALED_PARSER, false),
                0,
            )

        // The scale is DisplayScale.dpScale() only when useDpScale is true; otherwise values are
        // parsed at scale 1.0.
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

        // The only wrapper here that always applies the display scale and passes true as the last
        // parse flag.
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

        // Shorthand for the four-argument propagateTo, with cancellation propagation on and the
        // direct executor.
        @JvmStatic
        @JvmName("addCallback")
        fun propagateTo(
            future: PendingResult,
            completer: ResultCompleter,
        ) {
            propagateTo(true, future, completer, ExecutorUtils.directExecutor())
        }

        // The future's completion reaches completer through a CompleterCallback run on executor.
        // When propagateCancellation is set, a TaggedRunnable over the future is also registered
        // on the direct executor, to run when completer is cancelled.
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

        // Reads the characters at index and index + 1 as one number, the first shifted left by 7;
        // index + 1 must lie inside text. Example: "AB" at 0 gives 65 * 128 + 66 = 8386.
        fun decodeCharPair(
            index: Int,
            text: String,
        ): Int = (text[index].code shl 7) + text[index + 1].code

        fun applyFrameRateRange(
            config: CaptureRequestConfig,
            builder: CaptureRequest.Builder,
        ) {
            // The AE target FPS range is set only when the config names a range other than
            // UNSPECIFIED_FRAME_RATE, so an unspecified range leaves the template's default in
            // place.
            val range: Range<Int> = config.expectedFrameRateRange()
            if (range != StreamSpecDefaults.UNSPECIFIED_FRAME_RATE) {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range)
            }
            range.toString()
            CameraLog.d("Camera2CaptureRequestBuilder")
        }

        fun applyImplementationOptions(
            builder: CaptureRequest.Builder,
            options: OptionsConfig,
        ) {
            // Every option's token is used as a CaptureRequest.Key. A key the builder rejects with
            // IllegalArgumentException is logged and skipped, and the remaining options are still
            // applied.
            val captureOptions = CaptureOptionsBuilder.from(options).build()
            for (option in captureOptions.listOptions()) {
                @Suppress("UNCHECKED_CAST")
                val key = option.token as CaptureRequest.Key<Any?>
                try {
                    builder.set(key, captureOptions.retrieve(option))
                } catch (e: IllegalArgumentException) {
                    CameraLog.w("Camera2CaptureRequestBuilder", "CaptureRequest.Key is not supported: $key")
                }
            }
        }

        // Values above Int.MAX_VALUE or below Int.MIN_VALUE saturate; the rest round with
        // Math.round, which sends halves upward. Examples: 3.0E9 gives Int.MAX_VALUE, 2.5 gives 3
        // and -2.5 gives -2. NaN is passed to ErrorThrower.illegalArgument, and 0 is returned only
        // if that call comes back.
        fun roundToIntChecked(value: Double): Int {
            if (!value.isNaN()) {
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
            // Only two cases add a capture intent. TEMPLATE_RECORD (3) with
            // usePreviewIntentForRecord gets CONTROL_CAPTURE_INTENT 1, the preview intent.
            // TEMPLATE_VIDEO_SNAPSHOT (4) with useStillIntentForSnapshot gets 2, the still capture
            // intent. Every other combination sets nothing.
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

        // Math.round on a Float already saturates at the Int bounds, so no explicit clamp is
        // needed here. NaN takes the same path as in the Double overload.
        fun roundToIntChecked(value: Float): Int {
            if (!value.isNaN()) {
                return Math.round(value)
            }
            ErrorThrower.illegalArgument("Cannot round NaN value.")
            return 0
        }

        // A done future's value is returned without suspending, and an ExecutionException is
        // unwrapped to its cause. Otherwise the coroutine suspends until a listener on the inline
        // executor resumes it, and cancelling the coroutine runs CancelOnCancellation against the
        // future.
        suspend fun awaitResult(future: PendingResult): Any? {
            try {
                if (future.isDone()) {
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
            // Searches the first segmentCount entries of directory, taken as ascending running end
            // offsets, for pos + 1. An exact hit is the segment whose last byte is pos. A miss
            // ends with index -low - 1, which inv() turns back into low, the first segment that
            // ends after pos. Example: with directory 10, 25, 40, pos 9 gives key 10, found at 0.
            // Pos 10 gives key 11, a miss with low 1, so segment 1.
            val directory = bytes.directory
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
                // ushr keeps the midpoint non-negative even if low + high overflows Int.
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
            return index.inv()
        }

        @Throws(CameraAccessException::class)
        fun buildCaptureRequest(
            config: CaptureRequestConfig,
            device: CameraDevice?,
            configuredSurfaces: HashMap<SurfaceHandle, Surface>,
            usePreviewTemplate: Boolean,
            templateOverride: TemplateParamsOverride,
        ): CaptureRequest? {
            // Stays null unless one of the stabilization cases below applies; only then does the
            // builder get an explicit CONTROL_VIDEO_STABILIZATION_MODE.
            var stabilizationMode: Int? = null
            if (device != null) {
                val surfaces = config.surfaces
                val templateType = config.templateType
                val options = config.implementationOptions
                val optionMap = options.options
                val surfaceHandles = Collections.unmodifiableList(surfaces)
                val targets = ArrayList<Surface>()
                // Every surface of the config must have a configured Surface. One missing entry is
                // reported through ErrorThrower.illegalArgument, and no request is built.
                for (surfaceHandle in surfaceHandles) {
                    val surface = configuredSurfaces[surfaceHandle]
                    if (surface != null) {
                        targets.add(surface)
                        continue
                    }
                    ErrorThrower.illegalArgument("DeferrableSurface not in configuredSurfaceMap")
                    return null
                }
                // With a null device or no target surfaces, the result is null rather than a
                // request without targets.
                if (!targets.isEmpty()) {
                    val captureResult = config.cameraCaptureResult
                    val builder: CaptureRequest.Builder
                    // TEMPLATE_ZERO_SHUTTER_LAG (5) reprocesses the config's capture result when
                    // that result is a TotalCaptureResult. Without one, it falls back to
                    // TEMPLATE_PREVIEW (1) or TEMPLATE_STILL_CAPTURE (2), chosen by
                    // usePreviewTemplate. Other template types are used as given.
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
                    // Either mode equal to 1 wins and turns stabilization off (0). Otherwise a
                    // preview mode of 2 gives 2, and a video mode of 2 gives 1. Example: preview 0
                    // with video 2 gives 1; preview 2 with video 1 gives 0.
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
                        // The quality is narrowed to a Byte, the value type of
                        // CaptureRequest.JPEG_QUALITY.
                        builder.set(CaptureRequest.JPEG_QUALITY, (options.retrieve(qualityOption) as Int).toByte())
                    }
                    // Implementation options go in after the explicit settings above, so an option
                    // with the same key overrides them.
                    applyImplementationOptions(builder, options)
                    for (surface in targets) {
                        builder.addTarget(surface)
                    }
                    // The tag bundle is attached to the request, so it can be read back from the
                    // built request through getTag.
                    builder.setTag(config.tagBundle)
                    return builder.build()
                }
            }
            return null
        }

        @Throws(CameraAccessException::class)
        fun buildTemplateRequest(
            config: CaptureRequestConfig,
            device: CameraDevice?,
            templateOverride: TemplateParamsOverride,
        ): CaptureRequest? {
            // Builds a request from the template alone. It adds no surfaces and sets no
            // stabilization or JPEG options, only template params, the frame rate range and
            // implementation options.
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
            // Looks up one attribute in the platform Animation_Activity style; -1 means the style
            // has no resource for it. The array is recycled before the id is returned.
            val array = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attribute))
            val resourceId = array.getResourceId(0, -1)
            array.recycle()
            return resourceId
        }

        @Throws(FormatException::class)
        fun toAlphanumericChar(value: Int): Char {
            // value indexes base45Alphabet, whose 45 entries cover 0..44, so 45 or more is a
            // format error. The numeric decoder uses this too, because entries 0..9 are the
            // digits.
            if (value >= 45) {
                throw FormatException.getFormatInstance()
            }
            return base45Alphabet[value]
        }

        @JvmStatic
        fun closeFinally(
            closeable: Closeable?,
            cause: Throwable?,
        ) {
            // A null closeable does nothing. With no earlier failure, a close exception
            // propagates. With one, the close failure is added to cause as suppressed, so the
            // first error is the one thrown.
            if (closeable != null) {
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
            // The same listener is registered and returned, so the caller holds the object the
            // future will call back.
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
            // When cause is set, closing goes through CloseUtils.close, and any failure is added
            // to cause as suppressed instead of being thrown. Without a cause, exceptions from the
            // close call reach the caller.
            if (closeable == null) {
                return
            }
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

        // QR alphanumeric mode: two characters per 11 bits, a trailing one in 6 bits
        @Throws(FormatException::class)
        fun decodeAlphanumericSegment(
            bits: BitSource,
            result: StringBuilder,
            count: Int,
            fc1InEffect: Boolean,
        ) {
            // start marks where this segment's text begins, so the FNC1 pass below rewrites only
            // the characters appended here. Each 11-bit group holds two characters as first * 45 +
            // second. Example: 1000 gives 1000 / 45 = 22, which is 'M', and 1000 % 45 = 10, which
            // is 'A'.
            val start = result.length
            var remaining = count
            while (remaining > 1) {
                if (bits.available() < 11) {
                    throw FormatException.getFormatInstance()
                }
                val nextTwoChars = bits.readBits(11)
                result.append(toAlphanumericChar(nextTwoChars / 45))
                result.append(toAlphanumericChar(nextTwoChars % 45))
                remaining -= 2
            }
            if (remaining == 1) {
                if (bits.available() < 6) {
                    throw FormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(bits.readBits(6)))
            }
            // Under FNC1, a lone '%' becomes the group separator 0x1D, and a doubled '%%'
            // collapses to one '%'. Example: A%%B%C becomes A, %, B, 0x1D, C. After the second '%'
            // is deleted, the index steps past the kept one, so it is not converted.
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

        // QR Hanzi mode: 13 bits per character, mapped back into two-byte codes
        @Throws(FormatException::class)
        fun decodeHanziSegment(
            bits: BitSource,
            result: StringBuilder,
            count: Int,
        ) {
            // A missing GB2312 charset is treated as a format error. All count * 13 bits are
            // checked before reading, so a short source fails before anything is appended.
            val charset = StringUtils.GB2312_CHARSET ?: throw FormatException.getFormatInstance()
            if (count * 13 > bits.available()) {
                throw FormatException.getFormatInstance()
            }
            val buffer = ByteArray(count * 2)
            var offset = 0
            var remaining = count
            while (remaining > 0) {
                val twoBytes = bits.readBits(13)
                // The 13-bit value splits by 96 into a high and a low part, and the offset added
                // depends on whether the result is below 2560. Example: 200 gives 2 and 8, so
                // assembled is 520; adding 41377 gives 41897, stored as the bytes 0xA3 and 0xA9.
                val assembled = (twoBytes / 96 shl 8) or (twoBytes % 96)
                val code = assembled + if (assembled < 2560) 41377 else 42657
                buffer[offset] = (code shr 8 and 0xff).toByte()
                buffer[offset + 1] = (code and 0xff).toByte()
                offset += 2
                remaining--
            }
            result.append(String(buffer, charset))
        }

        // Maps each primitive class to its wrapper and void to Void. Any other class, wrappers
        // included, comes back unchanged.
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
            return if (type == Void.TYPE) Void::class.java else type
        }

        // QR Kanji mode: 13 bits per character, mapped back into two-byte codes
        @Throws(FormatException::class)
        fun decodeKanjiSegment(
            bits: BitSource,
            result: StringBuilder,
            count: Int,
        ) {
            // A missing Shift_JIS charset is a format error, and the full bit count is checked
            // before any read, just as in the Hanzi decoder.
            val charset = StringUtils.SHIFT_JIS_CHARSET ?: throw FormatException.getFormatInstance()
            if (count * 13 > bits.available()) {
                throw FormatException.getFormatInstance()
            }
            val buffer = ByteArray(count * 2)
            var offset = 0
            var remaining = count
            while (remaining > 0) {
                val twoBytes = bits.readBits(13)
                // The 13-bit value splits by 192 into high and low parts, and the offset added
                // depends on whether the result is below 7936. Example: 200 gives 1 and 8, so
                // assembled is 264; adding 33088 gives 33352, stored as the bytes 0x82 and 0x48.
                val assembled = (twoBytes / 192 shl 8) or (twoBytes % 192)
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
            // The wrapper depends only on the completion's context. EmptyCoroutineContext gets an
            // EmptyContextContinuation, and any other context gets a ContextContinuation that
            // carries it. block then runs with that wrapper as its continuation.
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
        @Throws(FormatException::class)
        fun decodeNumericSegment(
            bits: BitSource,
            result: StringBuilder,
            count: Int,
        ) {
            // Digits are read in groups, each checked against its group's limit, and written
            // through toAlphanumericChar. Example: count 4 reads 10 bits, say 123, giving 1, 2 and
            // 3, and then 4 bits for the last digit.
            var remaining = count
            while (remaining >= 3) {
                if (bits.available() < 10) {
                    throw FormatException.getFormatInstance()
                }
                val threeDigits = bits.readBits(10)
                // Ten bits can hold up to 1023, so values of 1000 and above cannot be three digits
                // and fail.
                if (threeDigits >= 1000) {
                    throw FormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(threeDigits / 100))
                result.append(toAlphanumericChar(threeDigits / 10 % 10))
                result.append(toAlphanumericChar(threeDigits % 10))
                remaining -= 3
            }
            if (remaining == 2) {
                if (bits.available() < 7) {
                    throw FormatException.getFormatInstance()
                }
                val twoDigits = bits.readBits(7)
                if (twoDigits >= 100) {
                    throw FormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(twoDigits / 10))
                result.append(toAlphanumericChar(twoDigits % 10))
                return
            }
            if (remaining == 1) {
                if (bits.available() < 4) {
                    throw FormatException.getFormatInstance()
                }
                val digit = bits.readBits(4)
                if (digit >= 10) {
                    throw FormatException.getFormatInstance()
                }
                result.append(toAlphanumericChar(digit))
            }
        }

        // Runs AwaitingBlock on a dispatcher made from executor plus a fresh Job, so the launched
        // work is not a child of the caller's job.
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
            // The recipient is kept outside the suspend block, so the finally part can unlink it.
            // It is linked to the binder before the call is dispatched, and it holds the same
            // continuation that RemoteResultCallback resumes.
            var deathRecipient: IBinder.DeathRecipient? = null
            val binder = service.asBinder()
            try {
                return suspendCoroutine<ByteArray> { continuation ->
                    val recipient = BinderDeathResumer(continuation)
                    deathRecipient = recipient
                    binder.linkToDeath(recipient, 0)
                    dispatcher.execute(service, RemoteResultCallback(continuation))
                }
            } catch (throwable: Throwable) {
                // Cancellation is rethrown without logging. Any other failure is logged under
                // RemoteWorkTags.TAG and then rethrown.
                if (throwable !is CancellationException) {
                    WorkLogger.get().error(RemoteWorkTags.TAG, "Unable to execute", throwable)
                }
                throw throwable
            } finally {
                // Unlinking runs on every exit once a recipient exists. NoSuchElementException,
                // which unlinkToDeath throws for a recipient that is not linked, is ignored.
                val recipient = deathRecipient
                if (recipient != null) {
                    try {
                        binder.unlinkToDeath(recipient, 0)
                    } catch (ignored: NoSuchElementException) {
                    }
                }
            }
        }

        @Throws(ExecutionException::class)
        fun getDone(future: Future<*>): Any? {
            // Delay.checkState is given the done flag and a message naming the future; the value
            // is then read without giving way to interrupts.
            val done = future.isDone
            Delay.checkState("Future was expected to be done, $future", done)
            return getUninterruptibly(future)
        }

        fun requestExtra(
            request: ImageRequestData,
            key: ExtraKey,
        ): Any? {
            // Lookup order: the request's own extras, then its defaults' extras, then
            // key.defaultValue. A stored null counts as absent.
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
            // Only the options' extras are searched before falling back to key.defaultValue.
            val value = options.extras.map[key]
            return value ?: key.defaultValue
        }

        // Double-checked creation. The unlocked read serves the common case, and the second check
        // under the SubscriptionUtils class lock keeps two threads from each building an async
        // main-looper Handler.
        fun mainThreadHandler(): Handler? {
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

        // A DispatchedResumer may hand back a reusable resumer, which is used only when
        // resetReusableState succeeds. Otherwise a new CancellableResumer is built, with mode 2
        // for dispatched delegates and 1 for any other delegate.
        fun getCancellableContinuation(delegate: Continuation<Any?>): CancellableResumer {
            if (delegate !is DispatchedResumer) {
                return CancellableResumer(1, delegate)
            }
            val reusable = delegate.claimReusable()
            if (reusable != null && reusable.resetReusableState()) {
                return reusable
            }
            return CancellableResumer(2, delegate)
        }

        @Throws(ExecutionException::class)
        fun getUninterruptibly(future: Future<*>): Any? {
            // Interrupts during get are remembered and the wait is retried. The interrupt flag is
            // set again before the value is returned or any other failure is rethrown, so the
            // caller still sees the interrupt.
            var interrupted = false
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
            // Every null maps to the shared OptionalValue.EMPTY; a non-null value is wrapped in a
            // new OptionalValue.
            if (value == null) {
                return OptionalValue.EMPTY
            }
            return OptionalValue(0, value)
        }
    }
}
