package unnamed

/** A failure of the app's own API calls whose message is shown to the user as it is. */
class ApiException(message: String) : RuntimeException(message)
