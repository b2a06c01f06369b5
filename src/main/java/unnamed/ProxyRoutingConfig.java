/*
 * Rewrites a JSON proxy configuration so that a local HTTP inbound can probe through the same
 * route that proxy traffic takes. injectWebProbe parses the config, refuses configs that already
 * contain the probe pieces or whose inbounds already cover the port, and asks findProxyTarget
 * whether traffic goes to a single outbound tagged "proxy" or to a "proxy-round" balancer. It then
 * places two rules ahead of the existing ones, one sending probe-inbound traffic for the probe
 * domains to that target and one sending probe-inbound traffic to a new blackhole outbound.
 * findFreePort picks a port for the inbound using the same portMatches check. getString and
 * asObject turn missing or wrongly typed members into null instead of exceptions.
 */
package unnamed;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Abstract and made only of static members, so it serves as a holder for the helpers.
 */
public abstract class ProxyRoutingConfig {

    /**
     * Lower-case protocol names accepted for a proxy outbound; the outbound's protocol is
     * lower-cased with Locale.ROOT before the lookup, so an outbound declaring "VLESS" is checked
     * as "vless".
     */
    public static final Set supportedProtocols = kotlin.collections.ArraysKt.toSet(new String[]{"vmess", "vless", "trojan", "shadowsocks", "socks", "http",
            "wireguard", "hysteria", "hysteria2", "tuic"});
    /**
     * Hosts named by the probe rule; probeRule prefixes each one with "full:".
     */
    public static final List probeDomains = ListUtils.listOf("www.google.com");

    // Returns the routing key and target that lead to the proxy outbound, or null when it cannot be identified.
    public static Pair findProxyTarget(JsonObject config) {
        JsonArray outbounds = config.getAsJsonArray("outbounds");
        if (outbounds != null) {
            // Non-object entries are dropped here so the later tag and protocol lookups only ever
            // see objects.
            ArrayList outboundObjects = new ArrayList();
            for (JsonElement element : outbounds) {
                JsonObject object = asObject(element);
                if (object != null) {
                    outboundObjects.add(object);
                }
            }
            ArrayList proxies = new ArrayList();
            for (Object o : outboundObjects) {
                if (Intrinsics.areEqual(getString((JsonObject) o, "tag"), "proxy")) {
                    proxies.add(o);
                }
            }
            // Direct route: exactly one outbound tagged "proxy" with a supported protocol. Two
            // outbounds sharing the tag, or one with an unsupported protocol, fall through; since
            // the list is then not empty, the balancer branch is skipped too and the result is
            // null.
            if (proxies.size() == 1) {
                String protocol = getString((JsonObject) CollectionUtils.single(proxies), "protocol");
                String lowerProtocol;
                if (protocol != null) {
                    lowerProtocol = protocol.toLowerCase(Locale.ROOT);
                } else {
                    lowerProtocol = null;
                }
                if (CollectionUtils.contains(supportedProtocols, lowerProtocol)) {
                    // The pair becomes the key and value of the rule built by probeRule, here
                    // "outboundTag": "proxy".
                    return new Pair("outboundTag", "proxy");
                }
            }
            // The balancer route is considered only when no outbound carries the "proxy" tag at
            // all.
            if (proxies.isEmpty()) {
                JsonObject routing = (JsonObject) config.get("routing");
                if (routing != null) {
                    JsonArray balancers = routing.getAsJsonArray("balancers");
                    if (balancers != null) {
                        ArrayList balancerObjects = new ArrayList();
                        for (JsonElement element : balancers) {
                            JsonObject object = asObject(element);
                            if (object != null) {
                                balancerObjects.add(object);
                            }
                        }
                        ArrayList roundBalancers = new ArrayList();
                        for (Object o : balancerObjects) {
                            if (Intrinsics.areEqual(getString((JsonObject) o, "tag"), "proxy-round")) {
                                roundBalancers.add(o);
                            }
                        }
                        // Exactly one balancer must carry the "proxy-round" tag; none or several
                        // give null.
                        if (roundBalancers.size() == 1) {
                            JsonObject balancer = (JsonObject) CollectionUtils.single(roundBalancers);
                            JsonArray selector = balancer.getAsJsonArray("selector");
                            if (selector != null) {
                                ArrayList prefixes = new ArrayList(selector.size());
                                for (JsonElement element : selector) {
                                    prefixes.add(element.getAsString());
                                }
                                // An empty selector skips this block and ends in null, since no
                                // outbound could be chosen.
                                if (!prefixes.isEmpty()) {
                                    for (Object prefix : prefixes) {
                                        // Every selector entry must pass the startsWith check
                                        // against "proxy-"; a single entry that fails rejects the
                                        // whole balancer.
                                        if (!NumberParser.startsWith((String) prefix, "proxy-", false)) {
                                            return null;
                                        }
                                    }
                                    // Collects each outbound whose tag passes the startsWith check
                                    // against any selector entry; the break keeps an outbound from
                                    // being added twice when several entries match it.
                                    ArrayList selected = new ArrayList();
                                    for (Object o : outboundObjects) {
                                        JsonObject outbound = (JsonObject) o;
                                        for (Object prefix : prefixes) {
                                            String tag = getString(outbound, "tag");
                                            if (tag != null && NumberParser.startsWith(tag, (String) prefix, false)) {
                                                selected.add(o);
                                                break;
                                            }
                                        }
                                    }
                                    // Every selected outbound must use a supported protocol, so
                                    // one unsupported protocol rejects the balancer; selecting no
                                    // outbound at all also ends in null.
                                    if (!selected.isEmpty()) {
                                        for (Object o : selected) {
                                            String protocol = getString((JsonObject) o, "protocol");
                                            String lowerProtocol;
                                            if (protocol != null) {
                                                lowerProtocol = protocol.toLowerCase(Locale.ROOT);
                                            } else {
                                                lowerProtocol = null;
                                            }
                                            if (!CollectionUtils.contains(supportedProtocols, lowerProtocol)) {
                                                return null;
                                            }
                                        }
                                        // A non-empty fallbackTag must name one of the selected
                                        // outbounds, otherwise null; an absent or empty
                                        // fallbackTag is not checked.
                                        String fallbackTag = getString(balancer, "fallbackTag");
                                        if (fallbackTag != null && fallbackTag.length() != 0) {
                                            boolean found = false;
                                            for (Object o : selected) {
                                                if (Intrinsics.areEqual(getString((JsonObject) o, "tag"), fallbackTag)) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                return null;
                                            }
                                        }
                                        // Keyed as "balancerTag" so that probeRule emits a rule
                                        // pointing at the balancer rather than at an outbound.
                                        return new Pair("balancerTag", "proxy-round");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the rule for probe-inbound TCP traffic to port 443 of the probe domains; the target
     * pair supplies the final property, e.g. "balancerTag": "proxy-round" for the balancer route.
     */
    public static JsonObject probeRule(Pair target) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "field");
        jsonObject.add("inboundTag", jsonArrayOf("rocket-web-probe"));
        List list = probeDomains;
        ArrayList arrayList = new ArrayList(list.size());
        for (Object v : list) {
            arrayList.add("full:" + (String) v);
        }
        String[] domains = (String[]) arrayList.toArray(new String[0]);
        jsonObject.add("domain", jsonArrayOf(Arrays.copyOf(domains, domains.length)));
        // The port is written as the string "443", not as a number.
        jsonObject.addProperty("port", "443");
        jsonObject.addProperty("network", "tcp");
        jsonObject.addProperty((String) target.first, (String) target.second);
        return jsonObject;
    }

    // Adds a local HTTP probe inbound routed like the proxy; null when that cannot be done safely.
    public static String injectWebProbe(int port, String configJson) {
        String result = null;
        // Ports outside 1..65535 give null without the config ever being parsed.
        if (1 <= port && port < 65536) {
            Object outcome;
            // Any exception from parsing or editing, such as malformed JSON or a top level that is
            // not an object, is caught below, so the method returns null instead of throwing.
            try {
                JsonObject config = com.google.gson.JsonParser.parseString(configJson).getAsJsonObject();
                JsonArray inbounds = config.getAsJsonArray("inbounds");
                if (inbounds == null) {
                    return null;
                }
                // Stops if the probe inbound already exists, so running this on its own output
                // adds no duplicate, or if an inbound's port already covers the requested one,
                // e.g. an inbound with port "1000-2000" blocks port 1500.
                for (JsonElement element : inbounds) {
                    JsonObject inbound = asObject(element);
                    if (Intrinsics.areEqual(inbound != null ? getString(inbound, "tag") : null, "rocket-web-probe")) {
                        return null;
                    }
                    if (portMatches(inbound != null ? inbound.get("port") : null, port)) {
                        return null;
                    }
                }
                // Without a recognizable proxy route there is nothing to point the probe rule at,
                // so the config is left alone and null returned.
                Pair target = findProxyTarget(config);
                if (target == null) {
                    return null;
                }
                JsonArray outbounds = config.getAsJsonArray("outbounds");
                if (outbounds == null) {
                    return null;
                }
                // An outbound already using the block tag also stops the edit, so the blackhole
                // outbound added below stays the only one with that tag.
                for (JsonElement element : outbounds) {
                    JsonObject outbound = asObject(element);
                    if (Intrinsics.areEqual(outbound != null ? getString(outbound, "tag") : null, "rocket-web-probe-block")) {
                        return null;
                    }
                }
                JsonElement routingElement = config.get("routing");
                JsonObject routing;
                // A missing or non-object routing member is replaced by a fresh object attached to
                // the config.
                if (routingElement == null || (routing = asObject(routingElement)) == null) {
                    routing = new JsonObject();
                    config.add("routing", routing);
                }
                JsonElement rulesElement = routing.get("rules");
                JsonArray rules;
                if (rulesElement != null) {
                    // A rules member that exists but is not an array stops the edit rather than
                    // being overwritten.
                    if (!(rulesElement instanceof JsonArray)) {
                        return null;
                    }
                    rules = rulesElement.getAsJsonArray();
                } else {
                    rules = new JsonArray();
                }
                // The two probe rules are placed ahead of all existing rules, which follow in
                // their original order.
                JsonArray newRules = new JsonArray();
                newRules.add(probeRule(target));
                newRules.add(blockRule());
                for (JsonElement rule : rules) {
                    newRules.add(rule);
                }
                // Replaces the rules member with the new array; routing is already attached to
                // config, so the change shows up in the output.
                routing.add("rules", newRules);
                JsonObject probeInbound = new JsonObject();
                probeInbound.addProperty("tag", "rocket-web-probe");
                // Bound to loopback, so the probe port is reachable only from the device itself.
                probeInbound.addProperty("listen", "127.0.0.1");
                probeInbound.addProperty("port", port);
                probeInbound.addProperty("protocol", "http");
                probeInbound.add("settings", new JsonObject());
                JsonObject sniffing = new JsonObject();
                sniffing.add("enabled", new JsonPrimitive(Boolean.FALSE));
                probeInbound.add("sniffing", sniffing);
                inbounds.add(probeInbound);
                JsonObject blockOutbound = new JsonObject();
                blockOutbound.addProperty("tag", "rocket-web-probe-block");
                blockOutbound.addProperty("protocol", "blackhole");
                blockOutbound.add("settings", new JsonObject());
                // outbounds is the array member read from config, so adding to it edits the config
                // in place.
                outbounds.add(blockOutbound);
                // The caller receives the whole edited config serialized, not only the added
                // pieces.
                outcome = config.toString();
            } catch (Throwable th) {
                outcome = new ErrorBox(th);
            }
            // A caught error leaves result null.
            if (!(outcome instanceof ErrorBox)) {
                result = (String) outcome;
            }
        }
        return result;
    }

    /**
     * Rule sending all probe-inbound traffic to the blackhole outbound; injectWebProbe places it
     * directly after the rule from probeRule.
     */
    public static JsonObject blockRule() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "field");
        jsonObject.add("inboundTag", jsonArrayOf("rocket-web-probe"));
        jsonObject.addProperty("outboundTag", "rocket-web-probe-block");
        return jsonObject;
    }

    /**
     * Yields the element as a JsonObject, or null for null, arrays, primitives and JsonNull.
     */
    public static JsonObject asObject(JsonElement element) {
        if (!(element instanceof JsonObject)) {
            element = null;
        }
        if (element != null) {
            return element.getAsJsonObject();
        }
        return null;
    }

    // Checks a port value such as "80,1000-2000" against the given port.
    public static boolean portMatches(JsonElement element, int port) {
        // Only a primitive port value is examined; a missing value, object or array never matches.
        // A number such as 443 is read through getAsString as "443".
        if (element != null && element instanceof JsonPrimitive) {
            String value = element.getAsString();
            List parts = TextChecks.split(value, new char[]{','}, 0, 6);
            for (Object part : parts) {
                // Each part is trimmed and split into bounds; an unparsable start skips the part,
                // and an absent or unparsable end makes it a single port, so "1000-2000" matches
                // 1500 while "80" matches only 80.
                List bounds = TextChecks.split(((String) part).trim(), new char[]{'-'}, 0, 6);
                String first = (String) CollectionUtils.firstOrNull(bounds);
                if (first != null) {
                    Integer start = NumberParser.toIntOrNull(10, first);
                    if (start != null) {
                        int low = start;
                        String second = (String) CollectionUtils.getOrNull(bounds, 1);
                        Integer end;
                        int high;
                        if (second != null && (end = NumberParser.toIntOrNull(10, second)) != null) {
                            high = end;
                        } else {
                            high = low;
                        }
                        // A reversed range such as "2000-1000" matches nothing, because low
                        // exceeds high.
                        if (low <= port && port <= high) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Draws up to 16 candidates from portSource and returns the first that lies in 1..65535, is
     * absent from usedPorts and is not covered by any inbound's port in configJson; null when
     * every draw fails. The config is only read here, never changed.
     */
    public static Integer findFreePort(List usedPorts, String configJson, Function0 portSource) {
        List inbounds = java.util.Collections.emptyList();
        // A null or malformed config, or one without inbounds, leaves the list empty, so only
        // usedPorts and the range limit constrain the choice.
        if (configJson != null) {
            Object outcome;
            try {
                JsonArray array = com.google.gson.JsonParser.parseString(configJson).getAsJsonObject().getAsJsonArray("inbounds");
                if (array != null) {
                    outcome = CollectionUtils.toList(array);
                } else {
                    outcome = null;
                }
                if (outcome == null) {
                    outcome = inbounds;
                }
            } catch (Throwable th) {
                outcome = new ErrorBox(th);
            }
            if (!(outcome instanceof ErrorBox)) {
                inbounds = (List) outcome;
            }
        }
        for (int i = 0; i < 16; i++) {
            // portSource is invoked once per attempt; if it keeps returning a taken port, all 16
            // attempts fail and null is returned.
            int candidate = ((Number) portSource.invoke()).intValue();
            // contains receives the candidate autoboxed to Integer, so usedPorts must hold Integer
            // values for a match; a Long 8080 would not stop candidate 8080.
            if (1 <= candidate && candidate < 65536 && !usedPorts.contains(candidate)) {
                boolean taken = false;
                for (Object o : inbounds) {
                    JsonObject inbound = asObject((JsonElement) o);
                    if (portMatches(inbound != null ? inbound.get("port") : null, candidate)) {
                        taken = true;
                        break;
                    }
                }
                if (!taken) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Builds a JsonArray of the strings in argument order; no arguments give an empty array.
     */
    public static JsonArray jsonArrayOf(String... values) {
        JsonArray jsonArray = new JsonArray();
        for (String value : values) {
            jsonArray.add(value);
        }
        return jsonArray;
    }

    /**
     * Returns a member only when it is a JSON string; numbers, booleans, objects, arrays, JSON
     * null and absent keys all yield null, so {"port": 443} gives null for "port".
     */
    public static String getString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element != null) {
            if (!(element instanceof JsonPrimitive) || !element.getAsJsonPrimitive().isString()) {
                element = null;
            }
            if (element != null) {
                return element.getAsString();
            }
        }
        return null;
    }
}
