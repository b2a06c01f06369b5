/*
 * Immutable record of one ad event that serializes itself to a JSON object for reporting. The
 * provider is not a field: toJson and toString write it as a fixed string, and hashCode adds a
 * fixed constant in the provider's position. equals, hashCode and toString follow the usual
 * value-class pattern over all nine stored fields.
 */
package unnamed;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ApexAdEvent {
    public final String id;
    public final String event;
    public final String placement;
    public final String unitId;
    public final String requestId;
    public final String errorCode;
    public final String errorMessage;
    public final long durationMillis;
    public final String timestamp;

    public ApexAdEvent(String id, String event, long durationMillis, String placement, String unitId, String requestId, String errorCode, String errorMessage, String ts) {
        // The getClass calls throw NullPointerException at construction when id, requestId or ts
        // is null. equals and hashCode call methods on event, placement, unitId, errorCode and
        // errorMessage, so callers must pass non-null values for those as well.
        id.getClass();
        requestId.getClass();
        ts.getClass();
        this.id = id;
        this.event = event;
        this.placement = placement;
        this.unitId = unitId;
        this.requestId = requestId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.durationMillis = durationMillis;
        this.timestamp = ts;
    }

    public final JSONObject toJson() {
        // Ten entries: the nine stored fields plus the constant provider, in the key order listed
        // here.
        Pair[] pairs = new Pair[10];
        pairs[0] = new Pair("id", this.id);
        pairs[1] = new Pair("event", this.event);
        pairs[2] = new Pair("placement", this.placement);
        pairs[3] = new Pair("provider", "apexadx");
        pairs[4] = new Pair("unit_id", this.unitId);
        pairs[5] = new Pair("request_id", this.requestId);
        pairs[6] = new Pair("error_code", this.errorCode);
        pairs[7] = new Pair("error_message", this.errorMessage);
        // Boxed so it fits a Pair; the JSON value stays numeric rather than becoming a string.
        pairs[8] = new Pair("duration_ms", Long.valueOf(this.durationMillis));
        pairs[9] = new Pair("ts", this.timestamp);
        // mapCapacity sizes the map so that ten entries fit without a rehash while putAll copies
        // the pairs in.
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(10));
        MapsKt.putAll(map, pairs);
        return new JSONObject(map);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApexAdEvent)) {
            return false;
        }
        ApexAdEvent apexAdEvent = (ApexAdEvent) obj;
        // id, requestId and timestamp are compared with null-tolerant areEqual, the other strings
        // with direct equals, and durationMillis by value.
        return Intrinsics.areEqual(this.id, apexAdEvent.id) && this.event.equals(apexAdEvent.event) && this.placement.equals(apexAdEvent.placement) && this.unitId.equals(apexAdEvent.unitId) && Intrinsics.areEqual(this.requestId, apexAdEvent.requestId) && this.errorCode.equals(apexAdEvent.errorCode) && this.errorMessage.equals(apexAdEvent.errorMessage) && this.durationMillis == apexAdEvent.durationMillis && Intrinsics.areEqual(this.timestamp, apexAdEvent.timestamp);
    }

    public final int hashCode() {
        int m = HashUtils.combineString(this.id.hashCode() * 31, 31, this.event);
        // Fields are folded in with the multiply-by-31 pattern. The fixed constant after placement
        // sits where toJson puts the provider, so equal records always hash equally.
        int m2 = HashUtils.combineString(HashUtils.combineString(HashUtils.combineString(HashUtils.combineString(((this.placement.hashCode() + m) * 31 - 803044269) * 31, 31, this.unitId), 31, this.requestId), 31, this.errorCode), 31, this.errorMessage);
        int m3 = HashUtils.combineLong(m2, 31, this.durationMillis);
        return this.timestamp.hashCode() + m3;
    }

    public final String toString() {
        // The result has the form ApexAdEvent(id=..., event=..., placement=..., provider=apexadx,
        // ...), with the provider written as literal text.
        StringBuilder sb = StringBuilders.start("ApexAdEvent(id=", this.id, ", event=", this.event, ", placement=");
        StringBuilders.appendAll(sb, this.placement, ", provider=apexadx, unitId=", this.unitId, ", requestId=");
        StringBuilders.appendAll(sb, this.requestId, ", errorCode=", this.errorCode, ", errorMessage=");
        return sb.append(this.errorMessage).append(", durationMillis=").append(this.durationMillis).append(", timestamp=").append(this.timestamp).append(")").toString();
    }
}
