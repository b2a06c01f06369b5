/*
 * Bundles many small one-argument functions into one class. invoke casts its Object input to the
 * type the chosen variant expects, then returns a mapped value, a Boolean, or Unit after a side
 * effect. The variant is fixed at construction, so each instance acts as a single function. The
 * uses are startup result checks, ad and tunnel logging, fetch-failure messages, text formatting
 * of entries and pairs, byte-to-hex conversion, rule-line filtering, and profile-store lookups. An
 * input of the wrong type for the variant fails with a ClassCastException.
 */
package unnamed;

import android.util.Log;

import com.belvetec.ang.AngApplication;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import com.belvetec.ang.handler.AppConfigHandler;

public final class ResultMapper implements ActivityObserver {
    /**
     * Selects the branch in invoke. Values without their own case, such as 5, 9, 18 and 19, fall
     * into the default branch.
     */
    public final int variant;

    /**
     * The handler is not stored, so this constructor always selects variant 24. AppConfigHandler
     * is only reached through its static accessors in cases 24 to 26.
     */
    public ResultMapper(AppConfigHandler handler) {
        this.variant = 24;
    }

    public ResultMapper(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object input) {
        // Shared return value for the branches that exist only for their side effect.
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Result result = (Result) input;
                AngApplication app = AngApplication.instance;
                // These getClass calls work as null checks: calling getClass on null throws a
                // NullPointerException, so each branch fails fast on null input.
                result.getClass();
                return result.passed;
            case 1:
                Throwable startupError = (Throwable) input;
                AngApplication application = AngApplication.instance;
                startupError.getClass();
                Log.e("AngApplication", "Verified startup could not complete", startupError);
                // Turns a startup exception into a failed Result carrying one fixed message, so
                // callers always receive a Result instead of the exception.
                return new Result(CollectionsKt.listOf("应用启动检查失败"), false);
            case 2:
                ApexAdEvent event = (ApexAdEvent) input;
                event.getClass();
                return unit;
            case 3:
                String adMessage = (String) input;
                adMessage.getClass();
                // Priority 4 is Log.INFO.
                Log.println(4, "RocketAds", adMessage);
                return unit;
            case 4:
                String adLog = (String) input;
                adLog.getClass();
                Log.println(4, "RocketAds", adLog);
                return unit;
            case 6:
                String rawText = (String) input;
                rawText.getClass();
                return StringUtils.trim(rawText).toString();
            case 7:
                ClickCallback callback = (ClickCallback) input;
                callback.getClass();
                // Registers the callback as a side effect and returns Unit.
                ProfileCache.register(callback);
                return unit;
            case 8:
                FetchResult fetchResult = (FetchResult) input;
                fetchResult.getClass();
                String url = fetchResult.url;
                ProxyErrorType type = fetchResult.reason;
                Number number = fetchResult.statusCode;
                Metadata meta = fetchResult.metadata;
                String reasonText;
                // Shifts the ordinal by one so that a null reason becomes -1 and shares the
                // connection-interrupted message with the eighth constant. A reason with ordinal
                // 3, for example, lands on case 4, the timeout branch. Any ordinal above 7 reaches
                // Checks.unreachable.
                switch (type == null ? -1 : type.ordinal() + 1) {
                    case 1:
                        reasonText = "本机代理未就绪";
                        break;
                    case 2:
                        reasonText = "域名解析失败";
                        break;
                    case 3:
                        reasonText = "安全连接校验失败";
                        break;
                    case 4:
                        // Timeouts are refined by the metadata state. When the metadata or its
                        // state is missing, the generic timeout message is used.
                        State state = meta != null ? meta.state : null;
                        switch (state == null ? -1 : state.ordinal() + 1) {
                            case 1:
                                reasonText = "代理隧道响应超时";
                                break;
                            case 2:
                                reasonText = "安全连接握手超时";
                                break;
                            case 3:
                                reasonText = "等待网页响应超时";
                                break;
                            case 4:
                                reasonText = "读取网页内容超时";
                                break;
                            default:
                                reasonText = "网页请求超时";
                                break;
                        }
                        break;
                    case 5:
                        String statusSuffix;
                        if (number != null) {
                            statusSuffix = StringFormat.concat(number.intValue(), "（HTTP ", "）");
                        } else {
                            statusSuffix = null;
                        }
                        // Without a status code the suffix becomes empty, so the message carries
                        // no HTTP part.
                        if (statusSuffix == null) {
                            statusSuffix = "";
                        }
                        reasonText = "请求被拒绝或响应异常".concat(statusSuffix);
                        break;
                    case 6:
                        reasonText = "未收到网页内容";
                        break;
                    case 7:
                        reasonText = "返回内容未通过校验";
                        break;
                    case -1:
                    case 8:
                        reasonText = "连接中断或响应读取失败";
                        break;
                    default:
                        Checks.unreachable();
                        return null;
                }
                // The result is the URL joined to the reason text by StringFormat.concat.
                return StringFormat.concat(url, "：", reasonText);
            case 10:
                Throwable error = (Throwable) input;
                error.getClass();
                // Unwraps exactly one level and returns null when the throwable has no cause.
                return error.getCause();
            case 11:
                Map.Entry prop = (Map.Entry) input;
                prop.getClass();
                String key = (String) prop.getKey();
                Object propValue = prop.getValue();
                StringBuilder builder = new StringBuilder().append(key).append(" : ");
                // Object arrays print as their elements, so key "a" with value {"x","y"} gives "a
                // : [x, y]" instead of an identity string. Primitive arrays are not matched here.
                if (propValue instanceof Object[]) {
                    propValue = Arrays.toString((Object[]) propValue);
                    propValue.getClass();
                }
                return builder.append(propValue).toString();
            case 12:
                Map.Entry entry = (Map.Entry) input;
                entry.getClass();
                Object entryKey = entry.getKey();
                Object entryValue = entry.getValue();
                StringBuilder entryText = new StringBuilder();
                entryText.append(entryKey);
                entryText.append(":");
                entryText.append(entryValue);
                // An entry ("k", 1) gives "k:1". A null key or value appends as "null".
                return entryText.toString();
            case 13:
                Pair pair = (Pair) input;
                pair.getClass();
                Object first = pair.first;
                Object second = pair.second;
                StringBuilder pairText = new StringBuilder();
                pairText.append(first);
                pairText.append('=');
                pairText.append(second);
                // A pair ("a", "b") gives "a=b", built the same way as the map-entry text.
                return pairText.toString();
            case 14:
                Pair shortPair = (Pair) input;
                shortPair.getClass();
                // The first element must be a String or the cast throws. It is passed through
                // StringUtils.take with 40 before the second element is appended after "=".
                return StringUtils.take(40, (String) shortPair.first) + "=" + shortPair.second;
            case 15:
                Throwable tunnelError = (Throwable) input;
                tunnelError.getClass();
                Log.e("Shadowrocket", "HevSocks5Tunnel is not loadable; using tun2socks", tunnelError);
                // Besides logging, this reports only the exception's simple class name to the
                // diagnostics reporter, not its message.
                HashUtils.reportError("VPN: HEV tunnel unavailable [type=", tunnelError.getClass().getSimpleName(), "]", "LocalDiagnostics");
                return unit;
            case 16:
                Throwable unavailableError = (Throwable) input;
                unavailableError.getClass();
                // This variant only logs a warning and reports nothing.
                Log.w("Shadowrocket", "HevSocks5Tunnel marked unavailable for this process", unavailableError);
                return unit;
            case 17:
                // Masking with 255 maps a signed byte to 0–255, so (byte) -1 formats as "ff".
                // Locale.ROOT keeps the output independent of the device locale.
                return String.format(Locale.ROOT, "%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) input).byteValue() & 255)}, 1));
            case 20:
                String text = (String) input;
                text.getClass();
                return StringUtils.trim(text).toString();
            case 21:
                String line = (String) input;
                line.getClass();
                // Keeps only non-empty lines that NumberParser.startsWith does not find starting
                // with "#". For example, "" and "#note" give false, while "a" gives true.
                return line.length() > 0 && !NumberParser.startsWith(line, "#", false);
            case 22:
                String ruleLine = (String) input;
                ruleLine.getClass();
                List prefixes = RoutingRulePrefixes.prefixes;
                // An empty prefix list returns false; otherwise the first matching prefix returns
                // true.
                if (!prefixes.isEmpty()) {
                    for (Object prefix : prefixes) {
                        if (NumberParser.startsWith(ruleLine, (String) prefix, false)) {
                            return true;
                        }
                    }
                }
                return false;
            case 23:
                String rule = (String) input;
                rule.getClass();
                // Returns false for rules beginning with "geosite:" or "geoip:" and true for every
                // other rule.
                return !NumberParser.startsWith(rule, "geosite:", false) && !NumberParser.startsWith(rule, "geoip:", false);
            case 24:
                String profileId = (String) input;
                // Looks up the stored string under the profile id. A missing entry yields null
                // instead of a Pair, so callers can drop it.
                String stored = AppConfigHandler.getKv().decodeString(profileId);
                return stored != null ? new Pair(profileId, stored) : null;
            case 25:
                String guid = (String) input;
                guid.getClass();
                return Boolean.valueOf(AppConfigHandler.getProfileMap().containsKey(guid));
            case 26:
                String removedGuid = (String) input;
                removedGuid.getClass();
                // Removing a guid that is not in the map leaves the map unchanged.
                AppConfigHandler.getProfileMap().remove(removedGuid);
                return unit;
            case 27:
                // Same byte-to-hex conversion as variant 17, but formatted with the default
                // locale.
                return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) input).byteValue() & 255)}, 1));
            // Casts the input to Boolean, null-checks it, and returns Unit.
            default:
                ((Boolean) input).getClass();
                return unit;
        }
    }
}
