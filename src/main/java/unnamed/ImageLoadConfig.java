/*
 * Holds every setting for one image load in final fields that only the constructor assigns. equals
 * treats two configs as equal only when all 26 fields match. It compares some fields by reference
 * (==), some through EqualityUtils.areEqual and some with their own equals method. hashCode folds
 * the fields into a running 31-based polynomial, in places using only a part of a field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

public final class ImageLoadConfig {
    public final Context context;
    public final Object data;
    public final ImageViewTarget memoryCacheKey;
    public final Bitmap.Config bitmapConfig;
    public final Precision precision;
    public final List transformations;
    public final RequestParameters parameters;
    
    public final ArrayHolder arrayHolder;
    public final ValueHolder valueHolder;
    public final boolean allowHardware;
    public final boolean allowRgb565;
    public final boolean premultiplied;
    public final boolean allowInexactSize;
    public final CachePolicy memoryCachePolicy;
    public final CachePolicy diskCachePolicy;
    public final CachePolicy networkCachePolicy;
    public final ByteSink interceptorDispatcher;
    public final ByteSink fetchDispatcher;
    public final ByteSink decodeDispatcher;
    public final ByteSink transformDispatcher;
    public final TransitionFactory transitionFactory;
    public final SizeResolver sizeResolver;
    public final Scale scale;
    public final Extras extras;
    public final Lifecycle lifecycle;
    public final Target target;
    /**
     * Assigns each argument to its field as given, with no null checks and no copies, so the
     * transformations List is held by reference.
     */
    public ImageLoadConfig(Context context, Object data, ImageViewTarget memoryCacheKey, Bitmap.Config bitmapConfig,
                           Precision precision, List transformations, RequestParameters parameters,
                           ArrayHolder arrayHolder, ValueHolder valueHolder,
                           boolean allowHardware, boolean allowRgb565, boolean premultiplied,
                           boolean allowInexactSize, CachePolicy memoryCachePolicy,
                           CachePolicy diskCachePolicy, CachePolicy networkCachePolicy, ByteSink interceptorDispatcher,
                           ByteSink fetchDispatcher, ByteSink decodeDispatcher, ByteSink transformDispatcher,
                           TransitionFactory transitionFactory, SizeResolver sizeResolver, Scale scale,
                           Extras extras, Lifecycle lifecycle, Target target) {
        this.context = context;
        this.data = data;
        this.memoryCacheKey = memoryCacheKey;
        this.bitmapConfig = bitmapConfig;
        this.precision = precision;
        this.transformations = transformations;
        this.parameters = parameters;
        this.arrayHolder = arrayHolder;
        this.valueHolder = valueHolder;
        this.allowHardware = allowHardware;
        this.allowRgb565 = allowRgb565;
        this.premultiplied = premultiplied;
        this.allowInexactSize = allowInexactSize;
        this.memoryCachePolicy = memoryCachePolicy;
        this.diskCachePolicy = diskCachePolicy;
        this.networkCachePolicy = networkCachePolicy;
        this.interceptorDispatcher = interceptorDispatcher;
        this.fetchDispatcher = fetchDispatcher;
        this.decodeDispatcher = decodeDispatcher;
        this.transformDispatcher = transformDispatcher;
        this.transitionFactory = transitionFactory;
        this.sizeResolver = sizeResolver;
        this.scale = scale;
        this.extras = extras;
        this.lifecycle = lifecycle;
        this.target = target;
    }

    public final Context getContext(){
        return context;
    }
    @Override
    public final boolean equals(Object other) {
        // Identity short-circuit that skips all 26 field comparisons.
        if (this == other) return true;
        // instanceof also rejects null, so equals(null) returns false rather than throwing.
        if (!(other instanceof ImageLoadConfig)) return false;
        
        ImageLoadConfig imageloadconfig = (ImageLoadConfig) other;
        // First group of checks: data.equals is called directly, so a null data on this side
        // throws NullPointerException; bitmapConfig and precision are matched by reference with
        // ==.
        if (EqualityUtils.areEqual(context, imageloadconfig.context) && 
            data.equals(imageloadconfig.data) && 
            EqualityUtils.areEqual(memoryCacheKey, imageloadconfig.memoryCacheKey) && 
            bitmapConfig == imageloadconfig.bitmapConfig && 
            precision == imageloadconfig.precision && 
            EqualityUtils.areEqual(transformations, imageloadconfig.transformations) && 
            EqualityUtils.areEqual(parameters, imageloadconfig.parameters)
            && EqualityUtils.areEqual(arrayHolder, imageloadconfig.arrayHolder)) {
                // Second group, reached only when the first matched: valueHolder, sizeResolver,
                // extras and lifecycle call equals directly and must be non-null here, while the
                // three cache policies and scale are matched with ==.
                if (valueHolder.equals(imageloadconfig.valueHolder) 
                && allowHardware == imageloadconfig.allowHardware && 
                allowRgb565 == imageloadconfig.allowRgb565 && 
                premultiplied == imageloadconfig.premultiplied && 
                allowInexactSize == imageloadconfig.allowInexactSize && 
                memoryCachePolicy == imageloadconfig.memoryCachePolicy && 
                diskCachePolicy == imageloadconfig.diskCachePolicy && 
                networkCachePolicy == imageloadconfig.networkCachePolicy && 
                EqualityUtils.areEqual(interceptorDispatcher, imageloadconfig.interceptorDispatcher) && 
                EqualityUtils.areEqual(fetchDispatcher, imageloadconfig.fetchDispatcher) && 
                EqualityUtils.areEqual(decodeDispatcher, imageloadconfig.decodeDispatcher) && 
                EqualityUtils.areEqual(transformDispatcher, imageloadconfig.transformDispatcher) && 
                EqualityUtils.areEqual(transitionFactory, imageloadconfig.transitionFactory) && 
                sizeResolver.equals(imageloadconfig.sizeResolver) && 
                scale == imageloadconfig.scale && 
                extras.equals(imageloadconfig.extras) && 
                lifecycle.equals(imageloadconfig.lifecycle)) {
                    // target is the last field checked, so its result decides equality once every
                    // other field has matched.
                    return EqualityUtils.areEqual(target, imageloadconfig.target);
            } 
        }
        // Reached when any comparison in either group failed.
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts the running hash with context; context, data and most later fields are
        // dereferenced without null checks, so a null in any of them throws NullPointerException
        // here.
        int result = context.hashCode() * 31;
        result = (data.hashCode() + result) * 31;
        ImageViewTarget cached = memoryCacheKey;
        // A null memoryCacheKey adds 0; otherwise only the hash of its key counts. 923521 is 31^4,
        // 961 on the next line is 31^2 and 29791 is 31^3, so these steps scale by several factors
        // of 31 at once.
        result = (result + (cached != null ? cached.key.hashCode() : 0)) * 923521;
        result = (bitmapConfig.hashCode() + result) * 961;
        result = (precision.hashCode() + result) * 29791;
        result = (transformations.hashCode() + result) * 31;
        // the parameters only contribute their type to the hash
        result = ((RequestParameters.class.hashCode() + result) * 31 + Arrays.hashCode(arrayHolder.values)) * 31;
        // Adds valueHolder.value, then passes the four boolean flags one after another through
        // HashUtils.addBooleanHash, with 31 as the factor each time.
        result = HashUtils.addBooleanHash(HashUtils.addBooleanHash(HashUtils.addBooleanHash(HashUtils.addBooleanHash(
                (valueHolder.value.hashCode() + result) * 31, 31, allowHardware), 31, allowRgb565), 31, premultiplied),
                31, allowInexactSize);
        // Each remaining field adds its hashCode and then multiplies by 31; int overflow simply
        // wraps around, which does no harm to a hash.
        result = (memoryCachePolicy.hashCode() + result) * 31;
        result = (diskCachePolicy.hashCode() + result) * 31;
        result = (networkCachePolicy.hashCode() + result) * 31;
        result = (interceptorDispatcher.hashCode() + result) * 31;
        result = (fetchDispatcher.hashCode() + result) * 31;
        result = (decodeDispatcher.hashCode() + result) * 31;
        result = (transformDispatcher.hashCode() + result) * 31;
        result = (transitionFactory.hashCode() + result) * 31;
        result = (sizeResolver.hashCode() + result) * 31;
        result = (scale.hashCode() + result) * 31;
        // Only extras.data is hashed, then the sum is multiplied by -196513505, which is 31^9
        // wrapped to a signed 32-bit int.
        result = (extras.data.hashCode() + result) * -196513505;
        // target is added last without another multiply; a null target throws here.
        return target.hashCode() + result;
    }
}
