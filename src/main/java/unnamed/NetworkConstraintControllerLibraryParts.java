package unnamed;

/**
 * Copies of library internals that stood in NetworkConstraintController: the checks of kinds 2
 * (connected network) and 3 (unmetered network) on the tracked network state. They read a blocked
 * flag that androidx.work's NetworkState lacks in the served work-runtime, and no app file builds
 * these kinds, so this file is kept out of the build (left out); it holds those lines unchanged,
 * moved from NetworkConstraintController.isMismatched.
 */
final class NetworkConstraintControllerLibraryParts {
    public final int kind;

    public final boolean isMismatched(Object obj) {
        boolean booleanValue;
        boolean booleanValue2;
        boolean booleanValue3;
        boolean booleanValue4;
        switch (this.kind) {
            case 2:
                NetworkStatus networkStatus = (NetworkStatus) obj;
                networkStatus.getClass();
                // A blocked network counts as not connected.
                if (!networkStatus.blocked) {
                    booleanValue4 = networkStatus.connected;
                } else {
                    booleanValue4 = false;
                }
                if (booleanValue4) {
                    // From API 26 a connected network must also be validated; below 26, being
                    // connected is enough.
                    if (Build.VERSION.SDK_INT >= 26) {
                        booleanValue3 = networkStatus.validated;
                        return !booleanValue3;
                    }
                    return !true;
                }
                return true;
            case 3:
                NetworkStatus unmeteredStatus = (NetworkStatus) obj;
                unmeteredStatus.getClass();
                // Passes only when connected, not metered, and not blocked; any failing check
                // returns true.
                if (unmeteredStatus.connected) {
                    booleanValue = unmeteredStatus.metered;
                    if (!booleanValue) {
                        booleanValue2 = unmeteredStatus.blocked;
                        return booleanValue2;
                    }
                }
                return true;
        }
        return false;
    }
}
