package com.belvetec.ang.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The release signature check stays in force: its native stand-in loads and refuses. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Test
    public void signatureCheckRefuses() {
        assertTrue(Intro.verificationLoaded);
        assertFalse(new Intro().checkSha1(RuntimeEnvironment.getApplication()));
    }
}
