package unnamed;

/**
 * Helpers for names taken from outside the app.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * A file name safe to create in the app's asset folder: the last path part of name, with
     * characters a file name cannot hold replaced by '_'; null when nothing usable is left.
     */
    public static String sanitizeName(String name) {
        String last = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        String safe = last.replaceAll("[\\x00-\\x1f:*?\"<>|]", "_");
        if (safe.isEmpty() || safe.equals(".") || safe.equals("..")) {
            return null;
        }
        return safe;
    }
}
