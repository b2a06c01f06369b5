package unnamed;

public final class ParserConstants {

    public static final DeviceKeyPair EMPTY_ONE;
    public static final DeviceKeyPair EMPTY_TWO;
    public HeaderBlock header;
    public DashFactory body;
    public DashFactory footer;
    public DashFactory trailer;
    public DashFactory tail;

    static {
        EMPTY_ONE = DeviceKeyPair.of("");
        EMPTY_TWO = DeviceKeyPair.of("", "");
    }
}
