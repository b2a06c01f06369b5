package com.belvetec.ang.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The release signature check stays in force: without its native library nothing passes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // AngApplication is not in the build yet
public class IntroTest {
    @Test
    public void signatureCheckRefusesWithoutItsNativeLibrary() {
        assertFalse(Intro.verificationLoaded);
        assertThrows(UnsatisfiedLinkError.class, () -> new Intro().checkSha1(RuntimeEnvironment.getApplication()));
    }
}
