package unnamed;

/**
 * A database connection handed to connection actions such as rawConnectionAction.
 */
public interface ConnectionTransactor {
}
