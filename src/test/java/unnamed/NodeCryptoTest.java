/*
 * Checks the node session's cryptography through CryptoHelper: two X25519 key pairs derive one
 * session key from a shared salt and label, an AES-GCM reply sealed under that key opens only with
 * the same associated-data string, and an Ed25519 signature verifies only for the same payload and
 * the signer's public key. Keys and salt come from CryptoHelper.random, so the tests compare only
 * relations between values and never fixed bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.junit.Test;

/** The secure node session: session key agreement, sealed replies, signed payloads. */
public class NodeCryptoTest {
    @Test
    public void bothEndsDeriveOneKeyAndOpenOnlyTheRightReply() throws Exception {
        X25519PrivateKeyParameters client = new X25519PrivateKeyParameters(CryptoHelper.random);
        X25519PrivateKeyParameters server = new X25519PrivateKeyParameters(CryptoHelper.random);
        byte[] salt = new byte[32];
        CryptoHelper.random.nextBytes(salt);
        // Each end passes its own private key and the peer's public key; agreement needs the same
        // salt and label on both sides.
        byte[] clientKey = CryptoHelper.deriveSessionKey(client, server.generatePublicKey().getEncoded(), salt, "s1");
        byte[] serverKey = CryptoHelper.deriveSessionKey(server, client.generatePublicKey().getEncoded(), salt, "s1");
        assertArrayEquals(serverKey, clientKey);
        // Same keys and salt but label "s2" instead of "s1" must give a different key, so the
        // label separates sessions.
        assertFalse(java.util.Arrays.equals(clientKey, CryptoHelper.deriveSessionKey(client, server.generatePublicKey().getEncoded(), salt, "s2")));

        byte[] nonce = new byte[12];
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(serverKey, "AES"), new GCMParameterSpec(128, nonce));
        // The associated data is bound into the 128-bit tag, so decryptAesGcm must be given
        // "nodes" too.
        cipher.updateAAD("nodes".getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal("{\"token\":\"t\"}".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("{\"token\":\"t\"}".getBytes(StandardCharsets.UTF_8), CryptoHelper.decryptAesGcm(clientKey, nonce, sealed, "nodes"));
        // Wrong associated data fails tag verification and throws, not returns garbage.
        assertThrows(AEADBadTagException.class, () -> CryptoHelper.decryptAesGcm(clientKey, nonce, sealed, "other"));
    }

    @Test
    public void onlyTheServerKeysSignatureOverTheSamePayloadVerifies() throws Exception {
        Ed25519PrivateKeyParameters serverKey = new Ed25519PrivateKeyParameters(CryptoHelper.random);
        byte[] payload = CryptoHelper.buildSignedPayload("p", "k", "aes-256-gcm", "c", "iv", "s", "plain");
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, serverKey);
        signer.update(payload, 0, payload.length);
        byte[] signature = signer.generateSignature();
        byte[] publicKey = serverKey.generatePublicKey().getEncoded();
        assertTrue(CryptoHelper.verifyEd25519Signature(payload, signature, publicKey));
        // Only the last field differs ("plain" vs "plain!"), which is enough to break the
        // signature.
        byte[] changed = CryptoHelper.buildSignedPayload("p", "k", "aes-256-gcm", "c", "iv", "s", "plain!");
        assertFalse(CryptoHelper.verifyEd25519Signature(changed, signature, publicKey));
        byte[] otherKey = new Ed25519PrivateKeyParameters(CryptoHelper.random).generatePublicKey().getEncoded();
        assertFalse(CryptoHelper.verifyEd25519Signature(payload, signature, otherKey));
        // A 31-byte key, one short of an Ed25519 public key, yields false rather than an
        // exception.
        assertFalse(CryptoHelper.verifyEd25519Signature(payload, signature, new byte[31]));
    }
}
