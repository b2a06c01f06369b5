package unnamed

/** A preparation with enough time left to show the ad, and the deadline it runs against. */
class ReadyResult(
    val preparation: RewardAttempt,
    val deadline: StartedOnEntry,
)
