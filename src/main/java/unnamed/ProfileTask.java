package unnamed;

import android.util.Log;

import com.belvetec.ang.handler.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Kind 0 saves raw server profile content, kind 1 swaps two entries in the cached order list, and
 * any other kind saves raw subscription data.
 */
public final class ProfileTask implements Supplier {
    public final int kind;
    public final String profileKey;
    public final String payload;

    public ProfileTask(String profileKey, String payload, int kind) {
        this.kind = kind;
        this.profileKey = profileKey;
        this.payload = payload;
    }

    @Override
    public final Object execute() {
        int kind = this.kind;
        String content = this.payload;
        String id = this.profileKey;
        switch (kind) {
            case 0:
                // Returns false without writing when e.f0() fails or the id is unknown.
                if (!e.f0()) return false;

                if (e.m(id) == null) {
                    return false;
                }
                // The old value is read first so a failed save can write it back.
                String previousContent = e.V().decodeString(id);
                try {
                    e.m(id);
                    boolean encodeOk = e.V().encode(id, content);
                    e.q0("Failed to encode raw server profile: ".concat(id), encodeOk);
                    e.V().sync();
                    // The stored value is read back after sync and compared with content; the
                    // result goes to e.q0 with the message.
                    boolean readBackOk = Intrinsics.c(e.q(id), content);

                    e.q0("Raw server profile read-back failed: ".concat(id), readBackOk);
                    return true;
                } catch (Exception failure) {
                    // On failure the previous content is restored before logging and returning
                    // false.
                    e.a0("raw server profile save: ".concat(id),
                            LifecycleScopes.U(e.s0(e.V(), id, previousContent)));
                    Log.e("Shadowrocket", "Failed to durably save raw server profile: ".concat(id), failure);
                    return false;
                }
            case 1:
                ArrayList reordered;
                List<String> list = (List) ProfileCache.a(new ValueSupplier(4));
                if (list != null) {
                    // Swapping an id with itself succeeds without touching the list.
                    if (id.equals(content)) {
                        reordered = new ArrayList(list);
                    } else {
                        int index = list.indexOf(id);
                        int otherIndex = list.indexOf(content);
                        // Both ids must be present; otherwise reordered is null and the result is
                        // false.
                        if (index >= 0 && index < list.size() && otherIndex >= 0 && otherIndex < list.size()) {
                            reordered = new ArrayList(list);
                            String first = (String) reordered.get(index);
                            reordered.set(index, reordered.get(otherIndex));
                            reordered.set(otherIndex, first);
                        } else {
                            reordered = null;
                        }
                    }
                    // An unchanged list returns true without calling e.G; otherwise the result is
                    // whatever e.G returns.
                    if (reordered != null && (reordered.equals(list) || e.G(reordered))) {
                        return true;
                    }
                }
                // A null cached list also gives false.
                return false;
            default:
                boolean exists = (StringUtils.P(id) || e.m(id) == null) ? false : true;
                e.q0("Cannot persist raw data for a missing subscription profile: ".concat(id), exists);
                e.m(id);
                boolean encodeOk2 = e.V().encode(id, content);
                e.q0("Failed to encode raw subscription profile: ".concat(id), encodeOk2);
                // sync runs only when e.o holds nothing; the read-back below runs either way.
                if (e.o.get() == null) {
                    e.V().sync();
                }
                boolean readBackOk2 = Intrinsics.c(e.q(id), content);

                e.q0("Raw subscription profile read-back failed: ".concat(id), readBackOk2);
                return Unit.a;
        }
    }
}
