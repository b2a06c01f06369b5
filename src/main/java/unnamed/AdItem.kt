package unnamed

/**
 * One item of the operations content (a notice, group, promotion or app): shown as a banner line,
 * a list entry or a dialog. [key] identifies the item in one content revision, so a changed item
 * counts as unread again.
 */
class AdItem(
    val id: String,
    @JvmField val title: String,
    @JvmField val message: String,
    @JvmField val url: String,
    @JvmField val detailUrl: String,
    val revision: String,
    /** Active from this server time (ms); 0 means from the start. */
    val startsAtMs: Long,
    /** Active until this server time (ms); 0 means with no end. */
    val endsAtMs: Long,
) {
    /** The short text of the banner line: the title, or the message when there is no title. */
    @JvmField val text: String = title.ifBlank { message }

    val key: String get() = "$id:$revision"

    fun isActiveAt(now: Long): Boolean = now >= startsAtMs && (endsAtMs == 0L || now < endsAtMs)

    override fun equals(other: Any?): Boolean = other is AdItem && other.key == key
    override fun hashCode(): Int = key.hashCode()
}
