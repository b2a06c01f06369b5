package unnamed;

import android.util.Log;

import com.belvetec.ang.dto.ProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses server content by type. Type 0 is decoded first and type 1 is parsed as a batch as is.
 * Any other type tries custom JSON, then WireGuard text.
 */
public final class ServerConfigTask implements ClickCallback {
    public final int type;
    public final String content;
    public final String subscriptionId;
    public final ServerOptions options;
    public final boolean enabled;
    public final ProfileExtras extras;

    public ServerConfigTask(String content, String subscriptionId, ServerOptions options, boolean enabled, ProfileExtras extras, int type) {
        this.type = type;
        this.content = content;
        this.subscriptionId = subscriptionId;
        this.options = options;
        this.enabled = enabled;
        this.extras = extras;
    }

    @Override
    public final Object call() {
        int type = this.type;
        ProfileExtras extras = this.extras;
        boolean enabled = this.enabled;
        ServerOptions options = this.options;
        String subscriptionId = this.subscriptionId;
        String content = this.content;
        switch (type) {
            case 0:
                AppLogger logger = NetUtils.logger;
                return SubscriptionUtils.parseBatchConfig(NetUtils.decodeContent(content), subscriptionId, options, enabled, extras);
            case 1:
                return SubscriptionUtils.parseBatchConfig(content, subscriptionId, options, enabled, extras);
            default: {
                boolean hasInbounds = StringUtils.containsText(content, "inbounds", false);
                ParseStatus failure = ParseStatus.FAILURE;
                ParseResult result;
                // Content counts as custom JSON only when both "inbounds" and "outbounds" appear
                // in it.
                if (hasInbounds && StringUtils.containsText(content, "outbounds", false)) {
                    try {
                        List list;
                        // A leading '[' after trimming means an array of configs, and each element
                        // becomes its own profile. An empty array still reaches
                        // persistCustomProfiles with an empty list.
                        if (NumberParser.startsWith(StringUtils.trim(content).toString(), "[", false)) {
                            JsonArrayNode array = PortUtils.parse(content).asArray();
                            ArrayList entries = new ArrayList<>();
                            list = entries;
                            for (JsonNode element : (ArrayList<JsonNode>) array.elements) {
                                String serialized = JsonUtils.serializer.toJson(element);
                                ProfileItem item = SubscriptionUtils.parseProfileItem(serialized);
                                ProfileEntry entry;
                                if (item == null) {
                                    entry = null;
                                } else {
                                    ProfileValidator.validate(item, subscriptionId);
                                    String raw = JsonUtils.asStringOrNull(element);
                                    // Keeps the element's string value when asStringOrNull returns
                                    // one; otherwise keeps its serialized JSON.
                                    entry = new ProfileEntry(item, raw != null ? raw : serialized);
                                }
                                // One unparsable element fails the whole array, so nothing is
                                // persisted and a FAILURE result is returned.
                                if (entry == null) {
                                    list = null;
                                    break;
                                }
                                entries.add(entry);
                            }
                            if (list == null) {
                                return new ParseResult(0, failure, false);
                            }
                        } else {
                            ProfileItem item = SubscriptionUtils.parseProfileItem(content);
                            if (item == null) {
                                return new ParseResult(0, failure, false);
                            }
                            ProfileValidator.validate(item, subscriptionId);
                            list = CommonUtils.listOf(new ProfileEntry(item, content));
                        }
                        result = SubscriptionUtils.persistCustomProfiles(list, subscriptionId, options, enabled, extras);
                    } catch (WrappedException e) {
                        throw e;
                    } catch (Exception e) {
                        Log.e("AppClient", "Failed to parse custom config server [type=" + e.getClass().getSimpleName() + "]");
                        result = new ParseResult(0, failure, false);
                    }
                } else if (NumberParser.startsWith(content, "[Interface]", false) && StringUtils.containsText(content, "[Peer]", false)) {
                    try {
                        ProfileItem item = WireGuardConfigParser.parse(content);
                        ProfileValidator.validate(item, subscriptionId);
                        result = SubscriptionUtils.persistCustomProfiles(CommonUtils.listOf(new ProfileEntry(item, content)), subscriptionId, options, enabled, extras);
                    } catch (WrappedException e) {
                        throw e;
                    } catch (Exception e) {
                        Log.e("AppClient", "Failed to parse WireGuard config file [type=" + e.getClass().getSimpleName() + "]");
                        result = new ParseResult(0, failure, false);
                    }
                } else {
                    // Content matching neither format gets NOT_APPLICABLE rather than FAILURE, so
                    // the two outcomes stay distinguishable.
                    result = new ParseResult(0, ParseStatus.NOT_APPLICABLE, false);
                }
                return result;
            }
        }
    }
}
