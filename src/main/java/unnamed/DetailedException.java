/*
 * A checked exception that carries an ActionListener as detail alongside its message.
 */
package unnamed;

public final class DetailedException extends Exception {
    public final ActionListener detail;

    public DetailedException(String message, ActionListener detail) {
        super(message);
        this.detail = detail;
    }
}
