/*
 * Continuation state for StageRunner.execute: the fields carry its locals and step results across
 * suspension points, and label records where to resume.
 */
package unnamed;

public final class StageRunContinuation extends Continuation2 {

    public Object local1;

    public ResultHolder step1;

    public StageRunner stageRunner;

    public Object local2;

    public ResultHolder step2;

    public ImageLoadConfig stageConfig;

    public ResultHolder step3;

    public ResultHolder step4;

    public Object result;

    public int label;
    
    public final StageRunner owner;

    public StageRunContinuation(StageRunner owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks a resumption; execute is then re-entered with null
        // arguments and reads its state back from this object.
        this.label |= Integer.MIN_VALUE;
        return StageRunner.execute(this.owner, null, null, null, null, this);
    }
}
