package unnamed

/** One entry of an operations section (notice, group, app or promotion) as read from the server. */
class ContentItem(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val content: String,
    @JvmField val url: String,
    @JvmField val imageUrl: String,
    @JvmField val copyText: String,
    @JvmField val updatedAt: String,
    @JvmField val commercial: Boolean,
    @JvmField val slot: String,
    @JvmField val endAt: Long?,
)
