// Stand-in for com.sigmob.sdk.videoAd.j, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.videoAd;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

public class j {
    public static void p(j ad, Object extra) {
    }

    public static void c0(j ad) {
    }

    public static void Z(j ad, MotionEvent downEvent, MotionEvent upEvent) {
    }

    public static void g0(j ad, ValueAnimator animator) {
    }
}
