/*
 * Deferred start step for the VPN core that proceeds only if nothing changed since it was created.
 * get first checks that the session is still started with the same context and that no stop bumped
 * the generation, answering SUPERSEDED otherwise. It then checks that the selected server and its
 * serialized profile still match the captured values, answering PROFILE_CHANGED otherwise. Only
 * then does it publish the profile snapshot as current and start the core loop with the captured
 * config content and level.
 */
package unnamed;

import com.belvetec.ang.dto.ConfigResult;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import kotlin.jvm.internal.Intrinsics;

public final class StartLoopTask implements ClickCallback {
    public final ConfigResult config;
    /**
     * Compared with the JSON serialization of the currently selected profile, so it must hold that
     * JSON text for the start to go ahead.
     */
    public final String guid;
    /**
     * Must equal VpnSessionManager.stopGeneration when get runs; a mismatch means a stop happened
     * after this task was built.
     */
    public final long launchGeneration;
    public final int level;
    public final String originalSelectedGuid;
    public final ServiceController profile;
    public final ProfileItem profileSnapshot;

    public StartLoopTask(ServiceController serviceController, long j, String str, String str2, ProfileItem profileItem, ConfigResult configResult, int i) {
        this.profile = serviceController;
        this.launchGeneration = j;
        this.guid = str;
        this.originalSelectedGuid = str2;
        this.profileSnapshot = profileItem;
        this.config = configResult;
        this.level = i;
    }

    @Override // unnamed.ClickCallback
    public final Object get() {
        StartCheckResult startOutcome;
        // Either failure returns at once, before any shared state is touched.
        if (!VpnSessionManager.isStartedWithSameContext(this.profile) || VpnSessionManager.stopGeneration.get() != this.launchGeneration) {
            return StartCheckResult.SUPERSEDED;
        }
        String selectedGuid = AppConfigHandler.getSelectedServer();
        // A null selected id and a profile that cannot be found both leave this null, which leads
        // to PROFILE_CHANGED.
        ProfileItem selectedProfile = selectedGuid != null ? AppConfigHandler.getProfile(selectedGuid) : null;
        // All three must hold for START: a profile exists, its JSON equals the captured text, and
        // the selected id is still the one captured.
        if (selectedProfile == null || !JsonParser.DEFAULT.toJson(selectedProfile).equals(this.guid) || !Intrinsics.areEqual(selectedGuid, this.originalSelectedGuid)) {
            startOutcome = StartCheckResult.PROFILE_CHANGED;
        } else {
            startOutcome = StartCheckResult.START;
        }
        if (startOutcome != StartCheckResult.START) {
            return startOutcome;
        }
        // Assigned before startLoop and not reset if startLoop throws.
        VpnSessionManager.currentProfile = this.profileSnapshot;
        try {
            VpnSessionManager.coreController().startLoop(this.config.getConfigContent(), this.level);
        } catch (Exception e) {
            // Any exception from startLoop reaches the caller of get unwrapped, checked ones
            // included.
            throw sneakyThrow(e);
        }
        return StartCheckResult.START;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
