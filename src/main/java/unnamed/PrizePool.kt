package unnamed

/**
 * Whether the prize pool the server published can be drawn and kept with a draw: 1 to 20 prizes
 * with distinct, non-blank ids, 1 to 10000 coins each, and chances in basis points that add up to
 * 10000.
 */
fun List<Prize>.verifyPublicPool(): Boolean =
    size in 1..20 &&
        all { it.id.isNotBlank() && it.coins in 1L..10000L && it.probabilityBps in 0..10000 } &&
        map { it.id }.toSet().size == size &&
        sumOf { it.probabilityBps } == 10000
