/*
 * Turns subscription or custom server content into profiles when invoked, choosing a path by type.
 * Types 0 and 1 pass content to SubscriptionUtils.parseBatchConfig, type 0 after NetUtils.decode.
 * Other types treat content as a custom config: text holding both inbounds and outbounds is parsed
 * as one config or as a JSON array of them, and text starting with [Interface] and holding [Peer]
 * as a WireGuard file. Each profile is validated against the subscription id and stored through
 * persistCustomProfiles; other content yields NOT_APPLICABLE.
 */
package unnamed;

import android.util.Log;

import com.belvetec.ang.dto.ProfileItem;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ServerConfigTask implements Function0 {
    public final int type;
    public final String content;
    public final String subscriptionId;
    public final SelectedServer options;
    public final boolean enabled;
    public final ResultSink extras;

    public ServerConfigTask(String content, String subscriptionId, SelectedServer options, boolean enabled, ResultSink extras, int type) {
        this.type = type;
        this.content = content;
        this.subscriptionId = subscriptionId;
        this.options = options;
        this.enabled = enabled;
        this.extras = extras;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        ResultSink extras = this.extras;
        boolean enabled = this.enabled;
        SelectedServer options = this.options;
        String subscriptionId = this.subscriptionId;
        String content = this.content;
        switch (type) {
            case 0:
                return SubscriptionUtils.parseBatchConfig(NetUtils.decode(content), subscriptionId, options, enabled, extras);
            case 1:
                return SubscriptionUtils.parseBatchConfig(content, subscriptionId, options, enabled, extras);
            default: {
                // Both keywords are plain case-sensitive substring matches, so content containing
                // them anywhere takes this branch even if it also looks like a WireGuard file.
                boolean hasInbounds = StringsKt.contains(content, "inbounds", false);
                DeliveryKind failure = DeliveryKind.FAILURE;
                SubscriptionFetchResult result;
                if (hasInbounds && StringsKt.contains(content, "outbounds", false)) {
                    try {
                        List list;
                        // Trimmed content is used only for this bracket test; the untrimmed string
                        // is what gets parsed.
                        if (NumberParser.startsWith(StringsKt.trim((CharSequence) content).toString(), "[", false)) {
                            JsonArray array = com.google.gson.JsonParser.parseString(content).getAsJsonArray();
                            ArrayList entries = new ArrayList<>();
                            list = entries;
                            // Each array element is reserialized and parsed on its own; one
                            // element that yields no profile abandons the whole array with a
                            // FAILURE result, so none of it is persisted.
                            for (JsonElement element : array) {
                                String serialized = JsonParser.DEFAULT.toJson(element);
                                ProfileItem item = SubscriptionUtils.parseProfileItem(serialized);
                                ProfileEntry entry;
                                if (item == null) {
                                    entry = null;
                                } else {
                                    ProfileValidator.validate(item, subscriptionId);
                                    // The element's string value, when getStringValue returns one,
                                    // is kept as the raw text; otherwise the reserialized JSON is
                                    // kept.
                                    String raw = V2rayRoutes.getStringValue(element);
                                    entry = new ProfileEntry(item, raw != null ? raw : serialized);
                                }
                                if (entry == null) {
                                    list = null;
                                    break;
                                }
                                entries.add(entry);
                            }
                            if (list == null) {
                                return new SubscriptionFetchResult(0, failure, false);
                            }
                        } else {
                            ProfileItem item = SubscriptionUtils.parseProfileItem(content);
                            if (item == null) {
                                return new SubscriptionFetchResult(0, failure, false);
                            }
                            ProfileValidator.validate(item, subscriptionId);
                            list = CommonUtils.listOf(new ProfileEntry(item, content));
                        }
                        result = SubscriptionUtils.persistCustomProfiles(list, subscriptionId, options, enabled, extras);
                    } catch (WrappedException e) {
                        // WrappedException passes through unchanged; any other exception is logged
                        // by class name only, without the content, and becomes a FAILURE result.
                        throw e;
                    } catch (Exception e) {
                        Log.e("AppClient", "Failed to parse custom config server [type=" + e.getClass().getSimpleName() + "]");
                        result = new SubscriptionFetchResult(0, failure, false);
                    }
                } else if (NumberParser.startsWith(content, "[Interface]", false) && StringsKt.contains(content, "[Peer]", false)) {
                    try {
                        // The WireGuard file is parsed into one profile, validated and persisted
                        // as a one-entry list, with the full content as its raw text.
                        ProfileItem item = WireGuardConfigParser.parse(content);
                        ProfileValidator.validate(item, subscriptionId);
                        result = SubscriptionUtils.persistCustomProfiles(CommonUtils.listOf(new ProfileEntry(item, content)), subscriptionId, options, enabled, extras);
                    } catch (WrappedException e) {
                        throw e;
                    } catch (Exception e) {
                        Log.e("AppClient", "Failed to parse WireGuard config file [type=" + e.getClass().getSimpleName() + "]");
                        result = new SubscriptionFetchResult(0, failure, false);
                    }
                } else {
                    // Content matching neither format is reported as NOT_APPLICABLE rather than
                    // FAILURE, which keeps unrecognised input apart from input that failed to
                    // parse.
                    result = new SubscriptionFetchResult(0, DeliveryKind.NOT_APPLICABLE, false);
                }
                return result;
            }
        }
    }
}
