/*
 * Runs one core session for [config] while holding RocketQuotaManager's shared lock, so jobs
 * started through this class run one at a time.
 */
package unnamed

import kotlinx.coroutines.sync.withLock

class CoreRunJob(
    private val runner: RocketQuotaManager,
    private val config: CoreConfig
) {
    suspend fun run() {
        RocketQuotaManager.lock.withLock {
            runner.runSession(config)
        }
    }
}
