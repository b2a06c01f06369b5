package unnamed

/** A reward attempt the main screen calls off through OpenBrowserCoroutine's second kind: key is its attempt id. */
class SuspendAction(val key: String)
