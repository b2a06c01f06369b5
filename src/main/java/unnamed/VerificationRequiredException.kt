package unnamed

/** The node service asks for a security check first: the page to open and its challenge id. */
class VerificationRequiredException(val url: String, val challenge: String) : RuntimeException(url)

/** Status of the security check asked for, as MainActivity.verificationStatus keeps it (0 if none). */
val VerificationRequiredException.status: Int get() = 1
