package unnamed;

/** Small text helpers of the asset screens. */
public final class AdTimeUtils {
    private AdTimeUtils() {
    }

    /**
     * The file name an asset URL is stored under: the last path segment, without query or
     * fragment. Null when the URL has none (for example it ends with '/').
     */
    public static String fileNameOf(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }
}
