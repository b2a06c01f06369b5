package unnamed;

import java.util.Map;

/**
 * Contract for resolving an input against a map; reset takes no arguments.
 */
public interface Resolver {
    ResolveResult resolve(lc input, Map map);

    void reset();
}
