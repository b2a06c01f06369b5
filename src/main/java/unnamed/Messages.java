package unnamed;

/** Message text helpers. */
public final class Messages {
    private Messages() {
    }

    /** The message itself, or the fallback when it is null or blank. */
    public static String orDefault(String message, String fallback) {
        return message == null || message.trim().isEmpty() ? fallback : message;
    }
}
