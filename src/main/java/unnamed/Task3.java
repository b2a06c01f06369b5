package unnamed;

/**
 * Callback with one method that takes no arguments and returns nothing.
 */
public interface Task3
{

    public abstract void run();
}
