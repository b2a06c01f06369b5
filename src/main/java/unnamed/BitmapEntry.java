/*
 * Holds a bitmap with its width, height and key; the first constructor argument is ignored and
 * bitmap starts null.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapEntry {
    public final int width;
    public final int height;
    public final String key;
    public Bitmap bitmap;

    public BitmapEntry(String _context, int width, int height, String key) {
        this.width = width;
        this.height = height;
        this.key = key;
    }
}
