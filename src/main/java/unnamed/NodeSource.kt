package unnamed

/**
 * One source of the public node list: its id and name, the share links it holds, and whether the
 * server sent a cached (stale) copy.
 */
class NodeSource(val id: String, val name: String, val nodes: List<String>, val cached: Boolean)
