package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature

/**
 * The device's node signing key, an EC P-256 key kept in the Android key store (created on first
 * use). [kind] is the caller's variant number.
 */
class DeviceKeyStore(val kind: Int) {
    private fun keyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    /** Loads the key, creating it first when the store has none. */
    fun loadKeyPair(): DeviceKeyPair {
        val store = keyStore()
        if (!store.containsAlias(ALIAS)) {
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
            generator.initialize(
                KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .build()
            )
            generator.generateKeyPair()
        }
        val chain = store.getCertificateChain(ALIAS).map { Base64.encodeToString(it.encoded, Base64.NO_WRAP) }
        val publicKey = Base64.encodeToString(store.getCertificate(ALIAS).publicKey.encoded, Base64.NO_WRAP)
        return DeviceKeyPair(publicKey, chain)
    }

    /** SHA256withECDSA signature of payload, Base64 without line breaks. */
    fun sign(payload: ByteArray): String {
        val key = keyStore().getKey(ALIAS, null) as PrivateKey
        val signature = Signature.getInstance("SHA256withECDSA").apply {
            initSign(key)
            update(payload)
        }.sign()
        return Base64.encodeToString(signature, Base64.NO_WRAP)
    }

    private companion object {
        const val ALIAS = "rocket_node_device"
    }
}
