/*
 * Collects unrelated helpers behind one class: deleting whole emoji around a collapsed text
 * cursor, a DNS lookup through the platform resolver, an edit-text preference summary, SQL
 * migrations on a WorkSpec table, WebDAV backup support, and strict validation of reward and
 * connection JSON into value objects. The WebDAV helpers share the static webDavConfig and client
 * fields, which must be assigned before backupPath, addAuthHeader or ensureRemoteDirs do anything
 * useful, and ensureRemoteDirs calls addAuthHeader for each request it sends. JSON flows from
 * parseClaim into parseConnection and parseRewardConfig, which in turn lean on getLongValue and
 * getIntField. A broken rule goes through Checks.require and is followed by a null or zero return.
 * Checked exceptions from parsing and lookup leave unchecked through rethrowUnchecked.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.camera2.CameraCharacteristics;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;
import androidx.camera.core.impl.Quirks;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.emoji2.text.EmojiSpan;
import androidx.preference.Preference.SummaryProvider;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.WebDavConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.airbnb.lottie.network.DefaultLottieFetchResult;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import okhttp3.Authenticator;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * One object serves as text selection callback, OkHttp Dns and Authenticator, and preference
 * summary provider; apart from kind it holds no state, so a single instance such as DEFAULT can be
 * handed to each of those places.
 */
public class ByteStrings implements SelectionCallback, Dns, SummaryProvider, Authenticator {

    /**
     * Read by backupPath and addAuthHeader on every call; while null, the base URL is empty and no
     * Authorization header is added.
     */
    public static WebDavConfig webDavConfig;
    /**
     * Used by ensureRemoteDirs for its MKCOL requests; while null, that method returns without
     * sending anything.
     */
    public static OkHttpClient client;
    public static ByteStrings shared;
    /**
     * DEFAULT's kind 0 and ALTERNATE's kind 2 both fall into the non-8 branch of migrate.
     */
    public static final ByteStrings DEFAULT = new ByteStrings(0);
    public static final ByteStrings ALTERNATE = new ByteStrings(2);

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES, which makes the returned PackageInfo carry the
     * signatures array; an unknown package name throws NameNotFoundException to the caller.
     */
    public Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(str, 64).signatures;
    }

    /**
     * Deletes text before and after a collapsed cursor, widened to cover whole emoji spans, and
     * returns true only when at least one EmojiSpan lay in the range and the delete ran. A null
     * editable, a negative count, a missing selection or a selection that is not collapsed all
     * give false with no change. With z set, i and i2 count code points and a split surrogate pair
     * aborts with false; without it they count chars and are only clamped to the text.
     */
    public static boolean deleteEmojiAroundCursor(EmojiInputConnection emojiInputConnection, Editable editable, int i, int i2, boolean z) {
        int length;
        int i5;
        if (editable != null && i >= 0 && i2 >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false;
            }
            // Example for code-point mode: with chars a, b and one emoji (high then low surrogate,
            // length 4), the cursor at 4 and i=1, the loop sees the low surrogate at 3, then the
            // high one at 2, and stops with i5=2, so the range starts at the emoji's first char.
            if (z) {
                // Step back over i code points; an unpaired surrogate yields -1
                int i3 = Math.max(i, 0);
                length = editable.length();
                i5 = selectionStart;
                if (i5 < 0 || length < i5 || i3 < 0) {
                    i5 = -1;
                } else {
                    boolean z2 = false;
                    while (i3 != 0) {
                        i5--;
                        // Running past the start with no half pair pending clamps to 0, while
                        // running past it with a low surrogate still waiting for its high half is
                        // a broken pair.
                        if (i5 < 0) {
                            i5 = z2 ? -1 : 0;
                            break;
                        }
                        char charAt = editable.charAt(i5);
                        // A low surrogate came just before, so this char must be its high half for
                        // the pair to count as one code point.
                        if (z2) {
                            if (!Character.isHighSurrogate(charAt)) {
                                i5 = -1;
                                break;
                            }
                            i3--;
                            z2 = false;
                        } else if (!Character.isSurrogate(charAt)) {
                            i3--;
                        } else if (Character.isHighSurrogate(charAt)) {
                            i5 = -1;
                            break;
                        } else {
                            z2 = true;
                        }
                    }
                }
                // Step forward over i2 code points; an unpaired surrogate yields -1
                int max = Math.max(i2, 0);
                length = editable.length();
                int i6 = selectionEnd;
                if (i6 < 0 || length < i6 || max < 0) {
                    length = -1;
                } else {
                    boolean z3 = false;
                    while (true) {
                        if (max == 0) {
                            length = i6;
                            break;
                        }
                        // Reaching the end of the text stops the walk early with length still
                        // equal to the text length, so fewer than i2 code points are taken; only a
                        // high surrogate left without its low half turns this into a failure.
                        if (i6 >= length) {
                            if (z3) {
                                length = -1;
                            }
                            break;
                        }
                        char charAt2 = editable.charAt(i6);
                        if (z3) {
                            if (!Character.isLowSurrogate(charAt2)) {
                                length = -1;
                                break;
                            }
                            max--;
                            i6++;
                            z3 = false;
                        } else if (!Character.isSurrogate(charAt2)) {
                            max--;
                            i6++;
                        } else if (Character.isLowSurrogate(charAt2)) {
                            length = -1;
                            break;
                        } else {
                            i6++;
                            z3 = true;
                        }
                    }
                }
                // Either walk returning -1 marks a split surrogate pair, and nothing is deleted.
                if (i5 == -1 || length == -1) {
                    return false;
                }
            } else {
                // Char-count mode just clamps: a cursor at 3 in a 5-char text with i=10 and i2=1
                // gives the range 0 to 4.
                length = Math.min(selectionEnd + i2, editable.length());
                i5 = Math.max(selectionStart - i, 0);
            }
            // Without an emoji span in the range the call deletes nothing, even if the range holds
            // plain text.
            EmojiSpan[] emojiSpanArr = editable.getSpans(i5, length, EmojiSpan.class);
            if (emojiSpanArr == null || emojiSpanArr.length <= 0) {
                return false;
            }
            // Widening the range to each span's bounds keeps a partly covered emoji from being cut
            // in half, e.g. a range 2 to 3 touching a span at 2 to 4 becomes 2 to 4.
            for (EmojiSpan emojiSpan : emojiSpanArr) {
                int spanStart = editable.getSpanStart(emojiSpan);
                int spanEnd = editable.getSpanEnd(emojiSpan);
                i5 = Math.min(spanStart, i5);
                length = Math.max(spanEnd, length);
            }
            // Clamps once more before deleting, so the delete indices stay within the text.
            int max2 = Math.max(i5, 0);
            int min = Math.min(length, editable.length());
            // The batch edit groups the delete into a single change for the input connection.
            emojiInputConnection.beginBatchEdit();
            editable.delete(max2, min);
            emojiInputConnection.endBatchEdit();
            return true;
        }
        return false;
    }

    /**
     * Both selection callbacks do nothing: setSelected ignores the call and shouldHandle declines
     * every toolbar.
     */
    @Override
    public void setSelected(MenuBuilder modeToolbar, boolean selected) {
    }

    /**
     * Shows the preference's current text as its summary, or the not_set string resource when the
     * text is null or empty; the cast throws ClassCastException for any other Preference type.
     */
    @Override
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        if (!TextUtils.isEmpty(editTextPreference.getText())) {
            return editTextPreference.getText();
        }
        return editTextPreference.getContext().getString(R.string.not_set);
    }

    @Override
    public boolean shouldHandle(MenuBuilder modeToolbar) {
        return false;
    }

    @Override
    public Request authenticate(Route route, Response connection) {
        return null;
    }

    /**
     * Returns every address the platform resolver finds, as a list. A NullPointerException from
     * getAllByName becomes an UnknownHostException carrying it as cause, while a null hostname
     * fails earlier with its own NullPointerException, since that check sits outside the inner
     * try. Whatever is thrown leaves through rethrowUnchecked unchanged.
     */
    @Override
    public List lookup(String hostname) {
        try {
            hostname.getClass();
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                allByName.getClass();
                return CollectionUtils.toList(allByName);
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Lazily builds one AdsApiClient on the application context with double-checked locking on the
     * ByteStrings class lock: the unlocked read serves the common case, and the second read inside
     * the block stops two threads that both saw null from each creating a client. A null context
     * throws NullPointerException before anything is built.
     */
    public AdsApiClient getAdsClient(Context context) {
        context.getClass();
        AdsApiClient instance = AdsApiClient.instance;
        if (instance == null) {
            AdsApiClient created;
            synchronized (ByteStrings.class) {
                created = AdsApiClient.instance;
                if (created == null) {
                    created = new AdsApiClient(Objects.requireNonNull(context.getApplicationContext()));
                    AdsApiClient.instance = created;
                }
            }
            return created;
        }
        return instance;
    }

    public ByteStrings(int kind) {
        this.kind = kind;
    }

    /**
     * Fixed at construction; only migrate reads it, to choose a branch.
     */
    public final int kind;

    /**
     * Kind 8 runs a two-step update of periodic rows; any other kind rewrites last_enqueue_time
     * values of 0 to -1. A null database throws NullPointerException first.
     */
    public void migrate(SupportSQLiteDatabase database) {
        int i = this.kind;
        database.getClass();
        // Order matters here: the first statement must run while never-enqueued periodic rows
        // still hold last_enqueue_time 0, or the rows stamped with the current time by the update
        // below would also get period_count 1.
        if (i == 8) {
            database.execSQL("UPDATE workspec SET period_count = 1 WHERE last_enqueue_time <> 0 AND interval_duration <> 0");
            ContentValues contentValues = new ContentValues(1);
            contentValues.put("last_enqueue_time", Long.valueOf(System.currentTimeMillis()));
            database.update("WorkSpec", 3, contentValues, "last_enqueue_time = 0 AND interval_duration <> 0 ", new Object[0]);
            return;
        }
        database.execSQL("UPDATE WorkSpec SET `last_enqueue_time` = -1 WHERE `last_enqueue_time` = 0");
    }

    /**
     * Builds the backup file location as base URL, remote folder and the fixed name backup_ng.zip,
     * joined by slashes. The folder falls back to "backups" when the config, its remote path or
     * the trimmed path is null or empty. With no config at all the base is the empty string, so
     * the result starts with "/backups/".
     */
    public static String backupPath() {
        WebDavConfig webDavConfig2 = webDavConfig;
        String a;
        String str;
        if (webDavConfig2 == null || (a = webDavConfig2.getBaseUrl()) == null || (str = StringUtils.trimEnd(a, '/')) == null) {
            str = "";
        }
        WebDavConfig webDavConfig3 = webDavConfig;
        String str2 = null;
        if (webDavConfig3 != null) {
            String c = webDavConfig3.getRemoteBasePath();
            if (c != null) {
                String trimmed = StringUtils.trim(c, '/');
                if (trimmed != null && trimmed.length() > 0) {
                    str2 = trimmed;
                }
            }
        }
        if (str2 == null) {
            str2 = "backups";
        }
        String trimStart2 = StringUtils.trimStart("backup_ng.zip", '/');
        if (str2.length() == 0) {
            return StringFormat.concat(str, "/", trimStart2);
        }
        return str + "/" + str2 + "/" + trimStart2;
    }

    /**
     * Sets an Authorization header built by SubscriptionUtils.basicAuthHeader only when a username
     * is present and non-empty; a missing password is passed as an empty string, and without a
     * config or username the builder is left unchanged.
     */
    public static void addAuthHeader(Request.Builder requestBuilder) {
        String str;
        WebDavConfig webDavConfig2 = webDavConfig;
        String str2 = null;
        if (webDavConfig2 != null) {
            str = webDavConfig2.getUsername();
        } else {
            str = null;
        }
        WebDavConfig webDavConfig3 = webDavConfig;
        if (webDavConfig3 != null) {
            str2 = webDavConfig3.getPassword();
        }
        if (str == null || str.length() == 0) {
            return;
        }
        if (str2 == null) {
            str2 = "";
        }
        requestBuilder.header("Authorization", SubscriptionUtils.basicAuthHeader(str, str2));
    }

    /**
     * Creates each collection along the URL's path with one MKCOL request per prefix, parents
     * first: a path of /a/b sends MKCOL to /a and then to /a/b on the same protocol, host and
     * port. Query and fragment are dropped, since only the path is used. A failing request is
     * ignored so later prefixes are still tried, while errors outside the loop, such as a
     * malformed URL, are only logged.
     */
    public static void ensureRemoteDirs(String str) {
        try {
            OkHttpClient httpClient = client;
            if (httpClient == null) {
                return;
            }
            URL url = new URL(str);
            String path = url.getPath();
            path.getClass();
            // Leading, trailing or doubled slashes yield empty segments, which the loop below
            // filters out.
            Iterable split = StringUtils.split(path, new String[]{"/"}, 6);
            ArrayList arrayList = new ArrayList();
            for (Object segment : split) {
                if (((String) segment).length() > 0) {
                    arrayList.add(segment);
                }
            }
            String str3 = "";
            for (Object segment : arrayList) {
                str3 = str3 + "/" + (String) segment;
                // getPort() is -1 when the URL gives no explicit port, and passing -1 on makes the
                // new URL use the protocol's default.
                String url2 = new URL(url.getProtocol(), url.getHost(), url.getPort() != -1 ? url.getPort() : -1, str3).toString();
                url2.getClass();
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url2);
                    requestBuilder.method("MKCOL", null);
                    addAuthHeader(requestBuilder);
                    Request request = requestBuilder.build();
                    Response execute = httpClient.newCall(request).execute();
                    try {
                        int code = execute.code();
                        // 201 means created, and WebDAV servers answer 405 when the collection
                        // already exists and 409 when a parent is missing, so only other codes are
                        // logged as warnings.
                        if (code != 201 && code != 405 && code != 409) {
                            Log.w("Shadowrocket", "WebDAV MKCOL " + url2 + " returned " + code);
                        }
                    } catch (Throwable th) {
                        // On failure the response is closed before the exception leaves, and the
                        // catch below then swallows it.
                        kotlin.io.CloseableKt.closeFinally(execute, th);
                        throw th;
                    }
                    execute.close();
                } catch (Exception ignored) {
                    // A failed directory is skipped; the next one is still tried
                }
            }
        } catch (Exception e) {
            Log.e("Shadowrocket", "WebDAV ensureRemoteDirs error", e);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // T is erased, so this cast does nothing at run time and a checked exception escapes
        // without a throws clause; the RuntimeException return type lets callers write throw so
        // the compiler treats the call as ending that path.
        throw (T) th;
    }

    /**
     * Validates the reward state JSON and maps it into a RewardConfig, giving null at the first
     * broken rule. Required keys that are missing or of the wrong type raise JSONException, and a
     * missing SHA-256 provider raises its own exception; both are rethrown unchecked. Every
     * numeric field read through getLongValue or getIntField must be non-negative, and the int
     * ones must also fit in an int.
     */
    public static RewardConfig parseRewardConfig(JSONObject json) {
        try {
            json.getClass();
            JSONArray checkInRewards = json.getJSONArray("check_in_rewards");
            JSONArray redemptionTiers = json.getJSONArray("redemption_tiers");
            JSONArray prizes = json.getJSONArray("prizes");
            JSONObject lineBilling = json.optJSONObject("line_billing");
            List sources;
            // line_billing is optional; when present it must carry version 1 and at most 1000
            // sources, and it must also supply the public and member multipliers read further
            // down.
            if (lineBilling != null) {
                if (lineBilling.getInt("version") != 1) {
                    Checks.require("Failed requirement.");
                    return null;
                }
                JSONArray sourceArray = lineBilling.getJSONArray("sources");
                if (sourceArray.length() > 1000) {
                    Checks.require("Failed requirement.");
                    return null;
                }
                IntRange sourceRange = RangesKt.until(0, sourceArray.length());
                ArrayList parsedSources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sourceRange, 10));
                sources = parsedSources;
                Iterator iterator = sourceRange.iterator();
                while (true) {
                    IntIterator rangeIterator = (IntIterator) iterator;
                    if (!rangeIterator.hasNext()) {
                        break;
                    }
                    JSONObject source = sourceArray.getJSONObject(rangeIterator.nextInt());
                    source.getClass();
                    // Each source needs a positive source_id, a subscription_id derived from it, a
                    // tier of public or member, and a multiplier from 1 to 30.
                    int sourceId = getIntField(source, "source_id");
                    if (sourceId <= 0) {
                        Checks.require("Failed requirement.");
                        return null;
                    }
                    String subscriptionId = source.getString("subscription_id");
                    // Hashes the decimal text of the id, so id 42 digests the two UTF-8 bytes of
                    // "42"; the 32 digest bytes then become 64 lowercase hex chars, and the empty
                    // appends add no separators.
                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                    byte[] bytes = String.valueOf(sourceId).getBytes(Charsets.UTF_8);
                    bytes.getClass();
                    byte[] digest = instance.digest(bytes);
                    digest.getClass();
                    StringBuilder sb = new StringBuilder();
                    ((Appendable) sb).append((CharSequence) "");
                    int count = 0;
                    // %02x on a Byte treats negative values as unsigned, so each byte adds exactly
                    // two chars.
                    for (byte b : digest) {
                        count++;
                        if (count > 1) {
                            ((Appendable) sb).append((CharSequence) "");
                        }
                        ((Appendable) sb).append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                    }
                    ((Appendable) sb).append((CharSequence) "");
                    // The subscription id must be "ads-" plus the SHA-256 hex of the source id
                    if (!Intrinsics.areEqual(subscriptionId, "ads-".concat(sb.toString()))) {
                        Checks.require("Failed requirement.");
                        return null;
                    }
                    subscriptionId.getClass();
                    String tier = source.getString("tier");
                    if (!SetsKt.setOf(new String[]{"public", "member"}).contains(tier)) {
                        Checks.require("Failed requirement.");
                        return null;
                    }
                    tier.getClass();
                    int multiplier = getIntField(source, "multiplier");
                    if (!(1 <= multiplier && multiplier < 31)) {
                        Checks.require("Failed requirement.");
                        return null;
                    }
                    parsedSources.add(new WelfareLineBilling(subscriptionId, sourceId, multiplier, tier));
                }
                // Duplicate check: the distinct set of ids must be as large as the list, so two
                // sources sharing a source_id fail the whole config.
                ArrayList sourceIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sources, 10));
                for (WelfareLineBilling welfareLineBilling : (ArrayList<WelfareLineBilling>) parsedSources) {
                    sourceIds.add(Integer.valueOf(welfareLineBilling.sourceId));
                }
                if (CollectionUtils.toSet(CollectionUtils.distinct(sourceIds)).size() != parsedSources.size()) {
                    Checks.require("Failed requirement.");
                    return null;
                }
            } else {
                sources = null;
            }
            List welfareSources = sources == null ? CollectionsKt.emptyList() : sources;
            // These caps are checked only after the sources are parsed: at most 31 check-in
            // rewards, 50 redemption tiers and 100 prizes.
            if (checkInRewards.length() > 31 || redemptionTiers.length() > 50 || prizes.length() > 100) {
                Checks.require("Failed requirement.");
                return null;
            }
            boolean enabled = json.getBoolean("enabled");
            long serverTimeMs = getLongValue(json, "server_time_ms");
            String day = json.getString("day");
            day.getClass();
            long coins = getLongValue(json, "coins");
            long remainingSeconds = getLongValue(json, "remaining_seconds");
            long availableSeconds = getLongValue(json, "available_seconds");
            long reservedSeconds = getLongValue(json, "reserved_seconds");
            boolean checkedIn = json.getBoolean("checked_in");
            int checkInStreak = getIntField(json, "check_in_streak");
            long checkInNextCoins = getLongValue(json, "check_in_next_coins");
            IntRange rewardRange = RangesKt.until(0, checkInRewards.length());
            ArrayList checkInCoins = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rewardRange, 10));
            Iterator iterator = rewardRange.iterator();
            while (true) {
                IntIterator rangeIterator = (IntIterator) iterator;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                // Each check-in reward must be non-negative, and the list keeps the array's order.
                long reward = checkInRewards.getLong(rangeIterator.nextInt());
                if (reward < 0L) {
                    Checks.require("Failed requirement.");
                    return null;
                }
                checkInCoins.add(Long.valueOf(reward));
            }
            int freeDrawsPerDay = getIntField(json, "free_draws_per_day");
            int drawsUsed = getIntField(json, "draws_used");
            int drawsRemaining = getIntField(json, "draws_remaining");
            int rewardAdsUsed = getIntField(json, "reward_ads_used");
            int rewardDailyLimit = getIntField(json, "reward_daily_limit");
            int rewardWaitSeconds = getIntField(json, "reward_wait_seconds");
            boolean rewardReady = json.getBoolean("reward_ready");
            boolean rewardPending = json.getBoolean("reward_pending");
            long rewardCoins = getLongValue(json, "reward_coins");
            int rewardDrawTickets = getIntField(json, "reward_draw_tickets");
            IntRange tierRange = RangesKt.until(0, redemptionTiers.length());
            ArrayList tierList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tierRange, 10));
            Iterator iterator2 = tierRange.iterator();
            while (true) {
                IntIterator rangeIterator = (IntIterator) iterator2;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                // Redemption tiers and prizes only get the non-negative checks of getLongValue and
                // getIntField; their ids are checked neither for form nor for uniqueness.
                JSONObject jSONObject2 = redemptionTiers.getJSONObject(rangeIterator.nextInt());
                String id = jSONObject2.getString("id");
                id.getClass();
                long tierCoins = getLongValue(jSONObject2, "coins");
                long tierSeconds = getLongValue(jSONObject2, "seconds");
                tierList.add(new TierRequest(id, tierCoins, tierSeconds));
            }
            IntRange prizeRange = RangesKt.until(0, prizes.length());
            ArrayList prizeList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(prizeRange, 10));
            Iterator iterator3 = prizeRange.iterator();
            while (true) {
                IntIterator rangeIterator = (IntIterator) iterator3;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                JSONObject jSONObject2 = prizes.getJSONObject(rangeIterator.nextInt());
                String id = jSONObject2.getString("id");
                id.getClass();
                long prizeCoins = getLongValue(jSONObject2, "coins");
                int probabilityBps = getIntField(jSONObject2, "probability_bps");
                prizeList.add(new Prize(prizeCoins, id, probabilityBps));
            }
            // connection is optional; parseConnection returns null when the key is absent, and
            // that null is stored without failing the config.
            ConnectionInfo connection = parseConnection(json.optJSONObject("connection"));
            String rulesRevision = json.getString("rules_revision");
            rulesRevision.getClass();
            int publicMultiplier;
            // Without line_billing the multipliers default to 1 and 3; with it both keys are
            // required, and public must lie in 1..10 and member in 2..30.
            if (lineBilling != null) {
                publicMultiplier = lineBilling.getInt("public_multiplier");
            } else {
                publicMultiplier = 1;
            }
            if (!(1 <= publicMultiplier && publicMultiplier < 11)) {
                Checks.require("Failed requirement.");
                return null;
            }
            int memberMultiplier;
            if (lineBilling != null) {
                memberMultiplier = lineBilling.getInt("member_multiplier");
            } else {
                memberMultiplier = 3;
            }
            if (!(2 <= memberMultiplier && memberMultiplier < 31)) {
                Checks.require("Failed requirement.");
                return null;
            }
            boolean rewardDailyUnlimited = json.optBoolean("reward_daily_unlimited", false);
            JSONObject optJSONObject = json.optJSONObject("reward_policy");
            RewardPolicy rewardPolicy;
            if (optJSONObject != null) {
                // reward_policy is optional; when present its version must be 1 and it must list 1
                // to 10 tiers, and its numbers come from JsonChecks, with streak_limit read
                // between 1 and Integer.MAX_VALUE.
                if (JsonChecks.longOr(optJSONObject, "version", 12) != 1L) {
                    Checks.require("Failed requirement.");
                    return null;
                }
                JSONArray tiersArray = optJSONObject.getJSONArray("tiers");
                int length = tiersArray.length();
                if (1 > length || length >= 11) {
                    Checks.require("Failed requirement.");
                    return null;
                }
                boolean policyEnabled = optJSONObject.getBoolean("enabled");
                String revision = optJSONObject.getString("revision");
                revision.getClass();
                int progressCount = (int) JsonChecks.longOr(optJSONObject, "progress_count", 4);
                long totalCompleted = JsonChecks.longOr(optJSONObject, "total_completed", 12);
                int streakCount = (int) JsonChecks.longOr(optJSONObject, "streak_count", 4);
                int streakLimit = (int) JsonChecks.longInRange(optJSONObject, "streak_limit", 1L, 2147483647L);
                int restSeconds = (int) JsonChecks.longOr(optJSONObject, "rest_seconds", 4);
                int restRemainingSeconds = (int) JsonChecks.longOr(optJSONObject, "rest_remaining_seconds", 4);
                long unlockRemainingSeconds = JsonChecks.longOr(optJSONObject, "unlock_remaining_seconds", 12);
                boolean fullAccessActive = optJSONObject.getBoolean("full_access_active");
                boolean adFreeActive = optJSONObject.getBoolean("ad_free_active");
                IntRange itemRange = RangesKt.until(0, tiersArray.length());
                ArrayList arrayList6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(itemRange, 10));
                Iterator iterator4 = itemRange.iterator();
                while (true) {
                    IntIterator rangeIterator = (IntIterator) iterator4;
                    if (!rangeIterator.hasNext()) {
                        break;
                    }
                    JSONObject jSONObject3 = tiersArray.getJSONObject(rangeIterator.nextInt());
                    String optString2 = jSONObject3.getString("id");
                    optString2.getClass();
                    // A tier id must start with a lowercase letter followed by up to 31 lowercase
                    // letters, digits, underscores or hyphens, 1 to 32 chars in all; ads are read
                    // between 1 and 10000 and hours between 1 and 8760.
                    Pattern pattern = Pattern.compile("[a-z][a-z0-9_-]{0,31}");
                    pattern.getClass();
                    if (!pattern.matcher(optString2).matches()) {
                        Checks.require("Failed requirement.");
                        return null;
                    }
                    int ads = (int) JsonChecks.longInRange(jSONObject3, "ads", 1L, 10000L);
                    int hours = (int) JsonChecks.longInRange(jSONObject3, "hours", 1L, 8760L);
                    arrayList6.add(new RewardItem(optString2, ads, hours));
                }
                rewardPolicy = new RewardPolicy(policyEnabled, revision, progressCount, totalCompleted, streakCount, streakLimit, restSeconds, restRemainingSeconds, unlockRemainingSeconds, fullAccessActive, adFreeActive, arrayList6);
            } else {
                rewardPolicy = null;
            }
            // next_day_at_ms may be missing and then counts as 0; only a negative value fails.
            long nextDayAtMs = json.optLong("next_day_at_ms", 0L);
            if (nextDayAtMs < 0L) {
                Checks.require("Failed requirement.");
                return null;
            }
            return new RewardConfig(enabled, serverTimeMs, day, coins, remainingSeconds, availableSeconds, reservedSeconds, checkedIn, checkInStreak, checkInNextCoins, checkInCoins, freeDrawsPerDay, drawsUsed, drawsRemaining, rewardAdsUsed, rewardDailyLimit, rewardWaitSeconds, rewardReady,
                    rewardPending, rewardCoins, rewardDrawTickets, tierList, prizeList, connection, rulesRevision, welfareSources, publicMultiplier, memberMultiplier, rewardDailyUnlimited, rewardPolicy, nextDayAtMs);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Reads a required long, so a missing key throws JSONException to the caller; a negative value
     * goes to Checks.require, after which 0 is returned.
     */
    public static long getLongValue(JSONObject json, String key) throws JSONException {
        long v = json.getLong(key);
        if (v < 0) {
            Checks.require("Failed requirement.");
            return 0L;
        }
        return v;
    }

    /**
     * Returns null for a missing object, otherwise checks every field and builds a ConnectionInfo.
     * billing_multiplier defaults to 1 and must lie in 1..30, billing_mode defaults to quota and
     * may only be quota or full_access, and the per-interval seconds must fit both the range 1..60
     * and the reserved total.
     */
    public static ConnectionInfo parseConnection(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        int billingMultiplier = json.optInt("billing_multiplier", 1);
        if (!(1 <= billingMultiplier && billingMultiplier < 31)) {
            Checks.require("Failed requirement.");
            return null;
        }
        long reservedSeconds = getLongValue(json, "reserved_seconds");
        String billingMode = json.optString("billing_mode", "quota");
        if (!SetsKt.setOf(new String[]{"quota", "full_access"}).contains(billingMode)) {
            Checks.require("Failed requirement.");
            return null;
        }
        long multiplier = billingMultiplier;
        // billing_multiplier was checked first, so this division never divides by zero. Example:
        // multiplier 3 and reserved 90 default perInterval to 30, and 3 × 30 = 90 passes; reserved
        // 91 also defaults to 30 by integer division, but 90 ≠ 91 fails. In full_access mode
        // reserved must be 0, so the default of 0 fails the range and the key must be given
        // explicitly.
        long perInterval = json.optLong("reserved_connected_seconds", reservedSeconds / multiplier);
        if (!(1 <= perInterval && perInterval < 61 && (Intrinsics.areEqual(billingMode, "full_access") ? reservedSeconds == 0 : multiplier * perInterval == reservedSeconds))) {
            Checks.require("Failed requirement.");
            return null;
        }
        // session_id must be exactly 32 lowercase hex chars.
        String sessionId = json.getString("session_id");
        sessionId.getClass();
        Pattern pattern = Pattern.compile("[a-f0-9]{32}");
        pattern.getClass();
        if (!pattern.matcher(sessionId).matches()) {
            Checks.require("Failed requirement.");
            return null;
        }
        long leaseExpiresAtMs = getLongValue(json, "lease_expires_at_ms");
        // heartbeat_seconds must lie in 1..30 and lease_seconds in 1..60.
        int heartbeatSeconds = getIntField(json, "heartbeat_seconds");
        if (!(1 <= heartbeatSeconds && heartbeatSeconds < 31)) {
            Checks.require("Failed requirement.");
            return null;
        }
        int leaseSeconds = getIntField(json, "lease_seconds");
        if (!(1 <= leaseSeconds && leaseSeconds < 61)) {
            Checks.require("Failed requirement.");
            return null;
        }
        long j = getLongValue(json, "last_seq");
        long j2 = getLongValue(json, "accepted_total_seconds");
        String optString = json.optString("line_tier", "public");
        Integer sourceId = null;
        if (!SetsKt.setOf(new String[]{"public", "member"}).contains(optString)) {
            Checks.require("Failed requirement.");
            return null;
        }
        optString.getClass();
        // A source_id that is missing or JSON null leaves sourceId null; a present value must be
        // positive.
        if (!json.isNull("source_id")) {
            int id = getIntField(json, "source_id");
            sourceId = id;
            if (id <= 0) {
                Checks.require("Failed requirement.");
                return null;
            }
        }
        // The default is computed even when accounted_at_ms is present, which is why
        // lease_expires_at_ms is read again here; e.g. an expiry of 100000 ms with perInterval 30
        // defaults to 70000.
        long optLong = json.optLong("accounted_at_ms", json.getLong("lease_expires_at_ms") - 1000L * perInterval);
        billingMode.getClass();
        long freeUntilMs = json.optLong("free_until_ms", 0L);
        return new ConnectionInfo(sessionId, leaseExpiresAtMs, heartbeatSeconds, leaseSeconds, j, j2, reservedSeconds, billingMultiplier, optString, sourceId, perInterval, optLong, billingMode, freeUntilMs);
    }

    /**
     * Adds an int-range check to getLongValue, so a value above Integer.MAX_VALUE is rejected
     * rather than wrapped by the cast.
     */
    public static int getIntField(JSONObject json, String key) throws JSONException {
        long v = getLongValue(json, key);
        if (v > 2147483647L) {
            Checks.require("Failed requirement.");
            return 0;
        }
        return (int) v;
    }

    /**
     * Sends a GET and connects at once, so a connection failure surfaces here as IOException; the
     * result wraps the open connection.
     */
    public static DefaultLottieFetchResult openUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.connect();
        return new DefaultLottieFetchResult(httpURLConnection);
    }

    /**
     * Parses a claim response: connection is optional, state is required and goes through
     * parseRewardConfig, charged_seconds defaults to 0 and status to "active". A null from either
     * parser is passed on inside the ConnectionStart rather than treated as a failure.
     */
    public static ConnectionStart parseClaim(JSONObject json) throws JSONException {
        json.getClass();
        ConnectionInfo connection = parseConnection(json.optJSONObject("connection"));
        JSONObject jsonObject = json.getJSONObject("state");
        jsonObject.getClass();
        RewardConfig state = parseRewardConfig(jsonObject);
        long chargedSeconds = json.optLong("charged_seconds");
        String status = json.optString("status", "active");
        status.getClass();
        return new ConnectionStart(connection, state, chargedSeconds, status);
    }
}
