package unnamed

/** A fetched subscription body, "" when the fetch failed, and why it failed (NONE on success). */
class FetchedContent(@JvmField val text: String, @JvmField val failure: Priority)
