/*
 * Derives a fixed-format name from arbitrary text by hashing its UTF-8 bytes with SHA-256, and
 * provides a regex that recognizes names of that shape.
 */
package unnamed;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class AdsNames {
    /**
     * Matches the 68-character result of toAdsName: the four-character prefix plus 32 digest bytes
     * at two hex digits each.
     */
    public static final Regex ADS_PATTERN = new Regex("ads-[0-9a-f]{64}");

    // Builds "ads-" followed by the lowercase hex SHA-256 digest of the given text
    public static final String toAdsName(String url) throws IOException, NoSuchAlgorithmException {
        // Blank text, whether empty or whitespace only, goes to the failure branch and is never
        // hashed.
        if (!StringsKt.isBlank(url)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = url.getBytes(Charsets.UTF_8);
            byte[] hash = digest.digest(bytes);
            StringBuilder hex = new StringBuilder();
            hex.append("");
            int count = 0;
            for (byte b : hash) {
                if (++count > 1) {
                    hex.append("");
                }
                // A negative byte formats as its unsigned value, so -1 becomes "ff", and each byte
                // gives exactly two digits.
                hex.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            hex.append("");
            return "ads-".concat(hex.toString());
        }
        Failures.illegalArgument("Failed requirement.");
        return null;
    }
}
