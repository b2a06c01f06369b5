/*
 * Reports one ad slot's lifecycle events to an EventSink, once per event name and only after a
 * "request" event. One supplier gives the session id once and then a new id for each event.
 * Another gives the start time and the current time. A third gives the extras. The tracker closes
 * for good after no_fill or once the enabled flag reads false.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class EventTracker {
    public final String appId;
    public final String sessionId;
    public final ClickCallback idSource;
    public final String slotId;
    public final long startTime;
    public boolean closed;
    public final LinkedHashSet sentEvents;
    public final ClickCallback clock;
    public final ClickCallback extras;
    public final EventSink sink;
    public final Function0 enabledFlag;

    public EventTracker(String appId, String slotId, EventSink eventSink, Function0 stateSupplier) {
        SupplierTask supplierTask = new SupplierTask(3);
        SupplierTask supplierTask2 = new SupplierTask(4);
        SupplierTask supplierTask3 = new SupplierTask(5);
        // Throws NullPointerException for a null slot id before any field is set.
        slotId.getClass();
        this.appId = appId;
        this.slotId = slotId;
        this.sink = eventSink;
        this.enabledFlag = stateSupplier;
        this.clock = supplierTask;
        this.extras = supplierTask2;
        this.idSource = supplierTask3;
        this.sessionId = (String) ((SupplierTask) supplierTask3).get();
        this.startTime = ((Number) ((SupplierTask) supplierTask).get()).longValue();
        this.sentEvents = new LinkedHashSet();
    }

    public static final void markNoFill(EventTracker session, String placementId) {
        session.track("no_fill", placementId, "");
        // Once closed, every later track call returns at once, so no_fill is the last event sent.
        session.closed = true;
    }

    public final void sendClick() {
        track("click", "", "");
    }

    public final void sendFill() {
        track("fill", "", "");
    }

    public final void track(String event, String placementId, String errorMessage) {
        if (this.closed) return;
        // Only events following a "request" are reported, each at most once
        if (!event.equals("request") && !this.sentEvents.contains("request")) return;
        // The name is recorded before the enabled check. An event that finds reporting disabled is
        // still counted as sent, and the tracker is then closed.
        if (!this.sentEvents.add(event)) return;
        
        if (!((Boolean) this.enabledFlag.invoke()).booleanValue()) {
            this.closed = true;
            return;
        }
        
        String eventId = (String) this.idSource.get();
        String safeAppId = StringsKt.take(this.appId, 64);
        String safeSlotId = StringsKt.take(this.slotId, 128);
        String safePlacementId = StringsKt.take(placementId, 64);
        String safeErrorMsg = StringsKt.take(errorMessage, 500);
        // With a clock of 5000 and a start of 2000 the elapsed time is 3000. A clock behind the
        // start gives 0, and the upper bound keeps the value within int range.
        long elapsed = RangesKt.coerceIn(((Number) this.clock.get()).longValue() - this.startTime, 0L, 2147483647L);
        String currentExtras = (String) this.extras.get();
        
        ApexAdEvent event2 = new ApexAdEvent(eventId, event, elapsed, safeAppId, safeSlotId, this.sessionId, safePlacementId, safeErrorMsg, currentExtras);
        
        // A failing sink is ignored, and the event stays marked as sent.
        try {
            ApexAdEvent apexAdEvent = event2;
            this.sink.send(apexAdEvent);
        } catch (Throwable th) {
            // ignore
        }
    }
}
