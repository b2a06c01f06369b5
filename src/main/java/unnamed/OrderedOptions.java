/*
 * Holds options in an insertion-ordered LinkedHashMap, either empty or built from a
 * ParameterSource's values through CapacityUtils.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class OrderedOptions {
    public final LinkedHashMap options;

    public OrderedOptions(ParameterSource parameterSource) {
        this.options = CapacityUtils.toLinkedHashMap(parameterSource.values);
    }

    public OrderedOptions() {
        this.options = new LinkedHashMap<>();
    }
}
