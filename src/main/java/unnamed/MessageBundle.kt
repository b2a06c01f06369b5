package unnamed

/** One snapshot of the operations content, by section. */
data class MessageBundle(
    val revision: String = "",
    val groups: List<AdItem> = emptyList(),
    val notices: List<AdItem> = emptyList(),
    val promotions: List<AdItem> = emptyList(),
    val apps: List<AdItem> = emptyList(),
)
