/*
 * Builds request identifiers by MD5-hashing a random UUID string and hex-encoding the digest, and
 * offers a null-or-empty string check.
 */
package com.zj.zjdsp.ad.internal.http;

import com.zj.zjdsp.ad.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class RequestIdUtils {
    public static String createRequestId() {
        // Returns null when hashing fails, and otherwise a 32-character lowercase hex string.
        String uuid = md5(UUID.randomUUID().toString());
        Logger.log("JXAd", "createRequestId:" + uuid);
        return uuid;
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The input must not be null, since getBytes is called on it directly; the two caught
            // failures return null.
            hash = digest.digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Logger.log("NoSuchAlgorithmException", String.valueOf(e));
            return null;
        } catch (UnsupportedEncodingException e) {
            Logger.log("UnsupportedEncodingException", String.valueOf(e));
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes so each byte yields two characters, for example 0x0A becomes
            // "0a" rather than "a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static boolean isEmpty(String str) {
        return null == str || str.length() == 0;
    }
}
