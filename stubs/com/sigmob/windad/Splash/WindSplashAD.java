// Stand-in for com.sigmob.windad.Splash.WindSplashAD, an internal class of the Sigmob ad SDK, which
// is not available here. It holds only the members the tree's renamed SDK callbacks call; since the
// SDK's internals are absent, they do nothing.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    public static void d(WindSplashAD ad, WindAdError error, String message) {
    }

    public static void j(WindSplashAD ad) {
    }
}
