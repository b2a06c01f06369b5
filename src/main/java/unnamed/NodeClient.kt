/*
 * Sends signed, encrypted requests to a node service over one session per client. A caller goes
 * through request, which takes the mutex and runs send on the IO dispatcher. send obtains a
 * session from establishSession. establishSession gets a server-signed challenge from
 * requestChallenge, answers it with an X25519 ephemeral key and derives the session key. Outgoing
 * requests carry headers signed by the device key store, and responses are opened with
 * decryptPacket under the session key. The session, challenge, device key and server clock offset
 * are shared state; send and establishSession take no lock of their own and change this state
 * under the lock that request holds.
 */
package unnamed

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** 节点客户端：建立节点会话，并通过会话发送加密校验的请求。 */
class NodeClient(val api: AdsApiClient) {
    /** 用于校验节点服务签名的公钥（Base64）。 */
    val serverPublicKey = "5CwCBlQdgFqz0OHcVvdiQ9f8LJgg911XH7SmUqwZeYE="
    /**
     * Signs each request's canonical payload and loads the device key pair sent with challenges.
     */
    val keyStore = DeviceKeyStore(8)
    val mutex = Mutex()
    /**
     * Loaded from keyStore on the first session set-up and reused afterwards; a failed load leaves
     * it null, so the next set-up tries again.
     */
    var deviceKey: DeviceKeyPair? = null
    /**
     * Milliseconds added to the local clock to get server time. Each challenge resets it from
     * server_time; until then it is zero and the local clock is used.
     */
    var serverTimeOffset = 0L
    var session: NodeSession? = null
    /**
     * Kept only until a session succeeds, it expires, or a retryable failure clears it.
     */
    var challenge: NodeChallenge? = null

    init {
        // The host's part: a host that sets sessions (the tests, the start command) is handed each new client; null on a device.
        created?.invoke(this)
    }

    /** 会话过期时清除当前会话并重试一次。 */
    suspend fun send(method: String, path: String, body: String?, callback: () -> Unit, timeout: Long): JSONObject {
        // At most two passes; the second runs only when the first ends with node_session_expired.
        var attempt = 0
        while (attempt < 2) {
            callback()
            val cached = session
            // A session is renewed while it still has up to 15 seconds left by server time. For
            // example, expiresAt 100_000 and server time 86_000 give 101_000, which is at least
            // 100_000, so a new session is made.
            if (cached == null || cached.expiresAt <= serverTimeMillis() + 15_000) {
                establishSession(callback, timeout)
            }
            val current = session ?: throw ApiException("节点访问凭证不可用")
            try {
                val headers = if (path == "/nodes/sources") mapOf("X-Rocket-Billing-Version" to "1") else emptyMap()
                // The body must parse as a JSON object here; a non-blank request_id in it sets the
                // fourth argument of api.request.
                val hasRequestId = if (body != null) !JSONObject(body).optString("request_id").isBlank() else false
                val response = api.request(method, path, body, hasRequestId, null, headers, timeout) {
                    callback()
                    // Headers are built inside the lambda, so every call api.request makes gets a
                    // fresh nonce and timestamp signed with this session's token.
                    signedHeaders(method, path, body, current.token)
                }
                // The expected AAD names the session id and the nonce this client sent, so a
                // packet stating any other aad is rejected by decryptPacket.
                val nonce = response.requestHeaders["X-Node-Nonce"] ?: throw ApiException("节点请求校验失败")
                return decryptPacket(response.body, current.key, "JDC1-response:${current.id}:$nonce")
            } catch (error: ApiError) {
                // Only a first expiry is retried; any other error, or a second expiry, propagates.
                if (attempt != 0 || error.code != "node_session_expired") throw error
                // The dropped key is zeroed before the session is discarded, and the next pass
                // establishes a fresh one.
                current.key.fill(0, 0, 32)
                session = null
                attempt++
            }
        }
        throw ApiException("节点访问凭证不可用")
    }

    suspend fun clearSession() {
        mutex.withLock {
            session?.key?.fill(0, 0, 32)
            session = null
            challenge = null
        }
    }

    /**
     * Holds the same lock as request. kotlinx Mutex is not reentrant, so an operation that calls
     * request, clearSession or runExclusive on this client waits forever.
     */
    suspend fun runExclusive(operation: suspend () -> Unit) {
        mutex.withLock {
            withContext(Dispatchers.IO) { operation() }
        }
    }

    /**
     * Always throws after taking the lock; the message depends on api.observabilityEnabled.
     */
    suspend fun fetchNodeList(): List<Any?> = mutex.withLock {
        withContext<List<Any?>>(Dispatchers.IO) {
            throw ApiException(if (api.observabilityEnabled) "节点发现关闭中" else "公共节点未启用")
        }
    }

    @Throws(JSONException::class, ApiException::class)
    suspend fun requestChallenge(keys: DeviceKeyPair, callback: () -> Unit, timeout: Long): NodeChallenge {
        val requestBody = JSONObject().put("public_key", keys.publicKey).put("platform", "android").toString()
        // The challenge request carries no signed headers; the reply is used only after
        // openSignedPayload checks its Ed25519 signature.
        val response = api.request("POST", "/nodes/security/challenge", requestBody, true, null, null, timeout) {
            callback()
            emptyMap<String, String>()
        }
        val payload = openSignedPayload(response.body)
        try {
            val challengeId = payload.getString("challenge_id")
            require(Pattern.compile("[a-f0-9]{32}").matcher(challengeId).matches())
            require(CryptoHelper.decodeBase64Checked(64, payload.getString("nonce")).size == 32)
            // The offset is set before expires_at is checked, so that check and later timestamps
            // use the server clock. For example, server_time 1_700 s with a local clock of
            // 1_699_500 ms gives an offset of 500.
            serverTimeOffset = payload.getLong("server_time") * 1000L - System.currentTimeMillis()
            val expiresAt = OffsetDateTime.parse(payload.getString("expires_at"), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli()
            require(expiresAt > serverTimeMillis())
            // A fresh ephemeral key for each challenge; its private half is stored in
            // NodeChallenge for the key derivation in establishSession.
            val ephemeral = X25519PrivateKeyParameters(CryptoHelper.random)
            val request = JSONObject()
                .put("challenge_id", challengeId)
                .put("public_key", keys.publicKey)
            val publicKey = ephemeral.generatePublicKey().encoded
            val body = request
                .put("ephemeral_key", CryptoHelper.encodeBase64String(publicKey))
                .put("platform", "android")
                .put("android_chain", JSONArray(keys.chain))
                .toString()
            return NodeChallenge(payload, ephemeral, body, response.baseUrl!!, expiresAt)
        } catch (error: Exception) {
            throw ApiException("节点挑战校验失败")
        }
    }

    suspend fun establishSession(callback: () -> Unit, timeout: Long) {
        if (deviceKey == null) {
            deviceKey = try {
                keyStore.loadKeyPair()
            } catch (exception: Exception) {
                throw ApiException("设备安全密钥暂时不可用")
            }
        }
        val keys = deviceKey!!
        var attempt = 0
        while (attempt < 2) {
            val cached = challenge
            if (cached == null || cached.expiresAt <= serverTimeMillis()) {
                challenge = requestChallenge(keys, callback, timeout)
            }
            val current = challenge!!
            val challengeData = current.response
            try {
                val response = api.request("POST", "/nodes/security/session", current.body, false, null, null, timeout) {
                    callback()
                    // An empty token means the handshake is signed by the device key but sends no
                    // Authorization header.
                    signedHeaders("POST", "/nodes/security/session", current.body, "")
                }
                val values = openSignedPayload(response.body)
                val sessionId = values.getString("session_id")
                if (!Pattern.compile("[a-f0-9]{32}").matcher(sessionId).matches()) throw ApiException("节点会话校验失败")
                // 失败时清除已派生的会话密钥
                var shared: ByteArray? = null
                try {
                    try {
                        val serverKey = CryptoHelper.decodeBase64Checked(64, values.getString("server_key"))
                        // The key depends on the ephemeral private key, the server key, the
                        // challenge nonce and the session id, so it belongs to this one challenge
                        // and session.
                        val derived = CryptoHelper.deriveSessionKey(
                            current.ephemeral,
                            serverKey,
                            CryptoHelper.decodeBase64Checked(64, challengeData.getString("nonce")),
                            sessionId
                        )
                        shared = derived
                        val packet = decryptPacket(values.getJSONObject("packet"), derived, "JDC1-session:$sessionId")
                        val token = packet.getString("token")
                        val expiresAt = OffsetDateTime.parse(packet.getString("expires_at"), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant().toEpochMilli()
                        // The token must be 20 to 100 URL-safe characters, and the expiry must
                        // still be ahead by server time.
                        if (!Pattern.compile("[A-Za-z0-9_-]{20,100}").matcher(token).matches() || expiresAt <= serverTimeMillis()) throw ApiException("节点会话校验失败")
                        session?.key?.fill(0, 0, 32)
                        session = NodeSession(sessionId, token, derived, expiresAt)
                    } catch (error: ApiException) {
                        throw error
                    } catch (error: Exception) {
                        throw ApiException("节点会话校验失败")
                    }
                } catch (error: Throwable) {
                    shared?.fill(0)
                    throw error
                }
                challenge = null
                return
            } catch (error: ApiError) {
                val code = error.code
                // The challenge is not cleared here, so a later set-up can reuse it if it has not
                // expired.
                if (code == "node_verification_required") {
                    val verificationUrl = try {
                        val url = challengeData.getString("verification_url").toHttpUrl()
                        val challengeId = challengeData.getString("challenge_id")
                        // The URL is accepted only if it is HTTPS, has no user info, query or
                        // fragment, uses a configured base URL's scheme, host and port, and has
                        // the exact path for this challenge id.
                        require(url.isHttps && url.username.isEmpty() && url.password.isEmpty() && url.query == null && url.fragment == null)
                        require(api.baseUrls.any { it.scheme == url.scheme && it.host == url.host && it.port == url.port })
                        require(url.encodedPath == "/api/client/v1/nodes/security/verify/$challengeId")
                        // Only the checked path is kept; it is rebuilt on the base URL that served
                        // the challenge.
                        current.url.newBuilder().encodedPath(url.encodedPath).build().toString()
                    } catch (exception: Exception) {
                        throw ApiException("安全验证地址不可用")
                    }
                    throw VerificationRequiredException(verificationUrl, challengeData.getString("challenge_id"))
                }
                // Challenge-state errors are always retried with a new challenge. Other errors are
                // retried only when the status is zero or is listed in
                // AdsApiClient.retryableCodes.
                if (!setOf("node_challenge_expired", "node_challenge_replayed", "node_enrollment_raced").contains(code)) {
                    val status = error.status
                    if (status != 0 && !AdsApiClient.retryableCodes.contains(status)) throw error
                }
                challenge = null
                if (attempt == 1) throw error
                attempt++
            }
        }
        throw ApiException("节点访问凭证不可用")
    }

    /**
     * Authenticates one request with a 16-byte random nonce written as 32 hex digits and the
     * current server-time second. The key store signs the payload that
     * CryptoHelper.buildSignedPayload builds from the method, path, api.basePath, body (empty when
     * null), time, nonce and token.
     */
    fun signedHeaders(method: String, path: String, body: String?, token: String): Map<String, String> {
        val random = ByteArray(16)
        CryptoHelper.random.nextBytes(random)
        val nonceValue = random.joinToString("") { "%02x".format(it) }
        val timestamp = (serverTimeMillis() / 1_000).toString()
        val signature = try {
            keyStore.sign(CryptoHelper.buildSignedPayload(method, path, api.basePath, body.orEmpty(), timestamp, nonceValue, token))
        } catch (error: Exception) {
            throw ApiException("设备请求签名失败")
        }
        return buildMap {
            put("Content-Type", "application/json")
            put("X-Node-Time", timestamp)
            put("X-Node-Nonce", nonceValue)
            put("X-Node-Signature", signature)
            if (token.length > 0) {
                put("Authorization", "Bearer $token")
            }
        }
    }

    /**
     * For example, local time 1_000_000 with an offset of 500 gives 1_000_500.
     */
    fun serverTimeMillis(): Long = System.currentTimeMillis() + serverTimeOffset

    @Throws(ApiException::class)
    fun openSignedPayload(payload: JSONObject): JSONObject = try {
        // The signature covers the raw decoded bytes and is checked against serverPublicKey before
        // they are parsed as UTF-8 JSON.
        val envelope = CryptoHelper.decodeBase64Checked(100000, payload.getString("data"))
        require(
            CryptoHelper.verifyEd25519Signature(
                envelope,
                CryptoHelper.decodeBase64Checked(128, payload.getString("signature")),
                CryptoHelper.decodeBase64Checked(64, serverPublicKey)
            )
        )
        JSONObject(String(envelope, Charsets.UTF_8))
    } catch (error: Exception) {
        throw ApiException("节点服务身份校验失败")
    }

    suspend fun request(method: String, path: String, body: JSONObject? = null, timeout: Long = 35_000, requireGranted: () -> Unit): JSONObject {
        // These checks throw before the lock is taken: the method must be GET or POST, the path
        // must be absolute with no query or fragment, and a body must be present exactly when the
        // method is POST.
        require(method == "GET" || method == "POST")
        require(path.startsWith("/") && !path.contains('?') && !path.contains('#'))
        require((method == "GET") == (body == null))
        val serialized = body?.toString()
        // The lock serializes requests, so one caller at a time sets up a session or challenge.
        return mutex.withLock {
            withContext(Dispatchers.IO) {
                send(method, path, serialized, requireGranted, timeout)
            }
        }
    }

    companion object {
        @Volatile
        var instance: NodeClient? = null

        /** Handed each NodeClient made, by a host that sets its session (null on a device). */
        @JvmStatic
        @Volatile
        var created: ((NodeClient) -> Unit)? = null

        /**
         * Opens a version-1 AES-GCM packet. Its stated aad must equal the expected one, which is
         * also passed to decryption as associated data.
         */
        @JvmStatic
        @Throws(ApiException::class)
        fun decryptPacket(packet: JSONObject, key: ByteArray, aad: String): JSONObject = try {
            require(packet.getInt("version") == 1 && packet.getString("aad") == aad)
            val nonce = CryptoHelper.decodeBase64Checked(32, packet.getString("nonce"))
            val ciphertext = CryptoHelper.decodeBase64Checked(6291456, packet.getString("ciphertext"))
            val plaintext = CryptoHelper.decryptAesGcm(key, nonce, ciphertext, aad)
            try {
                JSONObject(String(plaintext, Charsets.UTF_8))
            } finally {
                // The plaintext bytes are zeroed once the string is made, even if JSON parsing
                // fails.
                plaintext.fill(0)
            }
        } catch (error: Exception) {
            // Bad fields, oversized data, a failed authentication tag or invalid JSON all become
            // this one error.
            throw ApiException("节点数据解密或完整性校验失败")
        }
    }
}

/** The shared node client, made on first use with the app's backend client. */
fun NodeClient.Companion.instance(context: android.content.Context): NodeClient =
    instance ?: NodeClient(AdsApiClient(context.applicationContext)).also { instance = it }
