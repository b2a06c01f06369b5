/*
 * Holds the four text prefixes a routing rule entry can start with, built once into a shared list.
 */
package unnamed;

import java.util.List;

public abstract class RoutingRulePrefixes {

    public static final List prefixes;

    static {
        String[] values = new String[]{"domain:", "keyword:", "regexp:", "full:"};
        prefixes = ListFactory.listOf(values);
    }
}
