/*
 * Saves the state of NodeClient.establishSession between suspensions and resumes it: invokeSuspend
 * stores the incoming result, marks label and calls establishSession again with this frame as its
 * continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.json.JSONObject;

public final class CoroutineFrame extends ContinuationImpl {
    public final NodeClient this_;
    public int label;
    public Object config;
    public ClickCallback nodeGraph;
    public JSONObject nextNodeId;
    public Object nextNode;
    public long controlLabel;
    public int executionId;
    public int nodesExecuted;
    public int controlNodesExecuted;
    public int stepCount;
    public Object result;

    public CoroutineFrame(final NodeClient processor, final Continuation completion) {
        super(completion);
        this.this_ = processor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags a resumption, while the lower bits of label keep the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        return this.this_.establishSession(null, 0L, this);
    }
}
