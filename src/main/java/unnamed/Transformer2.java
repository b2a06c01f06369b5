package unnamed;

public interface Transformer2 {
    /**
     * Converts the JSON input with the given scale factor; malformed input throws
     * JsonFormatException.
     */
    Object transform(JsonInput input, float scale) throws JsonFormatException;
}
