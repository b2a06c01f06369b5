package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set once QuickieEdgeToEdgeInitializer has registered EdgeToEdgeLifecycleCallbacks in this
 * process.
 */
public final class EdgeToEdgeRegistration {
    public static final AtomicBoolean registered = new AtomicBoolean(false);

    private EdgeToEdgeRegistration() {
    }
}
