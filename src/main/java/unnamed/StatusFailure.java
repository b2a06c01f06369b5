/*
 * Failure value carrying a message and an optional integer code, with visibleLength passed through
 * to BaseFailure.
 */
package unnamed;

public final class StatusFailure extends BaseFailure {

    public final String message;
    public final int code;
    /**
     * Tells a real code of 0 apart from no code, since the message-only constructor also stores 0.
     */
    public final boolean hasCode;

    public StatusFailure(int visibleLength, String message) {
        super(visibleLength);
        this.message = message;
        this.hasCode = false;
        this.code = 0;
    }

    public StatusFailure(int visibleLength, int code, String message) {
        super(visibleLength);
        this.message = message;
        this.hasCode = true;
        this.code = code;
    }
}
