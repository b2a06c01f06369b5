package unnamed;

/** The result of Attempts.run: AttemptSuccess with the task's value, or AttemptTimeout. */
public abstract class Attempt {
}
