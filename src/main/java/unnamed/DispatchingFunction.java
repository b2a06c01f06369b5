/*
 * A two-argument function whose behaviour is picked by kind. Kinds 1 and 2 search a CharSequence
 * from a start index: for any of a set of chars, or for any of a list of strings. A hit returns a
 * Pair of the index and the match length, and a miss returns null. Kind 3 and every other value
 * hand a string id and a message to a request task launched in the coroutine scope of the service
 * held in state.
 */
package unnamed;

import com.belvetec.ang.service.V2RayProxyOnlyService;
import com.belvetec.ang.service.V2RayVpnService;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

public final class DispatchingFunction implements Function2 {
    /**
     * Values other than 1, 2 and 3 fall to the default branch, which casts state to the VPN
     * service type.
     */
    public final int kind;
    /**
     * A char array for kind 1, a List of String for kind 2, a service for kind 3 and the default.
     */
    public final Object state;

    public DispatchingFunction(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 1: {
                char[] chars = (char[]) this.state;
                CharSequence charSequence = (CharSequence) obj;
                int intValue2 = ((Integer) obj2).intValue();
                charSequence.getClass();
                // A single char always matches with length 1. For example, chars {',', ';'} on
                // "a;b" from 0 give (1, 1).
                int index = StringUtils.indexOfAny(charSequence, chars, intValue2, false);
                if (index < 0) {
                    return null;
                }
                return new Pair(Integer.valueOf(index), 1);
            }
            case 2: {
                List list = (List) this.state;
                CharSequence charSequence2 = (CharSequence) obj;
                int intValue3 = ((Integer) obj2).intValue();
                charSequence2.getClass();
                Pair match = null;
                // A one-element list is searched directly for that string.
                if (list.size() == 1) {
                    String str = (String) CollectionUtils.single(list);
                    int index = StringUtils.indexOf(charSequence2, str, intValue3, false, 4);
                    if (index >= 0) {
                        match = new Pair(Integer.valueOf(index), str);
                    }
                } else {
                    // A negative start is clamped to 0. The range runs up to and including length,
                    // so the position just past the last char is tried too.
                    if (intValue3 < 0) {
                        intValue3 = 0;
                    }
                    IntRange range = new IntRange(intValue3, charSequence2.length());
                    int step = range.getStep();
                    int last = range.getLast();
                    if (charSequence2 instanceof String) {
                        if ((step > 0 && intValue3 <= last) || (step < 0 && last <= intValue3)) {
                            while (true) {
                                String found = null;
                                Iterator it = list.iterator();
                                // At each position the first candidate in list order wins, and
                                // earlier positions beat later ones. For example, ["ab", "a"] on
                                // "xab" from 0 gives (1, "ab").
                                while (it.hasNext()) {
                                    String candidate = (String) it.next();
                                    if (candidate.regionMatches(0, (String) charSequence2, intValue3, candidate.length())) {
                                        found = candidate;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    match = new Pair(Integer.valueOf(intValue3), found);
                                    break;
                                }
                                // Stops after testing the last position; otherwise it advances by
                                // the range step.
                                if (intValue3 == last) {
                                    break;
                                }
                                intValue3 += step;
                            }
                        }
                    } else if ((step > 0 && intValue3 <= last) || (step < 0 && last <= intValue3)) {
                        while (true) {
                            String found = null;
                            Iterator it2 = list.iterator();
                            while (it2.hasNext()) {
                                String candidate = (String) it2.next();
                                // Non-String sequences are compared through StringUtils instead of
                                // String.regionMatches.
                                if (StringUtils.regionMatches(candidate, 0, charSequence2, intValue3, candidate.length(), false)) {
                                    found = candidate;
                                    break;
                                }
                            }
                            if (found != null) {
                                match = new Pair(Integer.valueOf(intValue3), found);
                                break;
                            }
                            if (intValue3 == last) {
                                break;
                            }
                            intValue3 += step;
                        }
                    }
                }
                if (match == null) {
                    return null;
                }
                // Report the match position together with the matched length
                return new Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
            }
            case 3: {
                V2RayProxyOnlyService v2RayProxyOnlyService = (V2RayProxyOnlyService) this.state;
                String str6 = (String) obj;
                EzMessage ezMessage = (EzMessage) obj2;
                int startId = V2RayProxyOnlyService.defaultStartId;
                str6.getClass();
                ezMessage.getClass();
                // The id string is parsed into a Long, which is null when it is not numeric. That
                // value and the message are passed to request task variant 4 launched in the
                // proxy-only service's scope, and Unit is returned.
                CoroutineBuilders.launch(v2RayProxyOnlyService.serviceScope, null, null, new RequestTaskLambda(v2RayProxyOnlyService, NumberParser.toLongOrNull(str6), ezMessage, null, 4), 3);
                return Unit.INSTANCE;
            }
            default: {
                V2RayVpnService v2RayVpnService = (V2RayVpnService) this.state;
                String str7 = (String) obj;
                EzMessage ezMessage2 = (EzMessage) obj2;
                LazyHolder lazyHolder = V2RayVpnService.instanceHolder;
                str7.getClass();
                ezMessage2.getClass();
                // Same as kind 3, but for the VPN service, with request task variant 5.
                CoroutineBuilders.launch(v2RayVpnService.serviceScope, null, null, new RequestTaskLambda(v2RayVpnService, NumberParser.toLongOrNull(str7), ezMessage2, null, 5), 3);
                return Unit.INSTANCE;
            }
        }
    }
}
