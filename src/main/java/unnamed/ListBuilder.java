package unnamed;

import java.util.ArrayList;

/**
 * A list filled in by a builder block, then handed out.
 */
public final class ListBuilder extends ArrayList {
}
