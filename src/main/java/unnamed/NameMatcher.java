package unnamed;

/** Tells whether a line's remarks name a given provider. */
public interface NameMatcher {
    boolean matches(String remarks);
}
