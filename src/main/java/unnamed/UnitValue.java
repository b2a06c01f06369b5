package unnamed;

/**
 * The result of a block that completed with no value.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
