package unnamed

import java.time.Instant
import java.util.Locale
import org.json.JSONObject

/** The string at key, which must be present and at most maxLength characters long. */
internal fun JSONObject.requiredString(key: String, maxLength: Int): String =
    getString(key).also { require(it.length <= maxLength) }

/** The ISO-8601 time at key in ms, or null when the value is JSON null. */
internal fun JSONObject.requiredTime(key: String): Long? =
    if (isNull(key)) null else Instant.parse(getString(key)).toEpochMilli()

internal fun JSONObject.requiredNonNegativeInt(key: String): Int =
    getInt(key).also { require(it >= 0) }

/** The code trimmed and upper-cased when that gives 8 letters or digits, else null. */
internal fun normalizeInviteCode(code: String): String? =
    code.trim().uppercase(Locale.ROOT).takeIf { it.matches(Regex("[A-Z0-9]{8}")) }
