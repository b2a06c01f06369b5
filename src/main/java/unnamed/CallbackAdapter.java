/*
 * Routes callbacks from many SDK listener interfaces to one stored target object, casting target
 * to the type each callback needs and handing the arguments to a static helper or method on it.
 * Only onAddExtra reads kind; every other callback ignores it. An instance is therefore usable
 * only for the callbacks whose expected target type matches the object passed to the constructor.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sigmob.sdk.nativead.q;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallbackAdapter implements
        com.sigmob.sdk.base.common.ad.a, q.e, com.sigmob.sdk.mraid.v.a, com.sigmob.sdk.base.views.gif.e.c,
        com.sigmob.sdk.base.views.z.a, com.sigmob.sdk.base.common.ac, com.sigmob.sdk.splash.b.a, com.sigmob.sdk.mraid.h.b,
        com.sigmob.sdk.mraid.h.e {
    /**
     * Shared by every callback; a callback whose cast does not fit this object's runtime type
     * throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    @Override
    public void onAdClick(boolean flag, com.sigmob.sdk.base.a errorCode) {
        com.sigmob.sdk.newInterstitial.i.v((com.sigmob.sdk.newInterstitial.i) this.target, flag, errorCode);
    }

    @Override
    public void onAdWillShow() {
        com.sigmob.sdk.splash.i.m((com.sigmob.sdk.splash.i) this.target);
    }

    @Override
    public void onAddExtra(Object body) {
        // kind selects the collection type: 0 passes target as a Map to manager.b.g, 7 as a
        // HashMap to base.common.l.b, and any other value, for example 3, as a List to
        // nativead.y.c.
        switch (this.kind) {

            case 0: {
                com.sigmob.sdk.manager.b.g((Map) this.target, body);
                return;
            }

            case 7: {
                com.sigmob.sdk.base.common.l.b((HashMap) this.target, body);
                return;
            }

            default: {
                com.sigmob.sdk.nativead.y.c((List) this.target, body);
                return;
            }
        }
    }

    @Override
    public void onApkDownloadProcess() {
        ((com.sigmob.sdk.base.views.f) this.target).a();
    }

    @Override
    public Bitmap onFrameAvailable(Bitmap body) {
        return com.sigmob.sdk.splash.c.e((com.sigmob.sdk.splash.c) this.target, body);
    }

    @Override
    public void onItemClick(int index, String text) {
        com.sigmob.sdk.nativead.b.c((com.sigmob.sdk.nativead.b) this.target, index, text);
    }

    @Override
    public void onReady(com.sigmob.sdk.mraid.v mraid, com.sigmob.sdk.base.common.v body) {
        com.sigmob.sdk.base.views.v.a((com.sigmob.sdk.base.views.v) this.target, mraid, body);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        com.sigmob.sdk.mraid.c.b((com.sigmob.sdk.mraid.c) this.target, visible);
    }

    @Override
    public void useCustomCloseChanged(boolean useCustomClose) {
        com.sigmob.sdk.nativead.z.q((com.sigmob.sdk.nativead.z) this.target, useCustomClose);
    }

    /**
     * Arguments come kind first, then target, the reverse of the field order.
     */
    public CallbackAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
