// Stand-in for libv2ray.CoreCallbackHandler, the callback the proxy core (libv2ray) reports its
// start, stop and status lines through.
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();

    long onEmitStatus(long code, String message);
}
