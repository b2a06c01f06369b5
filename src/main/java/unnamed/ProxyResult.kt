package unnamed

/** The outcome of one web check through the local proxy: one entry per target fetched. */
class ProxyResult(@JvmField val results: List<FetchResult>)
