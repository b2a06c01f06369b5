/*
 * Static helpers for an encrypted, signed exchange: checked Base64 decoding, Latin-1 Base64
 * encoding, AES-256-GCM decryption with associated data, an X25519 key agreement run through
 * HKDF-SHA256 to a 32-byte session key, a newline-joined payload of fields and SHA-256 hex
 * digests, and Ed25519 verification of a payload. The methods do not call one another and share no
 * mutable state. Failed input checks go through Checks.require and then return null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.params.HKDFParameters;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/**
 * Small collection of cryptographic and encoding helpers.
 */
public abstract class CryptoHelper {

    public static final SecureRandom random = new SecureRandom();

    /**
     * Decodes a base64 string while validating both length and characters.
     */
    public static byte[] decodeBase64Checked(int maxChars, String value) {
        // The length limit is checked before the regex, so oversized input is rejected without
        // being scanned.
        if (value.length() > maxChars) {
            Checks.require("Failed requirement.");
            return null;
        }
        // Accepts only the standard alphabet with at most two trailing '=' characters: "QUJD"
        // passes, while "AB=C" or the URL-safe '-' and '_' fail. The total length is not required
        // to be a multiple of four here.
        Pattern pattern = Pattern.compile("[A-Za-z0-9+/]*={0,2}");
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            Checks.require("Failed requirement.");
            return null;
        }
        return Base64Utils.decode(value);
    }

    /**
     * Decrypts AES-GCM ciphertext that includes the auth tag in the final bytes.
     */
    public static byte[] decryptAesGcm(byte[] key, byte[] nonce, byte[] ciphertext, String aad)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        // Requires a 32-byte key (AES-256) and the 12-byte nonce that GCM uses directly. The
        // ciphertext must have at least 16 bytes so the tag fits, and at most 4194304 bytes.
        if (key.length != 32 || nonce.length != 12 || ciphertext.length < 16 || ciphertext.length >= 4194305) {
            Checks.require("Failed requirement.");
            return null;
        }

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec spec = new GCMParameterSpec(128, nonce);
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // Mode 2 is Cipher.DECRYPT_MODE. With the 128-bit tag length set above, the last 16 bytes
        // of the ciphertext are read as the tag.
        cipher.init(2, secretKey, spec);
        // The AAD must be supplied before doFinal. If it differs from what was authenticated,
        // doFinal throws AEADBadTagException, a BadPaddingException, and no plaintext is returned.
        // The result is 16 bytes shorter than the input.
        cipher.updateAAD(aad.getBytes(Charsets.UTF_8));
        return cipher.doFinal(ciphertext);
    }

    /**
     * Encodes bytes as Base64 text using ISO-8859-1 mapping.
     */
    public static String encodeBase64String(byte[] bytes) {
        // Base64 output size is ceil(n/3)*4: for 5 input bytes, (5+2)/3 = 2 groups, giving 8
        // characters. It is used only to presize the buffer.
        int encodedLength = ((bytes.length + 2) / 3) * 4;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(encodedLength);
        try {
            Base64Decoder decoder = Base64Utils.decoder;
            decoder.encode(bytes, bytes.length, buffer);
        } catch (Exception ex) {
            String message = "exception encoding base64 string: " + ex.getMessage();
            DecodeException wrapped = new DecodeException(message);
            wrapped.cause = ex;
            throw wrapped;
        }
        byte[] encoded = buffer.toByteArray();
        char[] chars = new char[encoded.length];
        // Base64 output is ASCII, so masking each byte with 0xff and casting maps it one-to-one to
        // a char, which is the ISO-8859-1 decoding.
        for (int i = 0; i != encoded.length; i++) {
            chars[i] = (char) (encoded[i] & 0xff);
        }
        return new String(chars);
    }

    /**
     * Derives a session key from the X25519 shared secret and handshake salt.
     */
    public static byte[] deriveSessionKey(X25519PrivateKeyParameters privateKey, byte[] publicKey, byte[] salt, String sessionId) {
        // Both the peer's X25519 public key and the salt must be exactly 32 bytes.
        if (publicKey.length != 32 || salt.length != 32) {
            Checks.require("Failed requirement.");
            return null;
        }

        byte[] sharedSecret = new byte[32];
        byte[] sessionKey;
        try {
            // Writes the 32-byte X25519 shared secret. It is used only as HKDF input keying
            // material and is never returned.
            privateKey.generateSecret(new X25519PublicKeyParameters(publicKey, 0), sharedSecret, 0);

            // HKDF over SHA-256: extract with the salt, then expand with the info string.
            HKDFBytesGenerator generator = new HKDFBytesGenerator(new SHA256Digest());
            // The session id is appended to a fixed prefix, so different session ids with the same
            // keys and salt yield different session keys.
            byte[] info = "jiediancang-session-v1:".concat(sessionId).getBytes(Charsets.UTF_8);
            generator.init(new HKDFParameters(sharedSecret, salt, info));
            sessionKey = new byte[32];
            generator.generateBytes(sessionKey, 0, 32);
        } finally {
            // Zeroing in finally wipes the shared secret even when key agreement or HKDF throws.
            Arrays.fill(sharedSecret, 0, 32, (byte) 0);
        }
        return sessionKey;
    }

    /**
     * Builds the canonical payload signed by the Ed25519 signature.
     */
    public static byte[] buildSignedPayload(
            String protocol,
            String keyId,
            String algorithm,
            String ciphertext,
            String iv,
            String sessionId,
            String plaintext)
            throws IOException, NoSuchAlgorithmException {

        String encryptedBytes = ciphertext;
        byte[] encryptedRaw = encryptedBytes.getBytes(Charsets.UTF_8);
        // The ciphertext string is hashed as its UTF-8 text, not as Base64-decoded bytes, so the
        // other side must hash the same string form.
        byte[] encryptedDigest = MessageDigest.getInstance("SHA-256").digest(encryptedRaw);
        // Renders the 32-byte digest as 64 lowercase hex characters. A limit of -1 means nothing
        // is truncated.
        encryptedBytes = ArraysKt.joinToString(encryptedDigest, "", "", "", -1, "...", b -> String.format("%02x", b & 0xff));

        byte[] plainRaw = plaintext.getBytes(Charsets.UTF_8);
        byte[] plainDigest = MessageDigest.getInstance("SHA-256").digest(plainRaw);
        String plainBytes = ArraysKt.joinToString(plainDigest, "", "", "", -1, "...", b -> String.format("%02x", b & 0xff));

        // Field order is part of the signed format: the fixed first field, the metadata, the
        // ciphertext digest, iv, session id and plaintext digest must appear in exactly this order
        // for the bytes to match.
        List<String> details = ArraysKt.toList(new String[]{
                "JDC1",
                protocol,
                keyId,
                algorithm,
                encryptedBytes,
                iv,
                sessionId,
                plainBytes
        });
        String joined = CollectionUtils.joinToString(details, "\n", null, null, null, 62);
        // The eight fields, joined by newlines and encoded as UTF-8, are the exact bytes a
        // signature covers.
        return joined.getBytes(Charsets.UTF_8);
    }

    /**
     * Verifies an Ed25519 signature against the provided payload.
     */
    public static boolean verifyEd25519Signature(byte[] payload, byte[] signature, byte[] publicKey)
            throws IOException {
        // Wrong sizes return false instead of throwing, since Ed25519 public keys are 32 bytes and
        // signatures are 64.
        if (publicKey.length != 32 || signature.length != 64) {
            return false;
        }

        Ed25519Signer signer = new Ed25519Signer();
        // Passing false selects verification mode. The signer buffers the whole payload and checks
        // it in verifySignature.
        signer.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        signer.update(payload, 0, payload.length);
        return signer.verifySignature(signature);
    }
}
