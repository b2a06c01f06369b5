/*
 * Value object pairing a drawable with a flag and a LoadSource, with equals and hashCode both
 * built over all three fields.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableKey extends LoadResult {
    public final Drawable drawable;
    public final boolean enabled;
    public final LoadSource mode;

    public DrawableKey(Drawable drawable, boolean z, LoadSource source) {
        this.drawable = drawable;
        this.enabled = z;
        this.mode = source;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DrawableKey) {
                DrawableKey drawableKey = (DrawableKey) obj;
                return cb3.c(this.drawable, drawableKey.drawable) && this.enabled == drawableKey.enabled && this.mode == drawableKey.mode;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Needs non-null drawable and mode, since both hashCode calls throw NullPointerException
        // on null; the drawable hash is multiplied by 31 before the flag is folded in, then the
        // mode hash is added.
        return this.mode.hashCode() + HashUtils.combineBoolean((this.drawable.hashCode() + 0) * 31, 31, this.enabled);
    }
}
