/*
 * Deferred LottieDrawable call that applies a marker name to the frame range, with the mode fixed
 * at construction: 0 sets the minimum frame from the marker, 1 the maximum, and any other value
 * sets both ends from that one marker.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;

public final class MarkerFrameTask implements LazyCompositionTask {
    public final int mode;
    public final LottieDrawable context;
    public final String value;

    public MarkerFrameTask(LottieDrawable context, String str, int i) {
        this.mode = i;
        this.context = context;
        this.value = str;
    }

    @Override
    public final void run() {
        int i = this.mode;
        String str = this.value;
        LottieDrawable context = this.context;
        switch (i) {
            case 0:
                context.setMinFrame(str);
                return;
            case 1:
                context.setMaxFrame(str);
                return;
            default:
                context.setMinAndMaxFrame(str);
                return;
        }
    }
}
