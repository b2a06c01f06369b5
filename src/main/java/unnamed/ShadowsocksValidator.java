/*
 * Checks whether a password fits a Shadowsocks cipher method. Methods listed in BLAKE3_KEY_SIZES
 * need base64 key parts that each decode to at least the listed byte count. Any other method is
 * accepted only when its lower-cased name is in AEAD_CIPHERS; for those, the password is only
 * required to be non-empty. A null method or password is treated as empty.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class ShadowsocksValidator {

    /**
     * Looked up with the lower-cased method, so the entries must be lower case.
     */
    public static final Set AEAD_CIPHERS;

    /**
     * The keys are matched with exact case: a blake3 method in other casing misses here, falls
     * through to AEAD_CIPHERS and is rejected.
     */
    public static final Map BLAKE3_KEY_SIZES;

    public static final Regex BASE64_PATTERN;

    static {
        AEAD_CIPHERS = ArraysKt.toSet(
                new String[]{"aes-128-gcm", "aead_aes_128_gcm", "aes-256-gcm", "aead_aes_256_gcm", "chacha20-poly1305", "aead_chacha20_poly1305", "chacha20-ietf-poly1305", "xchacha20-poly1305", "aead_xchacha20_poly1305", "xchacha20-ietf-poly1305"});
        Pair[] keySizes = new Pair[3];
        Integer size128 = 16;
        keySizes[0] = new Pair("2022-blake3-aes-128-gcm", size128);
        Integer size256 = 32;
        keySizes[1] = new Pair("2022-blake3-aes-256-gcm", size256);
        keySizes[2] = new Pair("2022-blake3-chacha20-poly1305", size256);
        BLAKE3_KEY_SIZES = MapsKt.mapOf(keySizes);
        BASE64_PATTERN = new Regex("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");
    }

    public static boolean isValidPassword(String method, String password) {
        if (method == null) {
            method = "";
        }
        final String realPassword = password != null ? password : "";
        // An empty password is rejected for every method.
        if (realPassword.length() != 0) {
            Integer keySize = (Integer) ShadowsocksValidator.BLAKE3_KEY_SIZES.get(method);
            if (keySize == null) {
                final StringBuilder lowered = new StringBuilder(method.length());
                for (int i = 0; i < method.length(); ++i) {
                    lowered.append(Character.toLowerCase(method.charAt(i)));
                }

                return ShadowsocksValidator.AEAD_CIPHERS.contains(lowered.toString());
            }

            final int requiredKeySize = keySize.intValue();

            // Splits on ':' with no limit, and each part is checked on its own. "k1:k2" passes
            // only if both parts decode long enough; an empty segment, as in "k1::k2", decodes to
            // 0 bytes and fails.
            List parts = StringsKt.split(realPassword, new char[]{':'}, false, 0);
            // The chacha20 blake3 method allows exactly one key, so any ':' rejects it.
            if (method.equals("2022-blake3-chacha20-poly1305") && parts.size() > 1) {
                return false;
            }

            if (!parts.isEmpty()) {
                for (String part : (List<String>) parts) {
                    StringBuilder cleaned = new StringBuilder();

                    for (int i = 0; i < part.length(); ++i) {
                        char c = part.charAt(i);
                        // Line breaks are stripped, so base64 wrapped over several lines still
                        // matches the pattern.
                        if (c != '\r' && c != '\n') {
                            cleaned.append(c);
                        }
                    }

                    String encoded = cleaned.toString();
                    // decoded byte length of a base64 string, or null if it is not base64
                    Integer decodedLength;
                    if (!BASE64_PATTERN.matches(encoded)) {
                        decodedLength = null;
                    } else {
                        // Example: 44 characters ending in one '=' give 44/4*3 = 33, minus 1
                        // padding = 32 bytes, enough for a 32-byte method; the pattern allows '='
                        // only at the end.
                        int fullLength = encoded.length() / 4 * 3;
                        int padding = 0;
                        for (int i = 0; i < encoded.length(); ++i) {
                            if (encoded.charAt(i) == '=') {
                                padding++;
                            }
                        }
                        decodedLength = fullLength - padding;
                    }

                    if (decodedLength != null && decodedLength.intValue() >= requiredKeySize) {
                        continue;
                    }

                    return false;
                }
            }

            return true;
        } else {
            return false;
        }

    }


}
