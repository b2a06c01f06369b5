package unnamed

import android.content.Context

/** The app's one shared image loader (see RocketHelper.getSharedComponent); it keeps the application context. */
class ImageLoader(context: Context) {
    val context: Context = context.applicationContext
}
