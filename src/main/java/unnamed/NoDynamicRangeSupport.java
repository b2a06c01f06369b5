/*
 * Supplies a camera dynamic-range provider that offers only DynamicRange.DEFAULT. It has no
 * platform DynamicRangeProfiles, always reports the one-element default set, and checks any
 * requested range against the default before returning that same set.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.Set;

public final class NoDynamicRangeSupport implements CameraDynamicRangeProvider {

    public static final DynamicRangeWrapper instance = new DynamicRangeWrapper(new NoDynamicRangeSupport());

    public static final Set<DynamicRange> supportedProfiles = Collections.singleton(DynamicRange.DEFAULT);


    @Override
    public DynamicRangeProfiles getDynamicRangeProfiles() {
        return null;
    }


    @Override
    public Set getSupportedProfiles() {
        return supportedProfiles;
    }

    @Override
    public Set getProfilesFor(DynamicRange dynamicRange) {

        boolean contains = DynamicRange.DEFAULT.equals(dynamicRange);
        // Any range other than DEFAULT fails this check, so the returned set always describes the
        // default alone.
        CommonUtils.checkArgument("DynamicRange is not supported: " + dynamicRange, contains);
        return supportedProfiles;
    }
}
