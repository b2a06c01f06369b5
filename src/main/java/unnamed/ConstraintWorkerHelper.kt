package unnamed

val TAG: String = LogTags.tag("ConstraintTrkngWrkr")

suspend fun runConstraintWork(tracker: s7, spec: WorkSpecState): Int {
    val flow = tracker.j(spec)
    val action = i0(spec, null, 1)
    var eachFlow = RetryFlow(flow, action, 1)
    val filtered = FlowTransform(0, eachFlow)
    // Suspends for the first emitted value and returns its code.
    val state = FlowOps.first(filtered) as FlowValue
    return state.code
}
