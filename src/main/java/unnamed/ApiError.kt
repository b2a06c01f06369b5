package unnamed

import java.io.IOException

/**
 * An error answer from the backend: the HTTP status (0 when the request never got an answer)
 * and the error code it named, for example "network_unavailable".
 */
class ApiError(val status: Int, val code: String) : IOException(code)
