/*
 * Runs the steps in array order and passes each index as its sequence. NONE entries are skipped
 * but still use up an index.
 */
package unnamed

internal suspend fun runSteps(steps: Array<StepType>, pipeline: SuspendWorker, sink: StepSink) {
    for ((sequence, step) in steps.withIndex()) {
        when (step) {
            StepType.NONE -> Unit
            StepType.PRIMARY -> pipeline.runPrimaryStep(sink, sequence)
            StepType.SECONDARY -> pipeline.runSecondaryStep(sink, sequence)
        }
    }
}
