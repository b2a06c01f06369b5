package unnamed;

/** An error carrying a report text: a diagnostic event or a failed operation, with its message. */
public class PressureReport extends RuntimeException {
    public PressureReport(String message) {
        super(message);
    }
}
