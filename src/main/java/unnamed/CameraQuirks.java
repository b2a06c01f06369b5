/*
 * Reduces a camera's quirk set to two final workaround flags, with the rule picked by the type
 * argument.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.core.impl.Quirks;

import java.util.Iterator;

public final class CameraQuirks
{
    public final boolean needsFlashWorkaround;
    public final boolean needsSnapshotWorkaround;

    public CameraQuirks(Quirks quirks, int type)
    {
		boolean z = true;
		boolean z2 = false ;
		// Only type 1 reaches case 1, and every other value, 0 included, takes default, whatever
		// the order the cases are written in; the break in default stops it from running on into
		// case 1 and assigning the final fields a second time.
		switch (type)
		{
		 	default:
		 		this.needsFlashWorkaround = quirks.contains(ImageCaptureFailWithAutoFlashQuirk.class);
				// In this branch the snapshot flag comes from the process-wide DeviceQuirks
				// lookup, not from the quirks argument.
				if (DeviceQuirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) == null)
				{
					z = false;
				}
				this.needsSnapshotWorkaround = z;
				break;
			case 1:
		 		// The loop stops at the first CaptureIntentPreviewQuirk whose
		 		// workaroundByCaptureIntentPreview is true; with no such quirk, or none returning
		 		// true, the flag is false.
		 		Iterator it2 = quirks.getAll(CaptureIntentPreviewQuirk.class).iterator();
		        while (true) {
		            if (!it2.hasNext()) {
		                z = false;
		                break;
		            } else if (((CaptureIntentPreviewQuirk) it2.next()).workaroundByCaptureIntentPreview()) {
		                z = true;
		                break;
		            }
		        }
		        this.needsFlashWorkaround = z;
		        if (quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class))
		        {
		            z2 = true;
		        }
		        this.needsSnapshotWorkaround = z2;
		        
		}  
    }
}
