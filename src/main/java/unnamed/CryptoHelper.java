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

/**
 * Small collection of cryptographic and encoding helpers.
 */
public abstract class CryptoHelper {

    /**
     * One shared SecureRandom instance serves every caller of this class.
     */
    public static final SecureRandom random = new SecureRandom();

    /**
     * Decodes a base64 string while validating both length and characters.
     */
    public static byte[] decodeBase64Checked(int maxChars, String value) {
        // The length is checked before the regex runs, so overlong input is rejected without being
        // scanned. If Checks.fail returns, the caller gets null.
        if (value.length() > maxChars) {
            Checks.fail("Failed requirement.");
            return null;
        }
        // Only the standard alphabet is accepted, with at most two trailing '=' signs. Whitespace
        // and the URL-safe characters are rejected, and an empty string matches.
        Pattern pattern = Pattern.compile("[A-Za-z0-9+/]*={0,2}");
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            Checks.fail("Failed requirement.");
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

        // The key must be 32 bytes (AES-256) and the nonce 12 bytes. The ciphertext must hold at
        // least the 16-byte tag and at most 4194304 bytes (4 MiB), tag included.
        if (key.length != 32 || nonce.length != 12 || ciphertext.length < 16 || ciphertext.length >= 4194305) {
            Checks.fail("Failed requirement.");
            return null;
        }

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag is 16 bytes, which matches the minimum ciphertext length checked above.
        GCMParameterSpec spec = new GCMParameterSpec(128, nonce);
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretKey, spec);
        // The AAD must be added before doFinal and must be byte-for-byte the sender's UTF-8 text,
        // or the tag check fails with a BadPaddingException.
        cipher.updateAAD(aad.getBytes(Charsets.UTF_8));
        return cipher.doFinal(ciphertext);
    }

    /**
     * Encodes bytes as Base64 text using ISO-8859-1 mapping.
     */
    public static String encodeBase64String(byte[] bytes) {
        // This is only a capacity hint. For example, 5 input bytes give ((5 + 2) / 3) * 4 = 8
        // characters.
        int encodedLength = ((bytes.length + 2) / 3) * 4;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(encodedLength);
        try {
            Base64Decoder decoder = Base64Utils.decoder;
            decoder.encode(bytes, bytes.length, buffer);
        } catch (Exception ex) {
            String message = HashUtils.messageOf(ex, new StringBuilder("exception encoding base64 string: "));
            DecodeException wrapped = new DecodeException(message);
            // The original exception is kept as the cause of the wrapper.
            wrapped.cause = ex;
            throw wrapped;
        }
        byte[] encoded = buffer.toByteArray();
        char[] chars = new char[encoded.length];
        // Each byte becomes the char 0-255 of the same value. Base64 output is ASCII, so the text
        // matches a plain ASCII decode.
        for (int i = 0; i != encoded.length; i++) {
            chars[i] = (char) (encoded[i] & 0xff);
        }
        return new String(chars);
    }

    /**
     * Derives a session key from the X25519 shared secret and handshake salt.
     */
    public static byte[] deriveSessionKey(Intrinsics privateKey, byte[] publicKey, byte[] salt, String sessionId) {
        // Both the peer public key and the salt must be exactly 32 bytes.
        if (publicKey.length != 32 || salt.length != 32) {
            Checks.fail("Failed requirement.");
            return null;
        }

        byte[] sharedSecret = new byte[32];
        byte[] sessionKey;
        try {
            privateKey.generateSecret(new Intrinsics(1, publicKey), sharedSecret);

            HashState state = new HashState();
            state.words = new int[64];
            ((RegistryEntry) ProviderRegistry.current.get()).getClass();
            state.resetState();

            // The HMAC below has a 32-byte output and a 64-byte block. Its output buffer is 96
            // bytes, the 64-byte block plus the 32-byte digest.
            HkdfGenerator generator = new HkdfGenerator(2);
            Hmac hmac = new Hmac();
            hmac.digest = state;
            hmac.digestSize = 32;
            hmac.blockLength = 64;
            hmac.inputPad = new byte[64];
            hmac.outputBuf = new byte[96];
            generator.mac = hmac;
            generator.hashLength = 32;

            // The info string ties the derived key to this session id. A null sessionId makes
            // concat throw.
            byte[] info = "jiediancang-session-v1:".concat(sessionId).getBytes(Charsets.UTF_8);
            byte[] ikm = AdTimeUtils.copyOrNull(sharedSecret);
            // Salt is already checked to be 32 bytes, so this always copies it.
            byte[] saltCopy = salt.length != 0 ? AdTimeUtils.copyOrNull(salt) : null;
            byte[] infoCopy = AdTimeUtils.copyOrNull(info);

            // Extract step: PRK = HMAC(salt, IKM), keyed with zeros when there is no salt
            int hashLength = generator.hashLength;
            Hmac extractMac = (Hmac) generator.mac;
            byte[] extractSalt = AdTimeUtils.copyOrNull(saltCopy);
            byte[] extractIkm = AdTimeUtils.copyOrNull(ikm);
            // With no salt, the extract key is hashLength zero bytes.
            if (extractSalt == null) {
                extractMac.init(new SecretBytes(new byte[hashLength]));
            } else {
                extractMac.init(new SecretBytes(extractSalt));
            }
            extractMac.update(extractIkm, 0, extractIkm.length);
            byte[] prk = new byte[hashLength];
            extractMac.doFinal(prk);

            // Expand step, keyed with the PRK
            extractMac.init(new SecretBytes(prk));
            generator.info = AdTimeUtils.copyOrNull(infoCopy);
            // Resetting the counter and the previous block makes output start from the first
            // expand block.
            generator.generatedBytes = 0;
            generator.currentT = new byte[hashLength];
            // 32 bytes is one hash output, the same size as the key decryptAesGcm requires.
            sessionKey = new byte[32];
            generator.generate(sessionKey);
        } finally {
            // The raw shared secret is zeroed even when derivation throws.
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
        // The UTF-8 text of the ciphertext field is hashed, not its decoded bytes, so each field
        // has a fixed size.
        byte[] encryptedRaw = encryptedBytes.getBytes(Charsets.UTF_8);
        byte[] encryptedDigest = MessageDigest.getInstance("SHA-256").digest(encryptedRaw);
        encryptedBytes = SetFactory.encode(encryptedDigest, new ResultMapper(27));

        byte[] plainRaw = plaintext.getBytes(Charsets.UTF_8);
        byte[] plainDigest = MessageDigest.getInstance("SHA-256").digest(plainRaw);
        String plainBytes = SetFactory.encode(plainDigest, new ResultMapper(27));

        // The field order and the leading "JDC1" tag are part of the signed format. Signer and
        // verifier must build exactly the same list. A field containing a newline shifts every
        // later line.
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
        return joined.getBytes(Charsets.UTF_8);
    }

    /**
     * Verifies an Ed25519 signature against the provided payload.
     */
    public static boolean verifyEd25519Signature(byte[] payload, byte[] signature, byte[] publicKey)
            throws IOException {
        // Wrong key or signature sizes (32 and 64 bytes) return false instead of throwing.
        if (publicKey.length != 32 || signature.length != 64) {
            return false;
        }

        UpdatableBuffer signer = new UpdatableBuffer();
        signer.sink = new Intrinsics(2, publicKey);
        ((RegistryEntry) ProviderRegistry.current.get()).getClass();
        Sha512Digest digest = signer.buffer;
        // Resetting the digest keeps earlier data out of the verified message.
        digest.reset();
        signer.update(payload, 0, payload.length);

        Intrinsics verificationKey = signer.sink;
        if (verificationKey != null) {
            return digest.verify(verificationKey, signature);
        }
        Checks.failState("Ed25519Signer not initialised for verification");
        return false;
    }
}
