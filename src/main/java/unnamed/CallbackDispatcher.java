/*
 * Routes one result to a consumer chosen by kind. Kind 0 forwards it to the target consumer, and
 * kind 1 passes a ResultWrapper to a bottom-sheet callback. Any other kind treats target as a
 * String key, takes the list of consumers waiting under that key from PendingRequests and feeds
 * the result to each one. The no-arg constructor fixes kind at 0, so target must be assigned
 * before accept is called.
 */
package unnamed;

import java.util.ArrayList;

public final class CallbackDispatcher implements ResultConsumer {

    public final int kind;
    public Object target;

    public CallbackDispatcher() {
        this.kind = 0;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                ResultConsumer consumer = (ResultConsumer) this.target;
                consumer.accept(obj);
                return;
            }
            case 1: {
                ResultWrapper resultWrapper = (ResultWrapper) obj;
                if (resultWrapper == null) {
                    // A null result is replaced by a wrapper built with -3, so onResult always
                    // receives a non-null object.
                    resultWrapper = new ResultWrapper(-3);
                }
                ((BottomSheetCallback) this.target).onResult(resultWrapper);
                return;
            }
            default: {
                ResultWrapper result = (ResultWrapper) obj;
                ArrayList list;
                // Take the waiting callbacks under the lock, then notify them outside it.
                synchronized (PendingRequests.LOCK) {
                    SimpleMap pending = PendingRequests.pendingCallbacks;
                    list = (ArrayList) pending.get((String) this.target);
                    if (list == null) {
                        return;
                    }
                    // Removing the entry means each waiting consumer gets one result. A later call
                    // for the same key finds no list and returns at the null check.
                    pending.remove((String) this.target);
                }
                for (int i = 0; i < list.size(); i++) {
                    ((ResultConsumer) list.get(i)).accept(result);
                }
                return;
            }
        }
    }

    public CallbackDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
