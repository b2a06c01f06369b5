/*
 * Holds six fields for a per-message deflate offer or response: the deflate flag, client and
 * server window sizes, client and server no-context-takeover flags, and an unknownValues flag. The
 * constructor stores them without checks. equals, hashCode and toString cover all six fields in
 * declaration order.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Negotiated WebSocket extension parameters.
 */
public final class WebSocketExtensions {
    public final boolean perMessageDeflate;
    /**
     * The window-bit fields may be null. hashCode maps a null to 0 and equals compares them
     * through Intrinsics.areEqual.
     */
    public final Integer clientMaxWindowBits;
    public final boolean clientNoContextTakeover;
    public final Integer serverMaxWindowBits;
    public final boolean serverNoContextTakeover;
    /**
     * Only stored, compared, hashed and printed here, and nothing in this class acts on it.
     */
    public final boolean unknownValues;

    public WebSocketExtensions(boolean perMessageDeflate, Integer clientMaxWindowBits, boolean clientNoContextTakeover, Integer serverMaxWindowBits, boolean serverNoContextTakeover, boolean unknownValues) {
        this.perMessageDeflate = perMessageDeflate;
        this.clientMaxWindowBits = clientMaxWindowBits;
        this.clientNoContextTakeover = clientNoContextTakeover;
        this.serverMaxWindowBits = serverMaxWindowBits;
        this.serverNoContextTakeover = serverNoContextTakeover;
        this.unknownValues = unknownValues;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebSocketExtensions)) {
            return false;
        }
        WebSocketExtensions webSocketExtensions = (WebSocketExtensions) obj;
        return this.perMessageDeflate == webSocketExtensions.perMessageDeflate && Intrinsics.areEqual(this.clientMaxWindowBits, webSocketExtensions.clientMaxWindowBits) && this.clientNoContextTakeover == webSocketExtensions.clientNoContextTakeover && Intrinsics.areEqual(this.serverMaxWindowBits, webSocketExtensions.serverMaxWindowBits) && this.serverNoContextTakeover == webSocketExtensions.serverNoContextTakeover && this.unknownValues == webSocketExtensions.unknownValues;
    }

    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and an Integer contributes its
        // own value. For example, a true deflate flag starts at 1231 × 31 = 38161, and a
        // clientMaxWindowBits of 15 raises it to 38176 before the next multiply.
        int hashCode = Boolean.hashCode(this.perMessageDeflate) * 31;
        Integer num = this.clientMaxWindowBits;
        int h = HashUtils.mixBoolean((hashCode + (num == null ? 0 : num.hashCode())) * 31, 31, this.clientNoContextTakeover);
        Integer num2 = this.serverMaxWindowBits;
        // unknownValues is added last without a further multiply by 31.
        return Boolean.hashCode(this.unknownValues) + HashUtils.mixBoolean((h + (num2 != null ? num2.hashCode() : 0)) * 31, 31, this.serverNoContextTakeover);
    }

    public final String toString() {
        // A null window size prints as "null" through string concatenation.
        return "WebSocketExtensions(perMessageDeflate=" + this.perMessageDeflate + ", clientMaxWindowBits=" + this.clientMaxWindowBits
                + ", clientNoContextTakeover=" + this.clientNoContextTakeover + ", serverMaxWindowBits=" + this.serverMaxWindowBits
                + ", serverNoContextTakeover=" + this.serverNoContextTakeover + ", unknownValues=" + this.unknownValues + ")";
    }
}
