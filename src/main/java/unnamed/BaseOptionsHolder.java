/*
 * An OptionsBase subclass that adds an enabled flag, false by default, and a shared default
 * SharedInstanceHolder.
 */
package unnamed;

public final class BaseOptionsHolder extends OptionsBase {

    public static final SharedInstanceHolder defaultOptions = new SharedInstanceHolder();
    public boolean enabled = false;

    public BaseOptionsHolder(OptionsOwner owner) {
        super(owner);
    }
}
