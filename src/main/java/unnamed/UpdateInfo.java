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
    public final long versionCode;
    /** APK size in bytes. */
    public final long size;
    /** Version name of the release. */
    public final String versionName;
    /** Release notes, "" when there are none. */
    public final String notes;
    /** Download URL of the APK. */
    public final String url;
    /** SHA-256 of the APK, lower-case hex. */
    public final String sha256;
    /** Whether the app may only be used once this release is installed. */
    public final boolean mandatory;
    public final JSONObject payloadJson;

    /**
     * A release that is not newer than currentVersionCode, or without a URL or a 64-character
     * hash, is refused with IllegalArgumentException. The release is mandatory when it says so or
     * when currentVersionCode is below min_version_code.
     */
    public UpdateInfo(JSONObject payload, long currentVersionCode) throws JSONException {
        JSONObject latest = payload.getJSONObject("latest");
        versionCode = latest.getLong("version_code");
        size = latest.getLong("size");
        versionName = latest.getString("version_name");
        notes = latest.optString("notes", "").trim();
        url = latest.getString("url");
        sha256 = latest.getString("sha256").toLowerCase(Locale.ROOT);
        mandatory = latest.optBoolean("mandatory", false) || currentVersionCode < payload.optLong("min_version_code", 0L);
        if (versionCode <= currentVersionCode || url.isEmpty() || !sha256.matches("[0-9a-f]{64}")) {
            throw new IllegalArgumentException("更新信息无效");
        }
        payloadJson = payload;
    }
}
