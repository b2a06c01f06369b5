/*
 * Stand-in for the device's Android key store (the "AndroidKeyStore" JCA provider of a device),
 * which this host lacks. Software keys only, kept in this process: a KeyStore with load,
 * containsAlias, getKey, getCertificateChain, getCertificate and deleteEntry, and an EC KeyPairGenerator that
 * takes a KeyGenParameterSpec and keeps the new pair under its alias. The host's side registers it
 * (the start command and the tests), never the app. The EC pair comes from the host's own EC
 * provider (Conscrypt under Robolectric, which can make P-256 keys).
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
    /** The pairs made on this host, by alias. */
    static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Software stand-in for the Android key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.EC", Generator.class.getName());
    }

    /** Registers the stand-in (again) for this host: the host's part, not the app's. */
    public static void register() {
        java.security.Security.removeProvider("AndroidKeyStore");
        java.security.Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** The public half's holder the store hands out as the key's certificate (its encoding is the key's). */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public byte[] getEncoded() { return key.getEncoded(); }
        @Override public PublicKey getPublicKey() { return key; }
        @Override public void verify(PublicKey key) { throw new UnsupportedOperationException(); }
        @Override public void verify(PublicKey key, String sigProvider) { throw new UnsupportedOperationException(); }
        @Override public String toString() { return "software key " + key.getAlgorithm(); }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public boolean engineContainsAlias(String alias) { return PAIRS.containsKey(alias); }
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }
        @Override public Certificate engineGetCertificate(String alias) {
            KeyPair pair = PAIRS.get(alias);
            return pair == null ? null : new PublicKeyCertificate(pair.getPublic());
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }
        @Override public Date engineGetCreationDate(String alias) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { PAIRS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(PAIRS.keySet()); }
        @Override public int engineSize() { return PAIRS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return PAIRS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override public void initialize(int keysize, SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is needed"); }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override public KeyPair generateKeyPair() {
            try {
                // The device's default EC key: P-256.
                KeyPairGenerator software = KeyPairGenerator.getInstance("EC");
                software.initialize(new ECGenParameterSpec("secp256r1"));
                KeyPair pair = software.generateKeyPair();
                PAIRS.put(alias, pair);
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
