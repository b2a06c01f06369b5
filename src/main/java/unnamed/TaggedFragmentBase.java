/*
 * Base for fragment strict-mode violations, passing the fragment and the tag text through.
 */
package unnamed;

import androidx.fragment.app.strictmode.Violation;

public abstract class TaggedFragmentBase extends Violation {
    public TaggedFragmentBase(androidx.fragment.app.Fragment host, String tag) {
        super(host, tag);
    }
}
