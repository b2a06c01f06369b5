/*
 * Immutable value holding one back-gesture sample (the edge swiped from, the gesture progress, the
 * touch point and the frame time) with field-by-field equality, hashing and a readable string.
 */
package unnamed;

public final class BackNavigationEvent {
    public final int swipeEdge;
    public final float progress;
    public final float touchX;
    public final float touchY;
    public final long frameTimeMillis;

    public BackNavigationEvent(int swipeEdge, float progress, float touchX, float touchY, long frameTimeMillis) {
        this.swipeEdge = swipeEdge;
        this.progress = progress;
        this.touchX = touchX;
        this.touchY = touchY;
        this.frameTimeMillis = frameTimeMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Null and objects of any other class compare unequal.
        if (other == null || BackNavigationEvent.class != other.getClass()) {
            return false;
        }
        BackNavigationEvent backNavigationEvent = (BackNavigationEvent) other;
        // Floats are compared with ==, so all five fields must match exactly, with no tolerance
        // for tiny differences in progress or touch coordinates.
        return this.touchX == backNavigationEvent.touchX && this.touchY == backNavigationEvent.touchY && this.progress == backNavigationEvent.progress && this.swipeEdge == backNavigationEvent.swipeEdge && this.frameTimeMillis == backNavigationEvent.frameTimeMillis;
    }

    @Override
    public final int hashCode() {
        // Folds touchX, touchY, progress, swipeEdge and frameTimeMillis in that order, multiplying
        // the running value by 31 before each next field is added.
        return Long.hashCode(this.frameTimeMillis) + (Integer.hashCode(this.swipeEdge) + (Float.hashCode(this.progress) + ((Float.hashCode(this.touchY) + (Float.hashCode(this.touchX) * 31)) * 31)) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "NavigationEvent(touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + ", frameTimeMillis=" + this.frameTimeMillis + ")";
    }
}
