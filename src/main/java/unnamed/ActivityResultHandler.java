package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.AboutActivity;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.ScannerActivity;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Handles an activity result according to kind, and target must match it: 0 an AboutActivity, 1 a
 * QRScannerActivity, 2 a ResultListener, 3 a RoutingEditActivity, any other value a
 * ScannerActivity. A mismatched target fails with ClassCastException.
 */
public final class ActivityResultHandler implements ResultCallback {
    public final int kind;
    public final Object target;

    public ActivityResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0: {
                AboutActivity aboutActivity = (AboutActivity) this.target;
                ResultRecord result = (ResultRecord) obj;
                int i = AboutActivity.INITIAL_VALUE;
                Intent intent = result.intent;
                Uri data = intent != null ? intent.getData() : null;
                // -1 is Activity.RESULT_OK. Cancelled results and results without a data URI are
                // ignored.
                if (result.resultCode != -1 || data == null) {
                    return;
                }
                LifecycleTaskScope lifecycleScope = LifecycleUtils.getLifecycleScope(aboutActivity);
                kotlinx.coroutines.CoroutineDispatcher ioDispatcher = DispatcherHolder.IO;
                // The picked URI is handled in a coroutine tied to the activity's lifecycle scope,
                // so it does not outlive the activity.
                Coroutines.launch(lifecycleScope, LimitedIoDispatcher.INSTANCE, null, new SuspendAction(aboutActivity, data, null, 0), 2);
                return;
            }
            case 1: {
                Context context = (QRScannerActivity) this.target;
                ResultRecord result2 = (ResultRecord) obj;
                int i2 = QRScannerActivity.J;
                Intent intent2 = result2.intent;
                // URI sources are tried in order: the first non-null ClipData item, then the
                // intent data, then EXTRA_STREAM for SEND or its first entry for SEND_MULTIPLE.
                ClipData clipData = intent2 != null ? intent2.getClipData() : null;
                Uri uri;
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    ArrayList uris = new ArrayList<>(itemCount);
                    for (int index = 0; index < itemCount; index++) {
                        uris.add(clipData.getItemAt(index).getUri());
                    }
                    // Null item URIs are dropped first, so a clip whose items are all null yields
                    // null.
                    uri = (Uri) CollectionUtils.firstOrNull(CollectionUtils.filterNotNull(uris));
                } else if (intent2 == null || (uri = intent2.getData()) == null) {
                    String action = intent2 != null ? intent2.getAction() : null;
                    if (action == null) {
                        uri = null;
                    } else {
                        switch (action) {
                            case "android.intent.action.SEND": {
                                Object streamExtra;
                                try {
                                    streamExtra = (Parcelable) IntentExtras.getParcelableExtra(intent2, "android.intent.extra.STREAM", Uri.class);
                                } catch (Throwable th) {
                                    // A failure reading the extra is kept in an ErrorBox and then
                                    // treated as no URI, so it never propagates.
                                    streamExtra = new ErrorBox(th);
                                }
                                uri = (Uri) (streamExtra instanceof ErrorBox ? null : streamExtra);
                                break;
                            }
                            case "android.intent.action.SEND_MULTIPLE": {
                                Object streamList;
                                try {
                                    // API 34 and later read the list through a separate helper.
                                    // Older levels use the untyped getter.
                                    if (Build.VERSION.SDK_INT >= 34) {
                                        streamList = IntentApi34Helper.getStreamList(intent2);
                                    } else {
                                        streamList = intent2.getParcelableArrayListExtra("android.intent.extra.STREAM");
                                    }
                                } catch (Throwable th2) {
                                    streamList = new ErrorBox(th2);
                                }
                                ArrayList parcelableArrayListExtra = (ArrayList) (streamList instanceof ErrorBox ? null : streamList);
                                // Only the first streamed item is used. An empty list gives null.
                                uri = parcelableArrayListExtra != null ? (Uri) CollectionUtils.firstOrNull(parcelableArrayListExtra) : null;
                                break;
                            }
                            default:
                                uri = null;
                                break;
                        }
                    }
                }
                if (uri != null) {
                    AtomicReference atomicReference = SharedHolder.instance;
                    Object obj2 = atomicReference.get();
                    Container container = obj2 instanceof Container ? (Container) obj2 : null;
                    // Fast path: reuse the container that is already published.
                    if (container == null) {
                        // Stores a new shared container unless another one was published concurrently.
                        Container container2 = null;
                        publish:
                        while (true) {
                            Object obj3 = atomicReference.get();
                            if (obj3 instanceof Container) {
                                container = (Container) obj3;
                            } else {
                                // The candidate is built at most once, even when the publish below
                                // is retried.
                                if (container2 == null) {
                                    context.getApplicationContext();
                                    ExtraKey loaderKey = LoaderKeys.defaultKey;
                                    LoaderBuilder loaderBuilder = new LoaderBuilder(context, 17);
                                    MutableExtras builderExtras = (MutableExtras) loaderBuilder.extras;
                                    ExtraKey defaultKey = LoaderKeys.defaultKey;
                                    UnitValue unitValue = UnitValue.INSTANCE;
                                    builderExtras.map.put(defaultKey, unitValue);
                                    Context builderContext = (Context) loaderBuilder.context;
                                    RequestDefaults builderDefaults = (RequestDefaults) loaderBuilder.defaults;
                                    Extras extras = new Extras(MapUtils.toImmutableMap(builderExtras.map));
                                    FileSystemHandle fileSystem = builderDefaults.fileSystem;
                                    TaskContext interceptorContext = builderDefaults.interceptorContext;
                                    TaskContext fetcherContext = builderDefaults.fetcherContext;
                                    TaskContext decoderContext = builderDefaults.decoderContext;
                                    CachingPolicy memoryCachePolicy = builderDefaults.memoryCachePolicy;
                                    CachingPolicy diskCachePolicy = builderDefaults.diskCachePolicy;
                                    CachingPolicy networkCachePolicy = builderDefaults.networkCachePolicy;
                                    ImageFactory placeholderFactory = builderDefaults.placeholderFactory;
                                    ImageFactory errorFactory = builderDefaults.errorFactory;
                                    ImageFactory fallbackFactory = builderDefaults.fallbackFactory;
                                    SizeSource sizeSource = builderDefaults.sizeSource;
                                    ScaleMode scaleMode = builderDefaults.scaleMode;
                                    PrecisionMode precisionMode = builderDefaults.precisionMode;
                                    RequestDefaults defaults = new RequestDefaults(fileSystem, interceptorContext, fetcherContext, decoderContext, memoryCachePolicy, diskCachePolicy, networkCachePolicy, placeholderFactory, errorFactory, fallbackFactory, sizeSource, scaleMode, precisionMode, extras);
                                    IndexedSupplier firstSupplier = new IndexedSupplier(11);
                                    LazyValue firstLazy = new LazyValue(firstSupplier);
                                    CapturingSupplier builderSupplier = new CapturingSupplier(7, loaderBuilder);
                                    LazyValue secondLazy = new LazyValue(builderSupplier);
                                    IndexedSupplier thirdSupplier = new IndexedSupplier(12);
                                    LazyValue thirdLazy = new LazyValue(thirdSupplier);
                                    EmptyItemList emptyItems = EmptyItemList.INSTANCE;
                                    ComponentSet components = new ComponentSet(emptyItems, emptyItems, emptyItems, emptyItems, emptyItems);
                                    LoaderOptions options = new LoaderOptions(builderContext, defaults, firstLazy, secondLazy, thirdLazy, components);
                                    container2 = new Container(options);
                                }
                                container = container2;
                            }
                            // The CAS is retried only while the reference still holds obj3. If it
                            // changed, the outer loop re-reads it and adopts a container published
                            // by another thread, discarding ours.
                            do {
                                if (atomicReference.compareAndSet(obj3, container)) {
                                    break publish;
                                }
                            } while (atomicReference.get() == obj3);
                        }
                    }
                    // Every builder field is reset before data, size and target are set.
                    RequestBuilder requestBuilder = new RequestBuilder(0);
                    requestBuilder.context = context;
                    requestBuilder.defaults = RequestDefaults.DEFAULT;
                    requestBuilder.data = null;
                    requestBuilder.target = null;
                    requestBuilder.keyExtras = EmptyMapping.INSTANCE;
                    NoOpValue noOpValue = NoOpValue.INSTANCE;
                    requestBuilder.placeholderFactory = noOpValue;
                    requestBuilder.errorFactory = noOpValue;
                    requestBuilder.fallbackFactory = noOpValue;
                    requestBuilder.sizeSource = null;
                    requestBuilder.scaleMode = null;
                    requestBuilder.precisionMode = null;
                    requestBuilder.extras = Extras.EMPTY;
                    requestBuilder.data = uri;
                    // The image load is bounded to 1500 x 1500 pixels.
                    requestBuilder.sizeSource = new FixedSizeSource(new ImageSize(new PixelDimension(1500), new PixelDimension(1500)));
                    ExtraKey baseKey = RequestKeys.baseKey;
                    Object parameters = requestBuilder.extras;
                    MutableExtras mutableExtras;
                    if (parameters instanceof MutableExtras) {
                        mutableExtras = (MutableExtras) parameters;
                    } else {
                        // Only MutableExtras or Extras are expected here. Anything else aborts the
                        // load.
                        if (!(parameters instanceof Extras)) {
                            Failures.noBranchMatched();
                            return;
                        }
                        // The mutable copy replaces the builder's extras, so the put below changes
                        // only this request and not Extras.EMPTY.
                        mutableExtras = new MutableExtras((Extras) parameters);
                        requestBuilder.extras = mutableExtras;
                    }
                    mutableExtras.map.put(RequestKeys.allowHardware, Boolean.FALSE);
                    requestBuilder.target = new ContextTarget(12, context);
                    LoadRequest request = requestBuilder.build();
                    TaskScope containerScope = container.scope;
                    TaskContext loaderContext = (TaskContext) container.options.contextLazy.getValue();
                    SuspendAction suspendAction = new SuspendAction(container, request, null, 19);
                    TaskContext combinedContext = ContextUtils.combine(containerScope, loaderContext);
                    // The load starts and this handler returns without waiting for it. Its result
                    // goes to the ContextTarget.
                    CoroutineTask task = new StandaloneTask(combinedContext, true);
                    task.start(StartMode.DEFAULT, task, suspendAction);
                    return;
                }
                return;
            }
            case 2: {
                ResultListener listener = (ResultListener) this.target;
                Boolean granted = (Boolean) obj;
                int i3 = QRScannerActivity.J;
                // This acts as a null check: a null result throws NullPointerException before the
                // listener is called.
                granted.getClass();
                listener.accept(granted);
                return;
            }
            case 3: {
                RoutingEditActivity routingEditActivity = (RoutingEditActivity) this.target;
                ResultRecord result3 = (ResultRecord) obj;
                int i4 = RoutingEditActivity.INITIAL_VALUE;
                if (result3.resultCode == -1) {
                    Intent intent3 = result3.intent;
                    Iterable stringArrayListExtra = intent3 != null ? intent3.getStringArrayListExtra("selected_packages") : null;
                    // A missing list becomes empty, so the text is set from an empty string.
                    // Otherwise ["a", "b"] is joined as "a,b".
                    Iterable packages = stringArrayListExtra == null ? EmptyItemList.INSTANCE : stringArrayListExtra;
                    TextView packagesText = routingEditActivity.getBinding().packagesText;
                    TextPattern defaultPattern = NetUtils.DEFAULT_PATTERN;
                    packagesText.setText(NetUtils.formatText(CollectionUtils.joinToString(packages, ",", null, null, null, 62)));
                    return;
                }
                return;
            }
            default: {
                ScannerActivity scannerActivity = (ScannerActivity) this.target;
                ResultRecord result4 = (ResultRecord) obj;
                int i5 = ScannerActivity.REQUEST_CODE;
                Intent intent4 = result4.intent;
                Uri data2 = intent4 != null ? intent4.getData() : null;
                if (result4.resultCode != -1 || data2 == null) {
                    return;
                }
                try {
                    AssetFileDescriptor assetFileDescriptorOpenAssetFileDescriptor = scannerActivity.getContentResolver().openAssetFileDescriptor(data2, "r");
                    long length;
                    // A null descriptor gives -1. An unknown length (-1) also passes the size
                    // check below.
                    if (assetFileDescriptorOpenAssetFileDescriptor == null) {
                        length = -1L;
                    } else {
                        try {
                            length = assetFileDescriptorOpenAssetFileDescriptor.getLength();
                        } catch (Throwable th) {
                            // The descriptor is closed with the original throwable attached, and
                            // that throwable is rethrown.
                            kotlin.jdk7.AutoCloseableKt.closeFinally(assetFileDescriptorOpenAssetFileDescriptor, th);
                            throw th;
                        }
                        assetFileDescriptorOpenAssetFileDescriptor.close();
                    }
                    // 20971520 bytes is 20 * 1024 * 1024. Larger files are rejected before any
                    // decoding.
                    if (length > 20971520) {
                        ToastUtils.showToast(scannerActivity, R.string.toast_config_file_invalid);
                        return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions and allocates no pixel memory.
                    options.inJustDecodeBounds = true;
                    InputStream inputStreamOpenInputStream = scannerActivity.getContentResolver().openInputStream(data2);
                    try {
                        BitmapFactory.decodeStream(inputStreamOpenInputStream, null, options);
                    } catch (Throwable th2) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream, th2);
                        throw th2;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream, null);
                    // Non-positive dimensions mean the stream was not a decodable image.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                        return;
                    }
                    // The sample size doubles until the sampled pixel count is at most 4194304
                    // (2048 * 2048). Example: for 6000 x 4000, j=2 gives 3000 * 2000 = 6,000,000,
                    // which is still too many, and j=4 gives 1500 * 1000 = 1,500,000, so 4 is
                    // used. Long arithmetic keeps the product from overflowing.
                    long j = 1;
                    while ((options.outWidth / j) * (options.outHeight / j) > 4194304) {
                        j *= 2;
                    }
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = (int) j;
                    // A new stream is opened because the bounds pass consumed the first one.
                    InputStream inputStreamOpenInputStream2 = scannerActivity.getContentResolver().openInputStream(data2);
                    Bitmap bitmapDecodeStream;
                    try {
                        // decodeStream can return null. That null is passed to the decoder as is.
                        bitmapDecodeStream = BitmapFactory.decodeStream(inputStreamOpenInputStream2, null, options2);
                    } catch (Throwable th3) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream2, th3);
                        throw th3;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream2, null);
                    String strDecode;
                    try {
                        strDecode = QrDecoder.decode(bitmapDecodeStream);
                    } finally {
                        // The bitmap is recycled even when decoding throws.
                        if (bitmapDecodeStream != null) {
                            bitmapDecodeStream.recycle();
                        }
                    }
                    // Only a non-blank result of at most 65536 characters is returned, as
                    // SCAN_RESULT with RESULT_OK, and it closes the scanner.
                    if (strDecode != null && !StringUtils.isBlank(strDecode) && strDecode.length() <= 65536) {
                        Intent intent5 = new Intent();
                        intent5.putExtra("SCAN_RESULT", strDecode);
                        scannerActivity.setResult(-1, intent5);
                        scannerActivity.finish();
                        return;
                    }
                    ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                    return;
                } catch (OutOfMemoryError e) {
                    Log.e("Shadowrocket", "QR image is too large to decode safely", e);
                    ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                    return;
                } catch (Exception e2) {
                    Log.e("Shadowrocket", "Failed to decode QR code from file", e2);
                    ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                    return;
                }
            }
        }
    }
}
