package unnamed

import androidx.work.impl.workers.ConstraintTrackingWorker

/*
 * Copies of library internals that stood in CoroutineBlock.kt: the WorkManager constraint-tracking
 * worker's private suspend body (ConstraintTrackingWorker.f), a private kotlinx.coroutines task
 * (PendingTask, as in PayloadActionRunnableLibraryParts) and a copied suspend task (cy, reached only
 * from CoroutineTaskRunnerLibraryParts). No app path launches these kinds (2, 4, 7), and they name
 * private internals of those libraries, so this file is kept out of the build (left out); it holds
 * their lines unchanged, moved from CoroutineBlock.kt, the when branches last.
 */

internal suspend fun ConstraintTrackingWorker.runWork(): Any? {
    return ConstraintTrackingWorker.f(this)
}

internal suspend fun PendingTask.runTask() {
    this.execute()
}

internal suspend fun cy.runSuspendTask(): Any? {
    return q()
}

/* when (kind) branches of CoroutineBlock.invoke:
        2 -> (target as ConstraintTrackingWorker).runWork()
        4 -> (target as PendingTask).runTask()
        7 -> (target as cy).runSuspendTask()
*/
