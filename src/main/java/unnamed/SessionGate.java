package unnamed;

/**
 * The session manager's gate object for the current session.
 */
public final class SessionGate {
    public SessionGate() {
    }

    /**
     * Public welfare, invitation and node requests need the user's consent to the public service;
     * without it they fail with the "rocket_privacy_required" reward error.
     */
    public static void requireGranted() {
        if (!com.belvetec.ang.handler.AppConfigHandler.isPublicSettingsEnabled()) {
            throw new RewardException("rocket_privacy_required");
        }
    }
}
