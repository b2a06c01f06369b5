/*
 * Holds an EmojiManager plus two volatile fields that start null, so a write on one thread is
 * visible to readers on others.
 */
package unnamed;

public final class ResourceHolder {
    public volatile CameraProviderHolder cache;
    public volatile GlyphProcessor loader;
    public final EmojiManager options;

    public ResourceHolder(EmojiManager manager) {
        this.options = manager;
    }
}
