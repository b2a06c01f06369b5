package unnamed

import com.belvetec.ang.AngApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows the failure from the main thread. */

public suspend fun AngApplication.showFailure(isError: Boolean, throwable: Throwable) {
  // Suspends the caller until the notification call returns on the main thread.
  withContext(Dispatchers.Main) { showErrorNotification(this@showFailure, isError, throwable) }
}
