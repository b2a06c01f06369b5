package unnamed;

/**
 * The session manager's gate object for the current session.
 */
public final class SessionGate {
    public SessionGate() {
    }
}
