/*
 * Loads the VerificationLib native library once, when the class is initialized, and records in a
 * public flag whether loading succeeded.
 */
package com.belvetec.ang.util;

import android.content.Context;
import android.util.Log;

public final class Intro {
    public static final boolean verificationLoaded;

    static {
        boolean loaded;
        try {
            System.loadLibrary("VerificationLib");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("Intro", "Failed to load VerificationLib", e);
            loaded = false;
        }
        verificationLoaded = loaded;
    }

    /**
     * Implemented in the native library, so calling it after a failed load throws
     * UnsatisfiedLinkError.
     */
    public final native boolean checkSha1(Context context);
}
