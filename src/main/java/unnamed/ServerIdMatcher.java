package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Tells whether a start record belongs to one server: kind 8 compares the record's server guid
 * with serverGuid.
 */
public final class ServerIdMatcher implements Function1 {
    public final String serverGuid;
    public final int kind;

    public ServerIdMatcher(String serverGuid, int kind) {
        this.serverGuid = serverGuid;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object record) {
        return this.serverGuid.equals(((StartRecord) record).serverGuid);
    }
}
