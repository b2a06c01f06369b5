package unnamed

/** Reads the HTTP status out of a fetch error message ("... status code 404"). */
object HttpErrorPatterns {
    @JvmField
    val STATUS_CODE_REGEX = Regex("status code (\\d{3})")

    /** 4xx codes that may pass if tried later. */
    @JvmField
    val RETRYABLE_CLIENT_CODES = setOf(408, 425, 429)
}
