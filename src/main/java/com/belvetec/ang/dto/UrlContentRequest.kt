package com.belvetec.ang.dto

/** A URL to fetch, with its timeout (ms), the local proxy to go through (port 0: none) and headers. */
data class UrlContentRequest(
    val url: String?,
    val timeout: Int = 15000,
    val proxyPort: Int = 0,
    val proxyUsername: String? = null,
    val proxyPassword: String? = null,
    val userAgent: String? = null,
) {
    /** A direct request (no proxy). */
    constructor(url: String?, timeout: Int, userAgent: String?) : this(url, timeout, 0, null, null, userAgent)
}
