package unnamed

/** What a Quick Settings tile click led to. */
enum class TileState {
  /** A start or stop was handed on. */
  REQUESTED,
  /** No server is selected yet. */
  NO_SELECTION,
  /** The service could not be started from the background; the app is opened instead. */
  FOREGROUND_START_DENIED
}
