/*
 * Checks that MTCryptoGraphy round-trips a string: text encrypted with a seed and the "AES"
 * algorithm name decrypts back to the same text with that seed.
 */
package com.JalsaNo.Security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs under Robolectric for the platform's security providers. */
@RunWith(RobolectricTestRunner.class)
public class MTCryptoGraphyTest {

    @Test
    public void whatIsEncryptedWithASeedDecryptsWithTheSameSeed() throws Exception {
        byte[] encrypted = MTCryptoGraphy.encrypt("seed-4711", "hello dispatch", "AES");
        assertEquals("hello dispatch", MTCryptoGraphy.decrypt("seed-4711", encrypted, "AES"));
    }
}
