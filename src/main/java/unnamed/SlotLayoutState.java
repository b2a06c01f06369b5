package unnamed;

import android.graphics.drawable.Drawable;

/** The layout an ad slot had before an ad was put in it, kept so it can be restored. */
public final class SlotLayoutState {
    public final int height;
    public final int minimumHeight;
    public final int topMargin;
    public final int bottomMargin;
    public final float weight;
    public final Drawable background;
    public final Drawable foreground;

    public SlotLayoutState(int height, int minimumHeight, int topMargin, int bottomMargin, float weight, Drawable background, Drawable foreground) {
        this.height = height;
        this.minimumHeight = minimumHeight;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.weight = weight;
        this.background = background;
        this.foreground = foreground;
    }
}
