package unnamed;

import com.belvetec.ang.service.V2RayProxyOnlyService;
import com.belvetec.ang.service.V2RayVpnService;

import java.util.Iterator;
import java.util.List;

/**
 * One function type whose behaviour kind selects. The state field holds the object each kind works
 * on.
 */
public final class DispatchingFunction implements SuspendFunction2 {
    public final int kind;
    public final Object state;

    public DispatchingFunction(int kind, Object state) {
        this.kind = kind;
        this.state = state;
    }

    @Override // unnamed.SuspendFunction2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                CheckedCollector collector = (CheckedCollector) this.state;
                int intValue = ((Integer) obj).intValue();
                Element element = (Element) obj2;
                ElementKey key = element.getKey();
                // Folds over context elements, counting those that match the collector's context.
                Element current = collector.collectContext.get(key);
                if (key == RocketHelper.jobKey) {
                    CoroutineJob expected = (CoroutineJob) current;
                    CoroutineJob job = (CoroutineJob) element;
                    // Walk up through scoped coroutines until the expected job or a plain job is reached
                    CoroutineJob resolved = null;
                    while (job != null) {
                        // Stops at the expected job, at any non-scoped job, or when a scoped job
                        // has no parent handle, leaving null.
                        if (job == expected || !(job instanceof ScopedCoroutine)) {
                            resolved = job;
                            break;
                        }
                        ChildHandle handle = ((ScopedCoroutine) job).parentHandle();
                        if (handle != null) {
                            job = handle.getParent();
                            continue;
                        }
                        job = null;
                    }
                    if (resolved == expected) {
                        if (expected != null) {
                            // Two null jobs match but add nothing to the count.
                            return Integer.valueOf(intValue + 1);
                        }
                        return Integer.valueOf(intValue);
                    }
                    throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + resolved + ", expected child of " + expected + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                }
                if (element != current) {
                    // Integer.MIN_VALUE stays negative after the remaining increments, so the
                    // caller sees a mismatch.
                    return Integer.MIN_VALUE;
                }
                return Integer.valueOf(intValue + 1);
            }
            case 1: {
                char[] chars = (char[]) this.state;
                CharSequence charSequence = (CharSequence) obj;
                int intValue2 = ((Integer) obj2).intValue();
                charSequence.getClass();
                // Finds the first of the given chars at or after the start index. The match length
                // is always 1.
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
                // A single delimiter goes straight to indexOf. Several are tried at each position
                // in list order, so at a position the earliest listed candidate wins, not the
                // longest.
                if (list.size() == 1) {
                    String str = (String) CollectionUtils.single(list);
                    int index = StringUtils.indexOf(charSequence2, str, intValue3, false, 4);
                    if (index >= 0) {
                        match = new Pair(Integer.valueOf(index), str);
                    }
                } else {
                    // A negative start is treated as 0.
                    if (intValue3 < 0) {
                        intValue3 = 0;
                    }
                    IntSpan range = new IntSpan(intValue3, charSequence2.length(), 1);
                    int step = range.step;
                    int last = range.last;
                    // Plain strings use String.regionMatches. Other sequences use the generic
                    // helper, case-sensitive.
                    if (charSequence2 instanceof String) {
                        if ((step > 0 && intValue3 <= last) || (step < 0 && last <= intValue3)) {
                            while (true) {
                                String found = null;
                                Iterator it = list.iterator();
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
                return new Pair(match.first, Integer.valueOf(((String) match.second).length()));
            }
            case 3: {
                V2RayProxyOnlyService v2RayProxyOnlyService = (V2RayProxyOnlyService) this.state;
                String str6 = (String) obj;
                EzMessage ezMessage = (EzMessage) obj2;
                int startId = V2RayProxyOnlyService.defaultStartId;
                str6.getClass();
                ezMessage.getClass();
                // A non-numeric first argument becomes a null id. The request runs in the service
                // scope, and this returns before it finishes.
                Coroutines.launch(v2RayProxyOnlyService.serviceScope, null, null, new RequestTaskLambda(v2RayProxyOnlyService, NumberParser.toLongOrNull(str6), ezMessage, null, 4), 3);
                return Unit.INSTANCE;
            }
            default: {
                V2RayVpnService v2RayVpnService = (V2RayVpnService) this.state;
                String str7 = (String) obj;
                EzMessage ezMessage2 = (EzMessage) obj2;
                LazyHolder lazyHolder = V2RayVpnService.instanceHolder;
                str7.getClass();
                ezMessage2.getClass();
                // Same handling as the proxy-only service, for the VPN service.
                Coroutines.launch(v2RayVpnService.serviceScope, null, null, new RequestTaskLambda(v2RayVpnService, NumberParser.toLongOrNull(str7), ezMessage2, null, 5), 3);
                return Unit.INSTANCE;
            }
        }
    }
}
