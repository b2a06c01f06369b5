/*
 * Turns a result from the scanner screen into work: kind 1 finds one image Uri in the returned
 * intent and, when one is found, starts a load task for it, while kind 2 hands a permission flag
 * to a listener. For kind 1 the Uri is searched in a fixed order: the first non-null clip data
 * item, then the intent's data Uri, then the stream extra of a SEND or SEND_MULTIPLE action. The
 * load then needs a Container held in SharedHolder.instance, published once by compare-and-set,
 * whose scope and loader context run a StandaloneTask built around a SuspendAction over the
 * container and a LoadRequest for that Uri.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Cases of ActivityResultHandler.onActivityResult that stood for library internals: kind 1 is the
 * gallery-pick result of quickie's QRScannerActivity, which loads the picked image through Coil's
 * singleton image loader and request builder; kind 2 is that activity's camera-permission result.
 * Neither library is served here (the camera scanner is a device), nothing in the app builds
 * ActivityResultHandler with kind 1 or 2, and the lines name private internals of those libraries,
 * so this file is kept out of the build (left out); it holds their lines unchanged, moved from
 * ActivityResultHandler.
 */
class ActivityResultHandlerLibraryParts {
    /**
     * Picks the branch of onActivityResult: 1 needs a QRScannerActivity target and a ResultRecord
     * value, 2 a ResultListener target and a Boolean value, and any other kind does nothing.
     */
    public final int kind;
    public final Object target;

    /**
     * The casts in each branch throw ClassCastException when obj or target does not match the
     * kind.
     */
    public final void onActivityResult(Object obj) {
        switch (this.kind) {
            case 1: {
                Context context = (QRScannerActivity) this.target;
                ResultRecord result2 = (ResultRecord) obj;
                int i2 = QRScannerActivity.J;
                Intent intent2 = result2.intent;
                // A result with no intent leaves clipData null, and every later check also tests
                // intent2 for null, so that case ends with no Uri and no load.
                ClipData clipData = intent2 != null ? intent2.getClipData() : null;
                Uri uri;
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    ArrayList uris = new ArrayList<>(itemCount);
                    // Clip items may lack a Uri, so nulls are collected here and filtered out on
                    // the next line.
                    for (int index = 0; index < itemCount; index++) {
                        uris.add(clipData.getItemAt(index).getUri());
                    }
                    // For item Uris [null, a, b] this gives a, and all-null items give null; once
                    // clip data is present, the data Uri and the extras are never looked at.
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
                                    // A failed read of the extra is caught and boxed, so a bad
                                    // extra gives a null Uri rather than an exception.
                                    streamExtra = (Parcelable) IntentExtras.getParcelableExtra(intent2, "android.intent.extra.STREAM", Uri.class);
                                } catch (Throwable th) {
                                    streamExtra = new ErrorBox(th);
                                }
                                uri = (Uri) (streamExtra instanceof ErrorBox ? null : streamExtra);
                                break;
                            }
                            case "android.intent.action.SEND_MULTIPLE": {
                                Object streamList;
                                try {
                                    // From API 34 the list is read through IntentApi34Helper, and
                                    // on older versions through the untyped
                                    // getParcelableArrayListExtra.
                                    if (Build.VERSION.SDK_INT >= 34) {
                                        streamList = IntentApi34Helper.getStreamList(intent2);
                                    } else {
                                        streamList = intent2.getParcelableArrayListExtra("android.intent.extra.STREAM");
                                    }
                                } catch (Throwable th2) {
                                    streamList = new ErrorBox(th2);
                                }
                                ArrayList parcelableArrayListExtra = (ArrayList) (streamList instanceof ErrorBox ? null : streamList);
                                // Only the first shared stream is used, and an empty or missing
                                // list gives null.
                                uri = parcelableArrayListExtra != null ? (Uri) CollectionUtils.firstOrNull(parcelableArrayListExtra) : null;
                                break;
                            }
                            // An action other than the two SEND actions yields no Uri.
                            default:
                                uri = null;
                                break;
                        }
                    }
                }
                // Without a Uri the method returns and starts nothing.
                if (uri != null) {
                    AtomicReference atomicReference = SharedHolder.instance;
                    Object obj2 = atomicReference.get();
                    Container container = obj2 instanceof Container ? (Container) obj2 : null;
                    // When a Container is already published it is used directly, and the loop
                    // below is skipped.
                    if (container == null) {
                        // Stores a new shared container unless another one was published concurrently.
                        Container container2 = null;
                        publish:
                        while (true) {
                            Object obj3 = atomicReference.get();
                            if (obj3 instanceof Container) {
                                container = (Container) obj3;
                            } else {
                                // container2 is built at most once, so a retry after a lost race
                                // reuses the same instance.
                                if (container2 == null) {
                                    context.getApplicationContext();
                                    ExtraKey loaderKey = LoaderKeys.defaultKey;
                                    LoaderBuilder loaderBuilder = new LoaderBuilder(context, 17);
                                    MutableExtras builderExtras = (MutableExtras) loaderBuilder.extras;
                                    ExtraKey defaultKey = LoaderKeys.defaultKey;
                                    UnitValue unitValue = UnitValue.INSTANCE;
                                    // The Extras below are built from this map after the put, so
                                    // they hold this entry.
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
                                    // The defaults are rebuilt field by field from the builder's
                                    // defaults, with only the extras replaced by the new Extras.
                                    RequestDefaults defaults = new RequestDefaults(fileSystem, interceptorContext, fetcherContext, decoderContext, memoryCachePolicy, diskCachePolicy, networkCachePolicy, placeholderFactory, errorFactory, fallbackFactory, sizeSource, scaleMode, precisionMode, extras);
                                    IndexedSupplier firstSupplier = new IndexedSupplier(11);
                                    LazyValue firstLazy = new LazyValue(firstSupplier);
                                    CapturingSupplier builderSupplier = new CapturingSupplier(7, loaderBuilder);
                                    LazyValue secondLazy = new LazyValue(builderSupplier);
                                    IndexedSupplier thirdSupplier = new IndexedSupplier(12);
                                    LazyValue thirdLazy = new LazyValue(thirdSupplier);
                                    EmptyItemList emptyItems = EmptyItemList.INSTANCE;
                                    // The component set gets the same empty list in all five
                                    // places.
                                    ComponentSet components = new ComponentSet(emptyItems, emptyItems, emptyItems, emptyItems, emptyItems);
                                    LoaderOptions options = new LoaderOptions(builderContext, defaults, firstLazy, secondLazy, thirdLazy, components);
                                    container2 = new Container(options);
                                }
                                container = container2;
                            }
                            // When another thread has published a Container, obj3 is that
                            // container and compare-and-set swaps it with itself, so the thread
                            // keeps the other's container; when the reference changed meanwhile,
                            // the outer loop reads it again.
                            do {
                                if (atomicReference.compareAndSet(obj3, container)) {
                                    break publish;
                                }
                            } while (atomicReference.get() == obj3);
                        }
                    }
                    // Every field of the request builder is set explicitly, and data and
                    // sizeSource are set again further down.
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
                    // The image is requested at a fixed 1500 by 1500 pixel size.
                    requestBuilder.sizeSource = new FixedSizeSource(new ImageSize(new PixelDimension(1500), new PixelDimension(1500)));
                    ExtraKey baseKey = RequestKeys.baseKey;
                    Object parameters = requestBuilder.extras;
                    MutableExtras mutableExtras;
                    // Immutable Extras are turned into MutableExtras once and stored back in the
                    // builder, so the put below goes into the request; any other type ends the
                    // method through Failures.noBranchMatched without a load.
                    if (parameters instanceof MutableExtras) {
                        mutableExtras = (MutableExtras) parameters;
                    } else {
                        if (!(parameters instanceof Extras)) {
                            Failures.noBranchMatched();
                            return;
                        }
                        mutableExtras = new MutableExtras((Extras) parameters);
                        requestBuilder.extras = mutableExtras;
                    }
                    // allowHardware is forced to false for this request.
                    mutableExtras.map.put(RequestKeys.allowHardware, Boolean.FALSE);
                    requestBuilder.target = new ContextTarget(12, context);
                    LoadRequest request = requestBuilder.build();
                    TaskScope containerScope = container.scope;
                    // Reading contextLazy forces its value when no earlier call has done so.
                    TaskContext loaderContext = (TaskContext) container.options.contextLazy.getValue();
                    SuspendAction suspendAction = new SuspendAction(container, request, null, 19);
                    TaskContext combinedContext = ContextUtils.combine(containerScope, loaderContext);
                    // The task starts in DEFAULT mode, and the method returns at once without
                    // waiting for it.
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
                // getClass throws NullPointerException on a null flag before the listener sees it.
                granted.getClass();
                listener.accept(granted);
                return;
            }
        }
    }
}
