package unnamed;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Reads a (token, stored value) pair back as a record, or null when the value does not parse:
 * index 25 gives a StartRecord from a start outcome, 26 a StopRecord from a stop outcome.
 */
public final class IndexedMapper implements Function1 {
    public final int index;

    public IndexedMapper(int index) {
        this.index = index;
    }

    @Override
    public Object invoke(Object argument) {
        Pair pair = (Pair) argument;
        String token = (String) pair.getFirst();
        String raw = (String) pair.getSecond();
        switch (this.index) {
            case 25: {
                StartOutcome outcome = RecordParser.parseStartOutcome(raw);
                return outcome == null ? null : new StartRecord(token, outcome.serverGuid, outcome.sequence);
            }
            case 26: {
                StopOutcome outcome = RecordParser.parseStopOutcome(raw);
                return outcome == null ? null : new StopRecord(token, outcome.sequence);
            }
            default:
                throw new IllegalStateException("Unknown mapper index " + this.index);
        }
    }
}
