package unnamed

/** The service stopped because the rocket quota ran out; reason says why. */
class QuotaStopEvent(@JvmField val reason: String)
