package unnamed;

/**
 * The outcome of a block run to completion: the value it returned, or an ErrorBox holding what it
 * threw.
 */
public final class ResultBox {
    public final Object value;

    public ResultBox(Object value) {
        this.value = value;
    }
}
