/*
 * Value record of a title, a source and an optional region, with equals, hashCode and toString.
 * Only region is handled null-safely throughout.
 */
package unnamed;

public final class PresentationInfo {
    public final String title;
    public final String source;
    public final String region;

    public PresentationInfo(String title, String source, String region) {
        this.title = title;
        this.source = source;
        this.region = region;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PresentationInfo)) {
            return false;
        }
        PresentationInfo presentationInfo = (PresentationInfo) obj;
        // title and source are compared with equals and so must be non-null. region uses areEqual,
        // so two null regions match.
        return title.equals(presentationInfo.title) && source.equals(presentationInfo.source) && kotlin.jvm.internal.Intrinsics.areEqual(region, presentationInfo.region);
    }

    public final int hashCode() {
        int m = HashUtils.combineString(title.hashCode() * 31, 31, source);
        String str = this.region;
        // A null region adds 0, so it hashes like a region whose hash is 0.
        return m + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        // The text begins with "Presented(" rather than the class name.
        StringBuilder m = StringBuilders.start("Presented(title=", title, ", source=", source, ", region=");
        return HashUtils.hashFileName(region, ")", m);
    }
}
