package unnamed

/** Drops a finished job from the main screen's active jobs: the first commit's DispatchLambda case 2. */
@Suppress("UNCHECKED_CAST")
class RemoveJobHandler(kind: Int, activity: Any, job: Any) : (Throwable?) -> Unit by (DispatchLambda(kind, activity, job) as (Throwable?) -> Unit)
