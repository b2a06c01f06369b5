/*
 * Creates a fresh ImageLoader for the given context on every call.
 */
package unnamed

import android.content.Context

/** The default LoaderFactory. */
object ComponentFactory : LoaderFactory {
    override fun newImageLoader(context: Context): ImageLoader = ImageLoader(context)
}
