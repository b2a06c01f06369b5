/*
 * Subclass of r93 that adds only an immutable tag string.
 */
package unnamed;

public final class TaggedEntry extends r93 {
    public final String tag;

    public TaggedEntry(final String tag) {
        this.tag = tag;
    }
}
