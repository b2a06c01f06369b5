package unnamed

/** Runs the two kinds of step of a step sequence (see runSteps), each reporting to the sink. */
interface SuspendWorker {
  suspend fun runPrimaryStep(sink: StepSink, sequence: Int)

  suspend fun runSecondaryStep(sink: StepSink, sequence: Int)
}
