package unnamed;

/** What a web probe request had reached when its result was taken: its stage. */
public final class Metadata {
    public final State state;

    public Metadata(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Metadata(state=" + this.state + ")";
    }
}
