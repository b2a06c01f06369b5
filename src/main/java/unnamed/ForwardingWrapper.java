package unnamed;

/**
 * kind 0 treats delegate as a plain Transform. Any other kind casts it to ActivityHolder and
 * throws if it is not one.
 */
public final class ForwardingWrapper implements Observer, ValueSource {
    public final Transform delegate;
    public final int kind;

    @Override
    public Result getDelegate() {
        int i = this.kind;
        Transform transform = this.delegate;
        switch (i) {

            case 0: {
                return transform;
            }

            default: {
                return (ActivityHolder) transform;
            }
        }
    }

    @Override
    public void dispatch(Object value) {
        int i = this.kind;
        Transform transform = this.delegate;
        switch (i) {

            case 0: {
                ((Transform) transform).apply(value);
                return;
            }

            default: {
                ((ActivityHolder) transform).apply(value);
                return;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        int i = this.kind;
        Transform transform = this.delegate;
        switch (i) {

            case 0: {
                // The other object must be both Observer and ValueSource and expose an equal
                // delegate.
                if (other instanceof Observer && other instanceof ValueSource) {
                    return transform.equals(((ValueSource) other).getDelegate());
                }
                return false;
            }

            default: {
                // Non-zero kinds compare delegates by identity, while kind 0 uses equals.
                return other instanceof Observer && other instanceof ValueSource && (ActivityHolder) transform == ((ValueSource) other).getDelegate();
            }
        }
    }

    @Override
    public int hashCode() {

        // Hash follows the delegate, so equal wrappers of kind 0 hash alike.
        switch (this.kind) {

            case 0: {
                return this.delegate.hashCode();
            }

            default: {
                return ((ActivityHolder) this.delegate).hashCode();
            }
        }
    }

    public ForwardingWrapper(Transform transform, int i) {
        this.kind = i;
        this.delegate = transform;
    }
}
