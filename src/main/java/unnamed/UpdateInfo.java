package unnamed;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One release offered by the update service, read from its answer
 * {"has_update": true, "latest": {"version_code", "version_name", "size", "notes", "url",
 * "sha256", "mandatory"}, "min_version_code"}. The whole answer is kept in payloadJson, which is
 * what the preferences store ("pending_release", "mandatory_release").
 */
public final class UpdateInfo {
    /** Version code of the release. */
    public final long a;
    /** APK size in bytes. */
    public final long b;
    /** Version name of the release. */
    public final String c;
    /** Release notes, "" when there are none. */
    public final String d;
    /** Download URL of the APK. */
    public final String e;
    /** SHA-256 of the APK, lower-case hex. */
    public final String f;
    /** Whether the app may only be used once this release is installed. */
    public final boolean g;
    public final JSONObject payloadJson;

    /**
     * A release that is not newer than currentVersionCode, or without a URL or a 64-character
     * hash, is refused with IllegalArgumentException. The release is mandatory when it says so or
     * when currentVersionCode is below min_version_code.
     */
    public UpdateInfo(JSONObject payload, long currentVersionCode) throws JSONException {
        JSONObject latest = payload.getJSONObject("latest");
        a = latest.getLong("version_code");
        b = latest.getLong("size");
        c = latest.getString("version_name");
        d = latest.optString("notes", "").trim();
        e = latest.getString("url");
        f = latest.getString("sha256").toLowerCase(Locale.ROOT);
        g = latest.optBoolean("mandatory", false) || currentVersionCode < payload.optLong("min_version_code", 0L);
        if (a <= currentVersionCode || e.isEmpty() || !f.matches("[0-9a-f]{64}")) {
            throw new IllegalArgumentException("更新信息无效");
        }
        payloadJson = payload;
    }
}
