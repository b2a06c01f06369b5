/*
 * Runs one of three profile storage operations chosen by kind, using profileKey as the profile id
 * and payload as either the new raw content or, for reordering, the id to move onto. Both save
 * paths encode into MmkvManager.serverRawStorage, read the value back through
 * AppConfigHandler.readRawConfig and pass each check to MmkvManager.requireWrite. Only the
 * server-profile path catches failures and restores the old value.
 */
package unnamed;

import android.util.Log;

import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Kind 0 saves raw server profile content, kind 1 takes one entry out of the cached order list and
 * inserts it at another entry's index, and any other kind saves raw subscription data.
 */
public final class ProfileTask implements ClickCallback {
    public final int kind;
    public final String profileKey;
    public final String payload;

    public ProfileTask(String profileKey, String payload, int kind) {
        this.kind = kind;
        this.profileKey = profileKey;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        String content = this.payload;
        String id = this.profileKey;
        switch (kind) {
            case 0:
                // Returns false without writing when MmkvManager.recoverReplacementJournals() fails
                // or the id is unknown.
                if (!MmkvManager.recoverReplacementJournals()) return false;

                if (AppConfigHandler.getProfile(id) == null) {
                    return false;
                }
                // The old raw value is captured before writing so the catch block can restore it
                // if any later step throws.
                String previousContent = MmkvManager.serverRawStorage().decodeString(id);
                try {
                    AppConfigHandler.getProfile(id);
                    boolean encodeOk = MmkvManager.serverRawStorage().encode(id, content);
                    MmkvManager.requireWrite("Failed to encode raw server profile: ".concat(id), encodeOk);
                    MmkvManager.serverRawStorage().sync();
                    // The stored value is read back after sync and compared with content; the
                    // result goes to MmkvManager.requireWrite with the message.
                    boolean readBackOk = Intrinsics.areEqual(AppConfigHandler.readRawConfig(id), content);

                    MmkvManager.requireWrite("Raw server profile read-back failed: ".concat(id), readBackOk);
                    // Reaching here means the encode and read-back checks both went through
                    // requireWrite without an exception.
                    return true;
                } catch (Exception failure) {
                    // Rollback writes previousContent back through restoreValue and reports that
                    // single result under a label naming the id; the exception is then logged and
                    // false returned instead of rethrown.
                    MmkvManager.reportRollback("raw server profile save: ".concat(id),
                            CollectionsKt.listOf(MmkvManager.restoreValue(MmkvManager.serverRawStorage(), id, previousContent)));
                    Log.e("Shadowrocket", "Failed to durably save raw server profile: ".concat(id), failure);
                    return false;
                }
            case 1:
                ArrayList reordered;
                List<String> list = (List) ProfileCache.runLocked(new ValueSupplier(4));
                if (list != null) {
                    // Moving an id onto itself succeeds without touching the list.
                    if (id.equals(content)) {
                        reordered = new ArrayList(list);
                    } else {
                        int index = list.indexOf(id);
                        int otherIndex = list.indexOf(content);
                        // indexOf gives -1 for an absent id, so if either id is missing, reordered
                        // stays null and the task returns false.
                        if (index >= 0 && index < list.size() && otherIndex >= 0 && otherIndex < list.size()) {
                            reordered = new ArrayList(list);
                            // Removing first shifts later entries left, so in [a, b, c, d] moving
                            // b onto d gives [a, c, d, b], while moving d onto b gives [a, d, b,
                            // c].
                            reordered.add(otherIndex, reordered.remove(index));
                        } else {
                            reordered = null;
                        }
                    }
                    // An order identical to the cached one counts as success without saving;
                    // otherwise the result of saveSubscriptionOrder decides.
                    if (reordered != null && (reordered.equals(list) || AppConfigHandler.saveSubscriptionOrder(reordered))) {
                        return true;
                    }
                }
                return false;
            default:
                // A blank id or one with no profile yields false, which is handed to requireWrite
                // before anything is written.
                boolean exists = (StringsKt.isBlank(id) || AppConfigHandler.getProfile(id) == null) ? false : true;
                MmkvManager.requireWrite("Cannot persist raw data for a missing subscription profile: ".concat(id), exists);
                AppConfigHandler.getProfile(id);
                boolean encodeOk2 = MmkvManager.serverRawStorage().encode(id, content);
                MmkvManager.requireWrite("Failed to encode raw subscription profile: ".concat(id), encodeOk2);
                // sync runs only when MmkvManager.replacementBatch holds nothing; the read-back
                // below runs either way.
                if (MmkvManager.replacementBatch.get() == null) {
                    MmkvManager.serverRawStorage().sync();
                }
                boolean readBackOk2 = Intrinsics.areEqual(AppConfigHandler.readRawConfig(id), content);

                MmkvManager.requireWrite("Raw subscription profile read-back failed: ".concat(id), readBackOk2);
                // This path returns Unit rather than a Boolean, unlike the other two kinds.
                return Unit.INSTANCE;
        }
    }
}
