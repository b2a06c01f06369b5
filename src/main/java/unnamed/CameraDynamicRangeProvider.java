/*
 * Contract for a camera's dynamic-range support: the profiles object, the profile set for one
 * range, and all supported profiles.
 */
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import androidx.camera.core.DynamicRange;

import java.util.Set;

public interface CameraDynamicRangeProvider {

    DynamicRangeProfiles getDynamicRangeProfiles();

    Set getProfilesFor(DynamicRange profile);

    Set getSupportedProfiles();
}
