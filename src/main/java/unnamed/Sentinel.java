package unnamed;

/** A marker object: it is only compared by identity and carries nothing. */
public final class Sentinel {
}
