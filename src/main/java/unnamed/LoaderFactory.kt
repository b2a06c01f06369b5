package unnamed

import android.content.Context

/** Builds the shared ImageLoader. */
fun interface LoaderFactory {
    fun newImageLoader(context: Context): ImageLoader
}
