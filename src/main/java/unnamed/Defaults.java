package unnamed;

public abstract class Defaults {
    /**
     * Starts as Boolean.FALSE and is shared by every reader of this static field.
     */
    public static final ObservableValue disabledFlag = new ObservableValue(Boolean.FALSE);
}
