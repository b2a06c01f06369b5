package unnamed

/** Where the steps of a sequence (see runSteps) hand their outcome; the steps decide what they send. */
interface StepSink
