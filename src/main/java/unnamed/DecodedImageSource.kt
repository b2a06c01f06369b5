/*
 * Decodes an image source into a bitmap while holding a dispatcher permit, closes the closeable
 * once decoding ends, and releases the permit even when decoding throws.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.ImageDecoder

class DecodedImageSource(
    val source: ImageDecoder.Source,
    val closeable: AutoCloseable,
    val callback: pq1,
    val dispatcher: sc2
)
: f70 {
    override suspend fun a(): y60 {
        // Holds a permit for the whole decode and gives it back afterwards
        dispatcher.a()
        try {
            return closeable.use {
                val sampled = i32()
                // The sampled holder goes to the header listener, and its value is read only after
                // decodeBitmap returns.
                val bitmap: Bitmap = ImageDecoder.decodeBitmap(source, HeaderDecodedListener(this, sampled))
                y60(dl(bitmap), sampled.a)
            }
        } finally {
            dispatcher.c()
        }
    }

}
