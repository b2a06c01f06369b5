package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The outbound tags every core config has, which a routing rule may name without a profile.
 */
public final class OutboundTags {
    public static final List<String> BUILT_IN = Collections.unmodifiableList(Arrays.asList("proxy", "direct", "block"));

    private OutboundTags() {
    }
}
