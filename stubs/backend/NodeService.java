/*
 * Stand-in for the node and reward service behind the app's node session (NodeClient), part of
 * the backend stand-in (BackendServer hands /api/client/v1 node paths on to it). The service's
 * handshake signing key cannot be had and is not forged, so the handshake paths are refused; the
 * host hands it a session as if the handshake had passed (PUT /admin/node-session {session_id,
 * token, key, public_key}, the same session the host sets on the app's NodeClient). Each request
 * must carry that session's Bearer token and the device's SHA256withECDSA signature; each 2xx
 * answer is the session's AES-256-GCM packet, errors are plain {"code"}. It keeps one ledger per
 * device (its public key) and does the reward service's work by the rules published at
 * PUT /admin/welfare: check-in, state, history, coin exchange, lucky wheel, rewarded-ad
 * preparation, the receipt of a watched ad (credited once per attempt and transaction, counted
 * toward the daily limit and the ad policy's progress) and the ad policy's exchange; line billing
 * and the welfare lines' connections (a lease per connection, its seconds taken from the ledger
 * at the line's multiplier); invitations (one code per device, bound once to another device's
 * code, rewarding both) by the rules published at PUT /admin/invitations. More node paths are
 * added in answer().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class NodeService {
    static final String BASE = "/api/client/v1";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    /** A session handed over by the host: its id, AES key and the device it belongs to. */
    static final class Session {
        final String id;
        final byte[] key;
        final String publicKey;

        Session(String id, byte[] key, String publicKey) {
            this.id = id;
            this.key = key;
            this.publicKey = publicKey;
        }
    }

    /** One device's ledger: coins, seconds, records, and the day's check-in and draws. */
    static final class Ledger {
        long coins;
        long seconds;
        final JSONArray history = new JSONArray();
        String lastCheckIn = "";
        int streak;
        String drawDay = "";
        int drawsUsed;
        long policyUnlockUntilMs;
        /** Verified rewarded ads: the day's count, draw tickets won, policy progress, transactions seen. */
        String rewardDay = "";
        int rewardsUsed;
        int drawTickets;
        int policyProgress;
        int rewardsVerified;
        final java.util.Set<String> transactions = new java.util.HashSet<>();
        final Map<String, JSONObject> answered = new HashMap<>();
        final Map<String, JSONObject> attempts = new HashMap<>();
        /** The welfare connections by lease id: line, multiplier, seconds billed, expiry, ended. */
        final Map<String, JSONObject> leases = new HashMap<>();
        long createdAtMs = System.currentTimeMillis();
        String inviteCode = "";
        String inviterCode = "";
        final JSONArray invitees = new JSONArray();
    }

    /** A node request as received: the session it runs in, its device's ledger and its JSON body. */
    static final class Call {
        final Session session;
        final Ledger ledger;
        final JSONObject body;

        Call(Session session, Ledger ledger, JSONObject body) {
            this.session = session;
            this.ledger = ledger;
            this.body = body;
        }
    }

    /** A refusal the service answers with a non-2xx {"code"}. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String code) {
            super(code);
            this.status = status;
        }
    }

    private final Map<String, JSONObject> published;
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Ledger> ledgers = new HashMap<>();
    /** The invitation codes handed out, by code. */
    private final Map<String, Ledger> codes = new ConcurrentHashMap<>();

    NodeService(Map<String, JSONObject> published) {
        this.published = published;
    }

    /** PUT /admin/node-session: the session the host set on the app's NodeClient. */
    void handOver(JSONObject session) throws JSONException {
        sessions.put(session.getString("token"), new Session(session.getString("session_id"),
                Base64.getDecoder().decode(session.getString("key")), session.getString("public_key")));
    }

    /** Answers a node path below /api/client/v1 ({@code path} without that prefix). */
    void handle(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
        Call call;
        try {
            call = open(exchange, method, path, body);
        } catch (Refusal refusal) {
            BackendServer.reply(exchange, refusal.status, new JSONObject().put("code", refusal.getMessage()));
            return;
        }
        JSONObject answer;
        try {
            synchronized (call.ledger) {
                answer = answer(method, path, call);
            }
        } catch (Refusal refusal) {
            BackendServer.reply(exchange, refusal.status, new JSONObject().put("code", refusal.getMessage()));
            return;
        }
        if (answer == null) {
            BackendServer.reply(exchange, 404, new JSONObject().put("code", "not_found"));
            return;
        }
        BackendServer.reply(exchange, 200, seal(call.session, exchange.getRequestHeaders().getFirst("X-Node-Nonce"), answer));
    }

    /** The welfare paths (below /rocket/welfare); null for a path this service does not serve. */
    private JSONObject answer(String method, String path, Call call) throws JSONException {
        String route = method + " " + path;
        switch (route) {
            case "GET /rocket/welfare/state":
            case "GET /rocket/welfare/overview":
                return state(call.ledger);
            case "GET /rocket/welfare/checkin":
                return checkInState(call.ledger);
            case "POST /rocket/welfare/checkin":
                return once(call, () -> checkIn(call));
            case "GET /rocket/welfare/history": {
                // Newest first, as the app reads it (the lucky wheel shows the first ten draws as its recent prizes).
                JSONArray items = new JSONArray();
                for (int i = call.ledger.history.length() - 1; i >= 0; i--) items.put(call.ledger.history.get(i));
                return new JSONObject().put("items", items);
            }
            case "POST /rocket/welfare/redeem":
                return once(call, () -> redeem(call));
            case "POST /rocket/welfare/draw":
                return once(call, () -> draw(call));
            case "POST /rocket/welfare/reward/prepare":
                return once(call, () -> prepare(call));
            case "POST /rocket/welfare/reward/cancel":
                return once(call, () -> cancel(call));
            case "POST /rocket/welfare/refresh":
                return once(call, () -> verify(call));
            case "POST /rocket/welfare/ad-policy/redeem":
                return once(call, () -> redeemPolicy(call));
            case "POST /rocket/welfare/connection/start":
                return once(call, () -> startConnection(call));
            case "POST /rocket/welfare/connection/heartbeat":
                return once(call, () -> heartbeat(call, false));
            case "POST /rocket/welfare/connection/stop":
                return once(call, () -> heartbeat(call, true));
            case "POST /invitations/refresh":
                return invitation(call.ledger);
            case "POST /invitations/bind":
                return once(call, () -> bind(call));
            default:
                return null;
        }
    }

    /** Checks the Bearer token and the device's signature over the request. */
    private Call open(HttpExchange exchange, String method, String path, String body) throws JSONException {
        if (path.startsWith("/nodes/security/")) {
            // The handshake needs the service's signing key, which cannot be had here.
            throw new Refusal(503, "service_unavailable");
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = authorization == null ? null : sessions.get(authorization.replaceFirst("^Bearer ", ""));
        if (session == null) throw new Refusal(401, "node_session_expired");
        String time = exchange.getRequestHeaders().getFirst("X-Node-Time");
        String nonce = exchange.getRequestHeaders().getFirst("X-Node-Nonce");
        String signature = exchange.getRequestHeaders().getFirst("X-Node-Signature");
        try {
            // The signed bytes are rebuilt with the app's own CryptoHelper, so a signature that
            // passes here only shows the app agrees with itself, not with the real service's
            // format.
            byte[] payload = unnamed.CryptoHelper.buildSignedPayload(method, path, BASE, body, time, nonce,
                    authorization.substring("Bearer ".length()));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(session.publicKey))));
            verifier.update(payload);
            if (!verifier.verify(Base64.getDecoder().decode(signature))) throw new Refusal(401, "node_signature_invalid");
        } catch (Refusal refusal) {
            throw refusal;
        } catch (Exception e) {
            throw new Refusal(401, "node_signature_invalid");
        }
        Ledger ledger = ledgers.computeIfAbsent(session.publicKey, key -> new Ledger());
        return new Call(session, ledger, body.isEmpty() ? new JSONObject() : new JSONObject(body));
    }

    /** The packet of a 2xx answer: AES-256-GCM under the session key, bound to the request's nonce. */
    static JSONObject seal(Session session, String requestNonce, JSONObject answer) throws JSONException {
        String aad = "JDC1-response:" + session.id + ":" + requestNonce;
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session.key, "AES"), new GCMParameterSpec(128, nonce));
            cipher.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("version", 1).put("aad", aad)
                    .put("nonce", Base64.getEncoder().encodeToString(nonce))
                    .put("ciphertext", Base64.getEncoder().encodeToString(sealed));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    interface Work {
        JSONObject run() throws JSONException;
    }

    /** A post runs once per request_id: a retry gets the first answer again. */
    private static JSONObject once(Call call, Work work) throws JSONException {
        String requestId = call.body.getString("request_id");
        JSONObject earlier = call.ledger.answered.get(requestId);
        if (earlier != null) return earlier;
        JSONObject answer = work.run();
        call.ledger.answered.put(requestId, answer);
        return answer;
    }

    // ---- the welfare rules, as published at PUT /admin/welfare ----

    private JSONObject rules() {
        JSONObject rules = published.get("welfare");
        return rules == null ? new JSONObject() : rules;
    }

    private JSONArray rulesArray(String name) {
        JSONArray value = rules().optJSONArray(name);
        return value == null ? new JSONArray() : value;
    }

    private static String today() {
        return LocalDate.now(ZONE).toString();
    }

    private void record(Ledger ledger, String kind, long coins, long seconds, String title) throws JSONException {
        ledger.coins += coins;
        ledger.seconds += seconds;
        ledger.history.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("kind", kind)
                .put("coins_delta", coins).put("seconds_delta", seconds)
                .put("created_at_ms", System.currentTimeMillis()).put("title", title));
    }

    private static void requireToday(Call call) {
        if (!today().equals(call.body.optString("day", today()))) throw new Refusal(409, "rocket_day_changed");
    }

    // ---- check-in ----

    /** The streak the next check-in continues (0 when yesterday was missed). */
    private static int runningStreak(Ledger ledger) {
        String yesterday = LocalDate.now(ZONE).minusDays(1).toString();
        return ledger.lastCheckIn.equals(today()) || ledger.lastCheckIn.equals(yesterday) ? ledger.streak : 0;
    }

    private long nextCheckInCoins(Ledger ledger) {
        JSONArray rewards = rulesArray("check_in_rewards");
        if (rewards.length() == 0) return 0;
        return rewards.optLong(runningStreak(ledger) % rewards.length());
    }

    private JSONObject checkInState(Ledger ledger) throws JSONException {
        return new JSONObject().put("day", today()).put("checked_in", ledger.lastCheckIn.equals(today()))
                .put("streak", runningStreak(ledger)).put("next_coins", nextCheckInCoins(ledger));
    }

    private JSONObject checkIn(Call call) throws JSONException {
        requireToday(call);
        Ledger ledger = call.ledger;
        if (!rules().optBoolean("enabled")) throw new Refusal(409, "rocket_welfare_disabled");
        if (ledger.lastCheckIn.equals(today())) {
            return new JSONObject().put("already_checked_in", true).put("coins", 0).put("state", checkInState(ledger));
        }
        long coins = nextCheckInCoins(ledger);
        ledger.streak = runningStreak(ledger) + 1;
        ledger.lastCheckIn = today();
        record(ledger, "checkin", coins, 0, "每日签到");
        return new JSONObject().put("already_checked_in", false).put("coins", coins).put("state", checkInState(ledger));
    }

    // ---- the state ----

    private int drawsUsed(Ledger ledger) {
        return ledger.drawDay.equals(today()) ? ledger.drawsUsed : 0;
    }

    /** The whole reward state: the wallet (AdTaskState) and the rest the app reads (RewardConfig). */
    JSONObject state(Ledger ledger) throws JSONException {
        JSONObject rules = rules();
        int freeDraws = rules.optInt("free_draws_per_day");
        long policySeconds = Math.max(0, (ledger.policyUnlockUntilMs - System.currentTimeMillis()) / 1000);
        JSONObject state = new JSONObject()
                .put("enabled", rules.optBoolean("enabled"))
                .put("server_time_ms", System.currentTimeMillis())
                .put("day", today())
                .put("next_day_at_ms", LocalDate.now(ZONE).plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli())
                .put("coins", ledger.coins)
                .put("remaining_seconds", ledger.seconds)
                .put("available_seconds", ledger.seconds)
                .put("reserved_seconds", 0)
                .put("checked_in", ledger.lastCheckIn.equals(today()))
                .put("check_in_streak", runningStreak(ledger))
                .put("check_in_next_coins", nextCheckInCoins(ledger))
                .put("check_in_rewards", rulesArray("check_in_rewards"))
                .put("free_draws_per_day", freeDraws)
                .put("draws_used", drawsUsed(ledger))
                .put("draws_remaining", Math.max(0, freeDraws - drawsUsed(ledger)) + ledger.drawTickets)
                .put("reward_ads_used", rewardsUsed(ledger))
                .put("reward_daily_limit", rules.optInt("reward_daily_limit"))
                .put("reward_wait_seconds", 0)
                .put("reward_ready", rules.optBoolean("enabled") && rules.optInt("reward_daily_limit") > rewardsUsed(ledger))
                .put("reward_pending", false)
                .put("reward_coins", rules.optLong("reward_coins"))
                .put("reward_draw_tickets", rules.optInt("reward_draw_tickets"))
                .put("redemption_tiers", rulesArray("redemption_tiers"))
                .put("prizes", rulesArray("prizes"))
                .put("rules_revision", Integer.toHexString(rules.toString().hashCode()));
        JSONObject lineBilling = rules.optJSONObject("line_billing");
        if (lineBilling != null) {
            JSONArray sources = new JSONArray();
            for (int i = 0; i < lineBilling.getJSONArray("sources").length(); i++) {
                JSONObject source = lineBilling.getJSONArray("sources").getJSONObject(i);
                sources.put(new JSONObject(source.toString()).put("subscription_id", "ads-" + sha256Hex(String.valueOf(source.getInt("source_id")))));
            }
            state.put("line_billing", new JSONObject().put("version", 1).put("sources", sources)
                    .put("public_multiplier", lineBilling.optInt("public_multiplier", 1))
                    .put("member_multiplier", lineBilling.optInt("member_multiplier", 3)));
        }
        JSONObject policy = rules.optJSONObject("reward_policy");
        if (policy != null) {
            state.put("reward_policy", new JSONObject(policy.toString()).put("version", 1)
                    .put("revision", Integer.toHexString(policy.toString().hashCode()))
                    .put("progress_count", ledger.policyProgress).put("total_completed", ledger.rewardsVerified).put("streak_count", 0)
                    .put("rest_seconds", 0).put("rest_remaining_seconds", 0)
                    .put("unlock_remaining_seconds", policySeconds)
                    .put("full_access_active", policySeconds > 0).put("ad_free_active", policySeconds > 0));
        }
        JSONObject lease = openLease(ledger);
        if (lease != null) state.put("connection", connection(lease, ledger));
        return state;
    }

    /** The ledger's lease that has neither ended nor expired, or null. */
    private static JSONObject openLease(Ledger ledger) throws JSONException {
        for (JSONObject lease : ledger.leases.values()) {
            if (!lease.getBoolean("ended") && lease.getLong("expires_at_ms") > System.currentTimeMillis()) return lease;
        }
        return null;
    }

    // ---- coin exchange ----

    private JSONObject redeem(Call call) throws JSONException {
        JSONObject tier = find(rulesArray("redemption_tiers"), call.body.getString("tier_id"));
        if (tier == null) throw new Refusal(404, "rocket_tier_not_found");
        if (tier.getLong("coins") != call.body.getLong("expected_coins") || tier.getLong("seconds") != call.body.getLong("expected_seconds")) {
            throw new Refusal(409, "rocket_quote_changed");
        }
        if (call.ledger.coins < tier.getLong("coins")) throw new Refusal(409, "rocket_insufficient_coins");
        record(call.ledger, "redeem", -tier.getLong("coins"), tier.getLong("seconds"), "兑换连接时长");
        return new JSONObject().put("state", state(call.ledger)).put("spent_coins", tier.getLong("coins"))
                .put("awarded_seconds", tier.getLong("seconds")).put("status", "completed");
    }

    private static JSONObject find(JSONArray items, String id) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && id.equals(item.optString("id"))) return item;
        }
        return null;
    }

    // ---- the lucky wheel ----

    private JSONObject draw(Call call) throws JSONException {
        requireToday(call);
        Ledger ledger = call.ledger;
        if (!rules().optBoolean("enabled")) throw new Refusal(409, "rocket_welfare_disabled");
        boolean ticket = drawsUsed(ledger) >= rules().optInt("free_draws_per_day");
        if (ticket && ledger.drawTickets == 0) throw new Refusal(409, "rocket_draw_limit");
        JSONArray prizes = rulesArray("prizes");
        // A prize by its share of 10000 basis points.
        int roll = RANDOM.nextInt(10000);
        JSONObject prize = null;
        for (int i = 0, sum = 0; i < prizes.length() && prize == null; i++) {
            sum += prizes.getJSONObject(i).getInt("probability_bps");
            if (roll < sum) prize = prizes.getJSONObject(i);
        }
        if (prize == null) throw new Refusal(409, "rocket_prize_pool_invalid");
        if (ticket) ledger.drawTickets--;
        else ledger.drawsUsed = drawsUsed(ledger) + 1;
        ledger.drawDay = today();
        record(ledger, "draw", prize.getLong("coins"), 0, "幸运转盘");
        return new JSONObject().put("prize_id", prize.getString("id")).put("awarded_coins", prize.getLong("coins"))
                .put("state", state(ledger));
    }

    // ---- the rewarded ad ----

    private JSONObject prepare(Call call) throws JSONException {
        requireToday(call);
        JSONObject rules = rules();
        if (!rules.optBoolean("enabled")) throw new Refusal(409, "rocket_welfare_disabled");
        if (rewardsUsed(call.ledger) >= rules.optInt("reward_daily_limit")) throw new Refusal(409, "rocket_reward_daily_limit");
        String attemptId = UUID.randomUUID().toString().replace("-", "");
        JSONObject attempt = new JSONObject().put("attempt_id", attemptId)
                .put("placement_code", "welfare_rewarded_video").put("placement_id", rules.optString("reward_placement_id", "welfare_rewarded_video"))
                .put("user_id", call.session.id).put("business_id", attemptId)
                .put("expires_at_ms", System.currentTimeMillis() + 10 * 60_000L)
                .put("coins_reward", call.body.getString("purpose").equals("coins") ? rules.optLong("reward_coins") : 0)
                .put("draw_tickets_reward", call.body.getString("purpose").equals("draw") ? rules.optInt("reward_draw_tickets") : 0)
                .put("status", "prepared");
        call.ledger.attempts.put(attemptId, attempt);
        return new JSONObject(attempt.toString()).put("state", state(call.ledger));
    }

    private JSONObject cancel(Call call) throws JSONException {
        JSONObject attempt = call.ledger.attempts.get(call.body.getString("attempt_id"));
        if (attempt == null) throw new Refusal(404, "rocket_attempt_not_found");
        attempt.put("status", "cancelled");
        return new JSONObject().put("attempt_id", attempt.getString("attempt_id")).put("status", "cancelled")
                .put("state", state(call.ledger));
    }

    private static int rewardsUsed(Ledger ledger) {
        return ledger.rewardDay.equals(today()) ? ledger.rewardsUsed : 0;
    }

    /**
     * The receipt of a watched rewarded ad (the app's POST /refresh after the ad network's reward):
     * the prepared, unexpired attempt of this device with a transaction not seen before is credited
     * once with what its preparation promised.
     */
    private JSONObject verify(Call call) throws JSONException {
        Ledger ledger = call.ledger;
        JSONObject attempt = ledger.attempts.get(call.body.optString("attempt_id"));
        if (attempt == null) throw new Refusal(404, "rocket_attempt_not_found");
        if (!attempt.getString("status").equals("prepared") || attempt.getLong("expires_at_ms") < System.currentTimeMillis()) {
            throw new Refusal(409, "rocket_attempt_closed");
        }
        String transaction = call.body.optString("transaction_id");
        // In this stub any non-empty transaction id not seen before on this device counts as the
        // ad network's receipt; nothing else about it is checked.
        if (transaction.isEmpty() || !ledger.transactions.add(transaction)) throw new Refusal(409, "rocket_receipt_invalid");
        attempt.put("status", "rewarded");
        ledger.rewardsUsed = rewardsUsed(ledger) + 1;
        ledger.rewardDay = today();
        ledger.rewardsVerified++;
        ledger.policyProgress++;
        ledger.drawTickets += attempt.getInt("draw_tickets_reward");
        record(ledger, "reward", attempt.getLong("coins_reward"), 0, "激励视频奖励");
        return new JSONObject().put("attempt_id", attempt.getString("attempt_id")).put("status", "rewarded")
                .put("awarded_coins", attempt.getLong("coins_reward")).put("state", state(ledger));
    }

    // ---- the ad policy's exchange ----

    private JSONObject redeemPolicy(Call call) throws JSONException {
        JSONObject policy = rules().optJSONObject("reward_policy");
        if (policy == null || !policy.optBoolean("enabled")) throw new Refusal(409, "ad_policy_disabled");
        if (!Integer.toHexString(policy.toString().hashCode()).equals(call.body.getString("expected_revision"))) {
            throw new Refusal(409, "ad_policy_revision_changed");
        }
        JSONObject tier = find(policy.getJSONArray("tiers"), call.body.getString("tier_id"));
        if (tier == null) throw new Refusal(404, "ad_policy_tier_not_found");
        // Progress counts rewarded ads the service has verified.
        if (call.ledger.policyProgress < tier.getInt("ads")) throw new Refusal(409, "ad_policy_progress_insufficient");
        call.ledger.policyProgress -= tier.getInt("ads");
        call.ledger.policyUnlockUntilMs = System.currentTimeMillis() + tier.getInt("hours") * 3_600_000L;
        return new JSONObject().put("status", "completed").put("state", state(call.ledger));
    }

    // ---- the welfare lines' connections ----

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private int leaseSeconds() {
        return rules().optInt("lease_seconds", 60);
    }

    /** The connection object of an answer: the lease, its expiry and how the line is billed. */
    private JSONObject connection(JSONObject lease, Ledger ledger) throws JSONException {
        return new JSONObject().put("session_id", lease.getString("id")).put("lease_expires_at_ms", lease.getLong("expires_at_ms"))
                .put("heartbeat_seconds", rules().optInt("heartbeat_seconds", 30)).put("lease_seconds", leaseSeconds())
                .put("last_seq", lease.optLong("seq")).put("accepted_total_seconds", lease.getLong("billed_seconds"))
                .put("reserved_seconds", free(ledger) ? 0 : Math.min(leaseSeconds(), ledger.seconds / lease.getInt("multiplier")) * lease.getInt("multiplier"))
                .put("reserved_connected_seconds", free(ledger) ? leaseSeconds() : Math.min(leaseSeconds(), ledger.seconds / lease.getInt("multiplier")))
                .put("billing_multiplier", lease.getInt("multiplier")).put("line_tier", lease.getString("tier"))
                .put("source_id", lease.getInt("source_id")).put("billing_mode", free(ledger) ? "full_access" : "quota").put("free_until_ms", free(ledger) ? ledger.policyUnlockUntilMs : 0);
    }

    /** While the time the ad policy unlocked runs, connections have full access: they take no time. */
    private static boolean free(Ledger ledger) {
        return ledger.policyUnlockUntilMs > System.currentTimeMillis();
    }

    private JSONObject startConnection(Call call) throws JSONException {
        if (!rules().optBoolean("enabled")) throw new Refusal(409, "rocket_welfare_disabled");
        JSONObject billing = rules().optJSONObject("line_billing");
        JSONObject source = null;
        for (int i = 0; billing != null && i < billing.getJSONArray("sources").length(); i++) {
            JSONObject item = billing.getJSONArray("sources").getJSONObject(i);
            if (item.getInt("source_id") == call.body.getInt("source_id")) source = item;
        }
        if (source == null) throw new Refusal(404, "rocket_line_unavailable");
        int multiplier = source.getInt("multiplier");
        if (multiplier != call.body.getInt("expected_multiplier")) throw new Refusal(409, "rocket_line_rate_changed");
        if (openLease(call.ledger) != null) throw new Refusal(409, "rocket_connection_active");
        if (call.ledger.seconds < multiplier && !free(call.ledger)) throw new Refusal(409, "rocket_time_insufficient");
        JSONObject lease = new JSONObject().put("id", UUID.randomUUID().toString().replace("-", ""))
                .put("source_id", source.getInt("source_id")).put("tier", source.getString("tier")).put("multiplier", multiplier)
                .put("billed_seconds", 0).put("ended", false)
                .put("expires_at_ms", System.currentTimeMillis() + leaseSeconds() * 1000L);
        call.ledger.leases.put(lease.getString("id"), lease);
        return new JSONObject().put("connection", connection(lease, call.ledger)).put("state", state(call.ledger)).put("status", "active");
    }

    /**
     * A heartbeat (or with stop the final report): the connected seconds not yet billed are taken
     * from the ledger at the line's multiplier; the lease is renewed while time is left.
     */
    private JSONObject heartbeat(Call call, boolean stop) throws JSONException {
        Ledger ledger = call.ledger;
        JSONObject lease = ledger.leases.get(call.body.getString("session_id"));
        if (lease == null) throw new Refusal(404, "rocket_connection_not_found");
        int multiplier = lease.getInt("multiplier");
        long connected = call.body.getLong("total_connected_seconds");
        if (!lease.getBoolean("ended")) {
            long taken = free(ledger) ? 0 : Math.min(ledger.seconds, Math.max(0, connected - lease.getLong("billed_seconds")) * multiplier);
            ledger.seconds -= taken;
            lease.put("billed_seconds", Math.max(connected, lease.getLong("billed_seconds"))).put("seq", call.body.getLong("seq"));
        }
        String status;
        if (stop || lease.getBoolean("ended")) {
            status = "stopped";
        } else if (ledger.seconds < multiplier && !free(ledger)) {
            status = "exhausted";
        } else if (lease.getLong("expires_at_ms") <= System.currentTimeMillis()) {
            status = "expired";
        } else {
            lease.put("expires_at_ms", System.currentTimeMillis() + leaseSeconds() * 1000L);
            return new JSONObject().put("connection", connection(lease, ledger)).put("state", state(ledger)).put("status", "active");
        }
        lease.put("ended", true);
        return new JSONObject().put("state", state(ledger)).put("status", status);
    }

    // ---- invitations, by the rules published at PUT /admin/invitations ----

    private JSONObject invitationRules() {
        JSONObject rules = published.get("invitations");
        return rules == null ? new JSONObject() : rules;
    }

    /** The device's invitation code, made on its first use: 8 letters or digits, one per device. */
    private String code(Ledger ledger) {
        while (ledger.inviteCode.isEmpty()) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
            if (codes.putIfAbsent(code.toString(), ledger) == null) ledger.inviteCode = code.toString();
        }
        return ledger.inviteCode;
    }

    private long bindUntil(Ledger ledger) {
        return ledger.createdAtMs + invitationRules().optInt("bind_window_hours", 72) * 3_600_000L;
    }

    /** The invitation answer (schema 1): code and link, rule, whether this device may bind, its binding, stats and records. */
    private JSONObject invitation(Ledger ledger) throws JSONException {
        JSONObject rules = invitationRules();
        String code = code(ledger);
        boolean enabled = rules.optBoolean("enabled");
        boolean bound = !ledger.inviterCode.isEmpty();
        boolean canBind = enabled && !bound && System.currentTimeMillis() < bindUntil(ledger);
        JSONArray records = new JSONArray();
        for (int i = Math.max(0, ledger.invitees.length() - 20); i < ledger.invitees.length(); i++) records.put(ledger.invitees.get(i));
        return new JSONObject().put("schema_version", 1).put("enabled", enabled).put("revision", revision(ledger))
                .put("code", code).put("share_url", "https://invite.example/apps/xiaohuojian/?invite=" + code)
                .put("server_time", Instant.now().toString()).put("coin_name", "火箭币")
                .put("rule", new JSONObject().put("qualifying_action", rules.optString("qualifying_action", "check_in"))
                        .put("bind_window_hours", rules.optInt("bind_window_hours", 72))
                        .put("inviter_coins", rules.optInt("inviter_coins")).put("invitee_coins", rules.optInt("invitee_coins"))
                        .put("description", rules.optString("description")))
                .put("eligibility", new JSONObject().put("can_bind", canBind)
                        .put("reason", canBind ? "" : !enabled ? "邀请活动暂未开放" : bound ? "已绑定邀请人" : "已超过绑定期限")
                        .put("bind_until", Instant.ofEpochMilli(bindUntil(ledger)).toString()))
                .put("binding", new JSONObject().put("status", bound ? "rewarded" : "none").put("inviter_code", ledger.inviterCode)
                        .put("reward_coins", bound ? rules.optInt("invitee_coins") : 0).put("requirement", rules.optString("requirement")))
                .put("stats", new JSONObject().put("invited", ledger.invitees.length()).put("pending", 0)
                        .put("rewarded", ledger.invitees.length()).put("earned_coins", ledger.invitees.length() * rules.optInt("inviter_coins")))
                .put("records", records);
    }

    private String revision(Ledger ledger) {
        return sha256Hex(ledger.inviteCode + "|" + ledger.inviterCode + "|" + ledger.invitees.length()).substring(0, 24);
    }

    private JSONObject bind(Call call) throws JSONException {
        Ledger ledger = call.ledger;
        JSONObject rules = invitationRules();
        if (!rules.optBoolean("enabled")) throw new Refusal(409, "invitation_disabled");
        code(ledger);
        if (!revision(ledger).equals(call.body.getString("expected_revision"))) throw new Refusal(409, "invitation_revision_changed");
        Ledger inviter = codes.get(call.body.getString("code"));
        if (inviter == null) throw new Refusal(404, "invitation_code_not_found");
        if (inviter == ledger) throw new Refusal(409, "invitation_self_bind");
        if (!ledger.inviterCode.isEmpty()) throw new Refusal(409, "invitation_already_bound");
        if (System.currentTimeMillis() >= bindUntil(ledger)) throw new Refusal(409, "invitation_bind_window_closed");
        ledger.inviterCode = inviter.inviteCode;
        record(ledger, "invitation", rules.optInt("invitee_coins"), 0, "填写邀请码奖励");
        synchronized (inviter) {
            record(inviter, "invitation", rules.optInt("inviter_coins"), 0, "邀请好友奖励");
            String now = Instant.now().toString();
            inviter.invitees.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("status", "rewarded")
                    .put("created_at", now).put("rewarded_at", now).put("coins", rules.optInt("inviter_coins")));
        }
        return invitation(ledger);
    }
}
