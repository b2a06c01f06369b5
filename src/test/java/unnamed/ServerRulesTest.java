/*
 * Pins down, through assertions on static helpers alone, which Shadowsocks passwords each cipher
 * method takes and which port lists and address entries the routing checks let through.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules the server edit and routing screens rest on. */
public class ServerRulesTest {
    @Test
    public void shadowsocksPasswordsFitTheMethod() {
        // The asserts expect key16 alone to fit the 128-bit 2022 method, and two key32 joined by a
        // colon to fit the 256-bit method but not the chacha20 one.
        String key16 = "AAAAAAAAAAAAAAAAAAAAAA==";
        String key32 = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
        assertTrue(ShadowsocksValidator.isValidPassword("2022-blake3-aes-128-gcm", key16));
        assertFalse(ShadowsocksValidator.isValidPassword("2022-blake3-aes-256-gcm", key16));
        assertTrue(ShadowsocksValidator.isValidPassword("2022-blake3-aes-256-gcm", key32 + ":" + key32));
        assertFalse(ShadowsocksValidator.isValidPassword("2022-blake3-chacha20-poly1305", key32 + ":" + key32));
        assertFalse(ShadowsocksValidator.isValidPassword("2022-blake3-aes-128-gcm", "not base64!"));
        // An upper-case older method name accepts any non-empty password, while rc4-md5 is refused
        // outright.
        assertTrue(ShadowsocksValidator.isValidPassword("AES-256-GCM", "any"));
        assertFalse(ShadowsocksValidator.isValidPassword("aes-256-gcm", ""));
        assertFalse(ShadowsocksValidator.isValidPassword("rc4-md5", "any"));
    }

    @Test
    public void routingPortsAndAddresses() {
        // Spaces after commas, a null entry and a null list all pass, whereas a leading zero, two
        // dashes in one range and a port above 65535 fail.
        assertTrue(HostUtils.isValidPortList("80, 443,1000-2000,null"));
        assertTrue(HostUtils.isValidPortList(null));
        assertFalse(HostUtils.isValidPortList("080"));
        assertFalse(HostUtils.isValidPortList("1-2-3"));
        assertFalse(HostUtils.isValidPortList("70000"));
        assertTrue(HostUtils.isValidIpOrCidr("10.0.0.0/8"));
        assertFalse(HostUtils.isValidIpOrCidr("10.0.0.0/33"));
        assertTrue(HostUtils.isValidIpOrCidr("geoip:cn"));
        assertFalse(HostUtils.isValidIpOrCidr("ext:geoip.dat:"));
        assertTrue(HostUtils.isValidIpOrCidr("2001:db8::/32"));
    }
}
