package unnamed;

public abstract class TaggedFragmentBase extends BaseTaggedFragment {
    /**
     * Both arguments are passed unchanged to the superclass.
     */
    public TaggedFragmentBase(androidx.fragment.app.l host, String tag) {
        super(host, tag);
    }
}
