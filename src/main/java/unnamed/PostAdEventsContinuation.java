/*
 * Resumes a suspended AdsApiClient.postAdEvents call. invokeSuspend saves the resumed value, sets
 * the sign bit of label, and calls postAdEvents again with this object and a null first argument.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PostAdEventsContinuation extends ContinuationImpl {
    public final AdsApiClient owner;
    public Object result;
    public int label;

    public PostAdEventsContinuation(AdsApiClient adsApiClient, Continuation continuation2) {
        super(continuation2);
        owner = adsApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.postAdEvents(null, this);
    }
}
