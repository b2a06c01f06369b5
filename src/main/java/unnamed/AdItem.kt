package unnamed

/**
 * One item of the operations content (a notice, group, promotion or app): shown as a banner line,
 * a list entry or a dialog. [key] identifies the item at its [updatedAt], so a changed item
 * counts as unread again.
 */
class AdItem(
    val id: String,
    @JvmField val title: String,
    @JvmField val message: String,
    @JvmField val url: String,
    @JvmField val detailUrl: String,
    val updatedAt: String,
    /** Active until this server time (ms); null means with no end. */
    val endAt: Long?,
) {
    /** The short text of the banner line: the title, or the message when there is no title. */
    @JvmField val text: String = title.ifBlank { message }

    val key: String get() = "$id:$updatedAt"

    fun isActiveAt(now: Long): Boolean = endAt == null || now < endAt

    override fun equals(other: Any?): Boolean = other is AdItem && other.key == key
    override fun hashCode(): Int = key.hashCode()
}
