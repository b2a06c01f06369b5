/*
 * Passes only ad events whose placement is in PLACEMENTS and whose phase is a short lower-case
 * word. It normalizes the result text and sends one formatted line to sink. The line is sent only
 * when the value stored for that placement and phase group changes, and lastValues keeps the last
 * value for each group so repeats are dropped.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdEventLogger {
    public final ResultMapper sink;
    /**
     * Each key is a placement plus gate, lifecycle or event, so with five placements the map never
     * holds more than 15 entries.
     */
    public final LinkedHashMap lastValues;

    public AdEventLogger(ResultMapper resultMapper) {
        this.sink = resultMapper;
        this.lastValues = new LinkedHashMap();
    }

    public final void logEvent(String placement, String phase, String result, String throwableClassName) {
        if (PLACEMENTS.contains(placement) && Pattern.compile("[a-z_]{1,48}").matcher(phase).matches()) {
            // An empty result becomes none. A result that is neither a signed number of up to 9
            // digits nor a lower-case word of 1 to 48 characters becomes redacted_code, so "Err 5"
            // and "1234567890" are both replaced.
            if (result.length() == 0) {
                result = "none";
            } else if (!Pattern.compile("-?[0-9]{1,9}|[a-z_]{1,48}").matcher(result).matches()) {
                result = "redacted_code";
            }
            // Every phase other than gate and lifecycle shares the event key. For example,
            // ("splash","load","","") then ("splash","show","","") reports both calls, because
            // load:none and show:none differ, but an identical second show call is dropped.
            boolean keepsPhase = phase.equals("gate") || phase.equals("lifecycle");
            String key = StringFormat.concat(placement, ":", keepsPhase ? phase : "event");
            String str = phase + ":" + result + throwableClassName;
            // only report when the value for this key changed
            if (!Intrinsics.areEqual(lastValues.put(key, str), str)) {
                StringBuilder v = StringFormat.startBuilder("placement=", placement, " phase=", phase, " result=");
                v.append(result);
                v.append(throwableClassName);
                sink.invoke(v.toString());
            }
        }
    }

    public static final Set PLACEMENTS = SetsKt.setOf(new String[]{"splash", "vpn_connected_interstitial", "welfare_rewarded_video", "welfare_native", "welfare_banner"});
    public static final Set ALLOWED_CODES = SetsKt.setOf(new String[]{"100133", "102006", "106001", "100135", "107030"});
    public static final Map ERROR_MESSAGES = MapsKt.mapOf(new Pair[]{new Pair("NoClassDefFoundError", "class_missing"), new Pair("NoSuchMethodError", "method_missing"), new Pair("Invalid ad size", "invalid_ad_size"), new Pair("Placement invalid or disabled", "placement_invalid_or_disabled"), new Pair("No fill", "no_fill"), new Pair("Timeout", "timeout"), new Pair("TLS/certificate error", "tls_error"), new Pair("DNS resolution failed", "dns_error"), new Pair("Network error", "network_error"), new Pair("Adapter error", "adapter_error"), new Pair("Initialization error", "initialization_error"), new Pair("Configuration error", "configuration_error"), new Pair("Permission denied", "permission_denied"), new Pair("Privacy consent required", "privacy_consent_required"), new Pair("Rate limited", "frequency_hint"), new Pair("Unsupported", "unsupported"), new Pair("SDK error (details redacted)", "sdk_error")});
}
