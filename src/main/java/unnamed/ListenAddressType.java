package unnamed;

/** Where an inbound listens: only on the loopback address, or on every address. */
public enum ListenAddressType {
    LOOPBACK,
    WILDCARD
}
