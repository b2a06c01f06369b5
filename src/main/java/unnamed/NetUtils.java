package unnamed;

import android.content.Context;
import android.net.InetAddresses;
import android.provider.Settings;
import android.util.Base64;

import com.belvetec.ang.AngApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Network and core-environment helpers: the asset directory the core reads geo files from, the
 * device key for XUDP, and address checks.
 */
public final class NetUtils {
    private static final Pattern DOMAIN_NAME =
            Pattern.compile("^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z][A-Za-z0-9-]{0,62}$");

    private NetUtils() {
    }

    /** The directory holding geoip.dat and geosite.dat for the core: external files "assets", else the app's private one. */
    public static String getAssetPath(Context context) {
        File external = context.getExternalFilesDir("assets");
        if (external != null) {
            return external.getAbsolutePath();
        }
        return context.getDir("assets", 0).getAbsolutePath();
    }

    public static String getAssetDir(Context context) {
        return getAssetPath(context);
    }

    /** The XUDP base key: the device's ANDROID_ID, cut or padded to 32 bytes, URL-safe Base64. */
    public static String getXudpBaseKey() {
        String androidId = Settings.Secure.getString(AngApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] bytes = Arrays.copyOf((androidId != null ? androidId : "").getBytes(StandardCharsets.UTF_8), 32);
        return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** True for a numeric IPv4 or IPv6 address, IPv6 possibly in brackets. */
    public static boolean isIpAddress(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        String address = value;
        if (address.startsWith("[") && address.endsWith("]")) {
            address = address.substring(1, address.length() - 1);
        }
        // android.net.InetAddresses comes with Android 10 (API 29); before it the platform's inet_pton tells them.
        return android.os.Build.VERSION.SDK_INT >= 29 ? InetAddresses.isNumericAddress(address)
                : android.system.Os.inet_pton(android.system.OsConstants.AF_INET, address) != null
                || android.system.Os.inet_pton(android.system.OsConstants.AF_INET6, address) != null;
    }

    /** True for a host name made of dot-separated labels ending in a letter-led top-level label. */
    public static boolean isDomainName(String value) {
        return value != null && DOMAIN_NAME.matcher(value).matches();
    }

    /** True for a numeric IPv4 address (dotted quad). */
    public static boolean isIpv4(String value) {
        return value != null && value.indexOf(':') < 0 && isIpAddress(value);
    }

    /** True for a numeric IPv6 address, possibly in brackets. */
    public static boolean isIpv6(String value) {
        return value != null && value.indexOf(':') >= 0 && isIpAddress(value);
    }

    /** Decodes %-escapes and '+' of a URL part as UTF-8. */
    public static String urlDecode(String value) {
        return java.net.URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** The text of a bundled asset file, or "" when it cannot be read. */
    public static String readAsset(Context context, String fileName) {
        try (java.io.InputStream input = context.getAssets().open(fileName)) {
            return new String(kotlin.io.ByteStreamsKt.readBytes(input), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The text on the clipboard, "" when there is none. */
    public static String getClipboardText(Context context) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Base64-decodes subscription content (standard or URL-safe alphabet; line breaks and
     * missing padding allowed). Content that is not base64 gives "".
     */
    public static String decode(String text) {
        String compact = text.replaceAll("\\s", "");
        try {
            return new String(Base64.decode(compact, Base64.NO_WRAP | urlSafe(compact)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The URL-safe alphabet for text that holds '-' or '_', which the standard decoder skips without
     * an error, else the standard one.
     */
    public static int urlSafe(String text) {
        return text.indexOf('-') >= 0 || text.indexOf('_') >= 0 ? Base64.URL_SAFE : Base64.DEFAULT;
    }

    /** An http or https URL with a host. */
    public static boolean isValidUrl(String value) {
        try {
            java.net.URI uri = new java.net.URI(value.trim());
            String scheme = uri.getScheme();
            return uri.getHost() != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    /** A valid URL over https. */
    public static boolean isSecureUrl(String value) {
        return isValidUrl(value) && value.trim().regionMatches(true, 0, "https://", 0, 8);
    }

    /** Opens url in the browser (or whichever app handles it). */
    public static void openUrl(Context context, String url) {
        context.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    /** text as an Editable for an edit field's setText. */
    public static android.text.Editable formatText(String text) {
        return android.text.Editable.Factory.getInstance().newEditable(text);
    }
}
