package unnamed

import android.util.Log
import android.widget.Toast
import com.belvetec.ang.AngApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows the failure from the main thread. */

public suspend fun AngApplication.showFailure(isError: Boolean, throwable: Throwable) {
  // Suspends the caller until the notification call returns on the main thread.
  withContext(Dispatchers.Main) { showErrorNotification(this@showFailure, isError, throwable) }
}

/** Tells the user of the failure with its message; an error is logged as one, anything else as a warning. */
private fun showErrorNotification(app: AngApplication, isError: Boolean, throwable: Throwable) {
  val message = throwable.message ?: throwable.toString()
  if (isError) Log.e("AngApplication", message, throwable) else Log.w("AngApplication", message, throwable)
  Toast.makeText(app, message, Toast.LENGTH_SHORT).show()
}
