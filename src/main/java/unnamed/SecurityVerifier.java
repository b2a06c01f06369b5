package unnamed;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * The node access check as OpenBrowserCoroutine runs it with itself as continuation: it sets up
 * the secure node session, which throws VerificationRequiredException (carrying the page to open)
 * while the node service asks for a security check first.
 */
public final class SecurityVerifier {
    private final NodeClient nodeClient;

    private SecurityVerifier(NodeClient nodeClient) {
        this.nodeClient = nodeClient;
    }

    /** Over the app's shared node client. */
    public static SecurityVerifier getInstance(Context context) {
        return new SecurityVerifier(NodeClientKt.instance(NodeClient.Companion, context));
    }

    /** NodeClient.establishSession with the given gate, 35 s budget and the caller as continuation. */
    @SuppressWarnings("unchecked")
    public Object verify(Function0<Unit> gate, Object continuation) {
        return nodeClient.establishSession(gate, 35000L, (Continuation<? super Unit>) continuation);
    }
}
